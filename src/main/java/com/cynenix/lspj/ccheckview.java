/*
 * A static screen that inflates R.layout.ccheckview and nothing else; it reads no extras and
 * handles no input.
 */
package com.cynenix.lspj;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user that the content is not available in their country.
 */
public class ccheckview extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccheckview);
    }
}
