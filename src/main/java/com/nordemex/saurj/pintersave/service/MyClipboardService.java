package com.nordemex.saurj.pintersave.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.nordemex.saurj.pintersave.MainActivity;
import com.nordemex.saurj.pintersave.R;

public class MyClipboardService extends Service {
    /**
     * Used both as the foreground notification id and as the extra value put in the notification's
     * intent.
     */
    public static int NotificationForeGroundId = 1991;
    /**
     * Channel id shared by the builder in createNotification and the channel made in
     * showNotification.
     */
    public static String NotificationId = "quick_insta_save_id";
    public static String notification_key = "notification_key";
    /**
     * One listener instance, so the remove and add calls act on the same object.
     */
    private final MyClipChangedListener listener = new MyClipChangedListener(this);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // onStartCommand runs on every start request; removing first keeps exactly one
        // registration.
        clipboard.removePrimaryClipChangedListener(listener);
        clipboard.addPrimaryClipChangedListener(listener);

        // NotificationChannel exists only from Android O; showNotification has no version check of
        // its own, so callers must guard it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(this);
        }
        startForeground(NotificationForeGroundId, createNotification(this, getString(R.string.notification_message)));

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(listener);
        super.onDestroy();
    }

    public static Notification createNotification(final Context context, final String message) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(notification_key, NotificationForeGroundId);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so tapping
        // opens MainActivity carrying the latest extra.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, NotificationId);

        // Auto cancel removes the notification once it is tapped.
        notification.setAutoCancel(true);
        notification.setSmallIcon(R.drawable.pinsave);

        notification.setContentTitle(context.getString(R.string.app_name));
        notification.setContentText(message);
        notification.setContentIntent(contentIntent);
        return notification.build();
    }


    public static void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = context.getString(R.string.quick_insta_save);
        String Description = context.getString(R.string.quick_insta_save_description);
        NotificationChannel mChannel = new NotificationChannel(NotificationId, name, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription(Description);
        // Creating a channel with an id that already exists does not duplicate it, so repeated
        // starts are harmless.
        notificationManager.createNotificationChannel(mChannel);
    }

    public void onPrimaryClipChanged() {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Each part of the clip (clip, first item, its text) is checked for null before the text
        // is read.
        if (myClipboard.getPrimaryClip() != null && myClipboard.getPrimaryClip().getItemAt(0) != null
                && myClipboard.getPrimaryClip().getItemAt(0).getText() != null) {
            String str = myClipboard.getPrimaryClip().getItemAt(0).getText().toString();
            // Any copied text containing "pin.it/" is passed on whole; DownloaderTask fetches it
            // as the URL.
            if (str != null && str.contains("pin.it/")) {
                // The application context is passed, so the task does not keep a reference to the
                // service.
                new DownloaderTask(getApplicationContext(), str).execute();
            }
        }
    }


    /**
     * Bridges the clipboard callback to the service, forwarding each change to the service's own
     * onPrimaryClipChanged.
     */
    class MyClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
        MyClipboardService myService;

        MyClipChangedListener(MyClipboardService service) {
            myService = service;
        }

        public void onPrimaryClipChanged() {
            myService.onPrimaryClipChanged();
        }
    }
}
