/*
 * Builds the rating prompt's answer handling on the same App.prefsName store other code uses. The
 * threshold, force, text, icon and label fields are public settings that none of these methods
 * read; answers only set or leave PREF_DONT_SHOW_AGAIN.
 */
package app.podcast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Settings and answers of the rating prompt. OK opens this app's store page and "never" both stop
 * the prompt; "not now" leaves it to the launch counters.
 */
public class DialogResultHandler extends ConfirmDialogHandler {
    public final FragmentActivity context;
    public final SharedPreferences prefs;
    public int minLaunchCount;
    public int minDays;
    public int minLaunchesSincePrompt;
    public int minDaysSincePrompt;
    public boolean forceShow;
    public String message;
    public String title;
    public int iconRes;
    public String positiveLabel;
    public String neutralLabel;
    public String negativeLabel;

    public DialogResultHandler(MainActivity activity) {
        this.context = activity;
        // Private mode, so only this app can read the flag written below.
        this.prefs = activity.getSharedPreferences(App.prefsName, Context.MODE_PRIVATE);
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @Override
    public void onOkChosen() {
        // The flag is written before the launch, so the prompt stops even when no app can open the
        // store link.
        dontShowAgain();
        try {
            // If no app handles the market scheme, the exception is swallowed and the user gets no
            // feedback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    public void onCancelChosen() {
        dontShowAgain();
    }

    @Override
    public void onNeutralChosen() {
    }

    public void dontShowAgain() {
        // commit writes at once; whether it succeeded is ignored.
        prefs.edit().putBoolean("PREF_DONT_SHOW_AGAIN", true).commit();
    }
}
