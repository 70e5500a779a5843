/*
 * Application class that installs MultiDex when the base context attaches, then on creation builds
 * a Room database named pinter-save, keeps a static reference to itself for getContext, and
 * initializes the ads SDK. It also builds an ExoPlayer renderers factory whose extension mode
 * follows useExtensionRenderers.
 */
package com.nordemex.saurj.pintersave;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.room.Room;

import com.nordemex.saurj.pintersave.model.AppDatabase;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;

public class MyApplication extends Application  {
    /**
     * Set in onCreate; getContext returns null before then.
     */
    private static MyApplication mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        AppDatabase db = Room.databaseBuilder(getApplicationContext(),
                AppDatabase.class, "pinter-save").build();
        mContext = this;

        AudienceNetworkAds.initialize(this);
    }

    public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
        // useExtensionRenderers returns false here, so the mode is EXTENSION_RENDERER_MODE_OFF
        // whatever preferExtensionRenderer is.
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                useExtensionRenderers()
                        ? (preferExtensionRenderer
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(/* context= */ this)
                .setExtensionRendererMode(extensionRendererMode);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static Context getContext() {
        return mContext;
    }


    public boolean useExtensionRenderers() {
        return false;
    }
}
