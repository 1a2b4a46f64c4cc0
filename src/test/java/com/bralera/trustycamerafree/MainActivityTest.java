/*
 * Drives MainActivity under Robolectric through a full setup and checks what a user sees and what
 * each control does, from launch through settings, the bottom sheet and the camera. Each test
 * builds a fresh activity with launch. Work that MainActivity posts to the main looper has not run
 * when a click returns, so idleFor advances the looper's clock before the assertions that depend
 * on it. The camera test borrows WatermarkTest.waitFor because frames arrive on another thread.
 */
package com.bralera.trustycamerafree;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.ActionBar;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The main screen's jobs, through MainActivity as onCreate joins it
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private MainActivity launch()
    {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the views and listeners wired during creation exist before a test touches them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idleFor(long millis)
    {
        // Runs the main-looper tasks due within the given time; the 10, 400 and 1000 ms waits
        // below let selections, toggles and sheet animations finish before their results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchShowsTheMainScreen()
    {
        MainActivity activity = launch();
        assertFalse(activity.isFinishing());
        // getNextStartedService takes the first service from Robolectric's queue, so StickyService
        // must be the first service started during launch.
        assertEquals(StickyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // A positive openCvStatus is required right after setup, so it has to be set during launch
        // and not later.
        assertTrue(activity.openCvStatus > 0);
        for (int id : new int[]{R.id.button2, R.id.button, R.id.button3, R.id.button_help, R.id.button_about, R.id.design_bottom_sheet})
        {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The camera view stays GONE until the take button, button2, is pressed, as
        // pauseStopsTheCamera shows.
        assertEquals(View.GONE, activity.findViewById(R.id.javaCameraView).getVisibility());
    }

    @Test
    public void emulatorIsRefused()
    {
        PackageInfo bluestacks = new PackageInfo();
        bluestacks.packageName = "com.bluestacks";
        // Installing a package named com.bluestacks makes the emulator check report an emulator,
        // so the activity shows the ExitCode toast and finishes during launch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bluestacks);
        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.ExitCode), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpAndAboutShowTheirTexts()
    {
        MainActivity activity = launch();
        activity.findViewById(R.id.button_help).performClick();
        // getLatestAlertDialog returns the most recently shown dialog, so it is read right after
        // each click and before the next dialog opens.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.HelpTitle), shadowOf(help).getTitle());
        // The message is read from a view with id textmsg inside the dialog.
        assertEquals(activity.getString(R.string.HelpText), ((TextView) help.findViewById(R.id.textmsg)).getText().toString());
        activity.findViewById(R.id.button_about).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.AboutTitle), shadowOf(about).getTitle());
        assertEquals(activity.getString(R.string.AboutText), ((TextView) about.findViewById(R.id.textmsg)).getText().toString());
        assertEquals(activity.getString(R.string.close), about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void rateOpensTheStore()
    {
        MainActivity activity = launch();
        activity.findViewById(R.id.button3).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.bralera.trustycamera", store.getDataString());
    }

    @Test
    public void foldersOpenInAFileManagerWhenThereIsOne() throws Exception
    {
        MainActivity activity = launch();
        activity.findViewById(R.id.imageButton3_1).performClick();
        // With no activity registered for the folder type, the click only toasts
        // InstallFileManager and starts nothing.
        assertEquals(activity.getString(R.string.InstallFileManager), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName files = new ComponentName("com.example.files", "com.example.files.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter must match ACTION_VIEW with the resource/folder type, and startActivity
        // resolves implicit intents only to activities that declare CATEGORY_DEFAULT.
        filter.addDataType("resource/folder");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(files, filter);
        activity.findViewById(R.id.imageButton3_1).performClick();
        // Only the ends of the paths are checked, so the external storage root may be anywhere.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("/Pictures/SecureCamera/TestedImages"));
        activity.findViewById(R.id.imageButton3_2).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("/Pictures/SecureCamera/SecuredImages"));
    }

    @Test
    public void settingsKeepTheirRules()
    {
        MainActivity activity = launch();
        SeekBar strength = activity.findViewById(R.id.seekBar);
        SeekBar quality = activity.findViewById(R.id.seekBar2);
        strength.setProgress(10);
        // Strength has a floor of 20, so 10 is raised to 20.
        assertEquals(20, strength.getProgress());
        quality.setProgress(15);
        // Quality may not drop below strength: with strength at 20, 15 becomes 20.
        assertEquals(20, quality.getProgress());
        strength.setProgress(70);
        // Raising strength to 70 pushes quality up to 70 with it.
        assertEquals(70, quality.getProgress());
        assertEquals("70", ((TextView) activity.findViewById(R.id.textView3)).getText().toString());

        Spinner level = activity.findViewById(R.id.spinner);
        level.setSelection(3);
        // Spinner selection is delivered through the looper, hence the short idle; position 3
        // gives level 5.
        idleFor(10);
        assertEquals(5, activity.encodeStrength);

        Switch passwordMode = activity.findViewById(R.id.modeSwitch);
        String defaultKey = activity.password;
        passwordMode.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editText).getVisibility());
        passwordMode.performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.editText).getVisibility());
        // Switching password mode off restores the default key and resets strength to 40, quality
        // to 100 and the level to 2, whatever was set before.
        assertEquals(defaultKey, activity.password);
        assertEquals(40, strength.getProgress());
        assertEquals(100, quality.getProgress());
        assertEquals(2, activity.encodeStrength);
    }

    @Test
    public void bottomSheetExpandsAndBackOrHomeCollapsesIt()
    {
        MainActivity activity = launch();
        // from() returns the behavior attached to the sheet's layout params, the same instance
        // MainActivity listens to.
        BottomSheetBehavior sheet = BottomSheetBehavior.from(activity.findViewById(R.id.design_bottom_sheet));
        // As a drag up would
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The sheet settles through posted animation steps, so the state is read only after
        // idling.
        idleFor(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // The expanded-sheet look is set by hand so the checks below can show that back restores
        // the TruePhoto title and the drawer indicator.
        activity.setTitle("Settings");
        activity.drawerToggle.setDrawerIndicatorEnabled(false);
        // With the sheet expanded, back collapses it instead of finishing the activity.
        activity.onBackPressed();
        idleFor(1000);
        assertFalse(activity.isFinishing());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals("TruePhoto", activity.getTitle().toString());
        assertTrue(activity.drawerToggle.isDrawerIndicatorEnabled());

        // The action bar's home button, as a user taps it
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Toolbar bar = activity.findViewById(R.id.action_bar);
        ArrayList<View> home = new ArrayList<>();
        // The navigation button is found by its content description; exactly one match means the
        // tap below reaches the home button.
        bar.findViewsWithText(home, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, home.size());
        // Tapped while the sheet is already collapsed, home must neither finish the activity nor
        // change the sheet.
        home.get(0).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        idleFor(1000);
        activity.setTitle("Settings");
        activity.drawerToggle.setDrawerIndicatorEnabled(false);
        // With the indicator disabled the icon is not the drawer arrow, so the check after the tap
        // proves that the tap put the arrow back.
        assertFalse(bar.getNavigationIcon() instanceof DrawerArrowDrawable);
        home.get(0).performClick();
        idleFor(1000);
        assertFalse(activity.isFinishing());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals("TruePhoto", activity.getTitle().toString());
        assertTrue(bar.getNavigationIcon() instanceof DrawerArrowDrawable);
        // Back with the sheet collapsed falls through to the default and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void togglesShowTheirButtonsAndHideTheOthers()
    {
        MainActivity activity = launch();
        View take = activity.findViewById(R.id.imageButton1_1);
        View secure = activity.findViewById(R.id.imageButton2_1);
        View tested = activity.findViewById(R.id.imageButton3_1);
        // Opening a toggle shows its buttons at once; the previous toggle's buttons are hidden
        // only after the 400 ms idle.
        activity.findViewById(R.id.imageButton).performClick();
        assertEquals(View.VISIBLE, take.getVisibility());
        idleFor(400);
        activity.findViewById(R.id.imageButton2).performClick();
        assertEquals(View.VISIBLE, secure.getVisibility());
        idleFor(400);
        assertEquals(View.INVISIBLE, take.getVisibility());
        activity.findViewById(R.id.imageButton3).performClick();
        idleFor(400);
        assertEquals(View.VISIBLE, tested.getVisibility());
        assertEquals(View.INVISIBLE, secure.getVisibility());
        // A second press on the open toggle hides its own buttons.
        activity.findViewById(R.id.imageButton3).performClick();
        idleFor(400);
        assertEquals(View.INVISIBLE, tested.getVisibility());
    }

    @Test
    public void pauseStopsTheCamera()
    {
        // Both permissions are granted before setup, so the take button opens the camera without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.button2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.javaCameraView).getVisibility());
        // The camera view feeds four-channel RGBA frames, so a three-channel currentFrame shows
        // that MainActivity has processed at least one.
        WatermarkTest.waitFor(() -> activity.currentFrame != null && activity.currentFrame.channels() == 3);
        controller.pause();
        // After pause, currentFrame is left empty with zero rows.
        assertEquals(0, activity.currentFrame.rows());
        // The rest of the lifecycle runs so that the camera's frame thread is stopped before the
        // next test.
        controller.resume().pause().stop().destroy();
    }
}
