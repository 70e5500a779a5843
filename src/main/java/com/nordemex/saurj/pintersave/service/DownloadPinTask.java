/*
 * Runs in the background: given a pin page URL and pin id, it fetches the page, reads that pin's
 * JSON from the initial-state script into an InstaObj, then queues the media with the system
 * DownloadManager. doInBackground stops early when the database already holds the id.
 * onPostExecute passes any result that has a download URL to downloadVideoFile. That method
 * enqueues the file into the public Downloads folder and records an InstaEntity on an IO thread,
 * so later runs treat the pin as downloaded.
 */
package com.nordemex.saurj.pintersave.service;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.nordemex.saurj.pintersave.model.AppDatabase;
import com.nordemex.saurj.pintersave.model.InstaEntity;
import com.nordemex.saurj.pintersave.model.InstaObj;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DownloadPinTask extends AsyncTask<Void, Void, InstaObj> {

    private String url;

    private Context context;

    private String pinId;

    public DownloadPinTask(Context context, String url, String pinId) {
        this.url = url;
        this.context = context;
        this.pinId = pinId;
    }

    @Override
    protected InstaObj doInBackground(Void... voids) {
        InstaObj instaObj = new InstaObj();
        // The lookup runs on the worker thread, so the toast is posted to the main looper;
        // returning null makes onPostExecute do nothing.
        if (AppDatabase.getInstance(context).instaDao().findById(pinId) != null) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "This video is already downloaded.", Toast.LENGTH_LONG).show());
            return null;
        }
        try {
            Connection jsoup = Jsoup.connect(url);
            jsoup = jsoup.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            Document document = jsoup.get();
            Elements scriptElements = document.select("script");
            for (Element element : scriptElements) {
                String data = element.data();
                // Only the script whose tag text matches this exact id and type is parsed; the
                // replace also strips every semicolon in the text, not only a trailing one.
                if (element.toString().contains("<script id=\"initial-state\" type=\"application/json\">")) {
                    String json = data.replace("<script id=\"initial-state\" type=\"application/json\">", "").replace(";", "");
                    JSONObject map = new JSONObject(json);
                    JSONObject pins = map.getJSONObject("pins");
                    // getJSONObject throws JSONException when "pins" or this pin id key is
                    // missing, which ends the task with null.
                    JSONObject pinObj = pins.getJSONObject(pinId);
                    // If several scripts match, the last one wins; if none match, the empty
                    // InstaObj from the start is returned with only originUrl set.
                    instaObj = new Gson().fromJson(pinObj.toString(), InstaObj.class);
                    instaObj.id = pinId;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        instaObj.originUrl = url;
        return instaObj;
    }

    @Override
    protected void onPostExecute(InstaObj instaObj) {
        if (instaObj != null && instaObj.getDownloadUrl() != null) {
            downloadVideoFile(instaObj);
        }
    }

    private void downloadVideoFile(InstaObj instaObj) {
        String filename = instaObj.getLocalFileName();


        LiveData<InstaEntity> liveData = AppDatabase.getInstance(context).instaDao().findByIdLiveData(instaObj.id);
        // Second duplicate check on the main thread, against the record stored for this id.
        if (liveData.getValue() != null) {
            Toast.makeText(context, "This video is already downloaded.", Toast.LENGTH_LONG).show();
            return;
        }
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

        final File dir = new File(path);

        Uri uri = Uri.parse(instaObj.getDownloadUrl());
        // Destination is the public Downloads folder plus the name from getLocalFileName.
        Uri destFile = Uri.fromFile(new File(dir, filename));

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Wi-Fi, mobile data and roaming are all allowed, and the notification stays visible once
        // the download completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setTitle(filename);
        request.setVisibleInDownloadsUi(true);
        request.setDescription("Saving");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(destFile);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        // The record stores the destination path and is written as soon as the request is queued,
        // not when the download finishes.
        InstaEntity instaEntity = new InstaEntity(instaObj, destFile.getPath());
        // Observable.just on the IO scheduler moves the Room insert off the main thread.
        Observable.just(AppDatabase.getInstance(context))
                .subscribeOn(Schedulers.io())
                .subscribe((db) -> {
                    db.instaDao().insert(instaEntity);
                });

    }

}
