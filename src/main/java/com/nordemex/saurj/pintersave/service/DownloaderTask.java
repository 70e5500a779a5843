/*
 * Turns a short pin.it link into a full pin page URL. In the background it fetches the link, finds
 * the initial-state JSON script and returns its location.pathname. On the main thread it takes the
 * pin id, invite code and sender id from that path, builds a pinterest.com feedback URL and starts
 * DownloadPinTask with it.
 */
package com.nordemex.saurj.pintersave.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DownloaderTask extends AsyncTask<Void, Void, String> {

    private String url;

    private Context context;

    public DownloaderTask(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Connection jsoup = Jsoup.connect(url);
            jsoup = jsoup.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            Document document = jsoup.get();
            Elements scriptElements = document.select("script");
            for (Element element : scriptElements) {
                String data = element.data();

                if (element.toString().contains("<script id=\"initial-state\" type=\"application/json\">")) {
                    String json = data.replace("<script id=\"initial-state\" type=\"application/json\">", "").replace(";", "");
                    JSONObject map = new JSONObject(json);
                    // Only URLs containing pin.it read the location; any other URL ends with null.
                    if(url.contains("pin.it")) {
                        JSONObject pinObj = map.getJSONObject("location");
                        return pinObj.getString("pathname");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Every failure and every page without a matching script ends here with null, which
        // onPostExecute reports as File not found.
        return null;
    }

    @Override
    protected void onPostExecute(String pathname) {

        if(!StringUtil.isBlank(pathname)) {
            // Example: "/pin/123/sent/?invite_code=abc&sender=xyz&x=1" gives pinId "123"; +12
            // skips "invite_code=" for "abc"; +7 skips "sender=" for "xyz". The path must hold a
            // slash after the id, and both keys each followed by "&", or substring throws.
            String url = pathname.replace("/pin/", "");
            int index = url.indexOf("/");
            String pinId = url.substring(0, index);
            String subStr = url.substring(url.indexOf("invite_code") + 12);
            String inviteCode = subStr.substring(0, subStr.indexOf("&"));
            subStr = subStr.substring(subStr.indexOf("sender") + 7);
            String senderId = subStr.substring(0, subStr.indexOf("&"));

            String downloadUrl = "https://www.pinterest.com/pin/" + pinId + "/feedback/?invite_code=" + inviteCode + "&sender_id=" + senderId;

            new DownloadPinTask(context, downloadUrl, pinId).execute();
        } else {
            Toast.makeText(context, "File not found.", Toast.LENGTH_LONG).show();
        }
    }


}
