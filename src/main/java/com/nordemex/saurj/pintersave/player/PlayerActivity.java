/*
 * Plays one media item from the URI string in the "Uri" intent extra, using an ExoPlayer built
 * with the application's renderers factory. Playback starts once the player is prepared, and the
 * player is released when the activity is destroyed.
 */
package com.nordemex.saurj.pintersave.player;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nordemex.saurj.pintersave.MyApplication;
import com.nordemex.saurj.pintersave.R;

public class PlayerActivity extends AppCompatActivity {

    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        player = new ExoPlayer.Builder(this, ((MyApplication) getApplication()).buildRenderersFactory(false)).build();
        PlayerView playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("Uri")));
        player.prepare();
        // Starts playback once enough is buffered, with no separate play call.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // Frees the player's decoders and other resources before the activity is torn down.
        player.release();
        super.onDestroy();
    }
}
