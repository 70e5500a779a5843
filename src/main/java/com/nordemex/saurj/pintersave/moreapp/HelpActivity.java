/*
 * Shows the help layout, whose back button runs the standard back behaviour and so leaves this
 * screen.
 */
package com.nordemex.saurj.pintersave.moreapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nordemex.saurj.pintersave.R;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        findViewById(R.id.ib_back).setOnClickListener(view -> {
            onBackPressed();
        });
    }
}
