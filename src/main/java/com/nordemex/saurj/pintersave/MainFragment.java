/*
 * Lets the user paste or type a Pinterest link, splits it into a pin id plus invite and sender
 * codes, and asks the shared view model for the video behind it. Short pin.it links are first
 * resolved through the view model and checked against pins already saved, while full pinterest.com
 * links go straight to the lookup. A result carrying a download URL is queued with the system
 * DownloadManager and recorded in the Room database with its local path. Rx work runs on the IO
 * scheduler, reports back on the main thread, and is held in one CompositeDisposable that is
 * cleared when the fragment is destroyed. The screen also asks for storage permissions and
 * switches the background service on or off.
 */
package com.nordemex.saurj.pintersave;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.nordemex.saurj.pintersave.model.AppDatabase;
import com.nordemex.saurj.pintersave.model.InstaEntity;
import com.nordemex.saurj.pintersave.model.InstaObj;
import com.nordemex.saurj.pintersave.viewmodel.MainViewModel;
import com.pedro.library.AutoPermissions;
import com.pedro.library.AutoPermissionsListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the AutoPermissions listener so permission results forwarded from
 * onRequestPermissionsResult reach onGranted and onDenied.
 */
public class MainFragment extends Fragment implements AutoPermissionsListener {
   
    /**
     * Obtained from the host activity's ViewModelProvider, so the instance outlives this
     * fragment's view and is the same one any other requester in that activity gets.
     */
    MainViewModel mainViewModel;
    EditText etUrl;
    /**
     * Collects every subscription started by downloadVideo, nested ones included, so onDestroy can
     * cancel them together.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    
    public static MainFragment newInstance() {
        return new MainFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        
        etUrl = view.findViewById(R.id.et_url);
        View btDownload = view.findViewById(R.id.bt_download);
        btDownload.setOnClickListener(v -> downloadVideo());
        
        View btPaste = view.findViewById(R.id.bt_paste);
        btPaste.setOnClickListener(v -> pasteUrl());
        
        // Asks through AutoPermissions for the activity's permissions, with request code 1, when
        // either storage permission is missing; the answer comes back through
        // onRequestPermissionsResult.
        if (!checkPermission()) {
            AutoPermissions.Companion.loadActivityPermissions(requireActivity(), 1);
        }
        
        Switch toggleMyService = view.findViewById(R.id.tg_service);
        // The switch starts from whether the service is actually running, not from the stored
        // preference.
        toggleMyService.setChecked(((MainActivity) requireActivity()).isMyServiceRunning());
        // On each click the new state is saved under AUTO_SERVICE before the activity starts or
        // stops the service, so the preference matches the switch.
        toggleMyService.setOnClickListener(v -> {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(MainActivity.AUTO_SERVICE, toggleMyService.isChecked());
            editor.apply();
            
            ((MainActivity) requireActivity()).setService(toggleMyService.isChecked());
        });
        return view;
    }
    
    /**
     * Checks connectivity and input, then picks a path by host: a pin.it link is resolved and
     * checked for an earlier download before the lookup, a pinterest.com link is parsed directly,
     * and anything else is rejected with a toast.
     */
    private void downloadVideo() {
        if (!isOnline()) {
            Toast.makeText(getActivity(), "Please, Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The null test comes before the empty-string test, so a blank field shows a prompt
        // instead of starting a request.
        if (etUrl.getText() == null || etUrl.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "Please Insert link", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hide the soft keyboard
        try {
            InputMethodManager inputManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() is null when no view has focus; the catch keeps that from stopping
            // the download.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = etUrl.getText().toString();
        // pin.it is tested before the broader pinterest.com test, so short links always take the
        // resolving path.
        if (url.contains("pin.it")) {
            ((MainActivity) requireActivity()).displayInterstitial();
            // The short link is resolved by the view model off the main thread; the parsing below
            // runs on the main thread with the resolved string.
            disposables.add(mainViewModel.getRealUrl(url).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                // Parsing expects a string like /pin/123/sent/?invite_code=abc&sender=456&x=1:
                // removing /pin/ leaves 123/sent/..., so pinId is 123; skipping the 12 characters
                // of invite_code= gives abc up to the next &, and skipping the 7 of sender= gives
                // 456. A missing / or & makes substring throw, and RxJava passes that to the error
                // toast below.
                String temp = s.replace("/pin/", "");
                String pinId = temp.substring(0, temp.indexOf("/"));
                temp = temp.substring(temp.indexOf("invite_code") + 12);
                String invite_code = temp.substring(0, temp.indexOf("&"));
                temp = temp.substring(temp.indexOf("sender") + 7);
                String sender_id = temp.substring(0, temp.indexOf("&"));
                
                // Both branches build the same feedback URL, and that URL plus the pin id is what
                // the view model is asked to fetch.
                String feedbackUrl = "https://www.pinterest.com/pin/" + pinId + "/feedback/" +
                        "?invite_code=" + invite_code + "&sender_id=" + sender_id;
    
                
                // A pin already stored in the database stops here with a toast, so the same video
                // is not queued a second time.
                disposables.add(mainViewModel.checkExist(pinId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> {
                            if(b){
                                Toast.makeText(requireContext(), "Video is already downloaded.",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                
                            disposables.add(mainViewModel.downloadVideo(feedbackUrl, pinId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(instaObj -> {
                                        // A null result or one without a download URL ends
                                        // silently; only a result with a URL reaches
                                        // DownloadManager.
                                        if (instaObj == null) {
                                            return;
                                        }
                            
                                        if (instaObj.getDownloadUrl() != null) {
                                            downloadVideoFile(instaObj);
                                        }
                                    }, throwable -> Toast.makeText(requireContext(), throwable.getMessage(),
                                            Toast.LENGTH_LONG).show()));
                        }));
                
            }, throwable -> Toast.makeText(requireContext(), throwable.getMessage(),
                    Toast.LENGTH_LONG).show()));
        } else if (url.contains("pinterest.com")) {
            try {
                String temp = url.substring(url.indexOf("/pin/") + 5);
                String pinId = temp.substring(0, temp.indexOf("/"));
                temp = temp.substring(temp.indexOf("invite_code") + 12);
                String invite_code = temp.substring(0, temp.indexOf("&"));
                temp = temp.substring(temp.indexOf("sender") + 7);
                String sender_id = temp.substring(0, temp.indexOf("&"));
                
                String feedbackUrl = "https://www.pinterest.com/pin/" + pinId + "/feedback/" +
                        "?invite_code=" + invite_code + "&sender_id=" + sender_id;
                
                disposables.add(mainViewModel.downloadVideo(feedbackUrl, pinId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(instaObj -> {
                    if (instaObj == null) {
                        return;
                    }
                    
                    if (instaObj.getDownloadUrl() != null) {
                        downloadVideoFile(instaObj);
                    }
                }, throwable -> Toast.makeText(requireContext(), throwable.getMessage(),
                        Toast.LENGTH_LONG).show()));
            } catch (Exception ex) {
                // A link lacking the expected / or & after a part makes substring throw, which is
                // reported here as an unsupported link.
                Toast.makeText(getActivity(), "Only support download video from Pinterest.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Only support download video from Pinterest.", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing cancels pending requests so no callback calls requireContext after the fragment
        // is gone, where it would throw.
        disposables.clear();
    }
    
    /**
     * Queues the file with DownloadManager into Downloads/insta_save, then stores an InstaEntity
     * pointing at that same local path.
     */
    private void downloadVideoFile(InstaObj instaObj) {
        String url = instaObj.getDownloadUrl();
        int index = url.lastIndexOf(".");
        // The extension is whatever follows the last dot: .../v/abc.mp4 gives mp4 and the name
        // <id>.mp4; a URL with no dot gives an empty extension and a name ending in a dot.
        String ext = index < 0 ? "" : url.substring(index + 1);
        String name = instaObj.id + "." + ext;
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/insta_save");
        
        if (!folder.exists()) folder.mkdirs();
        Uri uri = Uri.parse(url);
        Uri mUri = Uri.fromFile(new File(folder.getAbsolutePath(), name));
        
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Any network type and roaming are allowed, the notification stays after completion, and
        // the media scanner may index the file.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setTitle(name);
        request.setVisibleInDownloadsUi(true);
        request.setDescription("Saving");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(mUri);
        
        DownloadManager manager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    
        // The row is written right after enqueueing, before the download finishes, with the path
        // DownloadManager was told to write to; the insert runs on the IO scheduler because Room
        // rejects main-thread queries by default.
        InstaEntity entity = new InstaEntity(instaObj, mUri.getPath());
        Observable.just(AppDatabase.getInstance(requireActivity()))
                .subscribeOn(Schedulers.io()).subscribe(db -> {
            db.instaDao().insert(entity);
        });
    }
    
    /**
     * True only when an active network exists and is connected; with no active network
     * getActiveNetworkInfo returns null and this returns false.
     */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    
    /**
     * Reads the first item of the primary clip; any failure, such as an empty clipboard or an item
     * with no text, leaves the field untouched.
     */
    private void pasteUrl() {
        String pasteData;
        try {
            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            pasteData = item.getText().toString();
        } catch (Exception e) {
            return;
        }
        String urlPattern = "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)";
        etUrl.setText(normalizeText(pasteData, urlPattern));
    }
    
    /**
     * Returns group 1 of the first match, or an empty string when nothing matches or when
     * compiling or matching throws, as with a null input or a bad pattern.
     */
    public static String normalizeText(String str, String patternStr) {
        String result = "";
        try {
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(str);
            if (matcher.find()) {
                result = matcher.group(1);
            }
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * True only when both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are granted; read is
     * checked only once write is granted.
     */
    private Boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            result = ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return false;
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to AutoPermissions, which reports back through onGranted or onDenied on
        // this listener.
        AutoPermissions.Companion.parsePermissions(requireActivity(), requestCode, permissions, this);
    }
    
    @Override
    public void onDenied(int i, String[] strings) {
    }
    
    @Override
    public void onGranted(int i, String[] strings) {
    }
}
