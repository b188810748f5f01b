package app.podcast;

import android.content.Intent;

import com.zenvitix.multiradio.Deep;
import com.zenvitix.multiradio.MainActivity;
import com.zenvitix.multiradio.PlayerActivity;

import org.json.JSONObject;

/**
 * Takes the "url" reply: what the opened link points at plays in the player, otherwise the main
 * screen opens. Deep finishes either way.
 */
public class DeepResultHandler implements JsonFetchTask.ResultHandler {
    public final Deep deep;

    public DeepResultHandler(Deep deep) {
        this.deep = deep;
    }

    @Override
    public void onResult(JSONObject result) {
        Intent intent;
        String url = result.optString("url");
        if (url.length() > 0) {
            intent = new Intent(deep, PlayerActivity.class);
            intent.putExtra("radioshow", 2);
            intent.putExtra("radioname", result.optInt("radioname"));
            intent.putExtra("url", url);
            intent.putExtra("title", result.optString("title"));
            intent.putExtra("subtitle", result.optString("subtitle"));
        } else {
            intent = new Intent(deep, MainActivity.class);
        }
        deep.startActivity(intent);
        deep.finish();
    }
}
