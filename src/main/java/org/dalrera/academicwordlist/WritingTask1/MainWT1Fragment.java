/*
 * Builds the Writing Task 1 home screen. It shows overall progress from four scores stored in the
 * "MainWT1Scores" preferences and a target band image chosen from the "Settings" preferences, and
 * it wires tiles that open the lessons or tasks fragments or start other activities.
 * updateProgress runs on every onResume, so returning from a child fragment refreshes the
 * percentage. On qualifying launches it also shows a rating prompt whose three buttons share
 * feedbackStage and write the "showFeedback" and "neverShowFeedback" flags that gate the prompt.
 * The host must be a MainWT1Activity with a support action bar.
 */
package org.dalrera.academicwordlist.WritingTask1;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.ProgressBarDrawer;
import org.dalrera.academicwordlist.R;
import org.dalrera.academicwordlist.WritingTask2.MainWT2Activity;

public class MainWT1Fragment extends Fragment {

    View rootView;
    SharedPreferences prefs;

    ImageView star1;
    ImageView star2;

    /**
     * The prompt can appear only when the launch count is a multiple of this value.
     */
    final int feedbackInterval = 20;
    /**
     * 0 is the opening question, 1 is reached by a positive first answer (store route) and 2 by a
     * negative first answer (e-mail route). The positive and negative listeners both read it to
     * decide what a tap means.
     */
    int feedbackStage;

    /**
     * Assigned only when the prompt is shown. The buttons that call hideFeedback are wired only in
     * that same branch, so it is set whenever they run.
     */
    RelativeLayout feedbackLayout;

    /**
     * Permanent opt-out: once this flag is true, the display condition in onCreateView fails on
     * every later launch. apply() writes it asynchronously.
     */
    private void markNeverShowFeedback(){
        Log.d("MainWT1Fragment", "neverShowFeedBack");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }

