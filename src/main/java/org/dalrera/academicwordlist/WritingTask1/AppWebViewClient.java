/*
 * Keeps a WebView hidden while a page loads and reveals it with a fade-in once loading finishes.
 * The constructor hides both the WebView and the progress bar. Each link the user follows hides
 * the view again and loads the new page in the same WebView, so the page never appears half-drawn.
 * onPageFinished then plays the fade, shows the view and removes the progress bar.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.dalrera.academicwordlist.R;

public class AppWebViewClient extends WebViewClient {

    private ProgressBar progressBar;
    private Context context;

    public AppWebViewClient(Context context, WebView webView, ProgressBar progressBar) {
        Log.d("AppWebViewClient", "AppWebViewClient");
        this.progressBar = progressBar;
        this.context = context;
        // The view starts GONE so the first page is not seen while loading; only onPageFinished
        // makes it VISIBLE.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void fadeInView(WebView view) {
        Log.d("AppWebViewClient", "animate");
        Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_view);
        view.startAnimation(startAnimation);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("AppWebViewClient", "onPageFinished");
        // The fade is started and the view made VISIBLE in the same callback, so each finished
        // load appears through the animation.
        fadeInView(view);
        view.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Used on API 24 and later. Returning true tells the WebView the navigation was handled here.
     * Like the String overload, it hides the view so that onPageFinished can fade the new page in.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d("AppWebViewClient", "shouldOverrideUrlLoading @TargetApi Build.VERSION_CODES.N");
        view.setVisibility(View.GONE);
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("AppWebViewClient", "shouldOverrideUrlLoading");
        view.setVisibility(View.GONE);
        view.loadUrl(url);
        return true;
    }
}
