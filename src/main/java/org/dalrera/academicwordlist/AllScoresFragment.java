/*
 * Builds the all-scores screen. It asks ProgressAccess whether today's progress data has any sets
 * and shows a database error if it has none. It turns stored scores into percentage labels and
 * progress bars for each study area. Tapping an area either swaps in a fragment on the back stack
 * or starts a writing-task activity. When the launch count is a nonzero multiple of fifteen, it
 * can show a staged feedback prompt whose answers are saved in the "Settings" preferences.
 * onCreateView must run before updateUI, because updateUI reads rootView, and onResume redraws the
 * numbers each time the screen comes back.
 */
package org.dalrera.academicwordlist;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.academicwordlist.WritingTask1.MainWT1Activity;
import org.dalrera.academicwordlist.WritingTask2.MainWT2Activity;

/**
 * Assumes its host is a MainActivity: onCreateView casts getActivity() to it for launchCounter,
 * showMessage and showSetPopup, and to AppCompatActivity to hide the action bar.
 */
public class AllScoresFragment extends Fragment {
    /**
     * hasSets stays null until loadSetInfo runs; gameMode reads the "GameMode" setting (default
     * true) only when sets exist, and is false otherwise.
     */
    Boolean hasSets, gameMode;
    /**
     * Filled by loadSetInfo only when the score list is non-empty, from its first entry and the
     * total score.
     */
    int firstSetId, setCount;
    /**
     * settings is the "Settings" file opened in onCreateView; vocabPrefs is opened in updateUI and
     * must be set before isComplete is called.
     */
    SharedPreferences settings, vocabPrefs;
    protected Activity activity;
    RelativeLayout feedbackLayout;
    /**
     * 0 is the first question, 1 follows a positive answer at stage 0, and 2 follows a negative
     * answer at stage 0.
     */
    int feedbackStage;
    /**
     * Feedback is considered only on launches 15, 30, 45 and so on.
     */
    final int feedbackInterval = 15;
    /**
     * Inflated in onCreateView; every findViewById in updateUI goes through it, so updateUI cannot
     * run before the view exists.
     */
    View rootView;
    /**
     * Opens the progress database, loads today's data, records whether any scores exist, and
     * closes the database again before returning.
     */
    private void loadSetInfo() {
        // Get list of sets
        ProgressAccess mProgressAccess;
        // Falls back to getActivity() when the activity field has not been assigned.
        if (this.activity == null) {
            mProgressAccess = ProgressAccess.getInstance(getActivity());
        } else {
            mProgressAccess = ProgressAccess.getInstance(this.activity);
        }
        // Show Sets
        Log.d("AllScoresFragment", "Show sets Open Database");
        mProgressAccess.openDatabase();
        mProgressAccess.loadToday();
        // With an empty list, hasSets becomes false and firstSetId and setCount keep their
        // previous values (0 on first use).
        if (mProgressAccess.getScores().size() > 0) {
            hasSets = true;
            firstSetId = mProgressAccess.getScores().get(0);
            setCount = mProgressAccess.getTotalScore();
        } else {
            hasSets = false;
        }
        mProgressAccess.closeDatabase();
    }
    /**
     * The three open*Fragment methods differ only in the fragment class and tag; addToBackStack
     * lets Back return here, and the four animations cover enter, exit, pop-enter and pop-exit.
     */
    private void openAwlFragment(View v) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment mFragment = new AcademicWordListFragment();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, mFragment, "AWLFragment")
                .addToBackStack(null)
                .commit();
    }
    private void openCollocationsFragment(View v) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment mFragment = new CollocationsFragment();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, mFragment, "CollocationsFragment")
                .addToBackStack(null)
                .commit();
    }
    private void openVocabFragment(View v) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment mFragment = new VocabularyLessonsFragment();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, mFragment, "VocabFragment")
                .addToBackStack(null)
                .commit();
    }
    /**
     * The six writing-task launchers differ only in the target activity class and the string
     * placed under the "EXTRA" key.
     */
    private void openWt1Tasks(View v) {
        Intent intent = new Intent(getActivity(), MainWT1Activity.class);
        intent.putExtra("EXTRA", "openWT1TasksFragment");
        startActivity(intent);
    }
    private void openWt1OnlineLessons(View v) {
        Intent intent = new Intent(getActivity(), MainWT1Activity.class);
        intent.putExtra("EXTRA", "openWT1OnlineLessonsFragment");
        startActivity(intent);
    }
    private void openWt1Bd(View v) {
        Intent intent = new Intent(getActivity(), MainWT1Activity.class);
        intent.putExtra("EXTRA", "openWT1BDFragment");
        startActivity(intent);
    }
    private void openWt2Tasks(View v) {
        Intent intent = new Intent(getActivity(), MainWT2Activity.class);
        intent.putExtra("EXTRA", "openTasksFragment");
        startActivity(intent);
    }
    private void openWt2OnlineLessons(View v) {
        Intent intent = new Intent(getActivity(), MainWT2Activity.class);
        intent.putExtra("EXTRA", "openWT2OnlineLessonsFragment");
        startActivity(intent);
    }
    private void openWt2Bd(View v) {
        Intent intent = new Intent(getActivity(), MainWT2Activity.class);
        intent.putExtra("EXTRA", "openWT2BDFragment");
        startActivity(intent);
    }
    /**
     * Looks up "<key>Complete" in vocabPrefs and returns false when the flag was never stored.
     */
    private Boolean isComplete(String key) {
        return vocabPrefs.getBoolean(key + "Complete", false);
    }
    /**
     * Stops the feedback prompt for good, since onCreateView checks this flag before showing it.
     */
    private void setNeverShowFeedback() {
        Log.d("AllScoresFragment", "neverShowFeedBack");
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }
    /**
     * Hides the prompt and writes false to "showFeedback"; this fragment never writes true to it,
     * so the prompt's launch check fails afterwards unless something else resets it.
     */
    private void hideFeedback() {
        Log.d("AllScoresFragment", "removeFeedBack");
        feedbackLayout.setVisibility(View.GONE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }
    public AllScoresFragment() {
    }
    @Override
    public void onResume() {
        Log.d("AllScoresFragment", "onResume");
        super.onResume();
        // Refreshes the percentages each time the fragment resumes, so progress made on the
        // screens opened from here shows on return.
        updateUI();
        Activity activity = getActivity();
        activity.setTitle(getString(R.string.all_scores));
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Each bar is score * 100 / target in integer division, so fractions truncate: for example, 4
     * of 9 collocations gives 400 / 9 = 44%.
     */
    public void updateUI() {
        Log.d("AllScoresFragment", "updateUI");
        ProgressBarDrawer pbd = new ProgressBarDrawer();
        ProgressStatistics progressStatistics = new ProgressStatistics();
        int totalProgress = progressStatistics.getTotalPercentage(getActivity());
        String totalProgressString = Integer.toString(totalProgress) + "%";
        String labelText = totalProgressString + " " + getString(R.string.ProgressTotalPerc);
        TextView text = (TextView) rootView.findViewById(R.id.textViewAWLTotalPercText);
        text.setText(labelText);
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.progressBarAWLTotal);
        pbd.setProgressBarDrawable(getActivity(), totalProgressString, pb, totalProgress);
        // "MainScores" holds both the collocation score and the writing task 2 scores read further
        // down.
        SharedPreferences scorePrefs = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        int scaleTarget = 9;
        int sum = scorePrefs.getInt("coll_score", 0);
        int collProgressTotal = sum * 100 / scaleTarget;
        labelText = collProgressTotal + "%";
        text = (TextView) rootView.findViewById(R.id.textViewCollTotalPercText);
        text.setText(labelText);
        pb = (ProgressBar) rootView.findViewById(R.id.progressBarCollTotal);
        pbd.setProgressBarDrawable(getActivity(), labelText, pb, collProgressTotal);
        // Populate vocabTotalProgress
        scaleTarget = 9;
        int vocabProgressTotal = 0;
        // Must be opened before the isComplete calls below, which read vocabPrefs.
        vocabPrefs = getActivity().getSharedPreferences("VocabularyPreferences", Context.MODE_PRIVATE);
        if (isComplete("VocabularyForTheIELTSTest")) {
            vocabProgressTotal++;
        }
        if (isComplete("VocabularySuffixes1")) {
            vocabProgressTotal++;
        }
        if (isComplete("VocabularyInContext")) {
            vocabProgressTotal++;
        }
        if (isComplete("VocabularyInContext2")) {
            vocabProgressTotal++;
        }
        if (isComplete("VocabularyInContext3")) {
            vocabProgressTotal++;
        }
        if (isComplete("VocabularyInContext4")) {
            vocabProgressTotal++;
        }
        if (isComplete("VocabularyInterestingAdjectives")) {
            vocabProgressTotal++;
        }
        if (isComplete("VocabularyAcademicVocabulary")) {
            vocabProgressTotal++;
        }
        if (isComplete("VocabularyAcademicVocabulary2")) {
            vocabProgressTotal++;
        }
        vocabProgressTotal = vocabProgressTotal * 100 / scaleTarget;
        labelText = vocabProgressTotal + "%";
        text = (TextView) rootView.findViewById(R.id.textViewVocabLessonsTotalPercText);
        text.setText(labelText);
        pb = (ProgressBar) rootView.findViewById(R.id.progressBarVocabLessonsTotal);
        pbd.setProgressBarDrawable(getActivity(), labelText, pb, vocabProgressTotal);
        //Writing task 1
        scaleTarget = 13;
        scorePrefs = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
        sum = scorePrefs.getInt("tasks_score", 0);
        collProgressTotal = sum * 100 / scaleTarget;
        labelText = collProgressTotal + "%";
        text = (TextView) rootView.findViewById(R.id.textViewWT1TasksTotalPercText);
        text.setText(labelText);
        pb = (ProgressBar) rootView.findViewById(R.id.progressBarWT1TasksTotal);
        pbd.setProgressBarDrawable(getActivity(), labelText, pb, collProgressTotal);
        // Online Lessons
        scaleTarget = 15;
        sum = scorePrefs.getInt("lessons_score", 0);
        collProgressTotal = sum * 100 / scaleTarget;
        labelText = collProgressTotal + "%";
        text = (TextView) rootView.findViewById(R.id.textViewWT1OnlineLessonsTotalPercText);
        text.setText(labelText);
        pb = (ProgressBar) rootView.findViewById(R.id.progressBarWT1OnlineLessonsTotal);
        pbd.setProgressBarDrawable(getActivity(), labelText, pb, collProgressTotal);
        //Band Descriptors
        scaleTarget = 40;
        sum = scorePrefs.getInt("bd_score", 0);
        collProgressTotal = sum * 100 / scaleTarget;
        labelText = collProgressTotal + "%";
        text = (TextView) rootView.findViewById(R.id.textViewWT1BDTotalPercText);
        text.setText(labelText);
        pb = (ProgressBar) rootView.findViewById(R.id.progressBarWT1BDTotal);
        pbd.setProgressBarDrawable(getActivity(), labelText, pb, collProgressTotal);
        //Writing task 2
        scorePrefs = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        //Tasks
        sum = scorePrefs.getInt("tasks_score", 0);
        int wt2TasksScaleTarget = 12;
        int wt2ProgressTotal = sum * 100 / wt2TasksScaleTarget;
        labelText = wt2ProgressTotal + "%";
        text = (TextView) rootView.findViewById(R.id.textViewWT2TasksTotalPercText);
        text.setText(labelText);
        pb = (ProgressBar) rootView.findViewById(R.id.progressBarWT2TasksTotal);
        pbd.setProgressBarDrawable(getActivity(), labelText, pb, wt2ProgressTotal);
        //Online Lessons
        int wt2LessonsScaleTarget = 18;
        sum = scorePrefs.getInt("lessons_score", 0);
        wt2ProgressTotal = sum * 100 / wt2LessonsScaleTarget;
        labelText = wt2ProgressTotal + "%";
        text = (TextView) rootView.findViewById(R.id.textViewWT2OnlineLessonsTotalPercText);
        text.setText(labelText);
        pb = (ProgressBar) rootView.findViewById(R.id.progressBarWT2OnlineLessonsTotal);
        pbd.setProgressBarDrawable(getActivity(), labelText, pb, wt2ProgressTotal);
        //Band Descriptors populate
        int wt2BDScaleTarget = 40;
        sum = scorePrefs.getInt("bd_score", 0);
        wt2ProgressTotal = sum * 100 / wt2BDScaleTarget;
        labelText = wt2ProgressTotal + "%";
        text = (TextView) rootView.findViewById(R.id.textViewWT2BDTotalPercText);
        text.setText(labelText);
        pb = (ProgressBar) rootView.findViewById(R.id.progressBarWT2BDTotal);
        pbd.setProgressBarDrawable(getActivity(), labelText, pb, wt2ProgressTotal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("AllScoresFragment", "Inflate layout");
        rootView = inflater.inflate(R.layout.fragment_all_scores, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Get list of sets
        loadSetInfo();
        // Set instructions text view
        TextView allScoreInstructionsTextView = (TextView) rootView.findViewById(R.id.textViewAWLInstructions);
        // Get game settings
        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (hasSets) {
            gameMode = settings.getBoolean("GameMode", true);
        } else {
            gameMode = false;
            MainActivity mainActivity = (MainActivity) getActivity();
            String message = getString(R.string.database_error);
            String title = getString(R.string.database_error_title);
            // Without sets, game mode is forced off and the host shows the database error dialog.
            mainActivity.showMessage(getActivity(), message, title);
        }
        int launchCounter = ((MainActivity) getActivity()).launchCounter;
        boolean showFeedback = settings.getBoolean("showFeedback", false);
        boolean neverShowFeedback = settings.getBoolean("neverShowFeedback", false);
        // All four conditions must hold: for example, launch 30 with showFeedback true and
        // neverShowFeedback false shows the prompt, while launch 0 or 16 does not.
        if (launchCounter != 0 && launchCounter % feedbackInterval == 0 && showFeedback && !neverShowFeedback) {
            //Show Feedback
            feedbackStage = 0;
            feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutFeedback);
            feedbackLayout.setVisibility(View.VISIBLE);
            Log.d("AllScoresFragment", "FeedbackLayoutShown");
            TextView feedBackTextView = (TextView) rootView.findViewById(R.id.textViewFeedback);
            Button buttonPositive = (Button) rootView.findViewById(R.id.buttonFeedbackPositive);
            Button buttonNegative = (Button) rootView.findViewById(R.id.buttonFeedbackNegative);
            Button buttonRemind = (Button) rootView.findViewById(R.id.buttonFeedbackRemind);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From stage 0, a positive answer switches to the second question, shows the
                    // remind button and moves to stage 1.
                    if (feedbackStage == 0) {
                        Log.d("AllScoresFragment", "Positive feedback clicked Stage 0");
                        feedBackTextView.setText(R.string.Feedback2Text);
                        buttonRemind.setVisibility(View.VISIBLE);
                        buttonNegative.setText(R.string.Feedback2Negative);
                        buttonPositive.setText(R.string.Feedback2Positive);
                        feedbackStage = 1;
                    } else {
                        // Stage 1 opens the store listing for this package, but only if some
                        // activity can handle the market URI; otherwise a toast reports failure.
                        if (feedbackStage == 1) {
                            Log.d("AllScoresFragment", "Positive feedback clicked Stage 1");
                            Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            if (getActivity().getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                                startActivity(goToMarket);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Stage 2 opens an email composer addressed to the configured address,
                            // skipping silently when no mail app resolves the intent.
                            Log.d("AllScoresFragment", "Positive feedback clicked Stage 2");
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.Email)});
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.EmailFeedback));
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                        // Any positive answer after stage 0 closes the prompt permanently, whether
                        // or not an app opened.
                        hideFeedback();
                        setNeverShowFeedback();
                    }
                }
            });
            buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From stage 0, a negative answer switches to the third question and moves to
                    // stage 2; any later negative answer closes the prompt permanently.
                    if (feedbackStage == 0) {
                        Log.d("AllScoresFragment", "Negative feedback clicked Stage 0");
                        feedBackTextView.setText(R.string.Feedback3Text);
                        buttonRemind.setVisibility(View.VISIBLE);
                        buttonNegative.setText(R.string.Feedback3Negative);
                        buttonPositive.setText(R.string.Feedback3Positive);
                        feedbackStage = 2;
                    } else {
                        Log.d("AllScoresFragment", "Negative feedback clicked Other Stages");
                        hideFeedback();
                        setNeverShowFeedback();
                    }
                }
            });
            buttonRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Remind only hides the prompt; it leaves neverShowFeedback unset.
                    hideFeedback();
                }
            });
        }
        // After the first creation of this view, "firstLoad" is always false.
        if (settings.getBoolean("firstLoad", true)) {
            settings.edit().putBoolean("firstLoad", false).apply();
        }
        // Initialise all button onclick listeners
        LinearLayout button = rootView.findViewById(R.id.buttonAWL);
        button.setOnClickListener(v -> openAwlFragment(v));
        button = rootView.findViewById(R.id.buttonColl);
        button.setOnClickListener(v -> openCollocationsFragment(v));
        button = rootView.findViewById(R.id.buttonVocabLessons);
        button.setOnClickListener(v -> openVocabFragment(v));
        //Writing task 1
        button = rootView.findViewById(R.id.buttonWT1Tasks);
        button.setOnClickListener(v -> openWt1Tasks(v));
        button = rootView.findViewById(R.id.buttonWT1OnlineLessons);
        button.setOnClickListener(v -> openWt1OnlineLessons(v));
        button = rootView.findViewById(R.id.buttonWT1BD);
        button.setOnClickListener(v -> openWt1Bd(v));
        //Writing task 2
        button = rootView.findViewById(R.id.buttonWT2Tasks);
        button.setOnClickListener(v -> openWt2Tasks(v));
        button = rootView.findViewById(R.id.buttonWT2OnlineLessons);
        button.setOnClickListener(v -> openWt2OnlineLessons(v));
        button = rootView.findViewById(R.id.buttonWT2BD);
        button.setOnClickListener(v -> openWt2Bd(v));
        // Runs after the listeners are set; onResume calls it again when the fragment becomes
        // active.
        updateUI();
        //Show what is new popup
        int versionCoded = settings.getInt("VERSION_CODE", 0);
        // Shows the popup whenever the stored value differs from 144, including the default 0 on a
        // fresh install, then stores 144 so it appears only once.
        if (versionCoded != 144) {
            ((MainActivity) getActivity()).showSetPopup(144);
        }
        settings.edit().putInt("VERSION_CODE", 144).apply();
        return rootView;
    }
}
