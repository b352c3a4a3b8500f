// Stands in for the app's backend: the content, user, analytics, www, STS and OSS hosts in one small
// in-memory server. It keeps what it is given and reads articles, channels and config from data.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final int PAGE = 5;
    private static final Pattern UA_LOGIN = Pattern.compile("guid/(\\S+) accesstoken/(\\S+)");
    private static final List<String> FILTERS = Arrays.asList("ch", "business", "ac", "tagId", "h");
    private static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList("sign", "addComment",
            "addCommentGoodNumber", "myMessage", "myPostArticle", "myGoodNumberArticle", "deletePostArticle",
            "getPostArticle", "postArticleSave", "postArticleImgUpload", "postArticleMainImgUpload",
            "postArticleSubmit", "bindAccountTel", "bindAccountWxWithUser", "getuserinfo", "updateuser",
            "updatenickname", "uploadUserPic", "getuserassetsinfo"));

    private final HttpServer http;
    private final String url;
    private final JSONObject data;
    private final List<JSONObject> articles = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    /** What the analytics handler and the share callback were sent, one parameter map a call. */
    public final List<Map<String, String>> analytics = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();
    private int nextId = 100000;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        data = JSON.parseObject(new String(read(BackendServer.class.getResourceAsStream("data.json")), UTF_8).replace("{host}", url).replace("{ehost}", url.replace(":", "%3A").replace("/", "%2F")));
        for (Object a : data.getJSONArray("articles")) articles.add((JSONObject) a);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.url() + "  (run the app with -Dgood.backend=" + server.url() + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            Headers h = ex.getRequestHeaders();
            byte[] body = read(ex.getRequestBody());
            Map<String, String> q = new HashMap<>();
            parse(uri.getRawQuery(), q);
            if (String.valueOf(h.getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, UTF_8), q);
            Object answer;
            if ("PUT".equals(ex.getRequestMethod())) {
                // path style (/bucket/key), or virtual-host style (Host: bucket.endpoint, path /key) as the SDK sends it by IP
                String host = String.valueOf(h.getFirst("Host")), key = decode(uri.toString().replaceFirst("\\?.*", "")).replaceFirst("^/+", "");
                path = "/" + (host.contains(".") && !url.endsWith(host) ? host.substring(0, host.indexOf('.')) + "/" + key : key);
                answer = putObject(ex, path, body, h.getFirst("x-oss-callback"));
            } else if (path.endsWith("/HandlerAnalysis.ashx")) {
                analytics.add(q);
                answer = res(1, "");
            } else if (path.endsWith(".ashx") || path.endsWith(".aspx")) {
                String op = q.getOrDefault("op", "");
                if (op.isEmpty() && path.endsWith("/HandlerUserValidate.ashx")) op = "updateuser";
                JSONObject user = user(h.getFirst("User-Agent"));
                if (user == null && NEED_LOGIN.contains(op)) {
                    JSONObject o = res(0, "请先登录");
                    o.put("ErrorCode", 17);
                    o.put("ArticleList", new JSONArray());
                    answer = o;
                } else {
                    answer = api(op, q, user);
                }
            } else {
                answer = file(path);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, type(path), (byte[]) answer);
            } else {
                send(ex, 200, answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                        (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private Object api(String op, Map<String, String> q, JSONObject u) {
        switch (op) {
            case "getconfig":
                return data.getJSONObject("config");
            case "gethotmoduleconfig":
                return data.getJSONObject("hotModules");
            case "gethomedata":
            case "getdata":
            case "getbanner":
            case "getallpushdata":
                return articleList(op, q);
            case "getdetailcontent":
                return detail(num(q, "aid"));
            case "articlegood": {
                JSONObject a = article(num(q, "aid"));
                if (a == null) return res(0, "文章不存在").fluentPut("Data", "false");
                a.put("GoodNumber", a.getIntValue("GoodNumber") + 1);
                return res(1, "").fluentPut("Data", a.getString("GoodNumber"));
            }
            case "getdetailcomment":
            case "getconversationview":
            case "myMessage":
                return commentList(op, q, u);
            case "addComment":
                return addComment(q, u);
            case "addCommentGoodNumber": {
                JSONObject c = comment(num(q, "commentId"));
                if (c == null) return res(0, "评论不存在");
                if (c.getJSONArray("likedBy").contains(u.getString("guid")))
                    return res(0, "已经赞过了").fluentPut("Data", c.getIntValue("goodNumber"));
                c.getJSONArray("likedBy").add(u.getString("guid"));
                c.put("goodNumber", c.getIntValue("goodNumber") + 1);
                return res(1, "").fluentPut("Data", c.getIntValue("goodNumber"));
            }
            case "getcoupondata": {
                String k = q.getOrDefault("k", "").trim(), ch = q.get("ch");
                List<JSONObject> found = new ArrayList<>();
                for (Object o : data.getJSONArray("coupons")) {
                    JSONObject c = (JSONObject) o;
                    if ((ch == null || ch.equals(c.getString("ch"))) && c.getString("ArticleTitle").contains(k))
                        found.add(c);
                }
                JSONObject o = res(1, "");
                return o.fluentPut("ArticleList", page(o, found, q, PAGE));
            }
            case "getpushdata": {
                List<JSONObject> push = new ArrayList<>();
                for (JSONObject a : articles) {
                    if (data.getJSONArray("push").contains(a.getIntValue("ArticleID")) && a.getIntValue("ArticleID") > num(q, "lastid"))
                        push.add(new JSONObject().fluentPut("articleId", a.get("ArticleID")).fluentPut("articleTitle", a.get("ArticleTitle"))
                                .fluentPut("shortTitle", a.get("ShortTitle")).fluentPut("detailUrl", detailUrl(a)).fluentPut("picPath", a.get("MainImage")));
                }
                JSONObject o = res(1, "").fluentPut("pushData", push).fluentPut("Timestamp", "" + System.currentTimeMillis());
                if (u != null) {
                    List<JSONObject> unread = received(u).stream().filter(c -> c.getIntValue("commentId") > u.getIntValue("readUpTo")).collect(Collectors.toList());
                    JSONObject msg = new JSONObject().fluentPut("number", unread.size()).fluentPut("lastTitle", unread.isEmpty() ? "" : unread.get(0).getString("commentContent"));
                    o.put("Data", new JSONObject().fluentPut("unreadmsg", msg).toJSONString());
                }
                return o;
            }
            case "myPostArticle":
            case "myGoodNumberArticle": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject a : articles)
                    if (u.getString("guid").equals(a.getString("owner")) && (op.equals("myPostArticle") || a.getIntValue("State") == 3))
                        mine.add(a);
                JSONObject o = res(1, mine.isEmpty() ? "还没有文章" : "");
                return o.fluentPut("ArticleList", page(o, mine, q, PAGE).stream().map(this::item).collect(Collectors.toList()));
            }
            case "getPostArticle":
            case "deletePostArticle":
            case "postArticleSave":
            case "postArticleSubmit":
            case "postArticleImgUpload":
            case "postArticleMainImgUpload":
                return post(op, q, u);
            case "uploadUserPic": {
                byte[] image = image(q.get("imagedata"));
                if (image == null) return res(0, "图片格式错误");
                String guid = UUID.randomUUID().toString().replace("-", ""), path = "/upload/" + u.getString("guid") + "/" + guid + ".png";
                objects.put(path, image);
                u.put("Pic", url + path);
                return res(1, "").fluentPut("Data", new JSONObject().fluentPut("imgGUID", guid).fluentPut("imgUrl", url + path));
            }
            case "getsts":
                return new JSONObject().fluentPut("AccessKeyId", "STS.local").fluentPut("AccessKeySecret", UUID.randomUUID().toString())
                        .fluentPut("SecurityToken", UUID.randomUUID().toString()).fluentPut("Expiration", java.time.Instant.now().plusSeconds(3600).toString());
            case "sharecallback":
                analytics.add(q);
                return res(1, "");
            case "registerApp":
                return res(1, "");
            default:
                return userApi(op, q, u);
        }
    }

    private Object userApi(String op, Map<String, String> q, JSONObject u) {
        String tel = q.getOrDefault("tel", "");
        switch (op) {
            case "getsmscode":
                if (!tel.matches("1\\d{10}")) return res(0, "请输入正确的手机号");
                codes.put(tel, String.format("%06d", random.nextInt(1000000)));
                return res(1, "").fluentPut("VerificationCodeKey", UUID.randomUUID().toString()).fluentPut("SendCodeWaitSec", 60);
            case "smslogin":
            case "bindAccountTel": {
                String code = codes.get(tel);
                if (code == null || !code.equals(q.get("smscode"))) return res(0, "验证码错误");
                codes.remove(tel);
                JSONObject owner = find("Tel", tel);
                if (op.equals("smslogin"))
                    return login(owner != null ? owner : newUser("Tel", tel, "用户" + tel.substring(7), null, -1));
                if (owner != null && owner != u) return res(0, "该手机号已绑定其他账号");
                u.put("Tel", tel);
                return res(1, "");
            }
            case "wxloginWithUser":
            case "bindAccountWxWithUser": {
                JSONObject w = JSON.parseObject(q.getOrDefault("userJson", "{}"));
                String openId = w.getString("OpenId");
                if (openId == null || openId.isEmpty()) return res(0, "微信授权失败");
                JSONObject owner = find("OpenId", openId);
                if (op.equals("wxloginWithUser"))
                    return login(owner != null ? owner : newUser("OpenId", openId, w.getString("NickName"), w.getString("Headimgurl"), w.getIntValue("Sex") == 1 ? 0 : w.getIntValue("Sex") == 2 ? 1 : -1));
                if (owner != null && owner != u) return res(0, "该微信已绑定其他账号");
                u.put("OpenId", openId);
                return res(1, "");
            }
            case "logout":
                if (u != null) u.remove("AccessToken");
                return res(1, "");
            case "getuserinfo": {
                JSONObject info = new JSONObject();
                for (String k : new String[]{"Nick", "Pic", "Sex", "Qq", "Weixin", "Desc"}) info.put(k, u.get(k));
                info.put("HasWxAccount", u.containsKey("OpenId") ? 1 : 0);
                info.put("HasTelAccount", u.containsKey("Tel") ? 1 : 0);
                info.put("UserAssets", new JSONObject().fluentPut("Gold", u.get("Gold")).fluentPut("Score", u.get("Score")).toJSONString());
                return res(1, "").fluentPut("Data", info);
            }
            case "updateuser":
            case "updatenickname": {
                String sex = q.get("sex"), nick = q.get("nick"), qq = q.get("QQ"), desc = q.get("desc");
                if (sex != null && sex.matches("-1|0|1")) u.put("Sex", Integer.parseInt(sex));
                else if (nick != null && !nick.trim().isEmpty()) u.put("Nick", nick.trim());
                else if (qq != null && qq.matches("\\d*")) u.put("Qq", qq);
                else if (q.get("weixin") != null) u.put("Weixin", q.get("weixin"));
                else if (desc != null && desc.length() <= 80) u.put("Desc", desc);
                else return "fail";
                return "success";
            }
            case "sign": {
                String today = LocalDate.now().toString();
                if (today.equals(u.getString("lastSign"))) return res(0, "今天已经签到过了");
                u.put("lastSign", today);
                u.put("Score", u.getIntValue("Score") + 5);
                u.put("Gold", u.getIntValue("Gold") + 1);
                u.getJSONArray("logs").add(0, new JSONObject().fluentPut("Title", "每日签到").fluentPut("Score", 5).fluentPut("Gold", 1).fluentPut("CreateTime", now()));
                return res(1, "").fluentPut("Data", 5);
            }
            case "getuserassetsinfo": {
                JSONObject o = res(1, "");
                List<JSONObject> logs = u.getJSONArray("logs").toJavaList(JSONObject.class);
                return o.fluentPut("Logs", page(o, logs, q, 10));
            }
            default:
                return res(0, "未知操作");
        }
    }

    private JSONObject res(int status, String msg) {
        return new JSONObject(true).fluentPut("Status", status).fluentPut("Msg", msg).fluentPut("ErrorCode", 0);
    }

    /** Puts PageIndex, PageCount and DataSize into o and gives the items of the page asked for. */
    private <T> List<T> page(JSONObject o, List<T> all, Map<String, String> q, int size) {
        int p = Math.max(1, num(q, q.containsKey("p") ? "p" : q.containsKey("page") ? "page" : "pageindex"));
        int from = Math.min(all.size(), (p - 1) * size);
        List<T> part = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        o.fluentPut("PageIndex", p).fluentPut("PageCount", (all.size() + size - 1) / size).fluentPut("DataSize", part.size());
        return part;
    }

    private JSONObject articleList(String op, Map<String, String> q) {
        String k = q.getOrDefault("k", "").trim();
        if (op.equals("getbanner")) q.put("ch", "4");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : articles) {
            if (a.containsKey("owner") && a.getIntValue("State") != 3) continue;
            boolean in = op.equals("getallpushdata") ? data.getJSONArray("push").contains(a.getIntValue("ArticleID")) : matches(a, q);
            if (in && (a.getString("ArticleTitle").contains(k) || a.getString("ShortTitle").contains(k))) found.add(a);
        }
        if (q.containsKey("hottime")) found.sort((a, b) -> b.getIntValue("GoodNumber") - a.getIntValue("GoodNumber"));
        if (op.equals("getbanner")) q.put("p", "1");
        JSONObject o = res(1, "").fluentPut("Timestamp", "" + System.currentTimeMillis());
        return o.fluentPut("ArticleList", page(o, found, q, op.equals("getbanner") ? num(q, "TopNum") : PAGE).stream().map(this::item).collect(Collectors.toList()));
    }

    private boolean matches(JSONObject a, Map<String, String> q) {
        JSONObject f = a.getJSONObject("f");
        for (String key : FILTERS) {
            String want = q.get(key), have = f == null ? null : f.getString(key);
            if (want == null || want.trim().isEmpty()) continue;
            if (have == null || Collections.disjoint(Arrays.asList(want.replace(" ", "").split(",")), Arrays.asList(have.split(","))))
                return false;
        }
        return true;
    }

    private String detailUrl(JSONObject a) {
        return "https://www.good.cc/" + a.getIntValue("ArticleID") + ".html";
    }

    /** An article as the lists show it: live counts and links, no content. */
    private JSONObject item(JSONObject a) {
        JSONObject o = (JSONObject) a.clone();
        o.remove("f");
        o.remove("owner");
        o.remove("ArticleContent");
        int id = a.getIntValue("ArticleID");
        o.fluentPut("DetailUrl", a.getOrDefault("DetailUrl", detailUrl(a))).fluentPut("ShareLink", detailUrl(a))
                .fluentPut("CommentNumber", comments.stream().filter(c -> c.getIntValue("articleId") == id).count());
        o.putIfAbsent("BuyUrl", "");
        o.putIfAbsent("ShortTitle", "");
        return o;
    }

    private JSONObject article(int id) {
        for (JSONObject a : articles) if (a.getIntValue("ArticleID") == id) return a;
        return null;
    }

    private JSONObject detail(int id) {
        JSONObject a = article(id);
        if (a == null) return null;
        return item(a).fluentPut("ArticleContent", a.getString("ArticleContent")).fluentPut("ReplaceKeys", Arrays.asList("ArticleContent", "UserNickName"));
    }

    private JSONObject comment(int id) {
        for (JSONObject c : comments) if (c.getIntValue("commentId") == id) return c;
        return null;
    }

    private List<JSONObject> received(JSONObject u) {
        String me = u.getString("guid");
        return comments.stream().filter(c -> me.equals(c.getString("parentUserGuid")) && !me.equals(c.getString("userGuid"))).collect(Collectors.toList());
    }

    private JSONObject commentView(JSONObject c) {
        JSONObject o = (JSONObject) c.clone();
        o.remove("likedBy");
        JSONObject parent = comment(c.getIntValue("parentCommentId"));
        if (parent != null) {
            JSONObject reply = (JSONObject) parent.clone();
            reply.remove("likedBy");
            o.put("replyComment", reply);
        }
        JSONObject a = article(c.getIntValue("articleId"));
        o.put("articleTitle", a == null ? "" : a.getString("ArticleTitle"));
        return o;
    }

    private JSONObject commentList(String op, Map<String, String> q, JSONObject u) {
        int aid = num(q, "articleId");
        List<JSONObject> all = new ArrayList<>();
        JSONObject o = res(1, ""), cells = new JSONObject();
        if (op.equals("myMessage")) {
            String me = u.getString("guid");
            if ("1".equals(q.get("isReceive"))) {
                all = received(u);
                all.forEach(c -> u.put("readUpTo", Math.max(u.getIntValue("readUpTo"), c.getIntValue("commentId"))));
            } else {
                all = comments.stream().filter(c -> me.equals(c.getString("userGuid"))).collect(Collectors.toList());
            }
            Collections.reverse(all);
            cells.put("messageCommentCell", page(o, all, q, 10).stream().map(this::commentView).collect(Collectors.toList()));
        } else if (op.equals("getdetailcomment")) {
            for (JSONObject c : comments) if (c.getIntValue("articleId") == aid) all.add(0, c);
            List<JSONObject> part = page(o, all, q, 10);
            if (o.getIntValue("PageIndex") == 1 && all.stream().anyMatch(c -> c.getIntValue("goodNumber") > 0))
                cells.put("hotCommentCell", all.stream().filter(c -> c.getIntValue("goodNumber") > 0)
                        .sorted((a, b) -> b.getIntValue("goodNumber") - a.getIntValue("goodNumber")).limit(3).map(this::commentView).collect(Collectors.toList()));
            cells.put("normalCommentCell", part.stream().map(this::commentView).collect(Collectors.toList()));
        } else {
            // the thread of one comment: its parents, and what its two users said to each other on the article
            Set<String> pair = new HashSet<>(Arrays.asList(q.get("userGuid"), q.get("parentUserGuid")));
            Set<Integer> chain = new HashSet<>();
            for (JSONObject c = comment(num(q, "commentId")); c != null; c = comment(c.getIntValue("parentCommentId")))
                chain.add(c.getIntValue("commentId"));
            for (JSONObject c : comments)
                if (c.getIntValue("articleId") == aid && (chain.contains(c.getIntValue("commentId"))
                        || pair.equals(new HashSet<>(Arrays.asList(c.getString("userGuid"), c.getString("parentUserGuid"))))))
                    all.add(c);
            cells.put("normalCommentCell", page(o, all, q, 10).stream().map(this::commentView).collect(Collectors.toList()));
        }
        JSONObject a = article(aid);
        if (a != null)
            o.put("Article", new JSONObject().fluentPut("articleId", aid).fluentPut("articleTitle", a.get("ArticleTitle")).fluentPut("mainImage", a.get("MainImage")));
        return o.fluentPut("Comments", cells);
    }

    private JSONObject addComment(Map<String, String> q, JSONObject u) {
        int aid = num(q, "articleId"), parentId = num(q, "parentCommentId");
        String text = q.getOrDefault("commentContent", "").trim();
        JSONObject parent = comment(parentId);
        if (article(aid) == null) return res(0, "文章不存在");
        if (text.isEmpty()) return res(0, "评论内容不能为空");
        if (parentId > 0 && (parent == null || parent.getIntValue("articleId") != aid)) return res(0, "回复的评论不存在");
        JSONObject c = new JSONObject(true).fluentPut("articleId", aid).fluentPut("parentCommentId", parentId).fluentPut("commentId", nextId++)
                .fluentPut("commentContent", text).fluentPut("goodNumber", 0).fluentPut("userGuid", u.getString("guid"))
                .fluentPut("userName", u.getString("Nick")).fluentPut("faceImg", u.getString("Pic")).fluentPut("commentTime", now())
                .fluentPut("floorNumber", comments.stream().filter(x -> x.getIntValue("articleId") == aid).count() + 1)
                .fluentPut("parentUserGuid", parent == null ? null : parent.getString("userGuid")).fluentPut("siteType", 0).fluentPut("likedBy", new JSONArray());
        comments.add(c);
        return res(1, "").fluentPut("Data", Collections.singletonList(commentView(c)));
    }

    private JSONObject post(String op, Map<String, String> q, JSONObject u) {
        JSONObject a = article(num(q, "articleId"));
        if (a != null && !u.getString("guid").equals(a.getString("owner"))) a = null;
        if (a == null && !(op.equals("postArticleSave") && num(q, "articleId") <= 0)) return res(0, "文章不存在");
        switch (op) {
            case "getPostArticle":
                return res(1, "").fluentPut("Data", item(a).fluentPut("ArticleContent", a.getString("ArticleContent")));
            case "deletePostArticle":
                articles.remove(a);
                return res(1, "");
            case "postArticleSave":
                if (q.getOrDefault("title", "").trim().isEmpty()) return res(0, "请填写标题");
                if (a == null) {
                    a = new JSONObject(true).fluentPut("ArticleID", nextId++).fluentPut("owner", u.getString("guid")).fluentPut("DisplayStyle", 1)
                            .fluentPut("UserNickName", u.getString("Nick")).fluentPut("Src_FaceImg_115", u.getString("Pic")).fluentPut("GoodNumber", 0)
                            .fluentPut("MainImage", "").fluentPut("PostImage", "").fluentPut("contentImages", new JSONArray())
                            .fluentPut("f", new JSONObject().fluentPut("ch", "4").fluentPut("tagId", q.getOrDefault("tagId", "1464")));
                    articles.add(0, a);
                }
                // State as DetailActivity reads it: 3 is published, any other state above 0 hides sharing
                a.fluentPut("ArticleTitle", q.get("title").trim()).fluentPut("ArticleContent", q.getOrDefault("content", ""))
                        .fluentPut("CreateTime", now()).fluentPut("DisplayCreateTime", now()).fluentPut("State", 1)
                        .fluentPut("Category", new JSONObject().fluentPut("Name", "草稿"));
                return res(1, "").fluentPut("Data", a.getIntValue("ArticleID"));
            case "postArticleImgUpload":
            case "postArticleMainImgUpload": {
                // an image already put to OSS joins the post: the main image, or one more content image
                String img = q.getOrDefault("imgUrl", ""), path = img.startsWith(url) ? img.substring(url.length()) : "";
                if (!objects.containsKey(path)) return res(0, "图片不存在");
                if (op.equals("postArticleMainImgUpload")) a.fluentPut("MainImage", img).fluentPut("PostImage", img);
                else a.getJSONArray("contentImages").add(img);
                return res(1, "").fluentPut("Data", new JSONObject().fluentPut("imgGUID", path.replaceFirst(".*/", "").replaceFirst("\\.[^.]*$", "")).fluentPut("imgUrl", img));
            }
            default:
                if (a.getString("ArticleContent").trim().isEmpty()) return res(0, "请填写内容");
                // a submitted post waits for the editors' review
                a.fluentPut("State", 2).fluentPut("Category", new JSONObject().fluentPut("Name", "审核中"));
                return res(1, "").fluentPut("Data", a.getIntValue("ArticleID"));
        }
    }

    private JSONObject find(String key, String value) {
        for (JSONObject u : users.values()) if (value.equals(u.getString(key))) return u;
        return null;
    }

    private JSONObject newUser(String key, String value, String nick, String pic, int sex) {
        JSONObject u = new JSONObject().fluentPut("guid", UUID.randomUUID().toString()).fluentPut(key, value)
                .fluentPut("Nick", nick == null ? "" : nick).fluentPut("Pic", pic == null || pic.isEmpty() ? url + "/images/face.png" : pic)
                .fluentPut("Sex", sex).fluentPut("Qq", "").fluentPut("Weixin", "").fluentPut("Desc", "")
                .fluentPut("Gold", 0).fluentPut("Score", 0).fluentPut("logs", new JSONArray()).fluentPut("new", 1);
        users.put(u.getString("guid"), u);
        return u;
    }

    private JSONObject login(JSONObject u) {
        u.put("AccessToken", UUID.randomUUID().toString().replace("-", ""));
        JSONObject o = res(1, "").fluentPut("AccessToken", u.get("AccessToken")).fluentPut("UserUniqueId", u.get("guid"))
                .fluentPut("Tel", u.getOrDefault("Tel", "")).fluentPut("OpenId", u.getOrDefault("OpenId", ""))
                .fluentPut("ServerExpiresTime", System.currentTimeMillis() + 30L * 86400000).fluentPut("ExpiresIn", 30 * 86400)
                .fluentPut("IsRegister", u.remove("new") == null ? 0 : 1).fluentPut("RedirectVC", "").fluentPut("RedirectUrl", "").fluentPut("SmsSalt", "");
        return o;
    }

    private JSONObject user(String ua) {
        Matcher m = UA_LOGIN.matcher(String.valueOf(ua));
        JSONObject u = m.find() ? users.get(m.group(1)) : null;
        return u != null && m.group(2).equals(u.getString("AccessToken")) ? u : null;
    }

    /** OSS PutObject: keeps the object, and answers the callback the upload asks for as the app's UploadImageBean. */
    private Object putObject(HttpExchange ex, String path, byte[] body, String callback) throws Exception {
        // OSS rejects a PutObject whose signature does not match the access key it names, but this
        // stub never reads the Authorization header and stores every PUT body under its path,
        // replacing any object already kept there.
        objects.put(path, body);
        ex.getResponseHeaders().add("ETag", "\"" + String.format("%032X", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(body))) + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        // OSS itself would send the request described in the x-oss-callback header to the callback
        // server named there and pass that server's answer back to the uploader. This stub only
        // checks whether the header is present, ignores what it says, and builds the answer itself
        // from the object path. For example, a PUT to /bucket/a/b.png with a callback header gets
        // imgGUID "b" and imgUrl equal to this server's url plus "/bucket/a/b.png".
        if (callback == null) return "";
        String name = path.substring(path.lastIndexOf('/') + 1);
        return new JSONObject().fluentPut("imgGUID", name.replaceFirst("\\.[^.]*$", "")).fluentPut("imgUrl", url + path);
    }

    private Object file(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (objects.containsKey(path)) return objects.get(path);
        if (path.startsWith("/templets/")) return BackendServer.class.getResourceAsStream(name) == null ? null : read(BackendServer.class.getResourceAsStream(name));
        if (path.startsWith("/xml/")) return data.getJSONObject("texts").getString(name);
        String format = type(path).replace("image/jpeg", "image/jpg").replace("image/", "");
        if (!Arrays.asList("png", "jpg", "gif").contains(format)) return null;
        // a small plain image in a colour of its own per name
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, path.hashCode() & 0x7f7f7f | 0x404040);
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png":
            case "gif":
                return "image/" + ext;
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "html":
                return "text/html; charset=utf-8";
            default:
                return "application/octet-stream";
        }
    }

    private static byte[] image(String dataUrl) {
        try {
            return Base64.getMimeDecoder().decode(dataUrl.substring(dataUrl.indexOf(',') + 1));
        } catch (Exception e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static int num(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
