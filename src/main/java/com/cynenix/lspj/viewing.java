package com.cynenix.lspj;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the stream whose URL arrives in the "term" extra. A buffering dialog shows until playback
 * is prepared, and the activity closes when playback completes.
 */
public class viewing extends AppCompatActivity

{

    /** Variable for storing reference to video view */
    public VideoView videoView;

    public String streamUrl;
    public ProgressDialog bufferDialog;

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity here; it only stops playback.
        videoView.stopPlayback();
    }

    @Override
    /** Method called when the activity is first created */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get the intent
        Intent myIntent = getIntent();
        streamUrl = myIntent.getStringExtra("term");

        /* Assign to the videoView variable the reference to
         * the VideoView on the screen */
        setContentView(R.layout.viewer_layout);
        videoView = findViewById(R.id.videoView);

        // Dismissed in onPrepared. Because it is cancellable, back can dismiss it earlier while
        // the stream still buffers.
        bufferDialog = new ProgressDialog(viewing.this);

        //Set the dialog title
        bufferDialog.setTitle("Video Stream");

        //Set the dialog message
        bufferDialog.setMessage("Buffering...");

        //This dialog isn't indeterminate
        bufferDialog.setIndeterminate(false);

        //This dialog can be canceled by the back key
        bufferDialog.setCancelable(true);

        //Show the dialog while the stream buffers
        bufferDialog.show();


        /* Set the media controller (the control bar) */
        try
        {
            MediaController mediaController = new MediaController(viewing.this);
            mediaController.setAnchorView(videoView);
            //Set MediaController to enable play, pause, forward, etc. options.
            videoView.setMediaController(mediaController);
            //Location of Media File
            Uri uri = Uri.parse(streamUrl);
            //Starting VideView By Setting MediaController and URI
            videoView.setVideoURI(uri);
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        /* Request for the focus for the videoView */
        videoView.requestFocus();
        //Stream content when it is ready
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //dismiss progress dialog
                bufferDialog.dismiss();
                //Starting the VideoView
                videoView.start();
            }
        });
        //Dismiss resources after playback is finished
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // Closes the player once the stream has played to the end.
                finish();
            }
        });
    }
}
