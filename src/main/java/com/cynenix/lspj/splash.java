/*
 * Splash screen that waits for CountryLookupTask to report a country name and then picks the next
 * step after a 2000 ms delay. For names in its fixed list, a network is required: with one,
 * SplashTimerTask is scheduled on a Timer; without one, a non-cancelable alert is shown and its
 * button is handled by NetworkAlertListener. Any other name finishes this screen and opens
 * ccheckview. Each Timer cancels itself after its task runs, so its thread ends.
 */
package com.cynenix.lspj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.shared.helpers.CountryLookupTask;
import app.shared.helpers.NetworkAlertListener;
import app.shared.helpers.SplashTimerTask;

import java.util.Timer;
import java.util.TimerTask;

public class splash extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);


        new CountryLookupTask(this, new CountryLookupTask.Listener() {

            @Override
            public void onResult(String returnedValue) {

                // returnedValue must not be null, since equals is called on it; the comparison is
                // exact and case-sensitive.
                if (returnedValue.equals("Thailand")||returnedValue.equals("Myanmar")||returnedValue.equals("Singapore")||returnedValue.equals("Malaysia")||returnedValue.equals("China")||returnedValue.equals("Indonesia")||returnedValue.equals("Indonesia")||returnedValue.equals("Lao")){
                    if (isNetworkAvailable()) {
                        Timer runsplash = new Timer();
                        // The anonymous subclass keeps SplashTimerTask's own behaviour through
                        // super.run() and only adds cancelling the Timer afterwards.
                        runsplash.schedule(new SplashTimerTask(splash.this) {
                            @Override
                            public void run() {
                                super.run();
                                runsplash.cancel();
                            }
                        }, 2000);
                    } else {
                        // setCancelable(false) keeps the alert on screen until its Ok button is
                        // pressed, leaving NetworkAlertListener to decide what happens next.
                        AlertDialog.Builder builder = new AlertDialog.Builder(splash.this);
                        builder.setMessage("Please Check Your Internet Connection")
                                .setCancelable(false)
                                .setTitle("Network Connection Checking")
                                .setPositiveButton("Ok", new NetworkAlertListener(splash.this));
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                else {
                    Timer runsplash = new Timer();
                    runsplash.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's thread, not the main thread; finish is called
                            // before startActivity, so this screen does not stay on the back
                            // stack.
                            finish();
                            startActivity(new Intent(splash.this, ccheckview.class));
                            runsplash.cancel();
                        }
                    }, 2000);
                }
            }
        }).execute();

    }

    /**
     * Stricter than a connecting check: the active network must be both available and connected.
     * Any exception is logged and treated as no network.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
            return false;
        }
    }
}
