/*
 * Drives the VideoView in viewing through Robolectric's ShadowVideoView, calling its listeners by
 * hand, because nothing is fetched or decoded.
 */
package com.cynenix.lspj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ViewingTest {

    @Test
    public void buffersThenPlaysBackStopsAndCompletionCloses() {
        String stream = "http://localhost:8731/streams/harbour.mp4";
        viewing player = Robolectric.buildActivity(viewing.class,
                new Intent(RuntimeEnvironment.getApplication(), viewing.class).putExtra("term", stream)).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(stream, video.getVideoURIString());
        // The buffer dialog stays up until the prepared callback fires.
        assertTrue(player.bufferDialog.isShowing());

        // Calling the prepared listener directly plays the part of the media player finishing
        // setup; viewing then hides the dialog and starts playback.
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(player.bufferDialog.isShowing());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Back stops the video but leaves finishing to the completion listener.
        player.onBackPressed();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertFalse(player.isFinishing());

        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
