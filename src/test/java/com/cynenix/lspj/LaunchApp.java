/*
 * A smoke run, not a check: it prints the launcher class, the next activity with its extras, and
 * the feed's entries, and asserts nothing beyond the non-null checks in StandIn.await.
 */
package com.cynenix.lspj;

import static com.cynenix.lspj.StandIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.shared.helpers.FeedEntry;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/**
 * Starts the app from its launcher activity under Robolectric, with the stand-in server from
 * stubs/, and prints the screens it opens: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Reads stubs/countries.csv as it is, unlike the one-range table from StandIn.start, so
        // which screen follows depends on that file's entry for loopback.
        HttpServer server = StandInServer.start(Paths.get("stubs/posts.tsv"), Paths.get("stubs/countries.csv"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("started " + launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(splash.class, launcher).setup().get();
        // Polls the main looper for up to about ten seconds until the splash has started another
        // activity.
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        System.out.println("started " + next.getComponent().getClassName() + " " + next.getExtras());
        // Only the feed has entries to list; any other screen, such as ccheckview, is just
        // printed.
        if (next.getComponent().getClassName().equals(geting.class.getName())) {
            geting feed = Robolectric.buildActivity(geting.class, next).setup().get();
            // Waits until geting has set its adapter field before reading visibleEntries.
            await(() -> feed.adapter);
            for (FeedEntry entry : feed.visibleEntries) {
                System.out.println("  " + entry.title + " | " + entry.content + " | " + entry.term);
            }
        }
        server.stop(0);
    }
}
