/*
 * A TimerTask that replaces the given activity with geting and hands it the feed URL string
 * resource as "term"; once scheduled on a java.util.Timer, it runs on that timer's own thread.
 */
package app.shared.helpers;

import android.app.Activity;
import android.content.Intent;

import com.cynenix.lspj.R;
import com.cynenix.lspj.geting;

import java.util.TimerTask;

/**
 * Closes the splash and opens the feed at R.string.feed_url, passed in the "term" extra.
 */
public class SplashTimerTask extends TimerTask {

    private final Activity activity;

    public SplashTimerTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        activity.startActivity(new Intent(activity, geting.class)
                .putExtra("term", activity.getString(R.string.feed_url)));
    }
}
