/*
 * Builds the detail screen for one writing task. onCreateView reads the "task" argument into
 * taskId. One switch on taskId sets the header text, the task page and the diagram page, and two
 * more switches pick the model report and notes pages when their buttons are clicked. The report
 * and notes panels are shown and hidden through paired flags, containers and button labels. Font
 * buttons resize three of the WebViews at once. Completing a task saves a flag and raises a shared
 * score only once per task. onAttach must run before onCreateView, because onCreateView ends by
 * calling passData, which uses the callback.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.dalrera.academicwordlist.R;


public class TaskDetailsFragment extends Fragment {

    Context hostContext;
    /**
     * Set in onAttach from the host context; passData forwards through it, so it must be non-null
     * before onCreateView reaches its last step.
     */
    WebViewFragment.PassDataListener callback;
    /**
     * Read once from the arguments in onCreateView. The click listeners read this field when
     * clicked rather than capturing a copy, and only the values "task1" to "task13" match a case
     * in the switches.
     */
    String taskId;
    /**
     * The three text WebViews whose settings the font buttons change; diagramWebView is kept apart
     * and is never resized by those buttons.
     */
    private WebView taskWebView, essayWebView, notesWebView;
    FrameLayout essayContainer, notesContainer;
    View rootView;
    WebView diagramWebView;
    Button answerButton;
    Button notesButton;
    /**
     * Cached from each WebView in onCreateView so the anonymous click listeners can reach them
     * without looking up the views again.
     */
    WebSettings essaySettings;
    WebSettings taskSettings;
    WebSettings notesSettings;
    /**
     * Values passed to WebSettings.setDefaultFontSize by the small, medium and large text buttons.
     */
    int smallFontSize = 14;
    int mediumFontSize = 16;
    int largeFontSize = 20;
    /**
     * Each flag mirrors whether its container is showing and starts false, so the toggle methods
     * assume the layout begins with both containers hidden; if flag and visibility ever disagree,
     * the button label shows the wrong action.
     */
    boolean essayVisible = false;
    boolean notesVisible = false;

    /**
     * Looks up the key formed by the task id plus "Complete" in the "tasksWT1Preferences" file,
     * for example "task3" gives "task3Complete". A task that was never saved reads as false.
     */
    private Boolean isTaskComplete(String task) {
        return getActivity().getSharedPreferences("tasksWT1Preferences", Context.MODE_PRIVATE).getBoolean(task + "Complete", false);
    }

    /**
     * Flips the essay panel and keeps the answer button label in step: when open, the label offers
     * to close it, and when closed, it offers to show the report.
     */
    private void toggleEssay() {
        if (essayVisible) {
            essayContainer.setVisibility(View.GONE);
            essayVisible = false;
            answerButton.setText(R.string.t1_tasks_report);
        } else {
            essayContainer.setVisibility(View.VISIBLE);
            essayVisible = true;
            answerButton.setText(R.string.t1_tasks_report_close);
        }
    }

    /**
     * Same pattern as toggleEssay, for the notes panel and its button label.
     */
    private void toggleNotes() {
        if (notesVisible) {
            notesContainer.setVisibility(View.GONE);
            notesVisible = false;
            notesButton.setText(R.string.t1_tasks_notes);
        } else {
            notesContainer.setVisibility(View.VISIBLE);
            notesVisible = true;
            notesButton.setText(R.string.t1_tasks_notes_close);
        }
    }

    /**
     * Writes the same key that isTaskComplete reads. apply() commits in memory at once and saves
     * to disk in the background, so a read right after sees the new value.
     */
    private void setTaskComplete(String task, Boolean complete) {
        getActivity().getSharedPreferences("tasksWT1Preferences", Context.MODE_PRIVATE).edit().putBoolean(task + "Complete", complete).apply();
    }

    /**
     * Runs on every resume, including a return through the back stack from TaskImageFragment, so
     * the activity title is restored each time this screen shows again.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.t1_tasks));
    }

    /**
     * Logs the content, then hands the WebView and the string to the host listener; it relies on
     * callback having been set in onAttach.
     */
    public void passData(WebView webView,String content) {
        Log.d("WebViewTaskDWT1Fragment","passData" + content);
        callback.onDataPassed(webView,content);
    }

    /**
     * The host must implement WebViewFragment.PassDataListener, or this cast throws ClassCastException. The field
     * is set here, before onCreateView, because passData needs it when the view is built.
     */
    @Override
    public void onAttach(Context context) {
        Log.d("WebViewTaskDWT1Fragment", "onAttach");
        super.onAttach(context);
        callback = (WebViewFragment.PassDataListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.wt1_fragment_tasks_details, container, false);
        hostContext = getActivity();
        diagramWebView = (WebView) rootView.findViewById(R.id.webViewDiagram);
        taskWebView = (WebView) rootView.findViewById(R.id.webViewTask);
        essayWebView = (WebView) rootView.findViewById(R.id.webViewEssay);
        notesWebView = (WebView) rootView.findViewById(R.id.webViewNotes);

        // Pinch zoom is enabled with the built-in gestures while the on-screen zoom buttons stay
        // hidden; the task and notes views below get the same three settings.
        essaySettings = essayWebView.getSettings();
        essaySettings.setSupportZoom(true);
        essaySettings.setBuiltInZoomControls(true);
        essaySettings.setDisplayZoomControls(false);

        taskSettings = taskWebView.getSettings();
        taskSettings.setSupportZoom(true);
        taskSettings.setBuiltInZoomControls(true);
        taskSettings.setDisplayZoomControls(false);

        notesSettings = notesWebView.getSettings();
        notesSettings.setSupportZoom(true);
        notesSettings.setBuiltInZoomControls(true);
        notesSettings.setDisplayZoomControls(false);


        // The diagram loads zoomed out to fit its width and allows zoom support, but unlike the
        // other three views it does not turn on built-in zoom controls.
        diagramWebView.getSettings().setLoadWithOverviewMode(true);
        diagramWebView.getSettings().setSupportZoom(true);

        // Each size button applies one size to the essay, task and notes settings together, so the
        // three text panes always share a font size.
        Button smallTextButton = (Button) rootView.findViewById(R.id.buttonSmallText);
        smallTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                essaySettings.setDefaultFontSize(smallFontSize);
                taskSettings.setDefaultFontSize(smallFontSize);
                notesSettings.setDefaultFontSize(smallFontSize);
            }
        });
        Button mediumTextButton = (Button) rootView.findViewById(R.id.buttonMediumText);
        mediumTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                essaySettings.setDefaultFontSize(mediumFontSize);
                taskSettings.setDefaultFontSize(mediumFontSize);
                notesSettings.setDefaultFontSize(mediumFontSize);
            }
        });
        Button largeTextButton = (Button) rootView.findViewById(R.id.buttonLargeText);
        largeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                essaySettings.setDefaultFontSize(largeFontSize);
                taskSettings.setDefaultFontSize(largeFontSize);
                notesSettings.setDefaultFontSize(largeFontSize);
            }
        });
        // taskId is set here, before any listener can fire, because every listener below and the
        // header switch depend on it.
        Bundle args = getArguments();
        taskId = args.getString("task");
        TextView header = (TextView) rootView.findViewById(R.id.textViewTaskDetailsHeader);

        // Only the first completion of a task raises "tasks_score" in "MainWT1Scores", for example
        // 4 becomes 5. Later clicks skip the update because isTaskComplete now returns true, and
        // in both cases the screen pops back.
        Button completeButton = rootView.findViewById(R.id.buttonTaskComplete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTaskComplete(taskId)) {
                    setTaskComplete(taskId, true);
                    SharedPreferences sp = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
                    int score = sp.getInt("tasks_score", 0);
                    sp.edit().putInt("tasks_score", score + 1).apply();
                }
                getActivity().onBackPressed();
            }
        });
        essayContainer = rootView.findViewById(R.id.frameLayoutEssay);
        notesContainer = rootView.findViewById(R.id.frameLayoutNotes);
        answerButton = rootView.findViewById(R.id.buttonTaskAnswer);
        notesButton = rootView.findViewById(R.id.buttonTaskNotes);

        // Opens TaskImageFragment with the same task id in its own arguments bundle. It replaces
        // the content of containerView and is added to the back stack, so Back returns to this
        // screen.
        Button viewButton = rootView.findViewById(R.id.buttonTaskView);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", taskId);
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                Fragment newFragment = new TaskImageFragment();
                newFragment.setArguments(args);

                // The four animations are, in order, enter, exit, pop-enter and pop-exit, so going
                // forward slides left and going back slides right.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, newFragment)
                        .addToBackStack(null).commit();
            }

        });

        // Every click reloads the report page before toggling, so the page is loaded again even
        // when the click closes the panel. An unknown id returns before toggleEssay, which leaves
        // the panel and label as they were.
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each id maps to a "_report.html" asset whose prefix matches that id's task and
                // diagram pages in the switch further down, for example "task3" gives
                // line_profits_report.html.
                switch (taskId) {
                    case "task1":
                        essayWebView.loadUrl("file:///android_asset/task1/table_spending_report.html");
                        break;
                    case "task2":
                        essayWebView.loadUrl("file:///android_asset/task1/table_tourists_report.html");
                        break;
                    case "task3":
                        essayWebView.loadUrl("file:///android_asset/task1/line_profits_report.html");
                        break;
                    case "task4":
                        essayWebView.loadUrl("file:///android_asset/task1/line_population_report.html");
                        break;
                    case "task5":
                        essayWebView.loadUrl("file:///android_asset/task1/pie_spending_report.html");
                        break;
                    case "task6":
                        essayWebView.loadUrl("file:///android_asset/task1/pie_attractions_report.html");
                        break;
                    case "task7":
                        essayWebView.loadUrl("file:///android_asset/task1/bar_egypt_report.html");
                        break;
                    case "task8":
                        essayWebView.loadUrl("file:///android_asset/task1/bar_music_report.html");
                        break;
                    case "task9":
                        essayWebView.loadUrl("file:///android_asset/task1/processes_industrial_report.html");
                        break;
                    case "task10":
                        essayWebView.loadUrl("file:///android_asset/task1/processes_natural_report.html");
                        break;
                    case "task11":
                        essayWebView.loadUrl("file:///android_asset/task1/map_village_report.html");
                        break;
                    case "task12":
                        essayWebView.loadUrl("file:///android_asset/task1/map_island_report.html");
                        break;
                    case "task13":
                        essayWebView.loadUrl("file:///android_asset/task1/floorplan_museum_report.html");
                        break;
                    default:
                        return;
                }
                toggleEssay();
            }
        });

        // Mirrors the answer button with "_notes.html" pages and toggleNotes. An unmatched id
        // likewise returns without toggling.
        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (taskId) {
                    case "task1":
                        notesWebView.loadUrl("file:///android_asset/task1/table_spending_notes.html");
                        break;
                    case "task2":
                        notesWebView.loadUrl("file:///android_asset/task1/table_tourists_notes.html");
                        break;
                    case "task3":
                        notesWebView.loadUrl("file:///android_asset/task1/line_profits_notes.html");
                        break;
                    case "task4":
                        notesWebView.loadUrl("file:///android_asset/task1/line_population_notes.html");
                        break;
                    case "task5":
                        notesWebView.loadUrl("file:///android_asset/task1/pie_spending_notes.html");
                        break;
                    case "task6":
                        notesWebView.loadUrl("file:///android_asset/task1/pie_attractions_notes.html");
                        break;
                    case "task7":
                        notesWebView.loadUrl("file:///android_asset/task1/bar_egypt_notes.html");
                        break;
                    case "task8":
                        notesWebView.loadUrl("file:///android_asset/task1/bar_music_notes.html");
                        break;
                    case "task9":
                        notesWebView.loadUrl("file:///android_asset/task1/processes_industrial_notes.html");
                        break;
                    case "task10":
                        notesWebView.loadUrl("file:///android_asset/task1/processes_natural_notes.html");
                        break;
                    case "task11":
                        notesWebView.loadUrl("file:///android_asset/task1/map_village_notes.html");
                        break;
                    case "task12":
                        notesWebView.loadUrl("file:///android_asset/task1/map_island_notes.html");
                        break;
                    case "task13":
                        notesWebView.loadUrl("file:///android_asset/task1/floorplan_museum_notes.html");
                        break;
                    default:
                        return;
                }
                toggleNotes();
            }
        });

        // Collected inside the switch and loaded by a single call after it, so each case only has
        // to choose the URL.
        String diagram = "";

        // Each case sets the header string, chooses the diagram page and starts loading the task
        // page. The file prefix for a given id is the same across the task, image, report and
        // notes assets.
        switch (taskId) {
            case "task1":
                header.setText(getString(R.string.t1_t5));
                diagram = "file:///android_asset/task1/table_spending_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/table_spending_task.html");
                break;
            case "task2":
                header.setText(getString(R.string.t1_t6));
                diagram = "file:///android_asset/task1/table_tourists_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/table_tourists_task.html");
                break;
            case "task3":
                header.setText(getString(R.string.t1_l5));
                diagram = "file:///android_asset/task1/line_profits_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/line_profits_task.html");
                break;
            case "task4":
                header.setText(getString(R.string.t1_l_extra));
                diagram = "file:///android_asset/task1/line_population_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/line_population_task.html");
                break;
            case "task5":
                header.setText(getString(R.string.t1_p1));
                diagram = "file:///android_asset/task1/pie_spending_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/pie_spending_task.html");
                break;
            case "task6":
                header.setText(getString(R.string.t1_p2));
                diagram = "file:///android_asset/task1/pie_attractions_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/pie_attractions_task.html");
                break;
            case "task7":
                header.setText(getString(R.string.t1_b1));
                diagram = "file:///android_asset/task1/bar_egypt_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/bar_egypt_task.html");
                break;
            case "task8":
                header.setText(getString(R.string.t1_b2));
                diagram = "file:///android_asset/task1/bar_music_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/bar_music_task.html");
                break;
            case "task9":
                header.setText(getString(R.string.t1_pr2));
                diagram = "file:///android_asset/task1/processes_industrial_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/processes_industrial_task.html");
                break;
            case "task10":
                header.setText(getString(R.string.t1_pr4));
                diagram = "file:///android_asset/task1/processes_natural_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/processes_natural_task.html");
                break;
            case "task11":
                header.setText(getString(R.string.t1_m4));
                diagram = "file:///android_asset/task1/map_village_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/map_village_task.html");
                break;
            case "task12":
                header.setText(getString(R.string.t1_m5));
                diagram = "file:///android_asset/task1/map_island_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/map_island_task.html");
                break;
            case "task13":
                header.setText(getString(R.string.t1_m6));
                diagram = "file:///android_asset/task1/floorplan_museum_image.html";
                taskWebView.loadUrl("file:///android_asset/task1/floorplan_museum_task.html");
                break;
            // For an unmatched id the header keeps its layout text and diagram keeps its initial
            // value.
            default:
                taskWebView.loadUrl("");
        }
        // Runs after the switch for every id, including the default case.
        diagramWebView.loadUrl(diagram);

        // Almost fully transparent backgrounds
        diagramWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        taskWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        essayWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        notesWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));

        // Called last, after the task page has started loading, so the host receives a WebView
        // that already has its URL set; this is why callback must be assigned before onCreateView.
        passData(taskWebView,"");

        // Returning the inflated view hands it to the fragment framework, which attaches it to the
        // container.
        return rootView;
    }
}
