/*
 * Shows one lesson in a WebView, either a remote lesson from the "address" argument or a local
 * asset page named by the "lesson" argument, chosen by the "mainLessons" flag. The host activity
 * must implement PassDataListener; onAttach keeps it, and onCreateView hands it the WebView plus a
 * details string. While a page loads, a splash image fades in below 100% progress and fades out at
 * 100%. The remote branch also asks for microphone and storage permissions, grants page permission
 * requests from the lesson's own origin, and routes downloads through an injected script and a
 * JavaScript bridge.
 */
package org.dalrera.academicwordlist;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends Fragment {

    /**
     * The host activity, set in onCreateView and used to load the splash animations and to build
     * the web client.
     */
    Context context;

    WebView webView;

    /**
     * Base name of the asset page, set only in the local-lesson branch.
     */
    public String lesson;
    String lessonType;
    String lessonName;

    /**
     * Overwritten from the arguments in onCreateView; Bundle.getBoolean gives false when the key
     * is missing, so the local branch is the default.
     */
    Boolean mainLessons = false;

    ProgressBar progressBar;

    /**
     * Set in onAttach, so passData works only after the fragment is attached.
     */
    PassDataListener listener;

    // Interface, used to pass data to the host activity from fragment
    public interface PassDataListener {
        /**
         * url is either an empty string or the comma-joined "lesson,lessonName,lessonType" built
         * in the local branch.
         */
        void onPassData(WebView wv, String url);
    }

    // Animation controllers
    Animation fadeOutAnimation;
    Animation fadeInAnimation;

    @Override
    public void onResume() {
        Log.d("WebViewFragment", "onResume");

        super.onResume();

        // Sets the title again on return to this fragment, using the lessonName read in
        // onCreateView.
        getActivity().setTitle(lessonName);
    }

    public void passData(WebView wv, String url) {
        Log.d("WebViewFragment", "passData" + url);

        listener.onPassData(wv, url);
    }

    @Override
    public void onAttach(Context context) {
        Log.d("WebViewFragment", "onAttach");

        // Initiate listeners
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement PassDataListener.
        listener = (PassDataListener) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("WebViewFragment", "Inflate layout");

        // Initiate view
        View v = inflater.inflate(R.layout.fragment_web_view, container, false);

        context = getActivity();

        // Initiate variables
        webView = (WebView) v.findViewById(R.id.AppWebView);
        WebSettings webSettings = webView.getSettings();
        // Both branches run with JavaScript on; the remote branch also needs it for the injected
        // download script and the "Android" bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // getArguments() must be non-null here; urlAddress is final so the anonymous permission
        // handler can read it.
        final String urlAddress = getArguments().getString("address");
        mainLessons = getArguments().getBoolean("mainLessons");
        progressBar = (ProgressBar) v.findViewById(R.id.progressBarLesson);

        // Create a splashscreen to fade away when page loaded
        final ImageView splashImage = (ImageView) v.findViewById(R.id.imageViewSplash);
        // Both start hidden and are shown only by the progress callback.
        splashImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Display web content in application
        webView.setWebViewClient(new AppWebViewClient(context, webView, progressBar));

        // Show progress of loading lesson
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                Log.d("WebViewFragment", "setWebChromeClient onProgressChanged");

                // The visibility check makes the fade-in start once per load: progress reports of
                // 10, 40 and 70 start it only at 10, because the splash is VISIBLE after that.
                if (newProgress < 100 && splashImage.getVisibility() == View.GONE) {
                    fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_view);
                    splashImage.setVisibility(View.VISIBLE);
                    fadeInAnimation.reset();
                    splashImage.startAnimation(fadeInAnimation);
                }

                progressBar.setProgress(newProgress);

                // The fade-out starts before the view is set GONE, and GONE lets the next load
                // below 100 fade the splash in again.
                if (newProgress == 100) {
                    fadeOutAnimation = AnimationUtils.loadAnimation(context,R.anim.fade_out_view);
                    fadeOutAnimation.reset();
                    splashImage.startAnimation(fadeOutAnimation);
                    splashImage.setVisibility(View.GONE);
                }

            }

        });

        // A WebView keeps one WebChromeClient, so this one replaces the client set above and must
        // repeat its progress handling.
        if (mainLessons){

            webView.setWebChromeClient(new WebChromeClient() {

                // Grant the resources requested by the lesson page's own origin
                @Override
                public void onPermissionRequest(final PermissionRequest request) {
                    // Below API 23 the request is neither granted nor denied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // An origin whose scheme and host match the lesson address, ignoring case,
                        // gets every resource it asked for; any other origin is denied.
                        if (isSameOrigin(request.getOrigin(), urlAddress)) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                    Log.d("WebViewFragment", "setWebChromeClient onProgressChanged");

                    if (newProgress < 100 && splashImage.getVisibility() == View.GONE) {
                        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_view);
                        splashImage.setVisibility(View.VISIBLE);
                        fadeInAnimation.reset();
                        splashImage.startAnimation(fadeInAnimation);
                    }

                    progressBar.setProgress(newProgress);

                    if (newProgress == 100) {
                        fadeOutAnimation = AnimationUtils.loadAnimation(context,R.anim.fade_out_view);
                        fadeOutAnimation.reset();
                        splashImage.startAnimation(fadeOutAnimation);
                        splashImage.setVisibility(View.GONE);
                    }

                }

            });

            // Get permission for microphone and storage
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Runtime checks only from API 23, where these permissions must be granted while the
            // app runs rather than at install.
            int permissionRecordAudio = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.RECORD_AUDIO);

                int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                int permissionReadExternalStorage = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                List<String> listPermissionsNeeded = new ArrayList<>();

            if (permissionRecordAudio != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
            }
                if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

            // Only permissions not yet granted are requested; the answer goes to the host
            // activity's onRequestPermissionsResult with request code 111.
            if (!listPermissionsNeeded.isEmpty()) {

                    ActivityCompat.requestPermissions(getActivity(),
                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            111);

            }
        }

            // Turns off the wide viewport that was enabled above, for remote lessons only.
            webSettings.setUseWideViewPort(false);
            webView.loadUrl(urlAddress);

            // Alpha 1 out of 255 gives a nearly transparent white background.
            webView.setBackgroundColor(Color.argb(1, 255, 255, 255));

            // The activity gets the WebView with no lesson details in this branch.
            passData(webView, "");

            // Javascript interface for saving downloaded recordings
            webView.addJavascriptInterface(new BlobAudioSaver(getContext()),"Android");

            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // The download is not handed to the system; a script that BlobAudioSaver
                    // builds from its URL is run in the page instead.
                    webView.loadUrl(BlobAudioSaver.buildBlobDownloadScript(url));
                }
            });

        } else {
            lesson = getArguments().getString("lesson");

            webView.loadUrl("file:///android_asset/" + lesson + ".html");

            webView.setBackgroundColor(Color.argb(1, 255, 255, 255));

            // Gather info for passdata
            lessonType = getArguments().getString("lessonType");
            lessonName = getArguments().getString("lessonName");

            // A missing argument becomes the text "null" in the joined string.
            String lessonDetails = lesson + "," + lessonName + "," + lessonType ;
            // Pass the lesson details to the calling activity

            if (lessonDetails != null && !lessonDetails.isEmpty()) {
                passData(webView, lessonDetails);
            } else {
                passData(webView, "");
            }

        }

        getActivity().setTitle(lessonName);

        return v;
    }

    // Check whether a requesting origin matches the scheme and host of the loaded lesson address
    private static boolean isSameOrigin(Uri origin, String address) {
        // A missing origin or address counts as a different origin.
        if (origin == null || address == null) {
            return false;
        }
        Uri page = Uri.parse(address);
        String host = origin.getHost();
        String scheme = origin.getScheme();
        // Only host and scheme are compared; port and path are ignored, and a page address with no
        // host never matches because equalsIgnoreCase(null) returns false.
        return host != null && scheme != null
                && host.equalsIgnoreCase(page.getHost())
                && scheme.equalsIgnoreCase(page.getScheme());
    }

}
