/*
 * Resolves pin pages and builds pin records by scraping the JSON embedded in a fetched web page,
 * and checks the local database for pins already stored. Each method returns an RxJava Single
 * whose blocking work runs inside Single.create at subscription time, so the subscriber decides
 * the thread. getRealUrl and downloadVideo both fetch the page with Jsoup and parse the
 * "initial-state" script as JSON. getRealUrl returns the location path for "pin.it" input, and
 * downloadVideo maps the pins entry for the given id onto an InstaObj via Gson.
 */
package com.nordemex.saurj.pintersave.viewmodel;

import androidx.lifecycle.ViewModel;

import com.nordemex.saurj.pintersave.MyApplication;
import com.nordemex.saurj.pintersave.model.AppDatabase;
import com.nordemex.saurj.pintersave.model.InstaObj;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Single;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainViewModel extends ViewModel {

    /**
     * Emits true when findById returns a row for the id and false when it returns null.
     */
    public Single<Boolean> checkExist(String id){
        return Single.create(emitter -> {
            if(AppDatabase.getInstance(MyApplication.getContext()).instaDao().findById(id) == null){
                emitter.onSuccess(false);
            }else{
                emitter.onSuccess(true);
            }
        });
    }

    public Single<String> getRealUrl(String input){
        return Single.create(emitter -> {
            try {
                Document document = Jsoup.connect(input)
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11").get();
                Elements scripts = document.select("script");
                for (Element element : scripts) {
                    String script = element.data();
                    // The tag is matched on the element's serialized HTML, so only scripts with
                    // exactly this id and type attribute order are parsed.
                    if(element.toString().contains("<script id=\"initial-state\" type=\"application/json\">")){
                        script = script.replace("<script id=\"initial-state\" type=\"application/json\">", "");
                        // This removes every semicolon, including any inside JSON string values,
                        // before parsing.
                        script = script.replace(";", "");
                        JSONObject jsonObject = new JSONObject(script);
                        // Short links resolve to the pin path stored in the page state
                        if(input.contains("pin.it")){
                            emitter.onSuccess(jsonObject.getJSONObject("location").getString("pathname"));
                            return;
                        }
                    }
                }
            } catch (IOException e) {
                // IO and JSON failures and a missing match all end with the same message, so
                // callers cannot tell them apart.
                emitter.tryOnError(new Throwable("File not found."));
                return;
            } catch (JSONException e) {
                emitter.tryOnError(new Throwable("File not found."));
                return;
            }
            // Reached when no initial-state script exists or the input does not contain "pin.it".
            emitter.tryOnError(new Throwable("File not found."));
        });
    }

    public Single<InstaObj> downloadVideo(String input, String id){
        return Single.create(emitter -> {
            // If no script matches, the Single still succeeds with this empty object carrying only
            // originUrl.
            InstaObj instaObj = new InstaObj();
            try {
                Document document = Jsoup.connect(input)
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11").get();
                Elements scripts = document.select("script");
                for (Element element : scripts) {
                    String script = element.data();
                    if(element.toString().contains("<script id=\"initial-state\" type=\"application/json\">")){
                        script = script.replace("<script id=\"initial-state\" type=\"application/json\">", "");
                        script = script.replace(";", "");
                        JSONObject json = new JSONObject(script);
                        // A missing "pins" key or id throws JSONException, which becomes the
                        // Single's error.
                        json = json.getJSONObject("pins").getJSONObject(id);
                        instaObj = new Gson().fromJson(json.toString(), InstaObj.class);
                        // This is set after Gson so the id is always the requested one. If several
                        // scripts match, the last one wins.
                        instaObj.id = id;
                    }
                }
            } catch (IOException e) {
                // Unlike getRealUrl, this passes the original exception through.
                emitter.tryOnError(e);
                return;
            } catch (JSONException e) {
                emitter.tryOnError(e);
                return;
            }
            instaObj.originUrl = input;
            emitter.onSuccess(instaObj);
        });
    }


}
