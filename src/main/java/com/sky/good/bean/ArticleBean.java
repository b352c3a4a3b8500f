/*
 * Holds one article record: plain accessors over its fields, two title setters that rewrite their
 * input through StringUtil, and getButtons, which lazily turns a BuyUrl holding a JSON array into
 * ArticleBuyButtonBean objects with fastjson. getButtons reads BuyUrl, so it yields buttons only
 * after setBuyUrl has stored such a value; once the buttons field is non-null, by parsing or by
 * setButtons, BuyUrl is no longer consulted. The static canZan needs no instance and decides from
 * a caller-supplied map of article ID to epoch-millisecond timestamp.
 */
package com.sky.good.bean;

import com.alibaba.fastjson.JSON;
import com.sky.good.utils.StringUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ArticleBean implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7525784918629595239L;

    /**
     * Named int codes for DisplayStyle; 3 and 4 have no name here, so a DisplayStyle of 3 or 4
     * equals none of these constants.
     */
    public static final int DISPLAYSTYLE_NORMAL = 0;
    public static final int DISPLAYSTYLE_SHAIDAN = 1;
    public static final int DISPLAYSTYLE_AD = 2;
    public static final int DISPLAYSTYLE_DATA_5 = 5;
    public static final int ARTICLESTATE_PUBLISH = 3;

    public static final String KEY_RANKLIST_PAGETITLE = "RankList_PageTitle";
    public static final String KEY_RANKLIST_TABTITLES = "RankList_TabTitles";
    public static final String KEY_RANKLIST_PAGEURLS = "RankList_PageUrls";
    public static final String KEY_RANKLIST_SELECTEDINDEX = "RankList_SelectedIndex";

    private int ArticleID;
    private int DisplayStyle; //文章类型
    private String ArticleTitle;
    private String ShortTitle;
    private String MainImage;
    private String CreateTime;
    private String DisplayCreateTime;
    private String BusinessName;
    private boolean TopArticle; // 是否置顶
    private String DetailUrl;
    private boolean SoldOut;
    private String ArticleContent;
    private String BuyUrl;
    private String ShareLink;
    private UserBean User;
    private CategoryBean Category;
    private String ShareData;
    private String TagsList;
    private String HotProduct;
    private List<String> ReplaceKeys;
    private String GifImage;
    private String UserNickName;
    private String PostImage; //帖子图片
    private int GoodNumber;
    private String GoodNumberAPI;
    private String Src_FaceImg_115;
    private String HotCommentsHtml;
    private String TopTitle;
    private String TopShortTitle;
    private List<String> MultTitle;

    private int State;

    private int CommentNumber;

    private String Mult1Image;
    private String Mult2Image;
    private String Mult3Image;

    /**
     * Plain flag with default false; it is not derived from GifImage and changes only when
     * setLoadGifComplete is called.
     */
    private boolean loadGifComplete; //是否加载gif成功


    public int getCommentNumber() {
        return CommentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        CommentNumber = commentNumber;
    }

    public String getPostImage() {
        return PostImage;
    }

    public void setPostImage(String postImage) {
        PostImage = postImage;
    }


    public UserBean getUser() {
        return User;
    }

    public void setUser(UserBean user) {
        User = user;
    }

    public CategoryBean getCategory() {
        return Category;
    }

    public void setCategory(CategoryBean category) {
        Category = category;
    }

    public int getDisplayStyle() {
        return DisplayStyle;
    }

    public void setDisplayStyle(int displayStyle) {
        DisplayStyle = displayStyle;
    }

    public int getArticleID() {
        return ArticleID;
    }

    public void setArticleID(int articleID) {
        ArticleID = articleID;
    }

    public String getArticleTitle() {
        return ArticleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        // Stores the input after StringUtil.stringFilter and then StringUtil.ToDBC, in that order,
        // so getArticleTitle returns the rewritten text rather than the value passed in; a
        // deserializer that calls this setter also gets the rewritten value.
        ArticleTitle = StringUtil.ToDBC(StringUtil.stringFilter(articleTitle));
    }

    public String getShortTitle() {
        return ShortTitle;
    }

    public void setShortTitle(String shortTitle) {
        // Same two-step rewrite as setArticleTitle, applied to the short title; TopTitle,
        // TopShortTitle and PageTitle are stored unchanged.
        ShortTitle = StringUtil.ToDBC(StringUtil.stringFilter(shortTitle));
    }

    public String getMainImage() {
        return MainImage;
    }

    public void setMainImage(String mainImage) {
        MainImage = mainImage;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDisplayCreateTime() {
        return DisplayCreateTime;
    }

    public void setDisplayCreateTime(String displayCreateTime) {
        DisplayCreateTime = displayCreateTime;
    }

    public String getBusinessName() {
        return BusinessName;
    }

    public void setBusinessName(String businessName) {
        BusinessName = businessName;
    }

    public boolean isTopArticle() {
        return TopArticle;
    }

    public void setTopArticle(boolean topArticle) {
        TopArticle = topArticle;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    public boolean isSoldOut() {
        return SoldOut;
    }

    public void setSoldOut(boolean soldOut) {
        SoldOut = soldOut;
    }

    public String getArticleContent() {
        return ArticleContent;
    }

    public void setArticleContent(String articleContent) {
        ArticleContent = articleContent;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        BuyUrl = buyUrl;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        ShareLink = shareLink;
    }

    public int getGoodNumber() {
        return GoodNumber;
    }

    public void setGoodNumber(int goodNumber) {
        GoodNumber = goodNumber;
    }

    public String getGoodNumberAPI() {
        return GoodNumberAPI;
    }

    public void setGoodNumberAPI(String goodNumberAPI) {
        GoodNumberAPI = goodNumberAPI;
    }

    //是否通过跳符关跳转
    private boolean tiaofu;

    public boolean isTiaofu() {
        return tiaofu;
    }

    public void setTiaofu(boolean tiaofu) {
        this.tiaofu = tiaofu;
    }

    /**
     * Cached buy buttons: null until getButtons parses BuyUrl successfully or setButtons is
     * called.
     */
    private List<ArticleBuyButtonBean> buttons;

    public List<ArticleBuyButtonBean> getButtons() {
        // Parses only when BuyUrl is non-empty and nothing is cached yet; a failed or skipped
        // parse leaves buttons null, so the check runs again on every later call.
        if (BuyUrl != null && !BuyUrl.isEmpty() && buttons == null) {
            //兼容多按钮处理
            if (BuyUrl.contains("[")) {
                // Any exception from parseArray, for example text with '[' that is not valid JSON,
                // is swallowed and buttons stays null; a successful parse stores the list through
                // setButtons.
                try {
                    setButtons(JSON.parseArray(BuyUrl, ArticleBuyButtonBean.class));
                } catch (Exception ignored) {
                }
            }
        }
        // Returns the cached list itself, so edits made through it change this bean's buttons.
        return buttons;
    }

    public void setButtons(List<ArticleBuyButtonBean> buttons) {
        this.buttons = buttons;
    }

    /**
     * Returns false only when the stored time is positive, no more than 24 hours older than now,
     * and on the same or a later UTC day number than now; every other case returns true. A null
     * map throws NullPointerException at containsKey, and a key mapped to null throws it when the
     * Long is unboxed.
     */
    public static boolean canZan(Map<Integer, Long> lastZanTimes, int articleId) {
        // A missing key means no earlier record, so the else branch returns true at once.
        if (lastZanTimes.containsKey(articleId)) {
            long lastZanTime = lastZanTimes.get(articleId);
            // Zero or negative timestamps are treated like a missing entry.
            if (lastZanTime <= 0) return true;
            Date curDate = new Date(System.currentTimeMillis());
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in int before being widened for the
            // long comparison; a gap strictly larger than one day returns true whatever the
            // calendar day.
            if ((curDate.getTime() - lastZanTime) > 1000 * 60 * 60 * 24) {
                return true;
            } else {
                // Integer division turns each timestamp into a day count since the epoch in UTC,
                // not local time. Example: last at 23:00 UTC on day 19000, now 01:00 UTC on day
                // 19001; the gap is 2 hours, but curDay 19001 > lastZanDay 19000, so the method
                // returns true, while two times both on day 19000 return false.
                long curDay = curDate.getTime() / 1000 / 60 / 60 / 24;
                long lastZanDay = lastZanTime / 1000 / 60 / 60 / 24;
                if (curDay <= lastZanDay) {
                    return false;
                }
            }
        } else {
            return true;
        }
        return true;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getMult1Image() {
        return Mult1Image;
    }

    public void setMult1Image(String mult1Image) {
        Mult1Image = mult1Image;
    }

    public String getMult2Image() {
        return Mult2Image;
    }

    public void setMult2Image(String mult2Image) {
        Mult2Image = mult2Image;
    }

    public String getMult3Image() {
        return Mult3Image;
    }

    public void setMult3Image(String mult3Image) {
        Mult3Image = mult3Image;
    }

    public String getGifImage() {
        return GifImage;
    }

    public void setGifImage(String gifImage) {
        GifImage = gifImage;
    }

    public boolean isLoadGifComplete() {
        return loadGifComplete;
    }

    public void setLoadGifComplete(boolean loadGifComplete) {
        this.loadGifComplete = loadGifComplete;
    }

    private List<String> MultImageList; //帖子中的多图
    private List<String> contentImages; //帖子中的多图

    public List<String> getMultImageList() {
        return MultImageList;
    }

    public void setMultImageList(List<String> multImageList) {
        MultImageList = multImageList;
    }

    public List<String> getContentImages() {
        return contentImages;
    }

    public void setContentImages(List<String> contentImages) {
        this.contentImages = contentImages;
    }

    public List<String> getReplaceKeys() {
        return ReplaceKeys;
    }

    public void setReplaceKeys(List<String> replaceKeys) {
        ReplaceKeys = replaceKeys;
    }

    public String getTagsList() {
        return TagsList;
    }

    public void setTagsList(String tagsList) {
        TagsList = tagsList;
    }

    public String getHotProduct() {
        return HotProduct;
    }

    public void setHotProduct(String hotProduct) {
        HotProduct = hotProduct;
    }

    public String getShareData() {
        return ShareData;
    }

    public void setShareData(String shareData) {
        ShareData = shareData;
    }

    public String getSrc_FaceImg_115() {
        return Src_FaceImg_115;
    }

    public void setSrc_FaceImg_115(String src_FaceImg_115) {
        Src_FaceImg_115 = src_FaceImg_115;
    }

    public String getUserNickName() {
        return UserNickName;
    }

    public void setUserNickName(String userNickName) {
        UserNickName = userNickName;
    }

    private String JoinWeChat;

    public String getJoinWeChat() {
        return JoinWeChat;
    }

    public void setJoinWeChat(String joinWeChat) {
        JoinWeChat = joinWeChat;
    }

    public String getHotCommentsHtml() {
        return HotCommentsHtml;
    }

    public void setHotCommentsHtml(String hotCommentsHtml) {
        HotCommentsHtml = hotCommentsHtml;
    }

    private String PageTitle; //帖子标题

    public String getPageTitle() {
        return PageTitle;
    }

    public void setPageTitle(String pageTitle) {
        PageTitle = pageTitle;
    }

    private List<String> MultBigImageArray;    //新帖子多图
    public List<String> getMultBigImageArray() {
        return MultBigImageArray;
    }

    public void setMultBigImageArray(List<String> multBigImageArray) {
        MultBigImageArray = multBigImageArray;
    }

    public String getTopTitle() {
        return TopTitle;
    }

    public void setTopTitle(String topTitle) {
        TopTitle = topTitle;
    }

    public String getTopShortTitle() {
        return TopShortTitle;
    }

    public void setTopShortTitle(String topShortTitle) {
        TopShortTitle = topShortTitle;
    }

    public List<String> getMultTitle() {
        return MultTitle;
    }

    public void setMultTitle(List<String> multTitle) {
        MultTitle = multTitle;
    }
}
