/*
 * Robolectric tests for the feed activity geting, run against the local server from StandIn.start
 * with loopback placed in Thailand. Each test turns the network on or off by replacing the active
 * network on the shadow ConnectivityManager. StandIn.await waits for background loads and also
 * drains the main looper. Every test builds a fresh activity with open, or with openLoaded, which
 * blocks until the grid shows three entries.
 */
package com.cynenix.lspj;

import static com.cynenix.lspj.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import app.shared.helpers.UrlReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GetingTest {

    private HttpServer server;
    private Context app;
    private String term;
    private SharedPreferences cache;
    private ConnectivityManager connectivity;
    /**
     * The network that was active at setup, kept so that online(true) can restore it after
     * online(false) cleared it.
     */
    private NetworkInfo network;

    @Before
    public void start() throws Exception {
        server = StandIn.start("Thailand");
        app = RuntimeEnvironment.getApplication();
        term = app.getString(R.string.feed_url);
        // The "MyData" preferences, where geting stores each fetched body under its feed URL, as
        // the first test checks.
        cache = app.getSharedPreferences("MyData", Context.MODE_PRIVATE);
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private geting open() {
        return Robolectric.buildActivity(geting.class, new Intent(app, geting.class).putExtra("term", term)).setup().get();
    }

    private geting openLoaded() throws InterruptedException {
        geting feed = open();
        // Three is the entry count these tests expect from stubs/posts.tsv; await fails after
        // about ten seconds if that count never appears.
        await(() -> feed.recyclerView.getAdapter() != null && feed.recyclerView.getAdapter().getItemCount() == 3 ? feed : null);
        return feed;
    }

    private void online(boolean online) {
        // geting treats a null active network as offline, as the offline tests below show.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void onlineFillsTheGridAndCachesTheResponse() throws Exception {
        geting feed = openLoaded();
        assertEquals(UrlReader.read(term), cache.getString(term, null));
        assertFalse(feed.swipeRefresh.isRefreshing());
        assertFalse(feed.loadingDialog.isShowing());
        assertEquals("http://localhost:8731/pictures/2.png", feed.visibleEntries.get(1).title);
        // geting requests a permission with request code 101 while starting.
        assertEquals(101, shadowOf(feed).getLastRequestedPermission().requestCode);
    }

    @Test
    public void offlineRebuildsTheGridFromTheCache() {
        // Offline at creation, geting shows the toast and builds the grid from the cached body
        // only.
        online(false);
        cache.edit().putString(term, UrlReader.read(term)).commit();
        geting feed = open();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(3, feed.recyclerView.getAdapter().getItemCount());

        cache.edit().clear().commit();
        feed.loadFeed();
        // With no cached body, the rebuilt grid is empty; it does not keep the three entries from
        // before.
        assertEquals(0, feed.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void parseFeedKeepsEntriesBeforeAMalformedOne() throws Exception {
        geting feed = openLoaded();
        // The first entry has two categories and yields term "b", so the last category wins. The
        // second entry has no content, so parsing stops there and the valid third entry is dropped
        // as well.
        feed.parseFeed("{\"feed\":{\"entry\":["
                + "{\"category\":[{\"term\":\"a\"},{\"term\":\"b\"}],\"title\":{\"$t\":\"t\"},\"content\":{\"$t\":\"c\"}},"
                + "{\"category\":[],\"title\":{\"$t\":\"t\"}},"
                + "{\"category\":[],\"title\":{\"$t\":\"t\"},\"content\":{\"$t\":\"c\"}}]}}");
        assertEquals(1, feed.entries.size());
        assertEquals("b", feed.entries.get(0).term);
        assertEquals("c", feed.entries.get(0).content);
    }

    @Test
    public void aCardOpensDesignViewOnlineAndADialogOffline() throws Exception {
        geting feed = openLoaded();
        // Position 1 is the second card, so its extras must be those of the second post.
        feed.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(feed).getNextStartedActivity();
        assertEquals(DesignView.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://localhost:8731/streams/market.mp4", detail.getStringExtra("term"));
        assertEquals("http://localhost:8731/pictures/2.png", detail.getStringExtra("title"));
        assertEquals("A walk through the night market.", detail.getStringExtra("content"));
        assertTrue(detail.hasExtra("category"));

        online(false);
        feed.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the one that only closes the dialog; idle then runs the dismissal
        // that the click queued on the main looper.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theLinkOpensAndShares() {
        geting feed = open();
        String link = feed.getString(R.string.link);
        // Child 0 of the toolbar opens R.string.link and child 1 shares it, so this test depends
        // on the order of those children.
        feed.toolbar.getChildAt(0).performClick();
        Intent view = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());

        feed.toolbar.getChildAt(1).performClick();
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refreshReloadsAndSwipeOfflineOnlyStops() throws Exception {
        online(false);
        geting feed = open();
        // Preferences start empty in each Robolectric test, so an offline start has no cache and
        // shows nothing.
        assertEquals(0, feed.recyclerView.getAdapter().getItemCount());
        online(true);
        feed.refreshButton.performClick();
        await(() -> feed.recyclerView.getAdapter().getItemCount() == 3 ? feed : null);

        online(false);
        feed.swipeRefresh.setRefreshing(true);
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading that field
        // by reflection lets the test fire a refresh without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(feed.swipeRefresh, "mListener");
        swipe.onRefresh();
        // Offline, a swipe only stops the spinner; the three loaded entries stay.
        assertFalse(feed.swipeRefresh.isRefreshing());
        assertEquals(3, feed.recyclerView.getAdapter().getItemCount());
    }
}