    /**
     * Hides the prompt now and stores false under showFeedback. The display condition requires
     * that key to be true, so the prompt stays hidden on later qualifying launches while it is
     * false.
     */
    private void hideFeedback(){
        Log.d("MainWT1Fragment", "removeFeedBack");
        feedbackLayout.setVisibility(View.GONE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    @Override
    public void onResume() {
        Log.d("MainWT1Fragment", "onResume");
        super.onResume();
        // Recomputes from stored scores each time, so scores saved by other screens appear when
        // the user navigates back here.
        updateProgress();
        getActivity().setTitle(getString(R.string.writing_task_1));
    }

    /**
     * Converts the three counted scores to percentages by dividing by 13, 15 and 40. It then
     * averages them with the AWL score, used as stored, over five slots. It multiplies by 100
     * before dividing so that integer division only truncates at the end.
     */
    public void updateProgress(){

        TextView textView = rootView.findViewById(R.id.textViewMainTotalPercText);
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);

        int scoreAWL = sharedPreferences.getInt("awl_score", 0);
        int scoreTasks = sharedPreferences.getInt("tasks_score", 0);
        int scoreLessons = sharedPreferences.getInt("lessons_score", 0);
        int scoreBandDescriptors = sharedPreferences.getInt("bd_score", 0);

        // Example: 1 task gives 1*100/13 = 7, not 7.69, because integer division truncates. All 13
        // tasks give exactly 100.
        scoreTasks = scoreTasks  * 100 / 13;
        scoreLessons = scoreLessons  * 100 / 15;
        scoreBandDescriptors = scoreBandDescriptors  * 100 / 40;

        // scoreAWL fills two of the five slots, so it weighs double. Example: AWL 50, lessons 0,
        // tasks 100, descriptors 50 gives (50+50+0+100+50)/5 = 50.
        int totalScore = (scoreAWL + scoreAWL + scoreLessons + scoreTasks + scoreBandDescriptors) / 5;

        // This plain "N%" string is handed to the progress bar drawer, while the TextView gets the
        // formatted resource text instead.
        String text = totalScore + "%";
        textView.setText(getString(R.string.percentage_complete, totalScore));

        ProgressBar pb = rootView.findViewById(R.id.progressBarMainTotal);
        ProgressBarDrawer pbd = new ProgressBarDrawer();
        pbd.setProgressBarDrawable(getActivity(), text, pb, totalScore);
    }

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView = inflater.inflate(R.layout.wt1_fragment_main, container, false);

        // The cast requires an AppCompatActivity host, and hide() requires that host to have a
        // support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.hide();

        prefs = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

        TextView textViewHi = rootView.findViewById(R.id.textViewHi);

        String name = prefs.getString("Name", "");
        // When no target has been saved, 7 is used, which selects the seven image in the switch
        // below.
        int target = prefs.getInt("Target", 7);

        textViewHi.setText(R.string.writing_task_1);

        star1 = rootView.findViewById(R.id.star1);
        star2 = rootView.findViewById(R.id.star2);

        // The host must be MainWT1Activity; launch counts 20, 40, 60 and so on qualify for the
        // prompt, 0 never does.
        int launchCount = ((MainWT1Activity)getActivity()).launchCount;

        final boolean showFeedback = prefs.getBoolean("showFeedback", false); //Cleared once the user dismisses the prompt
        boolean neverShowFeedback = prefs.getBoolean("neverShowFeedback", false);//Set once the user has gone to the store, sent an e-mail or declined

        // showFeedback defaults to false, so the prompt needs a stored true under that key. With a
        // launch count of 40, that flag set and no opt-out, it shows; with 41 or 0 it does not.
        if(launchCount !=0 && launchCount % feedbackInterval == 0 && showFeedback && !neverShowFeedback){//Shows once every 20 launches unless user does not want to be shown or has already given feedback

            // Every new view starts the prompt at its opening question, even if an earlier view
            // had moved past it.
            feedbackStage = 0;

            feedbackLayout = rootView.findViewById(R.id.relativeLayoutFeedback);
            feedbackLayout.setVisibility(View.VISIBLE);

            Log.d("MainWT1Fragment", "FeedbackLayoutShown");

            final TextView feedbackText = rootView.findViewById(R.id.textViewFeedback);
            final Button positiveButton = rootView.findViewById(R.id.buttonFeedbackPositive);
            final Button negativeButton = rootView.findViewById(R.id.buttonFeedbackNegative);
            final Button remindButton = rootView.findViewById(R.id.buttonFeedbackRemind);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The default branch handles stage 2, the state after a negative first answer,
                    // where the positive button sends an e-mail.
                    switch(feedbackStage){
                        case 0:
                            Log.d("MainWT1Fragment", "Positive feedback clicked Stage 0");
                            feedbackText.setText(R.string.Feedback2Text);
                            remindButton.setVisibility(View.VISIBLE);
                            negativeButton.setText(R.string.Feedback2Negative);
                            positiveButton.setText(R.string.Feedback2Positive);
                            feedbackStage = 1;
                            break;
                        case 1:
                            Log.d("MainWT1Fragment", "Positive feedback clicked Stage 1");
                            // The "market:" URI is opened only if queryIntentActivities finds an
                            // app that handles it; otherwise a toast is shown. Either way the
                            // prompt is hidden and the user is opted out.
                            Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            if (getActivity().getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                                startActivity(goToMarket);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                            }
                            hideFeedback();
                            markNeverShowFeedback();
                            break;
                        default:
                            Log.d("MainWT1Fragment", "Positive feedback clicked Stage 2");
                            // ACTION_SENDTO with a bare "mailto:" URI targets e-mail apps. If
                            // resolveActivity finds none, nothing starts, but the prompt is still
                            // hidden and opted out.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.Email)});
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.t1_EmailFeedback));
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                            hideFeedback();
                            markNeverShowFeedback();
                            break;
                    }

                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative answer at stage 0 switches to the stage-2 wording. At stage 1 or
                    // 2 it ends the prompt and records the permanent opt-out.
                    if(feedbackStage == 0){
                        Log.d("MainWT1Fragment", "Negative feedback clicked Stage 0");
                        feedbackText.setText(R.string.Feedback3Text);
                        remindButton.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.Feedback3Negative);
                        positiveButton.setText(R.string.Feedback3Positive);
                        feedbackStage = 2;
                    } else {
                        Log.d("MainWT1Fragment", "Negative feedback clicked Other Stages");
                        hideFeedback();
                        markNeverShowFeedback();
                    }
                }
            });

            // Remind me only hides the prompt and clears showFeedback, without writing
            // neverShowFeedback.
            remindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFeedback();
                }
            });
        }

        // The flag is read with a default of true and set to false on the first view; nothing else
        // in this method depends on it.
        boolean firstLoad = prefs.getBoolean("firstLoad", true);
        if(firstLoad){

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstLoad", false);
            editor.apply();

        }

        // Each tile replaces whatever is in containerView and adds the change to the back stack,
        // so Back returns here. The four animations are enter, exit, pop-enter and pop-exit in
        // that order.
        RelativeLayout relativeLayout = rootView.findViewById(R.id.imageButtonLessons);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                WT1LessonsFragment lessonsFragment = new WT1LessonsFragment();
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, lessonsFragment, "LessonsWT1Fragment").addToBackStack(null).commit();
            }
        });

        relativeLayout = rootView.findViewById(R.id.imageButtonTasks);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                TasksFragment tasksFragment = new TasksFragment();
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, tasksFragment, "TasksWT1Fragment").addToBackStack(null).commit();

            }
        });

        relativeLayout = rootView.findViewById(R.id.imageButtonSubmit);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves this activity for MainWT2Activity; the "EXTRA" string tells that activity
                // which screen to open.
                Intent i = new Intent(getActivity(), MainWT2Activity.class);
                i.putExtra("EXTRA", "openSubmitFragment");
                startActivity(i);
            }
        });

        Button buttonEBook = rootView.findViewById(R.id.buttonEBook);
        buttonEBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("MainWT1Fragment", "button ebook clicked");

                // Starts MainActivity with an "EXTRA" that asks it to open the e-book screen.
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.putExtra("EXTRA", "openEBookFragment");
                startActivity(i);
            }
        });

        ImageView imageViewTargetBand = rootView.findViewById(R.id.imageViewBand);

        // 55, 65, 75 and 85 show the same images as 5, 6, 7 and 8, and 9 has its own image. Any
        // other stored value leaves the image view as the layout defines it.
        switch(target){
            case 55:
                imageViewTargetBand.setImageResource(R.drawable.fiveback_green);
                break;
            case 65:
                imageViewTargetBand.setImageResource(R.drawable.sixback_green);
                break;
            case 75:
                imageViewTargetBand.setImageResource(R.drawable.sevenback_green);
                break;
            case 85:
                imageViewTargetBand.setImageResource(R.drawable.eightback_green);

                break;
            case 5:
                imageViewTargetBand.setImageResource(R.drawable.fiveback_green);
                break;
            case 6:
                imageViewTargetBand.setImageResource(R.drawable.sixback_green);
                break;
            case 7:
                imageViewTargetBand.setImageResource(R.drawable.sevenback_green);
                break;
            case 8:
                imageViewTargetBand.setImageResource(R.drawable.eightback_green);
                break;
            case 9:
                imageViewTargetBand.setImageResource(R.drawable.nineback_green);
                break;
        }

        return rootView;
    }

}
