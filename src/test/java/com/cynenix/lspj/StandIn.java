/*
 * Test helper shared by the Robolectric tests. start serves fixed posts with a country table
 * written fresh for each call. await polls a condition while advancing the main looper.
 */
package com.cynenix.lspj;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Supplier;

import stubs.StandInServer;

/**
 * Starts the stand-in server from stubs/ and waits for the app's background work.
 */
public class StandIn {

    /** Serves stubs/posts.tsv, with a range table that places this machine in country. */
    public static HttpServer start(String country) throws IOException {
        Path countries = Files.createTempFile("countries", ".csv");
        // The table has one line of first address, last address and name, so every loopback caller
        // maps to country.
        Files.write(countries, ("127.0.0.0,127.255.255.255," + country).getBytes());
        return StandInServer.start(Paths.get("stubs/posts.tsv"), countries);
    }

    /** Runs the main looper until result gives a value, for at most ten seconds. */
    public static <T> T await(Supplier<T> result) throws InterruptedException {
        T value = result.get();
        // Runs up to 200 rounds, each a 50 ms sleep plus 50 ms of looper time. The sleep lets
        // worker threads progress, and the idle then runs what they posted.
        for (int i = 0; value == null && i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            value = result.get();
        }
        assertNotNull(value);
        return value;
    }
}
