/*
 * Builds the home screen of the Writing Task 2 section. It inflates the layout, hides the action
 * bar, shows an image for the user's target band and an overall completion percentage built from
 * four stored scores, and wires tiles that swap in the lessons, tasks and submission fragments.
 * The percentage is recomputed on every resume, so progress made in a child fragment shows when
 * the user comes back. At set launch counts a rating prompt may appear. Its three buttons drive a
 * small state machine held in feedbackStage and store the user's choice in the "Settings"
 * preferences.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.ProgressBarDrawer;
import org.dalrera.academicwordlist.R;

public class MainFragment extends Fragment {

    /**
     * Launch interval for the rating prompt: with 20, the prompt is only considered at launches
     * 20, 40, 60 and so on.
     */
    final int feedbackPeriod = 20;
    View rootView;
    SharedPreferences settings;
    RelativeLayout feedbackLayout;
    ImageView star1, star2;
    /**
     * Holds the prompt's state across clicks. Stage 0 is the first question, a positive first
     * answer leads to 1 and a negative one to 2. Both listeners read and update it.
     */
    int feedbackStage;

    /**
     * Stores the permanent opt-out that onCreateView checks before showing the prompt. apply()
     * writes asynchronously, so the method returns before the value reaches disk.
     */
    private void saveNeverShowFeedback() {
        Log.d("MainFragment", "neverShowFeedBack");
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }

    /**
     * Hides the prompt for this session and clears showFeedback, so the launch check fails until
     * that key is stored as true again. It uses feedbackLayout, which is only assigned when the
     * prompt is shown, so it is only reached from the prompt's listeners.
     */
    private void hideFeedback() {
        Log.d("MainFragment", "removeFeedBack");
        feedbackLayout.setVisibility(View.GONE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    @Override
    public void onResume() {
        Log.d("MainFragment", "onResume");
        super.onResume();
        updateTotalProgress();
        getActivity().setTitle(getString(R.string.writing_task_2));
    }

    /**
     * Reads four counters from the "MainScores" preferences, using 0 for any missing key. It shows
     * the combined percentage both as text and through ProgressBarDrawer. It depends on rootView,
     * so it must not run before onCreateView.
     */
    public void updateTotalProgress() {
        int total;
        TextView textView = rootView.findViewById(R.id.textViewMainTotalPercText);
        SharedPreferences scores = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        int scoreAWL = scores.getInt("awl_score", 0);
        int scoreTasks = scores.getInt("tasks_score", 0);
        int scoreLessons = scores.getInt("lessons_score", 0);
        int scoreBandDescriptors = scores.getInt("bd_score", 0);

        // Weighted average of five parts with scoreAWL counted twice. The other scores are
        // converted to percentages of 18, 12 and 40, and each term is truncated by integer
        // division. Example: awl 50, lessons 9, tasks 6, bd 20 gives 50 + 50 + 50 + 50 + 50 = 250,
        // and 250 / 5 = 50.
        total = scoreAWL + scoreAWL + (scoreLessons * 100 / 18) + (scoreTasks * 100 / 12) + (scoreBandDescriptors * 100 / 40);
        total = total / 5;
        // perc is the label handed to the progress bar drawer. The TextView uses a formatted
        // string resource with the same integer instead.
        String perc = total + "%";
        textView.setText(getString(R.string.percentage_complete, total));
        ProgressBar pBar = rootView.findViewById(R.id.progressBarMainTotal);
        ProgressBarDrawer pbDrawer = new ProgressBarDrawer();
        pbDrawer.setProgressBarDrawable(getActivity(), perc, pBar, total);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String name = settings.getString("Name", "");
        // The target band defaults to 7 when none has been saved, and it picks the band image
        // further down.
        int targetScore = settings.getInt("Target", 7);
        TextView tv = rootView.findViewById(R.id.textViewHi);
        tv.setText(R.string.writing_task_2);
        star1 = rootView.findViewById(R.id.star1);
        star2 = rootView.findViewById(R.id.star2);
        // The launch count is read from the host activity, so this fragment can only be hosted by
        // MainWT2Activity; any other host fails this cast.
        int launchCount = ((MainWT2Activity) getActivity()).launchCount;
        boolean showFeedback = settings.getBoolean("showFeedback", false);
        boolean neverShowFeedback = settings.getBoolean("neverShowFeedback", false);
        // The prompt appears only when launchCount is a nonzero multiple of feedbackPeriod
        // (20, 40, ...), showFeedback is true and the user has not opted out. showFeedback
        // defaults to false here, so nothing shows until that key has been stored as true.
        if (launchCount != 0 && launchCount % feedbackPeriod == 0 && showFeedback && !neverShowFeedback) {
            //show Feedback Layout
            feedbackStage = 0;
            feedbackLayout = rootView.findViewById(R.id.relativeLayoutFeedback);
            feedbackLayout.setVisibility(View.VISIBLE);
            Log.d("MainFragment", "FeedbackLayoutShown");

            TextView feedbackTextView = rootView.findViewById(R.id.textViewFeedback);
            Button positiveButton = rootView.findViewById(R.id.buttonFeedbackPositive);
            Button negativeButton = rootView.findViewById(R.id.buttonFeedbackNegative);
            Button remindButton = rootView.findViewById(R.id.buttonFeedbackRemind);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From stage 0, a positive answer swaps in a follow-up question and reveals
                    // the remind button. Stage 1 opens this app's store page, and stage 2 (the
                    // default branch) opens an email draft.
                    switch (feedbackStage) {
                        case 0:
                            Log.d("MainFragment", "Positive feedback clicked Stage 0");
                            feedbackTextView.setText(R.string.Feedback2Text);
                            remindButton.setVisibility(View.VISIBLE);
                            negativeButton.setText(R.string.Feedback2Negative);
                            positiveButton.setText(R.string.Feedback2Positive);
                            feedbackStage = 1;
                            break;
                        case 1:
                            Log.d("MainFragment", "Positive feedback clicked Stage 1");
                            // Builds a market: URI from this app's own package name.
                            // queryIntentActivities checks that some activity can handle it,
                            // because startActivity with no handler throws
                            // ActivityNotFoundException; when nothing matches, a toast is shown
                            // instead.
                            final String appPackageName = getActivity().getApplicationContext().getPackageName();
                            Uri uri = Uri.parse("market://details?id=" + appPackageName);
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                            if (getActivity().getPackageManager().queryIntentActivities(rateIntent, 0).size() > 0) {
                                startActivity(rateIntent);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                            }
                            // The prompt is hidden and the opt-out saved whether or not the store
                            // page opened.
                            hideFeedback();
                            saveNeverShowFeedback();
                            break;
                        default:
                            Log.d("MainFragment", "Positive feedback clicked Stage 2");
                            // ACTION_SENDTO with bare mailto: data limits the handlers to email
                            // apps. The address and subject come from string resources. If
                            // resolveActivity finds no app, nothing opens and the prompt is still
                            // dismissed.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.Email)});
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.EmailFeedback));
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                            hideFeedback();
                            saveNeverShowFeedback();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A negative answer at stage 0 moves to the stage 2 question. At stage 1 or 2
                    // it dismisses the prompt for good.
                    if (feedbackStage == 0) {
                        Log.d("MainFragment", "Negative feedback clicked Stage 0");
                        feedbackTextView.setText(R.string.Feedback3Text);
                        remindButton.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.Feedback3Negative);
                        positiveButton.setText(R.string.Feedback3Positive);
                        feedbackStage = 2;
                    } else {
                        Log.d("MainFragment", "Negative feedback clicked Other Stages");
                        hideFeedback();
                        saveNeverShowFeedback();
                    }
                }
            });
            // Remind only clears showFeedback and leaves neverShowFeedback unset. The prompt can
            // return at a later multiple of feedbackPeriod once showFeedback is true again.
            remindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideFeedback();
                }
            });
        }
        // firstLoad is cleared on the first creation. Nothing else in this class reads it.
        if (settings.getBoolean("firstLoad", true)) {
            settings.edit().putBoolean("firstLoad", false).apply();
        }
        RelativeLayout bLessons = rootView.findViewById(R.id.imageButtonLessons);
        bLessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                LessonsFragment lessonsFragment = new LessonsFragment();
                // Each tile replaces whatever is in containerView and adds the transaction to the
                // back stack. Back therefore returns to this fragment and triggers onResume. The
                // four animations cover enter, exit, pop-enter and pop-exit in that order.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, lessonsFragment, "LessonsFragment").addToBackStack(null).commit();

            }
        });

        RelativeLayout bTasks = rootView.findViewById(R.id.imageButtonTasks);
        bTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                TasksFragment tasksFragment = new TasksFragment();
                // Uses the same replace-and-back-stack pattern as the lessons tile, with the tag
                // "TasksFragment" for later lookups.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, tasksFragment, "TasksFragment").addToBackStack(null).commit();
            }
        });

        RelativeLayout bSubmit = rootView.findViewById(R.id.imageButtonSubmit);
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FeedbackFragment feedbackFragment = new FeedbackFragment();
                // Its tag "SubmitFragment" is the key under which this entry can be found with
                // findFragmentByTag.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, feedbackFragment, "SubmitFragment").addToBackStack(null).commit();
            }
        });
        ImageView band = rootView.findViewById(R.id.imageViewBand);
        // Whole bands 5 to 9 and half bands stored as 55, 65, 75 and 85 each choose an image. A
        // half band reuses the image of the whole band below it, so 65 shows the six image. Any
        // other value leaves the image set by the layout.
        switch (targetScore) {
            case 5:
                band.setImageResource(R.drawable.fiveback_blue);
                break;
            case 6:
                band.setImageResource(R.drawable.sixback_blue);
                break;
            case 7:
                band.setImageResource(R.drawable.sevenback_blue);
                break;
            case 8:
                band.setImageResource(R.drawable.eightback_blue);
                break;
            case 9:
                band.setImageResource(R.drawable.nineback_blue);
                break;
            case 55:
                band.setImageResource(R.drawable.fiveback_blue);
                break;
            case 65:
                band.setImageResource(R.drawable.sixback_blue);
                break;
            case 75:
                band.setImageResource(R.drawable.sevenback_blue);
                break;
            case 85:
                band.setImageResource(R.drawable.eightback_blue);
                break;
        }
        Button bForEBook = rootView.findViewById(R.id.buttonEBook);
        bForEBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MainFragment", "button ebook clicked");
                // Starts MainActivity with the string "openEBookFragment" under the key "EXTRA".
                // Without extra flags, this activity stays beneath it on the task's back stack.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("EXTRA", "openEBookFragment");
                startActivity(intent);
            }
        });
        return rootView;
    }
}
