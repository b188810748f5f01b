package com.zenvitix.multiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backends.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startsWithTwelveWiredButtonsAndAsksTheBackend() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btndirect_finter, R.id.btnpodcasts_finter, R.id.btndirect_finfo, R.id.btnpodcasts_finfo,
                R.id.btndirect_fculture, R.id.btnpodcasts_fculture, R.id.btndirect_rtl, R.id.btnpodcasts_rtl,
                R.id.btndirect_e1, R.id.btnpodcasts_e1, R.id.btndirect_rmc, R.id.btnpodcasts_rmc};
        for (int id : buttons)
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        Backends.waitFor(() -> backend.ops.contains("streams") && backend.ops.contains("alert"));
    }
}
