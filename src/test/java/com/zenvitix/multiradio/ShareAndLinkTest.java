/*
 * Tests the player's share dialog and the app's incoming links. install registers apps with
 * Robolectric's package manager so the share grid has entries. share opens the dialog, finds its
 * GridView by walking the window's views, clicks one slot and returns the intent the player
 * started. open resolves a browsable VIEW intent, checks that Deep handles it, waits for Deep to
 * finish and returns what Deep started.
 */
package com.zenvitix.multiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class ShareAndLinkTest {
    @Rule
    public Backends backends = new Backends();

    /**
     * Adds one match for the intent, with the package name as activity package, as application
     * package and as label; the activity name is the package plus ".Share".
     */
    static void install(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Depth-first search that returns the first GridView found, or null when there is none.
     */
    static GridView grid(View view) {
        if (view instanceof GridView)
            return (GridView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (grid(((ViewGroup) view).getChildAt(i)) != null)
                return grid(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /** Shares from the player to the app at that place in the grid; gives what it was sent. */
    static Intent share(PlayerActivity player, int position) {
        player.shareView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = grid(dialog.getWindow().getDecorView());
        // The grid must hold exactly four entries each time the dialog opens.
        assertEquals(4, grid.getAdapter().getCount());
        // The item is clicked with the adapter's own view for that slot, and the id equals the
        // position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTrue(!dialog.isShowing());
        return shadowOf(player).getNextStartedActivity();
    }

    /**
     * Builds PlayerActivity straight from extras, without the podcast list; only the URL varies
     * between tests.
     */
    static PlayerActivity playPodcast(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("radioshow", 2).putExtra("radioname", 1).putExtra("url", url)
                .putExtra("title", "La matinale").putExtra("subtitle", "Emission du 14 d\u00e9c. 2025");
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @Test
    public void shareSendsEachAppItsText() {
        // The four text/plain apps are installed in this order, and the share slots 0 to 3 below
        // follow the same order.
        for (String app : new String[] {"com.facebook.katana", "com.twitter.android", "org.mail", "org.notes"})
            install(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        install(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "org.mail");
        String url = App.baseUrl + "media/finter-1.mp3";
        PlayerActivity player = playPodcast(url);

        // Slot 0 receives the bare URL only, typed text/plain.
        Intent facebook = share(player, 0);
        assertEquals("com.facebook.katana", facebook.getComponent().getPackageName());
        assertEquals("text/plain", facebook.getType());
        assertEquals(url, facebook.getStringExtra(Intent.EXTRA_TEXT));
        // Slot 1 receives "title - subtitle url" on one line.
        assertEquals("La matinale - Emission du 14 d\u00e9c. 2025 " + url, share(player, 1).getStringExtra(Intent.EXTRA_TEXT));
        // Slot 2 receives styled text whose plain form is title, subtitle and URL on separate
        // lines.
        Spanned rich = (Spanned) share(player, 2).getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertEquals("La matinale\nEmission du 14 d\u00e9c. 2025\n" + url, rich.toString());
        // Slot 3 is started by its exact class from install, with " : " before the URL and the
        // title as subject.
        Intent other = share(player, 3);
        assertEquals("org.notes.Share", other.getComponent().getClassName());
        assertEquals("La matinale - Emission du 14 d\u00e9c. 2025 : " + url, other.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("La matinale", other.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    static Intent open(String link) throws Exception {
        // BROWSABLE mirrors a link opened from a browser, and MATCH_DEFAULT_ONLY needs the handler
        // to accept the DEFAULT category.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(Deep.class.getName(), handler.activityInfo.name);
        Deep deep = Robolectric.buildActivity(Deep.class, view).setup().get();
        // Deep finishes itself once its work is done, so isFinishing is polled before its started
        // intent is read.
        Backends.waitFor(deep::isFinishing);
        return shadowOf(deep).getNextStartedActivity();
    }

    @Test
    public void sharedPodcastLinkOpensThePlayerOnIt() throws Exception {
        PlayerActivity player = playPodcast(App.baseUrl + "media/fculture-3.mp3");
        install(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.facebook.katana");
        player.shareView.performClick();
        GridView grid = grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Slot 0 is the only installed app, and it receives the bare URL, so the shared link is
        // the podcast URL itself.
        grid.performItemClick(null, 0, 0);
        String link = shadowOf(player).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);

        Intent play = open(link);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(link, play.getStringExtra("url"));
        // Deep turns the shared URL back into full extras: radioname 3 plus the show's title and
        // the episode subtitle.
        assertEquals(3, play.getIntExtra("radioname", 0));
        assertEquals("Science publique", play.getStringExtra("title"));
        assertEquals("Le climat en questions, partie 1", play.getStringExtra("subtitle"));
        PlayerActivity opened = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals("Science publique", opened.titleView.getText().toString());
        // The player opened from the link starts its service on the same URL.
        assertEquals(link, shadowOf(opened).getNextStartedService().getStringExtra("url"));
    }

    @Test
    public void unknownLinkOpensTheMainScreen() throws Exception {
        // A URL that matches no podcast sends Deep to MainActivity.
        Intent main = open(App.baseUrl + "media/nothing.mp3");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
