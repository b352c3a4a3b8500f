package com.sky.good;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.sky.good.bean.ResLogin;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.utils.SpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in runs in this JVM and the app's backend setting points
 * at it, as the start does; screens are reached from the one before them through the intents the
 * app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;
    private static BackendServer shared;
    protected PriceApplication app;

    @Before
    public void setUpApp() throws Exception {
        if (shared == null) shared = BackendServer.start(0);
        pointAt((backend = shared).url());
        app = (PriceApplication) RuntimeEnvironment.getApplication();
    }

    /** Points the app's backend setting at another address, before the app builds its addresses. */
    protected static void pointAt(String url) throws Exception {
        System.setProperty("good.backend", url);
        // ServiceUrlUtil keeps the first application it saw; each test has a new one
        Field root = ServiceUrlUtil.class.getDeclaredField("_rootObj");
        root.setAccessible(true);
        root.set(null, null);
    }

    /** A new backend stand-in that the app and these helpers use for this test, which may then stop it. */
    protected static BackendServer spare() throws Exception {
        pointAt((backend = BackendServer.start(0)).url());
        return backend;
    }

    /** The pages (p=) the app asked the given op for, in order. */
    protected static List<String> pages(String op) {
        return ShadowLog.getLogsForTag("OkHttpClient").stream().filter(l -> l.msg.startsWith("POST") && l.msg.contains("op=" + op))
                .map(l -> l.msg.replaceAll(".*[?&]p=(\\d+).*", "$1")).collect(Collectors.toList());
    }

    /** Scrolls the list to its end from a little above it, as a user asking for more, and lets the answers arrive. */
    protected static void scrollToEnd(RecyclerView list) throws Exception {
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        settle();
    }

    /** The pages asked for after the user scrolls the list to its end twice. */
    protected static List<String> pagesAfterTwoScrolls(RecyclerView list, String op) throws Exception {
        scrollToEnd(list);
        scrollToEnd(list);
        return pages(op);
    }

    /**
     * Runs the main looper, its clock going with the wall clock, until the condition holds (the
     * backend's answers arrive on other threads).
     */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (Exception e) {
                last = e; // the screen is not there yet
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /** Lets the answers to requests already made arrive. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static void click(View view) throws Exception {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen the given one started, created as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The content of the popup shown last (BasePopupWindow and PopupWindow popups). */
    protected static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        return window.getContentView();
    }

    /** MainActivity as LoadingActivity leaves it for a user who agreed to the privacy policy, with the config loaded. */
    protected MainActivity startMain() throws Exception {
        SpUtils.putBoolean(app, SpUtils.KEY_APP_PRIVACYPOLICY, true);
        app.agreePrivacy = true;
        app.initAfterPrivacyPolicy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("config", () -> app.getConfigBean() != null);
        return main;
    }

    /** Logs in by phone at the backend stand-in and keeps the login as the app does. */
    protected ResLogin loginAs(String tel) throws Exception {
        get("/Ajax/HandlerUserValidate.ashx?op=getsmscode&tel=" + tel);
        ResLogin login = JSON.parseObject(get("/Ajax/HandlerUserValidate.ashx?op=smslogin&tel=" + tel
                + "&smscode=" + backend.smsCode(tel)), ResLogin.class);
        app.setCurrentLogin(login);
        return login;
    }

    /** A backend call made as the given user (the login part of the app's User-Agent). */
    protected static String as(ResLogin who, String path) throws Exception {
        URLConnection c = new URL(backend.url() + path).openConnection();
        c.setRequestProperty("User-Agent", "guid/" + who.getUserUniqueId() + " accesstoken/" + who.getAccessToken());
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    protected static String get(String path) throws Exception {
        try (InputStream in = new URL(backend.url() + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
