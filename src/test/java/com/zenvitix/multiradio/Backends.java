package com.zenvitix.multiradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.Backend;

/** Starts the backend stand-in on a free port and points App's addresses at it. */
final class Backends {
    static Backend start() throws Exception {
        Backend backend = new Backend(0, Paths.get("stubs/backend/data.json"));
        String base = "http://127.0.0.1:" + backend.port() + "/";
        App.baseUrl = base;
        App.finterPodcastsUrl = base + "podcasts/finter";
        App.finfoPodcastsUrl = base + "podcasts/finfo";
        App.fculturePodcastsUrl = base + "podcasts/fculture";
        App.rtlPodcastsUrl = base + "podcasts/rtl";
        App.e1PodcastsUrl = base + "podcasts/e1";
        App.rmcPodcastsUrl = base + "podcasts/rmc";
        return backend;
    }

    /** Runs the main looper until the condition holds, as background work reports to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
