/*
 * start() takes the launcher class from the launch intent the package manager resolves, lets
 * Robolectric set it up, and runs two seconds of main-looper time before taking a snapshot of
 * every window. rootViews() copies the windows out of the framework's private window list. The
 * print step and the draw step both walk that copy in list order, so later windows paint over
 * earlier ones on the single shared bitmap. Layout depends on width: a window with no params, or
 * one that fills the parent width, is laid out at exactly 480x854 from the top; any other window
 * is sized to at most that and centred.
 */
package com.sky.good;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The app's start under Robolectric, its host here: starts the backend stand-in, points the app's
 * backend setting at it, then starts the app as Android does (the manifest's application and
 * launcher activity), runs the main looper, prints the texts the screen shows (popups included)
 * and writes a picture of it to target/start.png. It performs no job itself.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Screen size in pixels, used both for the measure specs and for the size of the picture.
     */
    private static final int WIDTH = 480, HEIGHT = 854;

    @Test
    public void start() throws Exception {
        if (System.getProperty("good.backend") == null) {
            System.setProperty("good.backend", BackendServer.start(0).url());
        }
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the cast on the next line would then throw a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(launcher, launch).setup().visible();
        // This advances the paused main looper's clock by two seconds, so work the app posted with
        // a delay inside that window runs before anything is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getName() + ", launcher " + launcher.getName());
        for (View root : rootViews()) {
            System.out.println("-- window " + root.getClass().getSimpleName());
            printTexts(root);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            // A window with no layout params, or with a width of MATCH_PARENT, counts as
            // full-screen and is measured at exactly the screen size; any other window gets
            // AT_MOST, so it can shrink to its content.
            boolean full = lp == null || lp.width == ViewGroup.LayoutParams.MATCH_PARENT;
            root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            // save and restore scope the translation to this one window, so an offset does not
            // carry over into the next window drawn.
            canvas.save();
            // Full-width windows start at the top; others are centred on both axes. For example, a
            // 300x200 window is shifted by (480-300)/2 = 90 and (854-200)/2 = 327.
            canvas.translate((WIDTH - root.getMeasuredWidth()) / 2f, full ? 0 : (HEIGHT - root.getMeasuredHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, and target/ must already exist (it does
        // under a Maven build), otherwise FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/start.png");
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() throws Exception {
        // WindowManagerGlobal is not public API, so it is reached by reflection; its mViews list
        // holds the root view of each window added to the process.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // The list is copied so that the loop in start() iterates a snapshot even if windows are
        // added or removed while it draws.
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree of an invisible or gone view, its children
        // included.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels are printed; views with empty text are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
