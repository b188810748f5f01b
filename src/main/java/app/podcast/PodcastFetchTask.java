package app.podcast;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenvitix.multiradio.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a station's gzip-compressed podcast list, reads it through App's GZIPInputStream class
 * and methods, and hands the JSON text to the launcher on the main thread.
 */
public class PodcastFetchTask extends AsyncTask<String, Void, String> {
    public final Context context;
    public final PodcastsLauncher launcher;

    /**
     * Every caller passes false for weekly, which changes nothing here.
     */
    public PodcastFetchTask(Context context, PodcastsLauncher launcher, boolean weekly) {
        this.context = context;
        this.launcher = launcher;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            InputStream in = new URL(urls[0]).openStream();
            Object gzip = App.gzipInputStreamClass.getConstructor(InputStream.class).newInstance(in);
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = (Integer) App.readMethod.invoke(gzip, buffer, 0, buffer.length)) != -1; )
                json.write(buffer, 0, n);
            App.closeMethod.invoke(gzip);
            return json.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String json) {
        if (json == null)
            Toast.makeText(context, "Impossible de charger les podcasts... R\u00e9essayez plus tard.", Toast.LENGTH_LONG).show();
        else
            launcher.launch(json);
    }
}
