/*
 * Checks MainActivity's start-up against the Backends rule. Every station button must have a click
 * listener, and the two backend requests, recorded as the ops "streams" and "alert", must be sent.
 * The streams reply must rewrite App's static live addresses and the shared preferences, and an
 * alert message in the reply must become a dialog. The tests wait on those effects, in App's
 * fields or Robolectric's shadows, and not on the requests themselves.
 */
package com.zenvitix.multiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public Backends backends = new Backends();

    @Test
    public void startsWithTwelveWiredButtonsAndAsksTheBackend() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twelve ids, a live button and a podcasts button for each of six stations.
        int[] buttons = {R.id.btndirect_finter, R.id.btnpodcasts_finter, R.id.btndirect_finfo, R.id.btnpodcasts_finfo,
                R.id.btndirect_fculture, R.id.btnpodcasts_fculture, R.id.btndirect_rtl, R.id.btnpodcasts_rtl,
                R.id.btndirect_e1, R.id.btnpodcasts_e1, R.id.btndirect_rmc, R.id.btnpodcasts_rmc};
        for (int id : buttons)
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        // The requests complete off the main thread, so the recorded ops are polled until both
        // names appear.
        Backends.waitFor(() -> backends.backend.ops.contains("streams") && backends.backend.ops.contains("alert"));
    }

    @Test
    public void streamsReplyReplacesTheLiveAddressesInAppAndPrefs() throws Exception {
        String base = App.baseUrl;
        // Precondition: before the reply, the RMC address must not already point at the backend,
        // or the wait below would pass without any reply.
        assertTrue(!App.rmcDirectUrl.startsWith(base));
        Robolectric.buildActivity(MainActivity.class).setup();
        Backends.waitFor(() -> App.rmcDirectUrl.equals(base + "live/rmc"));
        assertEquals(base + "live/finter", App.finterDirectUrl);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(App.prefsName, Context.MODE_PRIVATE);
        for (String key : new String[] {"finter", "finfo", "fculture", "rtl", "e1", "rmc"})
            assertEquals(base + "live/" + key, prefs.getString(key, null));
        // Read back at the next start.
        new App() {{ attachBaseContext(RuntimeEnvironment.getApplication()); }}.onCreate();
        // The new App's onCreate runs on the same application context, so it reads the preferences
        // the reply wrote and sets the e1 address from them.
        assertEquals(base + "live/e1", App.e1DirectUrl);
    }

    @Test
    public void alertWithAMessageShowsADialogAndNoneWithout() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both requests run in turn, the alert first: once the streams reply is in, so is the alert.
        Backends.waitFor(() -> App.rmcDirectUrl.startsWith(App.baseUrl));
        // The default reply has no alert property, so no dialog is created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Changing the backend's data only affects later replies, so a second MainActivity is
        // built to fetch it.
        backends.backend.data.addProperty("alert", "Maintenance ce soir");
        Robolectric.buildActivity(MainActivity.class).setup();
        Backends.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance ce soir", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
