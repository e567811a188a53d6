/*
 * Runs the app's start path headlessly. It starts the server, sets up LauncherActivity, and
 * advances the main looper a second so the launcher's delayed work runs. It then builds the
 * activity the launcher asked for from that intent and lets its posted work run. The window is
 * drawn into a bitmap and saved, and every visible text is printed.
 */
package me.zang.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import me.zang.android.view.activity.LauncherActivity;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (it asserts nothing): it starts the server stand-in, then Robolectric, the
 * app's host here, creates ZangApp, launches LauncherActivity and follows it to the screen it opens, which is printed and written to
 * target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ZangServer.start();
        // setup drives the activity through create, start, resume and visible, as a real launch
        // would.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Advances the app's clock a full second, so work the launcher posts with a delay of up to
        // a second runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // If the launcher started nothing within that second, next is null and the run ends with
        // an exception on the next line.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The intent names the screen only by class name, so the class is loaded by that name to
        // build it.
        Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launcher's intent gives the screen the same extras Android would.
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = screen.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing produce real pixels, at the size the decor view was
        // laid out to.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream creates no directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(decor);
        System.out.println("Picture: target/start.png");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so only shown words are listed.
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
