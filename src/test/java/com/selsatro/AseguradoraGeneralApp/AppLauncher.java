/*
 * Follows the launch chain. It builds the launcher intent, creates each activity through setup,
 * drains the main looper in settle, and lets the next started intent decide whether another
 * activity follows. The loop stops at the first activity that starts none. The last activity's
 * decor view is then printed as its visible texts, depth first, and drawn at a fixed 1080 by 1920
 * size. NATIVE graphics mode lets draw produce real pixels in the PNG.
 */
package com.selsatro.AseguradoraGeneralApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Not a test: the README's start command. Starts the server replacement, then the app as Android
 * would (the Application from the manifest, then its launcher activity and each activity it
 * starts), prints the screen it reaches and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws IOException {
        System.out.println("Server replacement at " + TestServer.get().baseUrl());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // getNextStartedActivity hands out each started intent once, so the loop ends at the first
        // screen that starts nothing more.
        while (intent != null) {
            // setup runs create, start and resume and makes the window visible, so the screen's
            // start-up code runs as it does on a device.
            activity = (Activity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // EXACTLY specs force the size to 1080 by 1920 whatever the views ask for, matching the
        // bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create missing
        // folders.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name an explicit component; its class is loaded by name so that
            // buildActivity can be given it.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not in the build: " + intent.getComponent().getClassName(), e);
        }
    }

    /** Lets the screen's requests answer and their results reach the main looper. */
    private static void settle() {
        // 150 rounds of idle plus a 10 ms sleep give background requests about 1.5 seconds to
        // answer and post back. Results that arrive later are not seen.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag keeps the interruption visible while the loop
                // carries on.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with its whole subtree, so only text on screen is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
