/*
 * Hides a WebView until each page has loaded, then fades it in and hides the supplied progress
 * bar. Each link followed is loaded into the same view, which is hidden again first, so the
 * fade-in repeats for every page.
 */
package org.dalrera.academicwordlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AppWebViewClient extends WebViewClient {
    private ProgressBar progressBar;
    private Context context;


    /**
     * Starts with the web view gone and the progress bar invisible; only onPageFinished makes the
     * view visible.
     */
    public AppWebViewClient(Context context, WebView webView, ProgressBar pb){
        Log.d("AppWebViewClient", "AppWebViewClient");
        progressBar = pb;
        this.context = context;
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
    }
    private void animateIn(WebView webView) {
        Log.d("AppWebViewClient", "animate");
        webView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_view));
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("AppWebViewClient", "onPageFinished");
        // The fade animation starts just before the view becomes visible, so the page appears
        // gradually rather than at once.
        animateIn(view);
        view.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }
    //Request-based overload for API 24 and later; the String overload below covers older versions
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading (WebView webView, WebResourceRequest request) {
        Log.d("AppWebViewClient", "shouldOverrideUrlLoading @TargetApi Build.VERSION_CODES.N");
        // Returning true after loadUrl keeps navigation inside this view, and hiding it first lets
        // onPageFinished fade the new page in.
        webView.setVisibility(View.GONE);
        webView.loadUrl(request.getUrl().toString());
        return true;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("AppWebViewClient", "shouldOverrideUrlLoading");
        // Same handling as the request overload: hide the view, load the URL here, and report the
        // load as handled.
        view.setVisibility(View.GONE);
        view.loadUrl(url);
        return true;
    }
}
