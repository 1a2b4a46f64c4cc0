/*
 * Runs its own launch method through JUnitCore. This way the Robolectric runner builds the Android
 * environment that MainActivity needs. main prints each failure's trace and exits with 1 on any
 * failure, else 0.
 */
package com.bralera.trustycamerafree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

// The start: launches MainActivity on Robolectric, saves its window as target/main-screen.png
// and prints the title and the visible controls' texts. Not a test.
@RunWith(RobolectricTestRunner.class)
public class Start
{
    public static void main(String[] args)
    {
        // runClasses goes through the @RunWith runner, which sets up Robolectric; calling launch
        // directly from main would have no Android environment.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures())
        {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs any work posted during setup before the window is measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The relative path resolves against the working directory, and the stream throws if the
        // target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png"))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        printTexts(root);
        System.out.println("Saved target/main-screen.png");
    }

    private static void printTexts(View view)
    {
        // A view that is not VISIBLE is skipped together with its whole subtree, even children
        // marked visible.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
