package com.sky.good.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.sky.good.PriceApplication;
import com.sky.good.bean.ConfigBean;
import com.sky.good.bean.HomePageBean;
import com.sky.good.bean.SeachPagerBean;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private static String TAG = "StringUtil";

    /**
     * Converts full-width characters to ASCII. U+3000 (12288, the ideographic space) becomes a
     * plain space, and U+FF01..U+FF5E (65281..65374) are shifted down by 65248: '！' 65281 becomes
     * '!' 33 and 'Ａ' 65313 becomes 'A' 65. Other characters pass through unchanged, and a null
     * input throws.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static String toURLEncode(String value) {
        // Null or empty input gives ""; an encoding failure is logged and also yields "".
        // URLEncoder turns spaces into '+'.
        if (TextUtils.isEmpty(value)) {
            Log.e(TAG, "toURLEncode: url is null");
            return "";
        }
        String str = "";

        try {
            str = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "toURLEncode: ", e);
        }
        return str;
    }

    /**
     * Null on either side gives false, even when both are null, while two empty strings compare
     * equal. Lowercasing uses the default locale.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        if (!TextUtils.isEmpty(a)) {
            a = a.toLowerCase();
        }

        if (!TextUtils.isEmpty(b)) {
            b = b.toLowerCase();
        }

        if ((a == null) || (b == null)) {
            return false;
        }
        return a.equals(b);
    }

    public static String getFixStr(String value) {
        Matcher matcher = Pattern.compile("(\\\\u.{4})").matcher(value);
        while (matcher.find()) {
            String escape = matcher.group(0);
            value = value.replace(escape, decodeUnicodeEscapes(escape));
        }
        return value;
    }

    public static String decodeUnicodeEscapes(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            char ch = c[i];
            if ((ch == '\\') && (c[(i + 1)] == 'u')) {
                char cc = 0;
                for (int j = 0; j < 4; j++) {
                    char cN = Character.toLowerCase(c[(i + 2 + j)]);
                    if (('0' <= cN) && (cN <= '9')) {
                        cc = (char) (cc | Character.digit(cN, 16) << (3 - j) * 4);
                    } else {
                        if (('a' <= cN) && (cN <= 'f')) {
                            cc = (char) (cc | Character.digit(cN, 16) << (3 - j) * 4);
                        } else {
                            // A non-hex digit resets cc to 0, so the backslash is emitted
                            // literally and scanning resumes at the next character.
                            cc = 0;
                            break;
                        }
                    }
                }
                if (cc > 0) {
                    // Skips 'u' and the four digits; the loop's i++ then moves past the last one.
                    i += 5;
                    sb.append(cc);
                    continue;
                }
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    public static String stringFilter(String str) {
        // Maps the Chinese bracket, exclamation and colon marks to ASCII, deletes newlines and
        // tabs, then collapses runs of spaces into one. For example, "【A】\n  B" becomes "[A] B".
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":")//替换中文标号
                .replaceAll("\n", "").replaceAll("\t", "").replaceAll(" +", " ");
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        // The 『 and 』 marks are removed entirely, and trimming of leading and trailing whitespace
        // comes last.
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static ConfigBean getConfigString() {
        // Builds the ConfigBean entirely from constants: home index 1 of four fixed titles and an
        // empty URL format list.
        ConfigBean configBean = new ConfigBean();
        HomePageBean homepage = new HomePageBean();
        homepage.setDefaultHomeIndex(1);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("国内");
        titles.add("首页");
        titles.add("海外");
        titles.add("直邮");
        homepage.setTitles(titles);
        homepage.setUrlFormats(new ArrayList<String>());
        configBean.setHomepage(homepage);
        // URL-encoded JSON array that is decoded and parsed below, so any edit must stay valid
        // percent-encoded UTF-8 JSON.
        String s = "%5B%7B%22title%22%3A%22%E7%82%B9%E5%87%BB%E6%8E%92%E5%BA%8F%22%2C%22item%22%3A%5B%7B%22name%22%3A%224%E5%B0%8F%E6%97%B6%E7%83%AD%E9%97%A8%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2FHotArticleList.aspx%3FhotTime%3D4%26topNumber%3D10%26p%3D%25d%22%2C%22condition%22%3A%22hottime%3D4%22%7D%2C%7B%22name%22%3A%2224%E5%B0%8F%E6%97%B6%E7%83%AD%E9%97%A8%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2FHotArticleList.aspx%3FhotTime%3D24%26topNumber%3D10%26p%3D%25d%22%2C%22condition%22%3A%22hottime%3D24%22%7D%5D%7D%2C%7B%22title%22%3A%22%E7%B1%BB%E7%9B%AE%E5%AF%BC%E8%88%AA%22%2C%22item%22%3A%5B%7B%22name%22%3A%22%E6%9C%8D%E9%A5%B0%E9%9E%8B%E5%8C%85%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26ac%3D2%26p%3D%25d%22%2C%22condition%22%3A%22ac%3D2%22%7D%2C%7B%22name%22%3A%22%E6%89%8B%E6%9C%BA%E6%95%B0%E7%A0%81%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26ac%3D3%26p%3D%25d%22%2C%22condition%22%3A%22ac%3D3%22%7D%2C%7B%22name%22%3A%22%E5%AE%B6%E7%94%B5%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26ac%3D4%26p%3D%25d%22%2C%22condition%22%3A%22ac%3D4%22%7D%2C%7B%22name%22%3A%22%E6%AF%8D%E5%A9%B4%E7%8E%A9%E5%85%B7%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26ac%3D6%26p%3D%25d%22%2C%22condition%22%3A%22ac%3D6%22%7D%2C%7B%22name%22%3A%22%E4%B8%AA%E6%8A%A4%E5%8C%96%E5%A6%86%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26ac%3D5%26p%3D%25d%22%2C%22condition%22%3A%22ac%3D5%22%7D%2C%7B%22name%22%3A%22%E9%A3%9F%E5%93%81%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26ac%3D7%26p%3D%25d%22%2C%22condition%22%3A%22ac%3D7%22%7D%5D%7D%2C%7B%22title%22%3A%22%E5%95%86%E5%AE%B6%E5%AF%BC%E8%88%AA%22%2C%22item%22%3A%5B%7B%22name%22%3A%22%E4%BA%AC%E4%B8%9C%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26business%3D15%26p%3D%25d%22%2C%22condition%22%3A%22business%3D15%22%7D%2C%7B%22name%22%3A%22%E5%A4%A9%E7%8C%AB%E6%B7%98%E5%AE%9D%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26business%3D2%2C60%2C4776%2C4691%2C38%26p%3D%25d%22%2C%22condition%22%3A%22business%3D2%2C38%2C60%2C4691%2C4776%22%7D%2C%7B%22name%22%3A%22%E4%BA%9A%E9%A9%AC%E9%80%8A%E4%B8%AD%E5%9B%BD%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26business%3D1%26p%3D%25d%22%2C%22condition%22%3A%22business%3D1%22%7D%2C%7B%22name%22%3A%22%E7%BE%8E%E5%9B%BD%E4%BA%9A%E9%A9%AC%E9%80%8A%22%2C%22url%22%3A%22http%3A%2F%2Fjiekou.shop.example%2Fjdplus%2Fapp%2Findex.aspx%3FIsHomePage%3D1%26business%3D34%26p%3D%25d%22%2C%22condition%22%3A%22business%3D34%22%7D%5D%7D%5D";

        try {
            // UTF-8 is a charset every Java runtime must support, so the catch below is not
            // reached in practice.
            configBean.setSearchContent(URLDecoder.decode(s, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The decoded text is kept as searchContent and also parsed into a list of SeachPagerBean.
        configBean.setSeachPager(JSON.parseArray(configBean.getSearchContent(), SeachPagerBean.class));
        return configBean;
    }

    /**
     * get article id by detailUrl
     */
    public static int getArticleIdByDetailUrl(String detailUrl) {
        // Returns 0 when the URL does not match or the id cannot be parsed. Example:
        // ".../good.cc/12345.html" gives 12345.
        if (detailUrl.contains("good.cc")) {
            Pattern pattern = Pattern.compile("good.cc/([\\d]+).html");
            Matcher m = pattern.matcher(detailUrl);
            if (m.find()) {
                // A digit run too large for int, e.g. 3000000000, throws NumberFormatException,
                // which is reported through MobclickAgent before 0 is returned.
                try {
                    return Integer.parseInt(m.group(1));
                } catch (NumberFormatException e) {
                    MobclickAgent.reportError(PriceApplication.getApplication().getApplicationContext(), "提取文章id失败，地址为：" + detailUrl);
                    return 0;
                }


            }
        }
        return 0;

    }

    public static String getTransJsUrl(String url) {

        // Only links containing TransJs.aspx are unwrapped; any other URL, or one without a url
        // parameter, comes back unchanged.
        if (url.contains("TransJs.aspx")) {
            // Group 2 is the raw value of the first url= parameter, up to the next '&'.
            Pattern pattern = Pattern.compile("([?&]url=)([^&]+)");
            Log.d(TAG, "getTransJsUrl: " + url);
            Log.d(TAG, "getTransJsUrl-compile: "+pattern.toString());
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String preJsUrl=matcher.group(2);
                Log.d(TAG, "Pattern: " + preJsUrl);
                try {

                    // The value may be encoded twice, so it is decoded again if a '%' survives the
                    // first pass: %253A becomes %3A and then ':'.
                    String jsUrl = URLDecoder.decode(preJsUrl);
                    if(jsUrl.contains("%")){
                        jsUrl=URLDecoder.decode(jsUrl);
                    }
                    if (jsUrl.contains("$u")) {
                        jsUrl = jsUrl.replace("$u", "\\u");
                        jsUrl = getFixStr(jsUrl);
                    }
                    // Markers are cleaned after decoding: "@!@" is dropped, while "@_@" and the
                    // entity "&amp;" both become '&'.
                    jsUrl = jsUrl.replace("@!@", "");
                    jsUrl = jsUrl.replace("@_@", "&");
                    jsUrl = jsUrl.replace("&amp;", "&");
                    return jsUrl;
                } catch (Exception ex) {
                    Log.e(TAG, "getTransJsUrl: Error:"+ex.toString() );
                    // Any decoding error returns the original link untouched.
                    return url;
                }
            }
        }
        return url;
    }
    public static String appendUrlParameters(String url,String parameters){
        // Picks the separator. After a trailing '?' or '&' nothing is inserted, a '?' past index 0
        // gets '&', and otherwise '?' is added. For example, ("a.aspx?x=1", "p=2") gives
        // "a.aspx?x=1&p=2" and ("a.aspx", "p=2") gives "a.aspx?p=2".
        if(url.endsWith("?")||url.endsWith("&")){
            return url+parameters;
        }
        if(url.indexOf("?")>0){
            return url+"&"+parameters;
        }else{
            return url+"?"+parameters;
        }
    }
    public static String getValueByName(String url, String name){
        // Without a '?', indexOf gives -1, so the whole string is scanned as the query. Only the
        // first parameter whose name matches exactly is used, and a missing name gives "".
        String params = url.substring(url.indexOf("?") + 1);
        String[] paramArr = params.split("&");
        String itemUrl = "";
        for (String item : paramArr) {
            if (item.startsWith(name + "=")) {
                itemUrl = item.substring(name.length() + 1);
                break;
            }
        }
        // The value is URL-decoded only if it contains '%', so a '+' in an otherwise plain value
        // stays '+'; on a decoding error the raw value is kept.
        if(itemUrl.contains("%")){
            try {
                itemUrl = URLDecoder.decode(itemUrl, "UTF-8");
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
        return itemUrl;
    }

    public static boolean isUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        // True if Android's WEB_URL pattern matches the whole string, or if URLUtil accepts it as
        // a URL with a known scheme.
        return m.matches()||URLUtil.isValidUrl(url);
    }
}
