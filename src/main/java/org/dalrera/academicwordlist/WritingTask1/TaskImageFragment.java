/*
 * Shows one of thirteen bundled HTML asset pages in a zoomable WebView, chosen by the "task"
 * string in the fragment arguments. onAttach stores the host activity as the listener.
 * onCreateView then maps the id to an asset URL, loads it and passes the WebView to that listener.
 * onResume sets the activity title each time the fragment returns to the front.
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

import androidx.fragment.app.Fragment;

import org.dalrera.academicwordlist.R;

public class TaskImageFragment extends Fragment {

    View rootView;
    /**
     * Set in onAttach, so it is non-null before onCreateView calls passData.
     */
    WebViewFragment.PassDataListener listener;
    WebSettings webSettings;
    private WebView webView;
    String taskId;
    int fontSizeSmall = 14;
    int fontSizeMedium = 16;
    int fontSizeLarge = 20;
    boolean imageLoaded = false;
    boolean pageReady = false;
    boolean zoomLocked = false;

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.t1_zoom));
    }

    public void passData(WebView view, String data) {
        Log.d("WebViewTaskDWT1Fragment", "passData" + data);
        listener.onDataPassed(view, data);
    }

    @Override
    public void onAttach(Context context) {
        Log.d("WebViewTaskDWT1Fragment", "onAttach");
        super.onAttach(context);
        // The host activity must implement WebViewFragment.PassDataListener; otherwise this cast
        // throws ClassCastException and attaching fails.
        listener = (WebViewFragment.PassDataListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        rootView = layoutInflater.inflate(R.layout.wt1_fragment_tasks_image, container, false);

        Bundle arguments = getArguments();
        // The arguments must exist and hold a non-null "task" string. A missing bundle fails on
        // getString, and a null id fails on the equals call below.
        taskId = arguments.getString("task");

        webView = rootView.findViewById(R.id.webViewImage);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        // The switch overwrites this starting value for every id from task1 to task13, so it
        // reaches loadUrl only when the id matches none of the cases.
        String taskUrl = !taskId.equals("task4") ? "" : "file:///android_asset/line_population_image.html";
        switch (taskId) {
            case "task1":
                taskUrl = "file:///android_asset/task1/table_spending_image.html";
                break;
            case "task2":
                taskUrl = "file:///android_asset/task1/table_tourists_image.html";
                break;
            case "task3":
                taskUrl = "file:///android_asset/task1/line_profits_image.html";
                break;
            case "task4":
                taskUrl = "file:///android_asset/task1/line_population_image.html";
                break;
            case "task5":
                taskUrl = "file:///android_asset/task1/pie_spending_image.html";
                break;
            case "task6":
                taskUrl = "file:///android_asset/task1/pie_attractions_image.html";
                break;
            case "task7":
                taskUrl = "file:///android_asset/task1/bar_egypt_image.html";
                break;
            case "task8":
                taskUrl = "file:///android_asset/task1/bar_music_image.html";
                break;
            case "task9":
                taskUrl = "file:///android_asset/task1/processes_industrial_image.html";
                break;
            case "task10":
                taskUrl = "file:///android_asset/task1/processes_natural_image.html";
                break;
            case "task11":
                taskUrl = "file:///android_asset/task1/map_village_image.html";
                break;
            case "task12":
                taskUrl = "file:///android_asset/task1/map_island_image.html";
                break;
            case "task13":
                taskUrl = "file:///android_asset/task1/floorplan_museum_image.html";
                break;
            default:
                break;
        }
        // For example, "task7" loads bar_egypt_image.html from the task1 folder of the app assets.
        webView.loadUrl(taskUrl);
        // An alpha of 1 out of 255 makes the background white but almost fully transparent, so
        // what lies behind the WebView shows through.
        webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        // Sends the configured WebView with an empty string, so the host activity receives it as
        // soon as the view exists.
        passData(webView, "");

        return rootView;
    }
}
