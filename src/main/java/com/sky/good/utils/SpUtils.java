/*
 * Persists small app values in Android SharedPreferences through static getter and setter pairs,
 * each bound to one fixed preference file and key. Values are split across six files: "app" for
 * app-wide data and for the generic typed accessors at the end, and "user", "article", "setting",
 * "search" and "templet" for their own groups. The same key string in two files therefore names
 * two separate entries. Search histories are stored as JSON string arrays through fastjson and
 * rebuilt on every write. The class keeps no state of its own: every call fetches the preferences
 * from the passed Context. The dedicated setters write with apply(), while the generic put methods
 * use commit().
 */
package com.sky.good.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SpUtils {

    /**
     * Name of the preference file shared by the KEY_APP_ entries and by every generic
     * getString/putString/getBoolean/getInt/getLong method, so a generic call given the same key
     * string reads or overwrites ApplicationConfig, DeviceToken and the other app-wide entries.
     */
    private static final String spFileName = "app";
    //搜索
    private static final String FILENAME_SEARCH = "search";
    //用户
    private static final String FILENAME_USER = "user";
    //配置
    private static final String FILENAME_SETTING = "setting";
    private static final String FILENAME_ARTICLE = "article";
    //模板
    private static final String FILENAME_TEMPLET = "templet";
    /**
     * These key strings are what is written to disk, so changing a value such as "gc_loginuser"
     * makes the data already stored under the old string unreachable.
     */
    public static final String KEY_USER_LOGINUSER = "gc_loginuser";
    public static final String KEY_ARTICLE_CLICKZAN = "clickzan";

    public static final String KEY_APP_FIRSTLOAD = "fristload";
    public static final String KEY_APP_CLIPBOARD = "clipboard";
    public static final String KEY_APP_NOTIFYTIP = "notificationopentip";
    public static final String KEY_APP_APPLICATIONCONFIG = "ApplicationConfig";
    public static final String KEY_APP_DEVICETOKEN = "DeviceToken";
    public static final String KEY_APP_DEVICEID = "DeviceId";
    public static final String KEY_APP_HOTMODULECONFIG = "HotModuleConfig";
    public static final String KEY_APP_PRIVACYPOLICY = "privacypolicy";

    /**
     * The KEY_SETTING_ values used in the FILENAME_SETTING block live in the "setting" file;
     * passing them to the generic getString/getBoolean methods, which read "app", returns the
     * default instead of the stored value.
     */
    public static final String KEY_SETTING_FINDCOUPON_TIPS_FIRSTSHOW = "findcoupon_tips_firstshow";
    public static final String KEY_SETTING_THIRD_DEVICETOKEN = "third_devicetoken";
    public static final String KEY_SETTING_SIGN = "sign";
    //是否启用京东APP购买
    public static final String KEY_SETTING_GOJDAPPBUY = "GoJDAppBuy";
    //是否启用购物合作APP购买
    public static final String KEY_SETTING_GOTBAPPBUY = "GoTbAppBuy";
    //搜索历史记录
    public static final String KEY_SEARCH_HISTORY = "search_history";
    /**
     * A separate key in the "search" file, so the coupon search history is stored and cleared
     * independently of the general one.
     */
    public static final String KEY_SEARCH_HISTORY_FINDCOUPON = "search_history_findcoupon";

    /**
     * Gives "" rather than null when nothing has been saved.
     */
    public static String getLoginUser(Context context) {
        return context.getSharedPreferences(FILENAME_USER, Context.MODE_PRIVATE).getString(KEY_USER_LOGINUSER, "");
    }

    /**
     * apply() updates the in-memory value at once and writes the file in the background, so a
     * getLoginUser right after already sees the new value.
     */
    public static void setLoginUser(Context context, String user) {
        context.getSharedPreferences(FILENAME_USER, Context.MODE_PRIVATE).edit().putString(KEY_USER_LOGINUSER, user).apply();
    }

    public static String getArticleClickZan(Context context) {
        return context.getSharedPreferences(FILENAME_ARTICLE, Context.MODE_PRIVATE).getString(KEY_ARTICLE_CLICKZAN, "");
    }

    /**
     * The ids string is stored whole and never parsed or merged here, so each call replaces the
     * previous value entirely.
     */
    public static void setArticleClickZan(Context context, String ids) {
        context.getSharedPreferences(FILENAME_ARTICLE, Context.MODE_PRIVATE).edit().putString(KEY_ARTICLE_CLICKZAN, ids).apply();
    }

    /**
     * { spFileName
     */
    public static String getApplicationConfig(Context context, String defaultValue) {
        // defaultValue is returned only when the key is absent; a stored empty string is returned
        // as is.
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(KEY_APP_APPLICATIONCONFIG, defaultValue);
    }

    public static void setApplicationConfig(Context context, String data) {
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putString(KEY_APP_APPLICATIONCONFIG, data).apply();
    }

    public static String getClipBoardContent(Context context, String defaultValue) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(KEY_APP_CLIPBOARD, defaultValue);
    }

    public static void setClipBoardContent(Context context, String data) {
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putString(KEY_APP_CLIPBOARD, data).apply();
    }

    /**
     * Defaults to false until setNotificationOpenTip(context, true) has run.
     */
    public static boolean isNotificationOpenTip(Context context) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getBoolean(KEY_APP_NOTIFYTIP, false);
    }

    public static void setNotificationOpenTip(Context context, boolean shown) {
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putBoolean(KEY_APP_NOTIFYTIP, shown).apply();
    }

    public static String getTempletUrl(Context context, String templetName) {
        // The template name itself is the key inside the "templet" file, so each template has its
        // own entry and an unknown name gives "".
        return context.getSharedPreferences(FILENAME_TEMPLET, Context.MODE_PRIVATE).getString(templetName, "");
    }

    public static void setTempletUrl(Context context, String templetName, String url) {
        context.getSharedPreferences(FILENAME_TEMPLET, Context.MODE_PRIVATE).edit().putString(templetName, url).apply();
    }

    public static String getHotModuleConfig(Context context, String defaultValue) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(KEY_APP_HOTMODULECONFIG, defaultValue);
    }

    public static void setHotModuleConfig(Context context, String data) {
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putString(KEY_APP_HOTMODULECONFIG, data).apply();
    }

    public static String getDeviceToken(Context context) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(KEY_APP_DEVICETOKEN, "");
    }

    public static void setDeviceToken(Context context, String data) {
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putString(KEY_APP_DEVICETOKEN, data).apply();
    }

    public static String getDeviceId(Context context) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(KEY_APP_DEVICEID, "");
    }

    public static void setDeviceId(Context context, String data) {
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putString(KEY_APP_DEVICEID, data).apply();
    }


    /**
     * spFileName }
     */


    /**
     * { FILENAME_SETTING
     */
    public static String getThirdDeviceToken(Context context) {
        // Kept in the "setting" file, apart from the DeviceToken entry in "app", so the two tokens
        // never overwrite each other.
        return context.getSharedPreferences(FILENAME_SETTING, Context.MODE_PRIVATE).getString(KEY_SETTING_THIRD_DEVICETOKEN, "");
    }

    public static void setThirdDeviceToken(Context context, String deviceToken) {
        context.getSharedPreferences(FILENAME_SETTING, Context.MODE_PRIVATE).edit().putString(KEY_SETTING_THIRD_DEVICETOKEN, deviceToken).apply();
    }

    public static boolean getTodaySign(Context context) {
        // 0 means no sign has been recorded, which the branch below turns into false.
        long signMills = context.getSharedPreferences(FILENAME_SETTING, Context.MODE_PRIVATE).getLong(KEY_SETTING_SIGN, 0L);
        if (signMills > 0) {
            // lastSign stays at the current moment while today is moved to the stored time below;
            // both use the default time zone.
            Calendar lastSign = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(signMills));
            // True only when both moments share the calendar year and the day of year. For
            // example, a sign at 23:50 and a check at 00:10 the next day give false. The year
            // check stops the same date one year later from matching.
            return lastSign.get(Calendar.YEAR) == today.get(Calendar.YEAR) && lastSign.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        }
        return false;
    }

    public static void setTodaySign(Context context) {
        // Stores the current epoch millis, so getTodaySign returns true for the rest of this local
        // calendar day.
        context.getSharedPreferences(FILENAME_SETTING, Context.MODE_PRIVATE).edit().putLong(KEY_SETTING_SIGN, System.currentTimeMillis()).apply();
    }

    public static boolean getGoJDAppBuy(Context context) {
        // Defaults to false when never set.
        return context.getSharedPreferences(FILENAME_SETTING, Context.MODE_PRIVATE).getBoolean(KEY_SETTING_GOJDAPPBUY, false);
    }

    public static void setGoJDAppBuy(Context context, boolean status) {
        context.getSharedPreferences(FILENAME_SETTING, Context.MODE_PRIVATE).edit().putBoolean(KEY_SETTING_GOJDAPPBUY, status).apply();
    }

    public static void setKeySettingFindcouponTipsFirstshow(Context context, boolean status) {
        context.getSharedPreferences(FILENAME_SETTING, Context.MODE_PRIVATE).edit().putBoolean(KEY_SETTING_FINDCOUPON_TIPS_FIRSTSHOW, status).apply();
    }

    public static boolean getKeySettingFindCouponTipsFirstshow(Context context) {
        return context.getSharedPreferences(FILENAME_SETTING, Context.MODE_PRIVATE).getBoolean(KEY_SETTING_FINDCOUPON_TIPS_FIRSTSHOW, false);
    }
    /**
     * FILENAME_SETTING }
     */


    /**
     * { 搜索
     */
    static void setSearchHistory(Context context, String key, String keyword) {
        // Read-modify-write: the whole history is loaded, the keyword is added, and the full list
        // is written back under the same key.
        SharedPreferences sp = context.getSharedPreferences(FILENAME_SEARCH, Context.MODE_PRIVATE);
        String json = sp.getString(key, null);
        // A missing or empty entry starts a fresh list; otherwise the stored JSON array is parsed
        // into an ArrayList that is then reused to hold the result.
        List<String> searchHistoryList = TextUtils.isEmpty(json) ? new ArrayList<String>() : JSON.parseObject(json, new TypeReference<ArrayList<String>>() {
        });
        // LinkedHashSet drops duplicates while keeping first-insertion order, so a repeated
        // keyword stays at its old position instead of moving. For example, ["a","b"] plus "a"
        // stays ["a","b"], while plus "c" gives ["a","b","c"]. New keywords always go to the end.
        Set<String> set = new LinkedHashSet<>();
        set.addAll(searchHistoryList);
        set.add(keyword);
        searchHistoryList.clear();
        searchHistoryList.addAll(set);

        sp.edit().putString(key, JSON.toJSONString(searchHistoryList)).apply();
    }

    public static void clearSearchHistory(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME_SEARCH, Context.MODE_PRIVATE);
        // Removing the key makes getSearchHistory return an empty list afterwards.
        sp.edit().remove(key).apply();
    }

    public static List<String> getSearchHistory(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME_SEARCH, Context.MODE_PRIVATE);
        String json = sp.getString(key, null);
        // Missing or empty data yields a new empty list, never null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            // A parse failure falls back to an empty list instead of propagating, so a corrupt
            // entry just reads as no history.
            try {

                return JSON.parseObject(json, new TypeReference<List<String>>() {
                });
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }
    }

    /**
     * These overloads fix the key to the general history; the ...FindCoupon variants below do the
     * same for the coupon history.
     */
    public static void setSearchHistory(Context context, String keyword) {
        setSearchHistory(context, KEY_SEARCH_HISTORY, keyword);
    }

    public static void clearSearchHistory(Context context) {
        clearSearchHistory(context, KEY_SEARCH_HISTORY);
    }

    public static List<String> getSearchHistory(Context context) {
        return getSearchHistory(context, KEY_SEARCH_HISTORY);
    }

    public static void setSearchHistoryFindCoupon(Context context, String keyword) {
        setSearchHistory(context, KEY_SEARCH_HISTORY_FINDCOUPON, keyword);
    }

    public static void clearSearchHistoryFindCoupon(Context context) {
        clearSearchHistory(context, KEY_SEARCH_HISTORY_FINDCOUPON);
    }

    public static List<String> getSearchHistoryFindCoupon(Context context) {
        return getSearchHistory(context, KEY_SEARCH_HISTORY_FINDCOUPON);
    }
    /**
     * 搜索 }
     */

    /**
     * { 公共接口
     */
    public static String getString(Context context, String key) {
        // All generic accessors below use the "app" file; a missing key gives "" here.
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Unlike the dedicated setters, the generic put methods use commit(), which writes the file
     * synchronously on the calling thread; its boolean success result is ignored.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * Returns a boxed Boolean that cannot be null here, because the default false is supplied.
     */
    public static Boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * defValue is unboxed for the platform call, so passing null throws NullPointerException;
     * putBoolean unboxes value the same way.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    public static int getInt(Context context, String key) {
        // Missing keys read as -1, so a stored -1 cannot be told apart from no value.
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key) {
        // Uses the same -1 default as getInt.
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getLong(key, -1);
    }

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    /**
     * 公共接口 }
     */
}
