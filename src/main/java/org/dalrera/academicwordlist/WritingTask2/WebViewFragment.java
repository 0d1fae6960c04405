/*
 * Shows a web page whose URL arrives in the fragment arguments under "address", inside a WebView
 * with JavaScript and pinch zoom enabled. While the page loads, a splash overlay fades in, and it
 * fades out when progress reaches 100. The "mainLessons" argument controls whether the splash text
 * is visible. The host activity must implement PageDataListener: onAttach casts the context to it,
 * and onCreateView hands the WebView to the host through passData once loading has started.
 */
package org.dalrera.academicwordlist.WritingTask2;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.dalrera.academicwordlist.R;

public class WebViewFragment extends Fragment {

    /**
     * Overwritten in onCreateView from the "mainLessons" argument. A missing key reads as false,
     * which hides the splash text.
     */
    Boolean mainLessons = true;
    PageDataListener listener;
    public interface PageDataListener { void onDataReceived(WebView webView, String data); }
    /**
     * listener is set in onAttach, which runs before onCreateView, so it is already assigned when
     * onCreateView calls this method.
     */
    public void passData(WebView webView, String data) { Log.d("WebViewFragment", "passData" + data); listener.onDataReceived(webView, data); }

    public WebView webView;
    ProgressBar progressBar;

    Animation fadeInAnimation, fadeOutAnimation;
    View rootView;
    Context hostContext;



    @Override
    public void onAttach(Context context) {
        Log.d("WebViewFragment", "onAttach");
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity does not implement
        // PageDataListener.
        listener = (PageDataListener)context;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wt2_web_view, container, false);

        hostContext = getActivity();

        webView = (WebView)rootView.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // getArguments() must be non-null and should contain "address". The fragment has to be
        // created with an arguments Bundle.
        String address = getArguments().getString("address");
        mainLessons = getArguments().getBoolean("mainLessons");
        TextView splashText = (TextView) rootView.findViewById(R.id.textViewSplash2);
        if (!mainLessons)
            splashText.setVisibility(View.GONE);
        else
            splashText.setVisibility(View.VISIBLE);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.show();

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBarLesson);
        final RelativeLayout splashImage = (RelativeLayout) rootView.findViewById(R.id.imageViewSplash);
        splashImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        webView.setWebViewClient(new AppWebViewClient(hostContext, webView, progressBar));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                Log.d("WebViewFragment", "setWebChromeClient onProgressChanged");

                // Fade the splash in while loading and out once the page is done
                if ((newProgress < 100) && (splashImage.getVisibility() == View.GONE)) {
                    fadeInAnimation = AnimationUtils.loadAnimation(hostContext, R.anim.fade_in_view);
                    splashImage.setVisibility(View.VISIBLE);
                    fadeInAnimation.reset();
                    splashImage.startAnimation(fadeInAnimation);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    fadeOutAnimation = AnimationUtils.loadAnimation(hostContext, R.anim.fade_out_view);
                    fadeOutAnimation.reset();
                    splashImage.startAnimation(fadeOutAnimation);
                    splashImage.setVisibility(View.GONE);
                }
            }});

        webView.loadUrl(address);
        // An alpha of 1 out of 255 gives an almost fully transparent white background.
        webView.setBackgroundColor(Color.argb(1, 255, 255, 255));


        // Gives the host activity this WebView right after loading starts, with an empty data
        // string.
        passData(webView, "");

        return rootView;
    }

}
