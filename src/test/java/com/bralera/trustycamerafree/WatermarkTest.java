/*
 * Runs capture, securing, verification, password mode, viewing and sharing end to end through
 * MainActivity, using files on Robolectric's external storage. capture shoots from the camera view
 * and returns the one secured file. pick feeds a file back through the content resolver as the
 * picture picker would, and the verdict is read from the snackbar. Securing and checking run off
 * the main thread, so waitFor alternates looper idling with real sleeps until a condition holds.
 * Robolectric shows no permission dialog, so refusal tests revoke permissions and call
 * onRequestPermissionsResult by hand.
 */
package com.bralera.trustycamerafree;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Capture, secure, verify, password mode, view and share, through MainActivity as it runs
@RunWith(RobolectricTestRunner.class)
public class WatermarkTest
{
    /**
     * Write, camera and read access; index 0, write, is the one the tests revoke to force a
     * request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private MainActivity activity;

    @Before
    public void launch()
    {
        // A phone has the Pictures folder; Robolectric's external storage does not
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void capturedPictureIsSecuredAndVerifiesUntilTampered() throws Exception
    {
        File secured = capture();
        // Capture also shows the secured picture in imageView.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.imageView)).getDrawable());
        // Password mode on and off again goes back to the default key the picture was secured with
        activity.findViewById(R.id.modeSwitch).performClick();
        activity.findViewById(R.id.modeSwitch).performClick();
        verify(secured);
        assertEquals(activity.getString(R.string.ImageAuthentic), snackbarText());

        // imread gives a BGR Mat; the gray block covers 320 by 320 pixels from x 200, y 400.
        Mat picture = Imgcodecs.imread(secured.getPath());
        picture.submat(new Rect(200, 400, 320, 320)).setTo(new Scalar(128.0, 128.0, 128.0, 0.0));
        File tampered = new File(secured.getParent(), "tampered.jpg");
        // The tampered copy is written at the highest JPEG quality, so re-encoding changes the
        // rest of the picture as little as JPEG allows.
        Imgcodecs.imwrite(tampered.getPath(), picture, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, 100));
        verify(tampered);
        assertEquals(activity.getString(R.string.ImageNotAuthentic), snackbarText());
        // get takes the row first: (560, 360) lies inside the block, rows 400 to 719 and columns
        // 200 to 519, and must hold 255, 0, 0, while (100, 100) outside it must not.
        assertArrayEquals(new double[]{255.0, 0.0, 0.0}, activity.image.get(560, 360), 0.0);
        assertFalse(activity.image.get(100, 100)[0] == 255.0 && activity.image.get(100, 100)[1] == 0.0);
    }

    @Test
    public void passwordModeWritesTheFullPasswordBackAndChecksItsForm() throws Exception
    {
        EditText passwordEdit = activity.findViewById(R.id.editText);
        activity.findViewById(R.id.modeSwitch).performClick();
        activity.findViewById(R.id.imageButton2_2).performClick();
        // In password mode an empty field is refused with PleaseSetPass, and "abc" is refused with
        // IncorrectPassForm.
        assertEquals(activity.getString(R.string.PleaseSetPass), ShadowToast.getTextOfLatestToast());
        passwordEdit.setText("abc");
        activity.findViewById(R.id.imageButton2_2).performClick();
        assertEquals(activity.getString(R.string.IncorrectPassForm), ShadowToast.getTextOfLatestToast());

        ((android.widget.SeekBar) activity.findViewById(R.id.seekBar)).setProgress(60);
        // The rule lets the JPEG quality come down to the strength; the picture is saved at that quality
        ((android.widget.SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(60);
        ((android.widget.Spinner) activity.findViewById(R.id.spinner)).setSelection(3);
        // Runs the posted spinner selection so that level 5 is in place before capture.
        shadowOf(Looper.getMainLooper()).idle();
        passwordEdit.setText("secret");
        File secured = capture();
        // The typed "secret" comes back prefixed with the four digits 0605 for the settings chosen
        // above.
        assertEquals("0605secret", passwordEdit.getText().toString());
        // Level 5 adds zig-zag index 9, which must be a coefficient of its own, not the DC one
        assertArrayEquals(new int[]{2, 1}, activity.coefficientPosition(9));
        assertEquals(activity.getString(R.string.FullPassNotification), ShadowToast.getTextOfLatestToast());
        verify(secured);
        assertEquals(activity.getString(R.string.ImageAuthentic), snackbarText());
    }

    @Test
    public void unsecuredPictureIsRefusedThenSharedAsTempJpegRemovedAfterward() throws Exception
    {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.jpg");
        // A flat-coloured 640 by 480 picture that was never secured.
        Imgcodecs.imwrite(picture.getPath(), new Mat(480, 640, CvType.CV_8UC3, new Scalar(40.0, 160.0, 90.0, 0.0)));
        // Write access is asked for (644) only once the picture is picked; granting it goes on to the verdict
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS[0]);
        pick(picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0]);
        // Robolectric shows no dialog, so the grant is delivered by hand.
        activity.onRequestPermissionsResult(644, new String[]{PERMISSIONS[0]}, new int[]{PackageManager.PERMISSION_GRANTED});
        // extractTasks[0] returning to null marks the check as done, and the snackbar then holds
        // the verdict.
        waitFor(() -> activity.extractTasks[0] == null && snackbarText().startsWith("The picture is"));
        assertEquals(activity.getString(R.string.ImageNotAuthenticOver90), snackbarText());
        // Tapping the picture writes temp.jpg and opens it for result with request code 245.
        activity.findViewById(R.id.imageView).performClick();
        File temp = new File(Environment.getExternalStorageDirectory(), "Pictures/SecureCamera/temp.jpg");
        assertTrue(temp.length() > 0);
        ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(245, viewer.requestCode);
        assertEquals(Intent.ACTION_VIEW, viewer.intent.getAction());
        assertEquals(Uri.fromFile(temp), viewer.intent.getData());
        // Any result for 245 removes temp.jpg; RESULT_OK with no data is enough here.
        shadowOf(activity).receiveResult(viewer.intent, Activity.RESULT_OK, null);
        assertFalse(temp.exists());
    }

    @Test
    public void noTimeAnswerShowsTheFrameAndOpensDataSettings()
    {
        // Calling onPostExecute with null takes the no-time branch without a network: the frame is
        // still shown and the data usage settings are opened.
        activity.new NtpTimeTask().onPostExecute(null);
        assertEquals(activity.getString(R.string.CannotRetrieveTime), ShadowToast.getTextOfLatestToast());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.imageView)).getDrawable());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", settings.getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsAreExplained()
    {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        activity.findViewById(R.id.button2).performClick();
        // With write access refused, take asks with code 125; once write is granted the camera is
        // asked for with 584, and each refusal gets its own snackbar.
        assertEquals(125, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(125, new String[]{PERMISSIONS[0]}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.AllowWritePermission), snackbarText());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0]);
        activity.onRequestPermissionsResult(125, new String[]{PERMISSIONS[0]}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(584, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(584, new String[]{PERMISSIONS[1]}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.AllowCameraPermission), snackbarText());
    }

    // Take, tap the camera view: the picture is timed by NTP and secured into SecuredImages
    private File capture()
    {
        activity.findViewById(R.id.button2).performClick();
        // Waits for a processed three-channel frame, then taps the view to shoot.
        waitFor(() -> activity.currentFrame != null && activity.currentFrame.channels() == 3);
        activity.findViewById(R.id.javaCameraView).performClick();
        waitFor(() -> snackbarText().startsWith(activity.getString(R.string.ImageSecured)));
        File[] saved = new File(activity.securedImagesDir).listFiles();
        // Exactly one file must be in securedImagesDir, so a second capture in the same test would
        // fail here.
        assertEquals(1, saved.length);
        return saved[0];
    }

    // Load the picture as the picker hands it in and wait for the verdict
    private void verify(File picture) throws Exception
    {
        pick(picture);
        waitFor(() -> activity.extractTasks[0] == null && snackbarText().startsWith("The picture is"));
    }

    private void pick(File picture) throws Exception
    {
        activity.findViewById(R.id.button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1234, pick.requestCode);
        // The URI only has to name the file; registerInputStream makes the resolver serve the
        // file's bytes for it.
        Uri uri = Uri.parse("content://media/external/images/media/" + picture.getName());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        // RESULT_OK for request 1234 with the URI as data is what the picker would return.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    // The bar that shows once the one before it has gone
    private String snackbarText()
    {
        // The 500 ms idle lets a replaced snackbar animate out and the new one appear; with no
        // snackbar the empty string keeps the startsWith checks false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? "" : text.getText().toString();
    }

    static void waitFor(BooleanSupplier condition)
    {
        // The timeout uses wall-clock time, 60 seconds from the first call.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Both steps are needed: idling runs main-thread callbacks posted by worker threads,
            // and the sleep gives those threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                // An interrupt turns into a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
