/*
 * Shows one writing task, chosen by the "task" argument. onCreateView inflates the layout, fills
 * the header, loads the task page into one WebView, and wires the buttons. Those buttons load and
 * toggle the model essay, notes and colour key in three more WebViews, resize text in all four, or
 * mark the task done. Completion is stored per task in "tasksPreferences" and counted once in
 * "tasks_score" in "MainScores" before going back. The WebSettings and panel flags are fields so
 * the click listeners share them, and onAttach sets the listener before onCreateView hands it the
 * task WebView.
 */
package org.dalrera.academicwordlist.WritingTask2;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.dalrera.academicwordlist.R;

public class TaskDetailFragment extends Fragment {
    View rootView;
    Context context;
    /**
     * The four settings objects are kept as fields so each font-size listener can change every
     * WebView at once; they are assigned in onCreateView, before any button can be clicked.
     */
    WebSettings essaySettings;
    WebSettings taskSettings;
    WebSettings notesSettings;
    WebSettings coloursSettings;
    /**
     * Assigned in onAttach from the host activity and used only through passData.
     */
    WebViewFragment.PageDataListener listener;
    int smallTextSize = 14; // Font size used by the small text button
    int mediumTextSize = 16; // Font size used by the medium text button
    int largeTextSize = 20; // Font size used by the large text button
    /**
     * Read from the fragment arguments in onCreateView; every switch below compares it with
     * "task1" to "task12", and a null value would make those switches throw NullPointerException.
     */
    String taskKey;
    FrameLayout essayFrame;
    Button answerButton;
    private WebView essayWebView;
    private WebView taskWebView;

    FrameLayout notesFrame;
    Button notesButton;
    private WebView notesWebView;
    /**
     * Each visibility flag mirrors whether its frame is shown; all start false, so the first click
     * on a panel button takes the show branch.
     */
    boolean essayVisible = false;

    boolean notesVisible = false;
    boolean coloursVisible = false;

    FrameLayout coloursFrame;

    Button coloursButton;

    private WebView coloursWebView;



    /**
     * Reads the flag stored under the task key plus "Complete", for example "task3Complete" for
     * "task3"; a task that was never marked reads as false through the default.
     */
    private Boolean isTaskComplete(String task){
        SharedPreferences preferences = getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE);

