/*
 * Hosts one WebView that loads the URL passed in the "address" argument, with JavaScript and pinch
 * zoom on and pages fitted to the screen width. A WebChromeClient fades a splash overlay in while
 * loading is under 100 percent and fades it out at 100, and the WebViewClient handles page
 * navigation. onAttach stores the host as the PassDataListener, and onCreateView then hands it the
 * WebView through passData, so the host must implement that interface and be an AppCompatActivity
 * with a support action bar.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.dalrera.academicwordlist.R;

public class WebViewFragment extends Fragment {
    public WebView webView;
    ProgressBar progressBar;
    Animation fadeOutAnimation;
    Animation fadeInAnimation;
    Context context;
    /**
     * Holds the "mainLessons" argument once onCreateView reads it; Bundle.getBoolean yields false
     * when the key is absent, which hides the splash text.
     */
    Boolean mainLessons = true;
    View rootView;
    PassDataListener listener;

    public interface PassDataListener {
        void onDataPassed(WebView webView, String passedData);
    }

    /**
     * Valid only after onAttach has set listener; onCreateView calls it with an empty string to
     * hand the WebView to the host.
     */
    public void passData(WebView webView, String passedData) {
        Log.d("WebViewFragment","passData" + passedData);
        listener.onDataPassed(webView, passedData);
    }

    @Override
    public void onAttach(Context context) {
        Log.d("WebViewFragment","onAttach");
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // PassDataListener.
        listener = (PassDataListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wt2_web_view, container, false);
        context = getActivity();
        // Display web page
        webView = (WebView) rootView.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); // allow pinch to zoom
        webSettings.setDisplayZoomControls(false); // disable the default zoom controls on the page
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Arguments are required here: getArguments() must return a Bundle that carries the URL
        // under "address".
        String address = getArguments().getString("address");
        mainLessons =  getArguments().getBoolean("mainLessons");

        TextView textViewSplash = (TextView) rootView.findViewById(R.id.textViewSplash2);
        if (!mainLessons) {
            textViewSplash.setVisibility(View.GONE);
        } else {
            textViewSplash.setVisibility(View.VISIBLE);
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarLesson);

        final RelativeLayout splashImage = (RelativeLayout) rootView.findViewById(R.id.imageViewSplash);

        // Splash and progress bar start hidden, so the first progress report below 100 is what
        // reveals the splash.
        splashImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Set the WebViewClient to handle page loading and animations
        webView.setWebViewClient(new AppWebViewClient(context, webView, progressBar));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.d("WebViewFragment","setWebChromeClient onProgressChanged");
                // The GONE check makes the fade-in run once per load. At 10 the splash is shown
                // and animated, at 50 it is already visible so only the bar advances, and at 100
                // it fades out and is hidden again.
                if (progress < 100 && splashImage.getVisibility() == View.GONE) {
                    fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_view);

                    splashImage.setVisibility(View.VISIBLE);

                    fadeInAnimation.reset();
                    splashImage.startAnimation(fadeInAnimation);
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_view);
                    fadeOutAnimation.reset();
                    splashImage.startAnimation(fadeOutAnimation);
                    splashImage.setVisibility(View.GONE);
                }
            }
        });

        webView.loadUrl(address);
        // Alpha 1 out of 255 makes the background almost fully transparent white.
        webView.setBackgroundColor(Color.argb(1, 255, 255, 255));

        passData(webView, "");

        return rootView;
    }
}
