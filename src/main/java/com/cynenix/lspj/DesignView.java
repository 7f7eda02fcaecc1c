/*
 * Detail screen for one feed entry: onCreate reads the launching Intent's extras to fill the
 * picture and the text, and play passes that same Intent's "term" unchanged to viewing.
 */
package com.cynenix.lspj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows a feed entry: the picture from the "title" extra and the "content" text. Play opens the
 * entry's stream, the "term" extra, in viewing.
 */
public class DesignView extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_view);
        Intent myIntent = getIntent();
        // Glide fetches and decodes the image off the main thread and sets it on the ImageView
        // when ready, so onCreate does not wait for the network.
        Glide.with(getApplicationContext())
                .load(Uri.parse(myIntent.getStringExtra("title")))
                .into((ImageView) findViewById(R.id.picture));
        ((TextView) findViewById(R.id.content)).setText(myIntent.getStringExtra("content"));
    }

    /**
     * Bound from the layout's Play button through android:onClick.
     */
    public void play(View v) {
        Intent play = new Intent(this, viewing.class);
        play.putExtra("term", getIntent().getStringExtra("term"));
        startActivity(play);
    }
}
