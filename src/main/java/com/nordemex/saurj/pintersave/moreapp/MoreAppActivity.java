/*
 * Shows the more-apps layout with a back button and a list view.
 */
package com.nordemex.saurj.pintersave.moreapp;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.nordemex.saurj.pintersave.R;

import java.util.ArrayList;

public class MoreAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_app);

        findViewById(R.id.ib_back).setOnClickListener(view -> {
            onBackPressed();
        });


        ListView listView = findViewById(R.id.lv_apps);
        // The adapter is given a new empty list, so as built here the list view shows no rows.
        AppAdapter appAdapter = new AppAdapter(this, new ArrayList<>());
        listView.setAdapter(appAdapter);
    }
}
