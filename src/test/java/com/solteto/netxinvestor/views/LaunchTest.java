/*
 * Launches the app from the package manager's launch intent rather than a named activity class. It
 * asserts that the launcher is the portal activity, that the stored LOCAL region was used, and
 * that the web view loaded the local server and is the one the app holds. It then prints the
 * visible view tree with sizes and draws the decor view into a bitmap, which native graphics mode
 * makes real pixels. The qualifiers fix the screen size so the printed sizes and image are the
 * same on every run.
 */
package com.solteto.netxinvestor.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import backend.PortalServer;

import com.solteto.netxinvestor.nxcore.BaseApp;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does: the manifest's launcher activity, with the stand-in server
 * running and the stored region pointing at it. Prints what the screen shows and saves it as
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void launcherShowsThePortal() throws Exception {
        PortalServer server = PortalServer.start();
        try {
            BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
            // The region is stored before the activity is built so launch picks it up, and commit
            // writes it synchronously.
            app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("Region", "LOCAL").commit();
            app.baseUrl = app.mobileUrl = server.url();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            // The cast fails unless the launcher is NXIWebViewActivity.
            NXIWebViewActivity portal = (NXIWebViewActivity) activity;
            assertEquals("LOCAL", app.region);
            assertEquals(server.url(), shadowOf(portal.webView).getLastLoadedUrl());
            assertEquals(portal.webView, app.getWebViewHolder().webView);

            View screen = activity.getWindow().getDecorView();
            System.out.println("Started " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
            System.out.println("Portal page: " + shadowOf(portal.webView).getLastLoadedUrl());
            print(screen, "  ");
            // The bitmap takes the decor view's laid-out size. A zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist, or the stream cannot be opened. Quality 100
            // is ignored for PNG.
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to target/launch.png");
        } finally {
            // The server is stopped even when an assertion or the file write fails.
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first and adds two spaces of indent per level. A view that is not
     * VISIBLE is skipped together with its whole subtree.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
