/*
 * Writes each station address from the reply to two places at once, the static field in App and
 * the preferences editor, then commits them together.
 */
package app.podcast;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

import org.json.JSONObject;

/**
 * Takes the "streams" reply: each station's live address given in it replaces the one in App and
 * is saved under the station key, where App.onCreate reads it back.
 */
public class StationConfigCallback implements JsonFetchTask.ResultHandler {
    public final MainActivity activity;

    public StationConfigCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject result) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(App.prefsName, Context.MODE_PRIVATE).edit();
        String url;
        // A key missing from the reply keeps the old address in both places; the empty object from
        // a failed request changes nothing but is still committed.
        if ((url = result.optString("finter", null)) != null)
            editor.putString("finter", App.finterDirectUrl = url);
        if ((url = result.optString("finfo", null)) != null)
            editor.putString("finfo", App.finfoDirectUrl = url);
        if ((url = result.optString("fculture", null)) != null)
            editor.putString("fculture", App.fcultureDirectUrl = url);
        if ((url = result.optString("rtl", null)) != null)
            editor.putString("rtl", App.rtlDirectUrl = url);
        if ((url = result.optString("e1", null)) != null)
            editor.putString("e1", App.e1DirectUrl = url);
        if ((url = result.optString("rmc", null)) != null)
            editor.putString("rmc", App.rmcDirectUrl = url);
        // One synchronous commit covers all six keys; its result is ignored.
        editor.commit();
    }
}
