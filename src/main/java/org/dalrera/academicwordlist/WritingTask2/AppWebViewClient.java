/*
 * Keeps a WebView hidden while a page loads and fades it in once loading finishes. The constructor
 * hides the view and the progress bar, and each link the user follows is hidden and reloaded in
 * the same WebView. onPageFinished then runs the fade-in, makes the view visible and removes the
 * progress bar. The stored context is used only to load the fade animation.
 */
package org.dalrera.academicwordlist.WritingTask2;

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
    private Context context;
    private ProgressBar progressBar;

    public AppWebViewClient (Context context, WebView view, ProgressBar progressBar) {
        Log.d("AppWebViewClient","AppWebViewClient");
        this.progressBar = progressBar;
        this.context = context;
        view.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from API 24 with a WebResourceRequest, while the String overload below serves older
     * versions; both take the same hide-then-load path.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d("AppWebViewClient","shouldOverrideUrlLoading @TargetApi Build.VERSION_CODES.N");
        view.setVisibility(View.GONE);
        view.loadUrl(request.getUrl().toString());
        return true; // Indicates WebView to NOT load the url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("AppWebViewClient","shouldOverrideUrlLoading");
        view.setVisibility(View.GONE); // hidden until onPageFinished shows it again
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("AppWebViewClient","onPageFinished");
        fadeIn(view);
        view.setVisibility(View.VISIBLE);

        super.onPageFinished(view, url);
        // GONE rather than INVISIBLE, so the bar also stops taking layout space.
        progressBar.setVisibility(View.GONE);
    }
    private void fadeIn(WebView webView) {
        Log.d("AppWebViewClient","animate");
        Animation fadeIn = AnimationUtils.loadAnimation(this.context,R.anim.fade_in_view);
        webView.startAnimation(fadeIn);
    }

}
