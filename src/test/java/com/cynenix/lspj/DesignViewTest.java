/*
 * Checks DesignView under Robolectric: the extras fill the text view, and play starts viewing with
 * the same stream URL.
 */
package com.cynenix.lspj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DesignViewTest {

    @Test
    public void showsTheEntryAndPlaysItsStream() {
        // The test checks only the text and the started intents, not whether the picture loaded.
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), DesignView.class)
                .putExtra("title", "http://localhost:8731/pictures/1.png")
                .putExtra("content", "Boats come back")
                .putExtra("term", "http://localhost:8731/streams/harbour.mp4");
        DesignView detail = Robolectric.buildActivity(DesignView.class, entry).setup().get();
        assertEquals("Boats come back", ((TextView) detail.findViewById(R.id.content)).getText().toString());

        // play ignores its View argument, so null is enough here.
        detail.play(null);
        // Robolectric records started activities instead of launching them; this takes the one
        // that play started.
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(viewing.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8731/streams/harbour.mp4", play.getStringExtra("term"));
    }
}
