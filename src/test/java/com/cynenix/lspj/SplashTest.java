/*
 * Tests the three outcomes of splash against a country lookup served locally. An online listed
 * country opens geting, an offline listed country shows a dialog whose OK button finishes, and any
 * other country opens ccheckview. Going by these tests, Thailand and Malaysia count as listed and
 * France does not.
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
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Set by launch, so every test must call launch before stop runs.
     */
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /** Starts the launcher activity, with the geo-IP stand-in placing this machine in country. */
    private splash launch(String country) throws Exception {
        // The table covers every 127.x address, so the app's request from loopback gets this
        // country.
        server = StandIn.start(country);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher really is splash, so these tests start where users
        // do.
        assertEquals(splash.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(splash.class, launcher).setup().get();
    }

    @Test
    public void listedCountryOnlineOpensTheFeed() throws Exception {
        splash activity = launch("Thailand");
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(geting.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.feed_url), next.getStringExtra("term"));
        // splash finishes itself when it moves on, so only the next screen remains.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listedCountryOfflineShowsADialogWhoseOkFinishes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This goes offline before launch. The country lookup still reaches the local server,
        // because the shadow changes only what the app is told about the network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splash activity = launch("Malaysia");
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        // The dialog alone does not finish splash; only its positive button does.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dismissal queued by the click before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherCountryOpensCcheckview() throws Exception {
        splash activity = launch("France");
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(ccheckview.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
