/*
 * Shows twelve writing-task buttons and the share of them marked complete. A tap on a button opens
 * a TaskDetailFragment for that task's key ("task1" to "task12"). A long press flips that task's
 * boolean in the "tasksPreferences" file and moves a running counter, "tasks_score" in the
 * "MainScores" file, up or down by one. It then calls updateUI, which recolours every button from
 * the flags and rebuilds the percentage label and progress bar from the counter. updateUI also
 * runs on every onResume, so the screen is refreshed whenever it returns from the back stack. A
 * tappable details panel expands and collapses extra guide and e-book views, and its e-book button
 * starts MainActivity.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.ProgressBarDrawer;
import org.dalrera.academicwordlist.R;

public class TasksFragment extends Fragment {

    /**
     * Kept so the click listeners and updateUI can look up child views after onCreateView has
     * returned.
     */
    View rootView;
    /**
     * The twelve button fields are assigned in onCreateView and dereferenced by updateUI, so
     * updateUI must not run before the view has been created.
     */
    Button taskButton1;
    Button taskButton2;
    Button taskButton3;
    Button taskButton4;
    Button taskButton5;
    Button taskButton6;
    Button taskButton7;
    Button taskButton8;
    Button taskButton9;
    Button taskButton10;
    Button taskButton11;
    Button taskButton12;

    /**
     * Tracks whether the details panel is expanded. It is reset to false in each onCreateView, so
     * a recreated view starts by treating the panel as collapsed.
     */
    Boolean detailsExpanded;
    /**
     * Label showing the completion percentage built in updateUI, for example "41%".
     */
    TextView percentageText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tasks, container, false);

        percentageText = (TextView)rootView.findViewById(R.id.textViewTasksPercentage);

        // A tap opens the task, a long press toggles its completion
        taskButton1 = (Button)rootView.findViewById(R.id.buttonTask1);
        taskButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task key travels to the detail fragment under the argument name "task". It
                // is the same string this class uses to build its preference keys.
                Bundle args = new Bundle();
                args.putString("task", "task1");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                // The four animations are enter, exit, pop-enter and pop-exit. replace swaps this
                // list out of containerView, and addToBackStack(null) lets Back return to it,
                // after which onResume refreshes the colours.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task1", v);
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the click and open the task.
                return true;
            }
        });
        // Buttons 2 to 12 repeat the same pair of listeners, each with its own key. The key passed
        // here must match the one used for the same button in updateUI, or the colour shown would
        // come from a different task's flag.
        taskButton2 = (Button)rootView.findViewById(R.id.buttonTask2);
        taskButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task2");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task2", v);
                return true;
            }
        });
        taskButton3 = (Button)rootView.findViewById(R.id.buttonTask3);
        taskButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task3");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task3", v);
                return true;
            }
        });
        taskButton4 = (Button)rootView.findViewById(R.id.buttonTask4);
        taskButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task4");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task4", v);
                return true;
            }
        });
        taskButton5 = (Button)rootView.findViewById(R.id.buttonTask5);
        taskButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task5");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task5", v);
                return true;
            }
        });
        taskButton6 = (Button)rootView.findViewById(R.id.buttonTask6);
        taskButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task6");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task6", v);
                return true;
            }
        });
        taskButton7 = (Button)rootView.findViewById(R.id.buttonTask7);
        taskButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task7");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task7", v);
                return true;
            }
        });
        taskButton8 = (Button)rootView.findViewById(R.id.buttonTask8);
        taskButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task8");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task8", v);
                return true;
            }
        });
        taskButton9 = (Button)rootView.findViewById(R.id.buttonTask9);
        taskButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task9");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task9", v);
                return true;
            }
        });
        taskButton10 = (Button)rootView.findViewById(R.id.buttonTask10);
        taskButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task10");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton10.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task10", v);
                return true;
            }
        });
        taskButton11 = (Button)rootView.findViewById(R.id.buttonTask11);
        taskButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task11");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton11.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task11", v);
                return true;
            }
        });
        taskButton12 = (Button)rootView.findViewById(R.id.buttonTask12);
        taskButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("task", "task12");
                Fragment frag = new TaskDetailFragment();
                frag.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, frag).addToBackStack(null).commit();
            }
        });
        taskButton12.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleTaskComplete("task12", v);
                return true;
            }
        });

        // The panel starts collapsed: the first tap expands it and the next tap collapses it
        // again.
        detailsExpanded = false;
        // Captured by the listener below, so it must stay effectively final. Its LayoutTransition
        // is used to animate the panel's resize.
        RelativeLayout tasksLayout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutWT2Tasks);
        RelativeLayout tasksDetailsRel = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutTasksDetails);
        tasksDetailsRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView details = (TextView)rootView.findViewById(R.id.textViewTasksDetails);
                TextView guide = (TextView)rootView.findViewById(R.id.textViewTasksGuide);
                final TextView eBookNote = (TextView)rootView.findViewById(R.id.textViewEBookNote);
                final Button eBookButton = (Button)rootView.findViewById(R.id.buttonEBook);

                // Collapsed to expanded: the header text switches to the details string and the
                // guide, e-book note and e-book button become visible. The else branch reverses
                // each step and hides the views with GONE, so they take up no space.
                if (!detailsExpanded) {
                    details.setText(R.string.tasks_details);
                    // The CHANGING transition type makes the parent animate its own size change as
                    // children appear and disappear. getLayoutTransition() returns null unless the
                    // layout has a LayoutTransition set, so this call requires one.
                    tasksLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    guide.setVisibility(View.VISIBLE);
                    eBookNote.setVisibility(View.VISIBLE);
                    eBookButton.setVisibility(View.VISIBLE);
                    detailsExpanded = true;
                } else {
                    details.setText(R.string.learn_more);
                    tasksLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    guide.setVisibility(View.GONE);
                    eBookNote.setVisibility(View.GONE);
                    eBookButton.setVisibility(View.GONE);
                    detailsExpanded = false;
                }
                // The e-book button gets its listener here, during the panel tap that first makes
                // it visible. Each later panel tap replaces it with an equivalent listener.
                eBookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("TasksFragment", "button ebook clicked");
                        // Starts MainActivity with the string extra "EXTRA" set to
                        // "openEBookFragment". This fragment itself does not change screens.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("EXTRA", "openEBookFragment");
                        startActivity(intent);
                    }
                });
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds colours and percentage from the stored preferences each time the fragment comes
        // to the front, including after the detail screen is popped.
        updateUI();

        // Set on every resume rather than once, so the title is re-applied each time this screen
        // returns.
        getActivity().setTitle(getString(R.string.tasks));

    }


    /**
     * Reads both preference files: the per-task flags for the button colours and the shared
     * counter for the percentage. Needs an attached activity and a created view.
     */
    public void updateUI() {

        Log.d("TasksFragment", "updateUI");

        // Apply colours to tasks' buttons depending on the completion status.

        applyTaskStyle(taskButton1, "task1");
        applyTaskStyle(taskButton2, "task2");
        applyTaskStyle(taskButton3, "task3");
        applyTaskStyle(taskButton4, "task4");
        applyTaskStyle(taskButton5, "task5");
        applyTaskStyle(taskButton6, "task6");
        applyTaskStyle(taskButton7, "task7");
        applyTaskStyle(taskButton8, "task8");
        applyTaskStyle(taskButton9, "task9");
        applyTaskStyle(taskButton10, "task10");
        applyTaskStyle(taskButton11, "task11");
        applyTaskStyle(taskButton12, "task12");


        // The percentage comes from this counter, which toggleTaskComplete keeps, not from
        // counting the twelve flags. A missing key reads as 0, giving "0%".
        int score = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE).getInt("tasks_score", 0);

        // Multiplying before dividing keeps integer precision. For example, score 5 gives 500 / 12
        // = 41, shown as "41%", and score 12 gives 100. Dividing first (5 / 12 = 0) would show 0
        // for every score below 12.
        int percent = 100*score / 12;
        String percentString = percent + "%";
        percentageText.setText(percentString);

        // Fill progress bar to display this percentage:
        ProgressBar taskProgressTotal = (ProgressBar) rootView.findViewById(R.id.progressBarTasksTotal);
        // The bar receives the same integer percent and label text as percentageText, so the two
        // always agree.
        ProgressBarDrawer pb = new ProgressBarDrawer();
        pb.setProgressBarDrawable(getActivity(), percentString, taskProgressTotal, percent);


    }


    // Alter colour depending on whether the particular task is completed:
    private void applyTaskStyle(Button button, String taskName) {

        // Green means complete and yellow means not yet complete. Because a missing flag reads as
        // false, a task never toggled shows yellow.
        if (isTaskComplete(taskName))
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        else
            button.setBackground(getResources().getDrawable(R.drawable.custom_popup_button_yellow));

    }


    /**
     * Looks up the key formed by appending "Complete" to the task name, for example
     * "task3Complete", in "tasksPreferences". It returns false when the key has never been
     * written.
     */
    private Boolean isTaskComplete(String taskName) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE);

        return sharedPref.getBoolean(taskName + "Complete", false);

    }


    /**
     * Reads the current flag, writes its opposite, adjusts the counter by one in the matching
     * direction, then redraws. For example, if task3 is incomplete and the score is 4, a long
     * press stores true, the score becomes 5 and the label reads "41%". A second long press
     * restores false and 4.
     */
    private void toggleTaskComplete(String taskName, View v) {

        SharedPreferences mainScores;
        if (!isTaskComplete(taskName)) {
            setTaskComplete(taskName, true);
            mainScores = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the updateUI call below already reads the new flag and counter.
            mainScores.edit().putInt("tasks_score", mainScores.getInt("tasks_score", 0) + 1).apply();
        }
        else {
            setTaskComplete(taskName, false);
            mainScores = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            mainScores.edit().putInt("tasks_score", mainScores.getInt("tasks_score", 0) - 1).apply();
        }

        // Redraws straight away so the pressed button's colour and the percentage change without
        // waiting for a resume.
        updateUI();

    }


    /**
     * Writes the same "<taskName>Complete" key that isTaskComplete reads, in the same
     * "tasksPreferences" file. Any change to the key format must be made in both methods.
     */
    private void setTaskComplete(String taskName, Boolean complete) {

        SharedPreferences sharedPref = getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE);

        sharedPref.edit().putBoolean(taskName + "Complete", complete).apply();

    }

}
