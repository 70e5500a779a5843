/*
 * Activity that shows one image: Glide loads the string passed in the launching intent's Uri extra
 * into the iv_photo ImageView, so callers must put that extra on the intent.
 */
package com.nordemex.saurj.pintersave;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class PhotoActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        
        ImageView imageView = findViewById(R.id.iv_photo);
        String uri = getIntent().getStringExtra("Uri");
        Glide.with(this).load(uri).into(imageView);
    }
}