        return preferences.getBoolean(task + "Complete", false);
    }

    /**
     * Flips the colours frame between GONE and VISIBLE and swaps the button label to match,
     * keeping coloursVisible in step with what is on screen; the essay and notes toggles below
     * follow the same pattern.
     */
    private void toggleColours() {
        if (coloursVisible) {
            // Hide the colours panel and set flag to false
            coloursFrame.setVisibility(View.GONE);
            coloursVisible = false;
            coloursButton.setText(R.string.tasks_colours);
        } else {
            // Show the colours panel and set flag to true
            coloursFrame.setVisibility(View.VISIBLE);
            coloursVisible = true;
            coloursButton.setText(R.string.tasks_colours_close);
        }
    }


    /**
     * GONE removes the frame from layout entirely rather than only hiding it, so a closed panel
     * takes no space.
     */
    private void toggleEssay() {
        if (essayVisible) {
            essayFrame.setVisibility(View.GONE);
            essayVisible = false;
            answerButton.setText(R.string.tasks_essay);
        } else {

            essayFrame.setVisibility(View.VISIBLE);
            essayVisible = true;
            answerButton.setText(R.string.tasks_essay_close);

        }
    }
    private void toggleNotes() {
        if (notesVisible) {

            notesFrame.setVisibility(View.GONE);
            notesVisible = false;
            notesButton.setText(R.string.tasks_notes);
        } else {
            notesFrame.setVisibility(View.VISIBLE);
            notesVisible = true;
            notesButton.setText(R.string.tasks_notes_close);

        }
    }

    /**
     * Uses the same "tasksPreferences" file and key form as isTaskComplete; apply() updates the
     * in-memory values at once and writes to disk in the background, so a following read already
     * sees the new flag.
     */
    private void setTaskComplete(String task, Boolean val){
        getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE).edit().putBoolean(task +  "Complete", val).apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again when the user comes back to this screen.
        getActivity().setTitle(getString(R.string.tasks));
    }


    /**
     * Forwards straight to the listener, so it needs onAttach to have run first; within
     * onCreateView that order holds because a fragment attaches before its view is created.
     */
    public void passData( WebView webView, String data) {
        Log.d("WebViewTaskDFragment", "passData" + data);
        listener.onDataReceived(webView, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Log.d("WebViewTaskDFragment", "onAttach");

        super.onAttach(context);
        // The host activity must implement WebViewFragment.PageDataListener; any other context makes this cast
        // throw ClassCastException when the fragment attaches.
        listener = (WebViewFragment.PageDataListener) context; // Set the listener
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_tasks_details, container, false);

        context = getActivity();
        taskWebView = (WebView) rootView.findViewById(R.id.webViewTask);
        essayWebView = (WebView) rootView.findViewById(R.id.webViewEssay);
        notesWebView = (WebView) rootView.findViewById(R.id.webViewNotes);
        coloursWebView = (WebView) rootView.findViewById(R.id.webViewColours);

        // All four WebViews get the same zoom setup: pinch zoom through the built-in controls,
        // with the on-screen zoom buttons hidden.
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

        coloursSettings = coloursWebView.getSettings();
        coloursSettings.setSupportZoom(true);
        coloursSettings.setBuiltInZoomControls(true);
        coloursSettings.setDisplayZoomControls(false);

        // Find the buttons and set their click listeners
        Button buttonSmallText = rootView.findViewById(R.id.buttonSmallText);
        // The three size buttons differ only in which size field they pass; each listener reads
        // that field at click time and applies it to all four settings objects.
        buttonSmallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set text size for all WebViews to small size
                essaySettings.setDefaultFontSize(smallTextSize);
                taskSettings.setDefaultFontSize(smallTextSize);
                notesSettings.setDefaultFontSize(smallTextSize);
                coloursSettings.setDefaultFontSize(smallTextSize);
            }
        });

        Button buttonMediumText = rootView.findViewById(R.id.buttonMediumText);
        buttonMediumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set text size for all WebViews to medium size
                essaySettings.setDefaultFontSize(mediumTextSize);
                taskSettings.setDefaultFontSize(mediumTextSize);
                notesSettings.setDefaultFontSize(mediumTextSize);
                coloursSettings.setDefaultFontSize(mediumTextSize);
            }
        });

        Button buttonLargeText = rootView.findViewById(R.id.buttonLargeText);
        buttonLargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set text size for all WebViews to large size
                essaySettings.setDefaultFontSize(largeTextSize);
                taskSettings.setDefaultFontSize(largeTextSize);
                notesSettings.setDefaultFontSize(largeTextSize);
                coloursSettings.setDefaultFontSize(largeTextSize);
            }
        });
        // getArguments() must be non-null and carry a "task" string, or this line or the switches
        // below throw.
        taskKey = getArguments().getString("task");
        TextView textViewHeader = rootView.findViewById(R.id.textViewTaskDetailsHeader);

        Button completeButton = rootView.findViewById(R.id.buttonTaskComplete);

        // The score changes only on the first completion of a task; for example, with tasks_score
        // at 4, pressing on an unfinished task stores its flag and writes 5, while pressing again
        // finds the flag set and leaves 5.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark the task complete and count it once in the score
                if(!isTaskComplete(taskKey)) {
                    setTaskComplete(taskKey, true);
                    SharedPreferences scoresPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
                    int score = scoresPreferences.getInt("tasks_score", 0);
                    score++;
                    scoresPreferences.edit().putInt("tasks_score", score).apply();
                }
                // Runs whether or not the score changed, so this button always closes the detail
                // screen after the click.
                getActivity().onBackPressed();
            }

        });

        // The frames and buttons are looked up before any listener can fire, because the toggle
        // methods read these fields when a button is pressed.
        essayFrame = rootView.findViewById(R.id.frameLayoutEssay);
        notesFrame = rootView.findViewById(R.id.frameLayoutNotes);
        coloursFrame = rootView.findViewById(R.id.frameLayoutColours);
        answerButton = rootView.findViewById(R.id.buttonTaskAnswer);
        notesButton = rootView.findViewById(R.id.buttonTaskNotes);
        coloursButton = rootView.findViewById(R.id.buttonTaskColours);
        // Each press loads the essay page again before toggling, on close as well as on open; a
        // key outside task1 to task12 returns early, so the panel never opens and the label stays
        // unchanged.
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check which essay to show based on the task
                switch (taskKey) {
                    case "task1":
                        essayWebView.loadUrl("file:///android_asset/gifts_for_young_people_essay.html");
                        break;
                    case "task2":
                        essayWebView.loadUrl("file:///android_asset/status_and_possessions_essay.html");
                        break;
                    case "task3":
                        essayWebView.loadUrl("file:///android_asset/learning_english_essay.html");
                        break;
                    case "task4":
                        essayWebView.loadUrl("file:///android_asset/obesity_essay.html");
                        break;
                    case "task5":
                        essayWebView.loadUrl("file:///android_asset/parents_who_work_essay.html");
                        break;
                    case "task6":
                        essayWebView.loadUrl("file:///android_asset/international_tourism_essay.html");
                        break;
                    case "task7":
                        essayWebView.loadUrl("file:///android_asset/attitude_in_tests_essay.html");
                        break;
                    case "task8":
                        essayWebView.loadUrl("file:///android_asset/sports_and_public_health_essay.html");
                        break;
                    case "task9":
                        essayWebView.loadUrl("file:///android_asset/endangered_animals_essay.html");
                        break;
                    case "task10":
                        essayWebView.loadUrl("file:///android_asset/violence_on_tv_essay.html");
                        break;
                    case "task11":
                        essayWebView.loadUrl("file:///android_asset/exploiting_animals_essay.html");
                        break;
                    case "task12":
                        essayWebView.loadUrl("file:///android_asset/studying_abroad_essay.html");
                        break;
                    default:
                        return;
                }
                toggleEssay();
            }

        });

        // Same key-to-topic mapping as the essay button, using the "_notes.html" assets, and the
        // same early return for an unknown key.
        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check which notes to show based on the task
                switch (taskKey) {
                    case "task1":
                        notesWebView.loadUrl("file:///android_asset/gifts_for_young_people_notes.html");
                        break;
                    case "task2":
                        notesWebView.loadUrl("file:///android_asset/status_and_possessions_notes.html");
                        break;
                    case "task3":
                        notesWebView.loadUrl("file:///android_asset/learning_english_notes.html");
                        break;
                    case "task4":
                        notesWebView.loadUrl("file:///android_asset/obesity_notes.html");
                        break;
                    case "task5":
                        notesWebView.loadUrl("file:///android_asset/parents_who_work_notes.html");
                        break;
                    case "task6":
                        notesWebView.loadUrl("file:///android_asset/international_tourism_notes.html");
                        break;
                    case "task7":
                        notesWebView.loadUrl("file:///android_asset/attitude_in_tests_notes.html");
                        break;
                    case "task8":
                        notesWebView.loadUrl("file:///android_asset/sports_and_public_health_notes.html");
                        break;
                    case "task9":
                        notesWebView.loadUrl("file:///android_asset/endangered_animals_notes.html");
                        break;
                    case "task10":
                        notesWebView.loadUrl("file:///android_asset/violence_on_tv_notes.html");
                        break;
                    case "task11":
                        notesWebView.loadUrl("file:///android_asset/exploiting_animals_notes.html");
                        break;
                    case "task12":
                        notesWebView.loadUrl("file:///android_asset/studying_abroad_notes.html");
                        break;
                    default:
                        return;
                }
                toggleNotes();
            }

        });

        // The colour page is shared by all tasks, so there is no switch here and the button works
        // for any key.
        coloursButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coloursWebView.loadUrl("file:///android_asset/colours.html");
                toggleColours();

            }
        });

        // Starts empty; a key that matches no case leaves it empty and leaves the header with
        // whatever text the layout gives it.
        String url = "";
        // Sets the header text and the task page together, so each key's title and content come
        // from the same case.
        switch (taskKey) {
            case "task1":
                textViewHeader.setText(getString(R.string.gifts_for_young_people));
                url = "file:///android_asset/gifts_for_young_people_task.html";
                break;
            case "task2":
                textViewHeader.setText(getString(R.string.status_and_possessions));
                url = "file:///android_asset/status_and_possessions_task.html";
                break;
            case "task3":
                textViewHeader.setText(getString(R.string.learning_english));
                url = "file:///android_asset/learning_english_task.html";
                break;
            case "task4":
                textViewHeader.setText(getString(R.string.obesity));
                url = "file:///android_asset/obesity_task.html";
                break;
            case "task5":
                textViewHeader.setText(getString(R.string.parents_who_work));
                url = "file:///android_asset/parents_who_work_task.html";
                break;
            case "task6":
                textViewHeader.setText(getString(R.string.international_tourism));
                url = "file:///android_asset/international_tourism_task.html";
                break;
            case "task7":
                textViewHeader.setText(getString(R.string.attitude_in_tests));
                url = "file:///android_asset/attitude_in_tests_task.html";
                break;
            case "task8":
                textViewHeader.setText(getString(R.string.sports_and_public_health));
                url = "file:///android_asset/sports_and_public_health_task.html";
                break;
            case "task9":
                textViewHeader.setText(getString(R.string.endangered_animals));
                url = "file:///android_asset/endangered_animals_task.html";
                break;
            case "task10":
                textViewHeader.setText(getString(R.string.violent_tv));
                url = "file:///android_asset/violence_on_tv_task.html";
                break;
            case "task11":
                textViewHeader.setText(getString(R.string.exploiting_animals));
                url = "file:///android_asset/exploiting_animals_task.html";
                break;
            case "task12":
                textViewHeader.setText(getString(R.string.studying_abroad));
                url = "file:///android_asset/studying_abroad_task.html";
                break;
            default:
                break;
        }

        // The task page loads as soon as the view is created, while the essay, notes and colour
        // pages load only when their buttons are pressed.
        taskWebView.loadUrl(url);
        // Color.argb(1, 255, 255, 255) is white with alpha 1 out of 255, almost fully transparent,
        // so whatever lies behind each WebView in the layout shows through.
        taskWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        essayWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        notesWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        coloursWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        // Hands the task WebView to the host activity through the listener, with empty data.
        passData(taskWebView, "");

        // Returns the same view stored in rootView, with every listener already attached.
        return rootView;
    }
}
