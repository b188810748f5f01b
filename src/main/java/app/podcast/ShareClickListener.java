/*
 * Reads the player activity's title, subtitle and last arguments at tap time and hands ShareDialog
 * a plain, a rich and a short text in one call.
 */
package app.podcast;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.zenvitix.multiradio.PlayerActivity;

/**
 * Share button: offers what the player shows, with the address being played as the link.
 */
public class ShareClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public ShareClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no arguments yet the link is empty, so the texts end in " : " or a space.
        String url = activity.lastArgs == null ? "" : activity.lastArgs.getString("url");
        String text = activity.title + " - " + activity.subtitle;
        // Title and subtitle are HTML-escaped for the rich version.
        new ShareDialog(activity, activity.title, text + " : " + url,
                Html.fromHtml("<b>" + TextUtils.htmlEncode(activity.title) + "</b><br/>"
                        + TextUtils.htmlEncode(activity.subtitle) + "<br/><a href=\"" + url + "\">" + url + "</a>"),
                text + " " + url, url).show();
    }
}
