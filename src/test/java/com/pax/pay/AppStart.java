/*
 * Builds the app's first screens under Robolectric against a local acquirer host, lets queued UI
 * work drain, then dumps the visible texts to standard output and renders the root view to a PNG.
 * The host profile row and the two settings must be in place before the launcher runs, because the
 * app reads them when it starts. print walks the view tree depth-first and only reports visible
 * text views.
 */
package com.pax.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.AcquirerHost;

/**
 * Starts the app under Robolectric as Android would: the Application, the launcher, then the main
 * screen, with the acquirer host stand-in on 127.0.0.1 and the host profile pointed at it through
 * the ACQ_NAME setting. Prints what the main screen shows and saves its picture as
 * target/main-screen.png. A start, not a test: it checks nothing (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reads back. try-with-resources
        // closes the host once the picture is saved or an exception ends the run.
        try (AcquirerHost host = new AcquirerHost(0).start()) {
            // The profile's name LOCAL is what ACQ_NAME selects on the next line, and its address
            // and port point at the host just started.
            GreendaoHelper.getGprsConfigHelper().insert(new GprsConfig(null, "LOCAL", "127.0.0.1",
                    host.getPort(), 2, 3, "", "", 0, 2, 3, "", ""));
            SysParam.getInstance().set(R.string.ACQ_NAME, "LOCAL");
            SysParam.getInstance().set(R.string.COMM_TYPE, "MOBILE");

            FinancialApplication app = (FinancialApplication) RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup takes the splash through create, start and resume. The splash then starts the
            // main screen, whose intent is picked up next.
            Robolectric.buildActivity(SplashActivity.class, launch).setup();
            // getNextStartedActivity returns the start request the splash made, with its extras,
            // so the main screen gets the same intent a device would give it.
            Intent main = shadowOf(app).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            // A hundred rounds of draining the main looper with 50 ms sleeps, about 5 seconds, let
            // background work post its results back to the UI thread before anything is read.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("The main screen shows:");
            print(root, "  ");
            // The bitmap takes the root's laid-out size. A width or height of 0 would make
            // createBitmap throw, and native graphics mode is what gives the drawing real pixels.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target directory does not exist.
            File file = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + file.getAbsolutePath());
        }
    }

    /**
     * An invisible view is skipped along with all of its children. Every level uses the same
     * indent, so the output is a flat list in tree order.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field such as an input box shows its hint in brackets instead, so blank
            // inputs still appear in the listing.
            System.out.println(indent + text.getText() + (text.getHint() != null && text.length() == 0
                    ? "[" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
