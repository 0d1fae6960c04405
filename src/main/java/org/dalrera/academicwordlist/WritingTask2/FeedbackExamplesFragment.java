/*
 * Shows two example feedback pages, one without errors and one with, each in its own WebView
 * inside a frame that a button shows or hides. onCreateView inflates the layout, gives both
 * WebViews the same settings and wires the buttons. Each click loads that button's bundled HTML
 * page and then flips its frame's visibility, with one boolean per frame recording the current
 * state. onAttach requires the host to implement WebViewFragment.PageDataListener, and onResume
 * sets the activity title.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.dalrera.academicwordlist.R;

public class FeedbackExamplesFragment extends Fragment {

    private WebView noErrorsWebView;
    private WebView errorsWebView;
    Context activity;
    WebViewFragment.PageDataListener listener;

    Button noErrorsButton;
    Button errorsButton;

    FrameLayout errorsFrame;
    FrameLayout noErrorsFrame;

    /**
     * Both flags start false, so the first click on each button makes its frame VISIBLE and the
     * second click sets it GONE.
     */
    boolean noErrorsShown = false;
    boolean errorsShown = false;

    boolean feedbackFlag = false;

    View rootView;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback_examples,container, false);
        activity = this.getActivity();

        noErrorsWebView = (WebView)rootView.findViewById(R.id.webViewFeedbackNoErrors);
        errorsWebView = (WebView)rootView.findViewById(R.id.webViewFeedbackErrors);

        WebSettings webViewSettings = noErrorsWebView.getSettings();

        // allow zoom and scroll
        webViewSettings.setUseWideViewPort(true);

        // larger fonts
        webViewSettings.setTextZoom(160);

        // zoom to screen width
        webViewSettings.setLoadWithOverviewMode(true);

        // pinch zoom
        webViewSettings.setBuiltInZoomControls(true);

        webViewSettings = errorsWebView.getSettings();
        webViewSettings.setUseWideViewPort(true);
        // A value of 160 scales the page text to 160 percent of its normal size.
        webViewSettings.setTextZoom(160);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setBuiltInZoomControls(true);

        // initialise showing errors frame
        errorsFrame = (FrameLayout)rootView.findViewById(R.id.frameLayoutErrors);

        // initialise showing no errors frame
        noErrorsFrame = (FrameLayout)rootView.findViewById(R.id.frameLayoutNoErrors);

        noErrorsButton = (Button)rootView.findViewById(R.id.buttonFeedbackNoErrors);
        errorsButton = (Button)rootView.findViewById(R.id.buttonFeedbackErrors);

        noErrorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is loaded on every click, including clicks that hide the frame, so each
                // showing starts from a fresh load.
                noErrorsWebView.loadUrl("file:///android_asset/maryfeedback.html");
                toggleNoErrors();
            }
        });

        errorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorsWebView.loadUrl("file:///android_asset/maryfeedbackerrors.html");
                toggleErrors();
            }
        });

        // nearly transparent background
        noErrorsWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        // Alpha 1 out of 255 is about 0.4 percent opacity, so the white fill barely covers what
        // lies behind the page.
        errorsWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        Log.d("WebViewTaskDFragment", "onAttach");

        super.onAttach(context);
        // Throws ClassCastException if the host does not implement
        // WebViewFragment.PageDataListener.
        listener = (WebViewFragment.PageDataListener) context;
    }

    @Override
    public void onResume(){
        super.onResume();

        // This runs on every resume, including a return from the back stack, so the title comes
        // back after other screens have changed it.
        this.getActivity().setTitle(getString(R.string.example_feedback));
    }

    /**
     * This flips the frame between VISIBLE and GONE, and GONE also frees the frame's layout space;
     * the button label is set to the same string in either state.
     */
    private void toggleNoErrors() {
        if(noErrorsShown) {
            noErrorsFrame.setVisibility(View.GONE);
            noErrorsShown = false;
        } else {
            noErrorsFrame.setVisibility(View.VISIBLE);
            noErrorsShown = true;
        }

        noErrorsButton.setText(R.string.feedback_no_errors_title);
    }

    /**
     * This mirrors toggleNoErrors, using the errors frame, flag and button.
     */
    private void toggleErrors() {
        if(errorsShown) {
            errorsFrame.setVisibility(View.GONE);
            errorsShown = false;
        } else {
            errorsFrame.setVisibility(View.VISIBLE);
            errorsShown = true;
        }

        errorsButton.setText(R.string.feedback_errors_title);
    }
}
