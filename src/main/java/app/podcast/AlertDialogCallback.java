package app.podcast;

import android.app.AlertDialog;

import com.zenvitix.multiradio.MainActivity;

import org.json.JSONObject;

/**
 * Takes the "alert" reply: a message in it is shown in an alert dialog; no message shows nothing.
 */
public class AlertDialogCallback implements JsonFetchTask.ResultHandler {
    public final MainActivity activity;

    public AlertDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject result) {
        String message = result.optString("message");
        if (message.length() == 0)
            return;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
