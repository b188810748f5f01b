/*
 * Shows a share chooser as a three-column grid of every activity that accepts a plain-text
 * ACTION_SEND, then sends the chosen one an explicit intent whose text depends on the target. The
 * constructor only stores the texts; show() fills apps, textPackages, inflater and dialog, so it
 * must run before the adapter or click handler use them. Apps that also answer mailto: get the
 * rich text, two package-name substring checks pick their own texts, and every other app gets the
 * default text.
 */
package app.podcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitix.multiradio.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareDialog implements AdapterView.OnItemClickListener {
    public LayoutInflater inflater;
    /**
     * Index order of this list is the grid order, used by both the adapter and onItemClick.
     */
    public List<ResolveInfo> apps;
    public ShareAdapter adapter;
    public Dialog dialog;
    public Activity activity;
    /**
     * Package names of mail handlers found by a mailto: ACTION_SENDTO query; these receive
     * richText.
     */
    public Set<String> textPackages;
    /**
     * Sent as both EXTRA_TITLE and EXTRA_SUBJECT.
     */
    public String title = null;
    public String defaultText = null;
    public CharSequence richText = null;
    public String twitterText = null;
    public String facebookText = null;

    /**
     * Any text may be null; it is then put into the intent as a null extra.
     */
    public ShareDialog(Activity activity, String title,
                String defaultText, CharSequence richText,
                String twitterText, String facebookText) {
        this.activity = activity;
        this.title = title;
        this.defaultText = defaultText;
        this.twitterText = twitterText;
        this.facebookText = facebookText;
        this.richText = richText;
    }

    /**
     * Lists the apps that take plain text, with the mail apps as those that get the rich text, and
     * shows them in a grid.
     */
    public void show() {
        inflater = LayoutInflater.from(activity);
        PackageManager packageManager = activity.getPackageManager();
        apps = packageManager.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("text/plain"), 0);
        textPackages = new HashSet<String>();
        // An app counts as a mail handler if any of its activities answers mailto:, matched by
        // package name.
        for (ResolveInfo info : packageManager.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0))
            textPackages.add(info.activityInfo.packageName);
        adapter = new ShareAdapter();
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // The shown dialog is kept so onItemClick can dismiss it.
        dialog = new AlertDialog.Builder(activity).setTitle("Partager").setView(grid).show();
    }

    /**
     * Static accessors that the inner adapter uses to reach the outer instance's fields.
     */
    public static List<ResolveInfo> getApps(ShareDialog shareDialog) {
        return shareDialog.apps;
    }

    public static LayoutInflater getInflater(ShareDialog shareDialog) {
        return shareDialog.inflater;
    }

    public static Activity getActivity(ShareDialog shareDialog) {
        return shareDialog.activity;
    }

    public class ShareAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getApps(ShareDialog.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Reports 0 items until show() has filled apps.
            return getApps(ShareDialog.this) != null ? getApps(ShareDialog.this).size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // Reuses a recycled cell when the grid offers one; otherwise inflates with the parent
            // for layout params without attaching it.
            if (view == null) {
                view = getInflater(ShareDialog.this).inflate(
                        R.layout.share_griditem, parent, false);
            }

            ResolveInfo i = getApps(ShareDialog.this).get(position);

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            ImageView imageView = (ImageView) view.findViewById(android.R.id.icon);

            // Label and icon come from the application, so two activities of one app show the same
            // label and icon.
            textView.setText(i.activityInfo.applicationInfo.loadLabel(
                    getActivity(ShareDialog.this).getPackageManager()).toString());
            imageView.setImageDrawable(i.activityInfo.applicationInfo.loadIcon(
                    getActivity(ShareDialog.this).getPackageManager()));

            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is the same index the adapter used for this entry.
        ResolveInfo i = getApps(ShareDialog.this).get(position);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // Naming the exact activity sends the intent directly, without a system chooser.
        sendIntent.setClassName(i.activityInfo.packageName, i.activityInfo.name);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TITLE, title);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);

        // The substring checks come before the mail check, so a mail-capable app whose package
        // name matches one of them gets that text instead of richText; contains is case-sensitive.
        if (i.activityInfo.packageName.contains("facebook"))
        {
            sendIntent.putExtra(Intent.EXTRA_TEXT, facebookText);
        }
        else if (i.activityInfo.packageName.contains("twitter"))
        {
            sendIntent.putExtra(Intent.EXTRA_TEXT, twitterText);
        }
        else if (textPackages.contains(i.activityInfo.packageName))
        {
            sendIntent.putExtra(Intent.EXTRA_TEXT, richText);
        }
        else
        {
            sendIntent.putExtra(Intent.EXTRA_TEXT, defaultText);
        }
        activity.startActivity(sendIntent);
        // Closed only after startActivity has returned; if it throws, the dialog stays open.
        dialog.dismiss();
    }
}
