/*
 * Lists thirteen tasks as buttons and tracks which ones the user has marked done. A tap opens a
 * TaskDetailsFragment for that task's id ("task1" to "task13") and adds the swap to the back
 * stack. A long press flips the per-task flag in the "tasksWT1Preferences" file and moves the
 * shared "tasks_score" counter in "MainWT1Scores" by one. updateUI reads both stores to colour the
 * buttons and draw the overall percentage. onCreateView must assign the button fields before
 * updateUI runs, and the lifecycle guarantees this because onResume follows it. A tappable details
 * row expands or collapses extra text and an eBook button.
 */
package org.dalrera.academicwordlist.WritingTask1;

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
import androidx.fragment.app.FragmentManager;

import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.ProgressBarDrawer;
import org.dalrera.academicwordlist.R;

public class TasksFragment extends Fragment {

    View rootView;

    /**
     * Assigned in onCreateView and read by updateUI on every refresh, so each field must be set
     * before the first onResume.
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
    Button taskButton13;
    /**
     * Shows the whole-number completion percentage that updateUI writes.
     */
    TextView percentageText;

    /**
     * True while the details panel is open. onCreateView resets it to false, and the details click
     * handler flips it.
     */
    Boolean detailsExpanded;

    /**
     * Uses green when the stored flag is true and yellow otherwise, so a button's colour mirrors
     * the flag as read when updateUI runs.
     */
    private void updateButtonStyle(Button button, String taskId) {
        if (isTaskComplete(taskId)) {
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        } else {
            button.setBackground(getResources().getDrawable(R.drawable.custom_popup_button_yellow));
        }
    }

