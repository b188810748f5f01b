/*
 * Prints what a launch shows instead of asserting anything. The activity comes from the package's
 * launch intent, not from a named class. The main looper is pumped for a while so background
 * replies can land. The output is the activity's simple name, each Button's label, App's six live
 * addresses, and the message of any dialog still showing.
 */
package com.zenvitix.multiradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in Robolectric, the host: the manifest's launcher activity, after App.onCreate,
 * against the backend stand-in already running (see README), and prints what the main screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The launch intent comes from the package manager, so the class started follows the
        // manifest; Class.forName with asSubclass turns its name into an Activity type for
        // buildActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // 100 rounds of idling with a 20 ms sleep each give background requests about two seconds
        // to post their results to the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        System.out.println("Live: " + App.finterDirectUrl + " " + App.finfoDirectUrl + " " + App.fcultureDirectUrl
                + " " + App.rtlDirectUrl + " " + App.e1DirectUrl + " " + App.rmcDirectUrl);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
    }

    /**
     * Walks the view tree depth first and prints each Button's text.
     */
    static void print(View view) {
        if (view instanceof Button)
            System.out.println("Button: " + ((Button) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
