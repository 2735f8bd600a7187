/*
 * Runs the main activity under Robolectric against a local LeanCloud server started from
 * stubs/seed.json, prints the tab titles and every visible non-empty text, and saves PNG captures
 * of the window. server() runs once before the test and places the server's URL in the
 * leancloud.server system property ahead of any activity. The capture of the second tab is taken
 * only after that tab has been selected and pending work has been given one pass.
 */
package com.dordario.doutu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.leancloud.LeanCloudServer;

/**
 * The start command (README): the app in Robolectric, its host, against the LeanCloud stand-in
 * with its seed data. Prints the tabs and the shown texts and writes target/main-screen.png and
 * target/body-templates.png.
 * Surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void server() {
        // The property is set in a @BeforeClass method, so it exists before setupActivity builds
        // MainActivity.
        System.setProperty("leancloud.server", LeanCloudServer.start(0, "stubs/seed.json").url());
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The wait condition turns true only after 3000 ms of wall-clock time, which gives startup
        // loading a fixed window.
        long end = System.currentTimeMillis() + 3000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        TabLayout tabs = activity.findViewById(R.id.main_tab);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(' ').append(tabs.getTabAt(i).getText());
        }
        System.out.println(titles);
        View root = activity.getWindow().getDecorView();
        System.out.println("Shown texts:");
        printTexts(root);
        screenshot(root, "target/main-screen.png");
        // Tab index 1 is the second tab; the same decor view is captured again after the switch.
        tabs.getTabAt(1).select();
        TestSupport.waitFor(() -> true);
        screenshot(root, "target/body-templates.png");
    }

    private static void screenshot(View root, String path) throws Exception {
        // The bitmap takes the decor view's laid-out size, 720x1440 px under w360dp-h720dp-xhdpi;
        // a view that was never laid out has size 0 and createBitmap rejects it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

    private static void printTexts(View view) {
        // A view that is hidden or off screen is skipped together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Empty texts are left out; EditText is a TextView, so typed contents print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