    /**
     * Reads key taskId + "Complete", for example "task4Complete". A task that was never toggled
     * has no key and counts as not complete.
     */
    private Boolean isTaskComplete(String taskId) {
        return getActivity().
                getSharedPreferences("tasksWT1Preferences", Context.MODE_PRIVATE).
                getBoolean(taskId + "Complete", false);
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so
     * the updateUI call that follows already sees the new flag.
     */
    private void setTaskComplete(String taskId, Boolean complete) {
        getActivity().
                getSharedPreferences("tasksWT1Preferences", Context.MODE_PRIVATE).
                edit().putBoolean(taskId + "Complete", complete).apply();
    }

    /**
     * Flips one task's flag and moves "tasks_score" by one in the same direction, then redraws.
     * Nothing here recomputes the counter from the flags, so both must change together to stay in
     * step. Example: task3 is not done and the score is 4; afterwards task3 is done, the score is
     * 5, and updateUI shows 38%.
     */
    private void toggleTaskComplete(String taskId, View view) {
        int score;
        SharedPreferences preferences;
        // The flag is read before it is changed, and that reading decides whether the counter goes
        // up or down.
        if (!isTaskComplete(taskId)) {
            setTaskComplete(taskId, true);
            preferences = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
            score = preferences.getInt("tasks_score", 0) + 1;
        } else {
            setTaskComplete(taskId, false);
            preferences = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
            score = preferences.getInt("tasks_score", 0) - 1;
        }
        // One write serves both branches. A missing counter reads as 0, so the first completion
        // stores 1.
        preferences.edit().putInt("tasks_score", score).apply();
        // A long press does not trigger onResume, so the buttons and percentage are redrawn here
        // right away.
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws whenever the list comes back to the front, including after Back from a details
        // page, so the display reflects the stored values.
        updateUI();
        getActivity().setTitle(getString(R.string.t1_tasks));
    }

    public void updateUI() {
        Log.d("TasksWT1Fragment", "updateUI");
        updateButtonStyle(taskButton1, "task1");
        updateButtonStyle(taskButton2, "task2");
        updateButtonStyle(taskButton3, "task3");
        updateButtonStyle(taskButton4, "task4");
        updateButtonStyle(taskButton5, "task5");
        updateButtonStyle(taskButton6, "task6");
        updateButtonStyle(taskButton7, "task7");
        updateButtonStyle(taskButton8, "task8");
        updateButtonStyle(taskButton9, "task9");
        updateButtonStyle(taskButton10, "task10");
        updateButtonStyle(taskButton11, "task11");
        updateButtonStyle(taskButton12, "task12");
        updateButtonStyle(taskButton13, "task13");

        // The counter comes from the same "MainWT1Scores" file that toggleTaskComplete updates.
        SharedPreferences preferences = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
        int score = preferences.getInt("tasks_score", 0);
        // Integer division by the thirteen tasks truncates. A score of 5 gives 500 / 13 = 38, and
        // a score of 13 gives exactly 100.
        int percentage = score * 100 / 13;
        // The same text, for example "38%", goes to the label and to ProgressBarDrawer.
        String percentString = percentage + "%";
        percentageText.setText(percentString);
        // Looked up on each refresh from rootView, which onCreateView has already inflated.
        ProgressBar progressBar = rootView.findViewById(R.id.progressBarTasksTotal);
        // Passes the activity, the label text, the bar and the whole-number percentage to
        // ProgressBarDrawer on every refresh.
        new ProgressBarDrawer().setProgressBarDrawable(getActivity(), percentString, progressBar, percentage);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        rootView = layoutInflater.inflate(R.layout.wt1_fragment_tasks, container, false);
        percentageText = rootView.findViewById(R.id.textViewTasksPercentage);
        taskButton1 = rootView.findViewById(R.id.buttonTask1);
        taskButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key "task" matches the one TaskImageFragment reads. The value is this
                // button's id, the same string its long press and updateUI use.
                Bundle arguments = new Bundle();
                arguments.putString("task", "task1");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                // The four animations are enter, exit, pop-enter and pop-exit: the details page
                // slides in from the right, and on Back the list slides back from the left.
                // addToBackStack lets Back undo the replace and restore this fragment.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task1", view);
                // Returning true consumes the long press, so the tap handler does not also open
                // the details page.
                return true;
            }
        });
        // Buttons 2 to 13 repeat the task1 wiring with their own id: a tap opens that task's
        // details page and a long press toggles that task's completion.
        taskButton2 = rootView.findViewById(R.id.buttonTask2);
        taskButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                // This id must match the one given to updateButtonStyle for taskButton2. Otherwise
                // the colour and the toggle would use different preference keys.
                arguments.putString("task", "task2");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task2", view);
                return true;
            }
        });
        // Third task: same navigation and toggle, keyed by "task3".
        taskButton3 = rootView.findViewById(R.id.buttonTask3);
        taskButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task3");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task3", view);
                return true;
            }
        });
        // Fourth task, keyed by "task4"; a tap here leads to the details page for that id.
        taskButton4 = rootView.findViewById(R.id.buttonTask4);
        taskButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task4");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task4", view);
                return true;
            }
        });
        // Fifth task, keyed by "task5".
        taskButton5 = rootView.findViewById(R.id.buttonTask5);
        taskButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task5");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task5", view);
                return true;
            }
        });
        // Sixth task, keyed by "task6".
        taskButton6 = rootView.findViewById(R.id.buttonTask6);
        taskButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task6");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task6", view);
                return true;
            }
        });
        // Seventh task, keyed by "task7".
        taskButton7 = rootView.findViewById(R.id.buttonTask7);
        taskButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task7");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task7", view);
                return true;
            }
        });
        // Eighth task, keyed by "task8".
        taskButton8 = rootView.findViewById(R.id.buttonTask8);
        taskButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task8");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task8", view);
                return true;
            }
        });
        // Ninth task, keyed by "task9".
        taskButton9 = rootView.findViewById(R.id.buttonTask9);
        taskButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task9");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task9", view);
                return true;
            }
        });
        // Tenth task. The id "task10" yields the preference key "task10Complete", which is
        // distinct from "task1Complete" because the whole id is used.
        taskButton10 = rootView.findViewById(R.id.buttonTask10);
        taskButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task10");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton10.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task10", view);
                return true;
            }
        });
        // Eleventh task, keyed by "task11".
        taskButton11 = rootView.findViewById(R.id.buttonTask11);
        taskButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task11");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton11.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task11", view);
                return true;
            }
        });
        // Twelfth task, keyed by "task12".
        taskButton12 = rootView.findViewById(R.id.buttonTask12);
        taskButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task12");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton12.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task12", view);
                return true;
            }
        });
        // Last of the thirteen; its id "task13" is the upper end of the range that updateUI
        // divides by.
        taskButton13 = rootView.findViewById(R.id.buttonTask13);
        taskButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("task", "task13");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment taskPageFragment = new TaskDetailsFragment();
                taskPageFragment.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, taskPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        taskButton13.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // toggle task completion
                toggleTaskComplete("task13", view);
                return true;
            }
        });

        // Reset on each view creation, so the first tap on the details row always expands it.
        detailsExpanded = false;
        // Declared final so the anonymous click listener below can capture it.
        final RelativeLayout tasksLayout = rootView.findViewById(R.id.relativeLayoutWT1Tasks);

        RelativeLayout detailsLayout = rootView.findViewById(R.id.relativeLayoutTasksDetails);
        // Each tap switches between expanded and collapsed: it sets the heading text, shows or
        // hides the three extra views and flips detailsExpanded.
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These views are looked up on every tap from rootView rather than kept in fields.
                final TextView tasksDetails = rootView.findViewById(R.id.textViewTasksDetails);
                final TextView tasksGuide = rootView.findViewById(R.id.textViewTasksGuide);
                final TextView eBookNote = rootView.findViewById(R.id.textViewEBookNote);
                final Button eBookButton = rootView.findViewById(R.id.buttonEBook);

                if (!detailsExpanded) {
                    tasksDetails.setText(R.string.t1_tasks_details);
                    // getLayoutTransition() returns null when the layout has no LayoutTransition,
                    // so this relies on the layout having one. Enabling CHANGING animates the
                    // container's resize as the views appear.
                    tasksLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    tasksGuide.setVisibility(View.VISIBLE);
                    eBookNote.setVisibility(View.VISIBLE);
                    eBookButton.setVisibility(View.VISIBLE);
                    // The flag flips only after the views change, so the next tap takes the other
                    // branch.
                    detailsExpanded = true;
                } else {
                    // Collapsing mirrors expanding: the heading goes back to the shorter text and
                    // the views become GONE, so they take no space.
                    tasksDetails.setText(R.string.t1_learn_more);
                    tasksLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    tasksGuide.setVisibility(View.GONE);
                    eBookNote.setVisibility(View.GONE);
                    eBookButton.setVisibility(View.GONE);
                    detailsExpanded = false;
                }

                // Rebound on every tap of the details row; setOnClickListener replaces the earlier
                // listener, so only one is attached. Until the row has been tapped once, this code
                // gives the button no listener.
                eBookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("TasksWT1Fragment", "button ebook clicked");
                        // The only data sent is the extra under key "EXTRA" with the value
                        // "openEBookFragment".
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("EXTRA", "openEBookFragment");
                        startActivity(intent);
                    }
                });
            }
        });

        // Listeners are attached, but colours and the percentage are first drawn by updateUI in
        // onResume.
        return rootView;
    }

}
