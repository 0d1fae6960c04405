/*
 * Shows two collapsible panels of example feedback, each holding a WebView that loads a bundled
 * HTML page from the app assets when its button is tapped. Each tap reloads that page and flips
 * the panel between VISIBLE and GONE, tracked by a boolean per panel. Both WebViews get the same
 * zoom and fit-to-width settings and a nearly transparent background. When attached, the fragment
 * casts its host activity to WebViewFragment.PassDataListener and keeps it in callback.
 */
package org.dalrera.academicwordlist.WritingTask1;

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

    View rootView;

    Context hostActivity;

    /**
     * Both flags start false, so the first tap on either button sets its panel to VISIBLE and the
     * second sets it back to GONE.
     */
    boolean noErrorsShown = false;
    boolean errorsShown = false;
    boolean unusedFlag = false;

    Button buttonErrors;
    Button buttonNoErrors;

    FrameLayout layoutErrors;
    FrameLayout layoutNoErrors;

    WebViewFragment.PassDataListener callback;

    /**
     * Flips the errors panel and its flag together so they stay in step. The button text is reset
     * to the same fixed title string on every call, whichever way the panel went.
     */
    private void toggleErrors(){

        if(errorsShown) {
            layoutErrors.setVisibility(View.GONE);
            errorsShown = false;
        }else{
            layoutErrors.setVisibility(View.VISIBLE);
            errorsShown = true;
        }
        buttonErrors.setText(R.string.feedback_errors_title);
    }

    private void toggleNoErrors(){

        if(noErrorsShown) {
            layoutNoErrors.setVisibility(View.GONE);
            noErrorsShown = false;
        }else{
            layoutNoErrors.setVisibility(View.VISIBLE);
            noErrorsShown = true;
        }
        buttonNoErrors.setText(R.string.feedback_no_errors_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is restored when this fragment comes back from the
        // back stack.
        getActivity().setTitle(getString(R.string.example_feedback));
    }

    @Override
    public void onAttach(Context context) {
        Log.d("WebViewTaskDFragment", "onAttach");
        super.onAttach(context);
        // The host activity must implement WebViewFragment.PassDataListener, or this cast throws
        // ClassCastException.
        callback = (WebViewFragment.PassDataListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_feedback_examples, container, false);

        hostActivity = getActivity();

        final WebView webViewNoErrors = rootView.findViewById(R.id.webViewFeedbackNoErrors);
        final WebView webViewErrors = rootView.findViewById(R.id.webViewFeedbackErrors);

        WebSettings webSettingsNoErrors = webViewNoErrors.getSettings();
        webSettingsNoErrors.setUseWideViewPort(true);
        // The text is drawn at 160 percent. Wide viewport plus overview mode scale the page to the
        // view's width, and the built-in controls let the user pinch to zoom.
        webSettingsNoErrors.setTextZoom(160);
        webSettingsNoErrors.setLoadWithOverviewMode(true);
        webSettingsNoErrors.setBuiltInZoomControls(true);

        WebSettings webSettingsErrors = webViewErrors.getSettings();
        webSettingsErrors.setUseWideViewPort(true);
        webSettingsErrors.setTextZoom(160);
        webSettingsErrors.setLoadWithOverviewMode(true);
        webSettingsErrors.setBuiltInZoomControls(true);

        layoutErrors = rootView.findViewById(R.id.frameLayoutErrors);
        layoutNoErrors = rootView.findViewById(R.id.frameLayoutNoErrors);

        buttonNoErrors = rootView.findViewById(R.id.buttonFeedbackNoErrors);
        buttonErrors = rootView.findViewById(R.id.buttonFeedbackErrors);

        buttonNoErrors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The page is loaded on every tap, including the tap that hides the panel, so each
                // show starts from a fresh load.
                webViewNoErrors.loadUrl("file:///android_asset/maryfeedback.html");

                toggleNoErrors();
            }
        });

        buttonErrors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                webViewErrors.loadUrl("file:///android_asset/maryfeedbackerrors.html");

                toggleErrors();
            }
        });

        // An alpha of 1 out of 255 makes the WebView background almost fully transparent, so the
        // layout behind the page shows through.
        webViewNoErrors.setBackgroundColor(Color.argb(1, 255, 255, 255));
        webViewErrors.setBackgroundColor(Color.argb(1, 255, 255, 255));

        return rootView;
    }
}
