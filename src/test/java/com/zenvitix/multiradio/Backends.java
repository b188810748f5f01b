package com.zenvitix.multiradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.Backend;

/** Runs the backend stand-in on a free port, with App's addresses pointed at it. */
final class Backends extends ExternalResource {
    Backend backend;

    @Override
    protected void before() throws Exception {
        backend = new Backend(0, Paths.get("stubs/backend/data.json"));
        String base = "http://127.0.0.1:" + backend.port() + "/";
        App.baseUrl = base;
        App.finterPodcastsUrl = base + "podcasts/finter";
        App.finfoPodcastsUrl = base + "podcasts/finfo";
        App.fculturePodcastsUrl = base + "podcasts/fculture";
        App.rtlPodcastsUrl = base + "podcasts/rtl";
        App.e1PodcastsUrl = base + "podcasts/e1";
        App.rmcPodcastsUrl = base + "podcasts/rmc";
    }

    @Override
    protected void after() {
        backend.stop();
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

    /** Hands the service, in turn, the commands the app started it with; creates it first if need be. */
    static <T extends Service> ServiceController<T> runCommands(Class<T> type, ServiceController<T> service) {
        for (Intent command; (command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service == null)
                service = Robolectric.buildService(type, command).create();
            service.withIntent(command).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }
}
