/*
 * Tests the prompt to rate the app, which MainActivity shows as a ConfirmDialogFragment tagged
 * "rmmFragment" and which is driven by counters in App's shared preferences. setUp seeds three
 * launches, the first six days back, and each launch() builds a new MainActivity. The test names
 * count the second launch() as the fifth launch. farAhead rewrites the counters since the last
 * prompt, so a later launch is past the wait again. Each button's effect is judged by whether
 * later launches show the prompt.
 */
package com.zenvitix.multiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.podcast.ConfirmDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    @Rule
    public Backends backends = new Backends();
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(App.prefsName, Context.MODE_PRIVATE);
        // Three launches counted, the first six days ago.
        prefs.edit().putInt("PREF_TOTAL_LAUNCH_COUNT", 3)
                .putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", System.currentTimeMillis() - 6 * DateUtils.DAY_IN_MILLIS).commit();
    }

    /**
     * The main looper is idled so the fragment transaction commits before the lookup. The method
     * returns null when no prompt was added.
     */
    static AlertDialog launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialogFragment fragment = (ConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rmmFragment");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /**
     * Idles after the click so the dismissal and whatever the button triggers run before any
     * assertion.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsOnTheFifthLaunchWithItsLabels() {
        // The first launch after the seeded three shows nothing.
        assertNull(launch());
        AlertDialog dialog = launch();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The labels are checked by button role: negative reads yes, neutral reads not now and
        // positive reads never, and the other tests rely on this mapping.
        assertEquals("Oui :-)", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Pas maintenant", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Jamais", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void okOpensTheStorePageAndStopsThePrompt() {
        launch();
        AlertDialog dialog = launch();
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Yes opens the store's details page for the app's package, with ACTION_VIEW started from
        // the application context.
        assertEquals("market://details?id=com.zenvitix.multiradio", store.getDataString());
        assertFalse(dialog.isShowing());
        // Even with the counters past their wait, no prompt comes back after yes.
        farAhead();
        assertNull(launch());
    }

    @Test
    public void neverStopsThePrompt() {
        launch();
        press(launch(), AlertDialog.BUTTON_POSITIVE);
        farAhead();
        assertNull(launch());
    }

    @Test
    public void notNowAndBackLeaveItToTheCounters() {
        launch();
        press(launch(), AlertDialog.BUTTON_NEUTRAL);
        // Right after not now there is no prompt; the counters have to be passed again.
        assertNull(launch());
        farAhead();
        AlertDialog dialog = launch();
        assertNotNull(dialog);
        // cancel() acts as back, and like not now the prompt returns after farAhead.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        farAhead();
        assertNotNull(launch());
    }

    /** As if the last prompt were eleven days and nine launches ago. */
    void farAhead() {
        // commit() writes at once, so the next launch() reads these values.
        prefs.edit().putLong("PREF_TIME_OF_LAST_PROMPT", System.currentTimeMillis() - 11 * DateUtils.DAY_IN_MILLIS)
                .putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 9).commit();
    }
}
