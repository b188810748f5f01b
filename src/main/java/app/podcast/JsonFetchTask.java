/*
 * Runs one POST per execute call. doInBackground builds and sends the request off the main thread,
 * and onPostExecute passes whatever object came back to the single ResultHandler given at
 * construction. The endpoint path is fixed per task and defaults to App.requestUrl. isOnline is a
 * separate static check that the request itself doesn't consult.
 */
package app.podcast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.zenvitix.multiradio.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts the params, with the api key, as JSON to the backend address under App.baseUrl, and hands
 * the JSON reply to the handler on the main thread. A failed request hands on an empty object.
 */
public class JsonFetchTask extends AsyncTask<JSONObject, Void, JSONObject> {
    public final ResultHandler handler;
    public final String url;

    public interface ResultHandler {
        public void onResult(JSONObject result);
    }

    /**
     * Every caller passes false for the flag, which changes nothing here.
     */
    public JsonFetchTask(Context context, ResultHandler handler, boolean flag) {
        this(context, handler, flag, App.requestUrl);
    }

    public JsonFetchTask(Context context, ResultHandler handler, boolean flag, String url) {
        this.handler = handler;
        this.url = url;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        try {
            // The key is added to the caller's own params object, changing it in place; only
            // params[0] is sent, and any further params are ignored.
            params[0].put("key", App.apiKey);
            HttpURLConnection connection = (HttpURLConnection) new URL(App.baseUrl + url).openConnection();
            // Ten seconds for connecting and ten for each read wait.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Enabling output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(params[0].toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                reply.write(buffer, 0, n);
            in.close();
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        handler.onResult(result);
    }
}
