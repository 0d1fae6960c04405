/*
 * Drives the first-run screen of MainActivity as a user would and checks what it leaves in the
 * Settings preferences. The answer helper starts the activity with no extra, types the name,
 * clicks the band's radio button by its label and taps Next. The tests then read the shown
 * fragment, the latest toast and the stored Name, Target, firstLoad and counter values.
 */
package org.dalrera.academicwordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static SharedPreferences settings() {
        return Screens.app().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /** Types the name, picks the band by its label and taps Next on the first-run screen. */
    private static MainActivity answer(String name, String band) {
        // No pastFirstRun here, so with no firstLoad flag stored the activity opens on the
        // first-run fragment.
        MainActivity activity = Screens.start(MainActivity.class, null);
        View root = Screens.shown(activity).getView();
        ((EditText) root.findViewById(R.id.editTextName)).setText(name);
        ViewGroup bands = root.findViewById(R.id.radioTarget);
        // Labels must match exactly; a label that matches no button leaves the choice untouched.
        for (int i = 0; i < bands.getChildCount(); i++) {
            if (((RadioButton) bands.getChildAt(i)).getText().toString().equals(band)) {
                bands.getChildAt(i).performClick();
            }
        }
        Screens.tap(root, R.id.buttonWelcomeNext);
        return activity;
    }

    @Test
    public void firstLaunchShowsTheFirstRunScreen() {
        // Built with no intent, so no EXTRA is present.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerView)
                instanceof FirstLoadFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonWelcomeNext).getVisibility());

        // Turning the device keeps the one first-run screen and counts no second launch.
        activity = controller.recreate().get();
        Screens.idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, settings().getInt("counter", 0));
    }

    @Test
    public void firstRunExplainsTheTargetAsksForANameAndStoresTheAnswers() {
        MainActivity activity = Screens.start(MainActivity.class, null);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonWhatTarget);
        // Window 0 is the activity's own window; index 1 is the window the popup adds.
        View popup = WindowManagerGlobal.getInstance().getWindowViews().get(1);
        assertEquals(Screens.app().getString(R.string.what_is_my_target),
                ((TextView) popup.findViewById(R.id.textViewTeacherName)).getText().toString());
        assertEquals(Screens.app().getString(R.string.target_info),
                ((TextView) popup.findViewById(R.id.textViewTeacherInfo)).getText().toString());

        // An empty name with a band chosen gives the warning toast, keeps the first-run fragment
        // and stores nothing.
        activity = answer("", "6.5");
        assertEquals(Screens.app().getString(R.string.Warning), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.shown(activity) instanceof FirstLoadFragment);
        assertFalse(settings().contains("Name"));

        // A fresh start still shows the first-run screen because the failed attempt stored
        // nothing; a valid answer stores the name, stores 65 for band 6.5, moves to the scores
        // screen and sets the first-run flag to false.
        activity = answer("Ana", "6.5");
        assertEquals("Ana", settings().getString("Name", null));
        assertEquals(65, settings().getInt("Target", 0));
        assertTrue(Screens.shown(activity) instanceof AllScoresFragment);
        assertFalse(settings().getBoolean("firstLoad", true));
    }

    @Test
    public void wholeBandsAreStoredAsTheBandAndHalfBandsInTenths() {
        // Whole bands store as the number itself and half bands in tenths, e.g. 6 gives 6 but 6.5
        // gives 65.
        String[] bands = {"5", "5.5", "6", "6.5", "7", "7.5", "8", "8.5", "9"};
        int[] targets = {5, 55, 6, 65, 7, 75, 8, 85, 9};
        for (int i = 0; i < bands.length; i++) {
            // Cleared on each pass, so the previous answer's firstLoad false does not skip the
            // first-run screen.
            settings().edit().clear().commit();
            answer("Ana", bands[i]);
            // The band is the failure message, so a failure names the band that stored the wrong
            // target.
            assertEquals(bands[i], targets[i], settings().getInt("Target", 0));
        }
    }
}
