/*
 * Builds the home screen that lists ten word sets with their scores, times and lock state, and
 * routes taps to other fragments and activities. onCreateView reads the progress database once
 * through ProgressAccess and picks game mode from that result. It then looks up the set views,
 * wires the buttons and may show a staged feedback prompt. onResume calls refreshProgressDisplay,
 * which fills the time texts and star icons and then calls showPremiumSets to draw the scores and,
 * in game mode, lock or unlock sets by totalScore. The view fields, totalScore, databaseReady and
 * gameModeEnabled are shared state that onCreateView must fill before onResume reads them. Set
 * taps reach loadGroupFragment, which swaps in a GroupFragment on the back stack.
 */
package org.dalrera.academicwordlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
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

import org.dalrera.academicwordlist.WritingTask1.MainWT1Activity;
import org.dalrera.academicwordlist.WritingTask2.MainWT2Activity;

import java.util.List;

/**
 * Expects a MainActivity host that is also an AppCompatActivity: onCreateView and several click
 * handlers cast getActivity() to these types.
 */
public class AcademicWordListFragment extends Fragment {
    View rootView;
    /**
     * Views for sets 3 to 10 are fields because showPremiumSets, run from onResume, needs them
     * after onCreateView has looked them up; the completion views for sets 1 and 2 are fetched
     * locally where they are used.
     */
    TextView set3CompletionText, set4CompletionText, set5CompletionText, set6CompletionText, set7CompletionText, set8CompletionText, set9CompletionText, set10CompletionText;
    /**
     * Time texts for all ten sets; refreshProgressDisplay fills them through
     * ProgressStatistics.showTotalTimeText.
     */
    TextView set1TimeText, set2TimeText,set3TimeText, set4TimeText, set5TimeText, set6TimeText, set7TimeText, set8TimeText, set9TimeText, set10TimeText;
    ProgressBar set3ProgressBar, set4ProgressBar,set5ProgressBar, set6ProgressBar, set7ProgressBar, set8ProgressBar, set9ProgressBar, set10ProgressBar;
    RelativeLayout set3ButtonLayout, set4ButtonLayout, set5ButtonLayout, set6ButtonLayout, set7ButtonLayout, set8ButtonLayout, set9ButtonLayout, set10ButtonLayout;
    protected Activity hostActivity;
    /**
     * Takes the first entry of ProgressAccess.getScores() when that list is non-empty; otherwise
     * it keeps its earlier value, 0 on a new fragment.
     */
    int latestSetId;
    SharedPreferences settingsPrefs;
    /**
     * Boxed Booleans: unboxing a null throws, so loadDatabaseStatus must set databaseReady, and
     * onCreateView must set instructionsExpanded, before anything reads them.
     */
    Boolean instructionsExpanded, databaseReady;
    /**
     * Assigned only when the feedback prompt is shown; hideFeedbackLayout is reached only from
     * that prompt's buttons, so it never sees this field unset.
     */
    RelativeLayout feedbackLayout;
    /**
     * With 15, the prompt is considered at launch counts 15, 30, 45 and so on.
     */
    final int feedbackInterval = 15; //Launches between feedback
    /**
     * 0 is the first question, 1 follows a positive answer and 2 a negative one; the positive
     * button uses the stage to choose between the store page and an email.
     */
    int feedbackStage;
    ImageView star1Image,star2Image;
    /**
     * Forced to false when the database is not ready. While false, every set button opens without
     * a score check and the level texts stay hidden.
     */
    Boolean gameModeEnabled;
    /**
     * Points read from ProgressAccess; the thresholds 9000, then 21000 to 105000 in steps of
     * 12000, set both the level shown and which sets open in game mode.
     */
    int totalScore;
    /**
     * Recorded by each set click handler just before loadGroupFragment runs.
     */
    int selectedSet;


    public AcademicWordListFragment() {
    }

    /**
     * Shows the time text and progress bar and gives the set button the circular progress
     * background. showPremiumSets runs this for sets 3 to 10 before the lock pass, so
     * updateSetLockState can then replace the background of sets that are not yet open.
     */
    private void highlightSetProgress(Context context, TextView tv, ProgressBar pb, RelativeLayout button, TextView highlightText) {
        Log.d("AWLFragment", "drawCircularClearProgress");
        highlightText.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.circular_progress_background);
    }

    /**
     * Runs once from onCreateView and must precede the gameModeEnabled choice, since databaseReady
     * decides it. The database is opened, today's data loaded, read and then closed, so the fields
     * keep only the values read here.
     */
    private void loadDatabaseStatus() {
        Context context;
        // hostActivity is null when onAttach got no Activity; getActivity() is used then.
        if (hostActivity!=null){
            context = hostActivity;
        }else {
            context = getActivity();
        }
        ProgressAccess progressAccess = ProgressAccess.getInstance(context);
        Log.d("AWLFragment","Show sets Open Database");
        progressAccess.openDatabase();
        progressAccess.loadToday();
        // An empty score list marks the database as not ready; totalScore and latestSetId then
        // keep their earlier values.
        if (progressAccess.getScores().size()>0){
            latestSetId = progressAccess.getScores().get(0);
            totalScore = progressAccess.getTotalScore();
            databaseReady = true;
        }else {
            databaseReady = false;
        }
        progressAccess.closeDatabase();
    }

    /**
     * Hands the set number to a new GroupFragment as the "set" argument. The four animations are
     * enter, exit, and the pair played when Back pops the entry. addToBackStack(null) lets Back
     * restore this fragment, and its view is rebuilt through onCreateView and onResume, so scores
     * are redrawn.
     */
    private void loadGroupFragment(int set) {
        Log.d("AWLFragment","loadGroupFragment" + set );
        Bundle sets = new Bundle();
        sets.putInt("set", set);


        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        GroupFragment groupFragment = new GroupFragment();
        groupFragment.setArguments(sets);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, groupFragment).addToBackStack(null).commit();
    }

    /**
     * Opens AcademicWordListOptionsFragment with set 11 and an empty group, using the same
     * animations and back stack entry as loadGroupFragment so Back returns here.
     */
    private void loadRandomGamesFragment() {
        Log.d("AWLFragment","loadRandomGamesFragment");
        Bundle sets = new Bundle();
        sets.putInt("set", 11);
        sets.putString("group", "");


        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        AcademicWordListOptionsFragment awlOptionsFragment = new AcademicWordListOptionsFragment();
        awlOptionsFragment.setArguments(sets);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, awlOptionsFragment).addToBackStack(null).commit();

    }

    /**
     * Set 0 asks for the overall percentage and labels it with AWLTotalScore; sets 1 to 10 use
     * that set's average score. An average of 72 becomes "72%", and drawProgressBar writes that
     * text into highlightText and fills pb to 72.
     */
    private void showSetScore(int set, TextView highlightText, ProgressBar pb) {
        Log.d("AWLFragment", "showScores" + set);
        ProgressStatistics ps = new ProgressStatistics();
        int score;
        if(set!=0) {
            score = ps.getAverageScore(getActivity(), set);
            String progressString = score + "%";
            new ProgressBarDrawer().drawProgressBar(getActivity(), highlightText, progressString, pb, score);
        }else{
            score = ps.getTotalPercentage(getActivity());
            String progressString = score + "% " + getActivity().getResources().getString(R.string.AWLTotalScore);
            new ProgressBarDrawer().drawProgressBar(getActivity(), highlightText, progressString, pb, score);

        }

    }

    /**
     * Same score lookup as showSetScore, but only the bar drawable is set and no text view is
     * written; updateSet1And2Scores uses it for the total bar.
     */
    private void showScoreBar(int set, ProgressBar pb) {
        Log.d("AWLFragment", "showScores" + set);
        ProgressStatistics ps = new ProgressStatistics();
        int score;
        String progressString;
        if(set!=0) {
            score = ps.getAverageScore(getActivity(), set);
             progressString = score + "%";
        }else{
            score = ps.getTotalPercentage(getActivity());
            progressString = score + "%";

        }
        new ProgressBarDrawer().setProgressBarDrawable(getActivity(), progressString, pb, score);
    }

    /**
     * Applied to sets 3 to 10 in order. The returned flag tells the next call whether all earlier
     * sets are open, so only one set at a time can show the next-to-unlock look. requiredScore
     * matches the click guard for the same set in showPremiumSets.
     */
    private boolean updateSetLockState(int requiredScore, boolean skipCheckForLowerValue, boolean thisSetIsUnlocked, RelativeLayout thisSetButton, int setNumber, TextView thisSetCompletionText, TextView thisSetTimeText) {
        // The chain is still open but the score is short: this set is the next one to earn, so it
        // gets the unlock drawable, a "Level N" caption and the SetProgress text. The pre-Lollipop
        // branch picks a PNG version of the same drawable.
        if (totalScore < requiredScore && thisSetIsUnlocked) {
            thisSetButton.setBackgroundResource(
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                            R.drawable.circle_view_teal_unlockpng :
                            R.drawable.circle_view_teal_unlock);
            thisSetCompletionText.setText(getString(R.string.ProgressLevel) + " " + Integer.toString(setNumber));
            thisSetTimeText.setText(R.string.SetProgress);

            // Set 10 is the last in the chain, so its return value is never used and true is
            // returned for it.
            if (setNumber < 10){
                return false;
            }
        }
        else if (!thisSetIsUnlocked) {
            thisSetButton.setBackgroundResource(
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                            R.drawable.circle_view_teal_lockpng :
                            R.drawable.circle_view_teal_lock);
            thisSetCompletionText.setText("");
            thisSetTimeText.setText("");
            if (setNumber < 10) {
                return false;
            }
        }
        // Reached when the score meets requiredScore with the chain unbroken, or for set 10; the
        // background set by highlightSetProgress stays.
        return true;
    }


    /**
     * Writes neverShowFeedback; the prompt condition in onCreateView then fails on every later
     * launch.
     */
    private void neverShowFeedbackAgain() {
        Log.d("AWLFragment", "neverShowFeedBack" );
        SharedPreferences.Editor e = settingsPrefs.edit();
        e.putBoolean("neverShowFeedback", true);
        e.apply();
    }

    /**
     * Hides the prompt now and stores showFeedback false; the prompt condition in onCreateView
     * requires showFeedback to be true. The Dismiss button calls only this method, without
     * neverShowFeedbackAgain.
     */
    private void hideFeedbackLayout() {
        Log.d("AWLFragment", "removeFeedBack" );
        feedbackLayout.setVisibility(View.GONE);
        SharedPreferences.Editor e = settingsPrefs.edit();
        e.putBoolean("showFeedback", false);
        e.apply();
    }


    /**
     * Fills the header (total points, level, level-up hint) and the bars for the total and for
     * sets 1 and 2, then stores the overall percentage in two preference files.
     */
    private void updateSet1And2Scores() {
        Log.d("AWLFragment", "show sets 1 and 2" );
        TextView totalScoreText = (TextView) rootView.findViewById(R.id.textViewAWLTotalPercText);
        TextView totalScoreView = (TextView) rootView.findViewById(R.id.textViewAWLTotalScore);

        TextView set1CompletionText= (TextView) rootView.findViewById(R.id.textViewAWLSet1Completion);
        TextView set2CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet2Completion);

        TextView levelText = (TextView) rootView.findViewById(R.id.textViewLevel);
        TextView levelUpText = (TextView) rootView.findViewById(R.id.textViewLevelUp);

        TextView totalScoreLabel = (TextView) rootView.findViewById(R.id.textViewAWLTotalScoreText);


        int level, nextLevelPoints;
        // Without database data the total score and level rows are hidden; the bars and
        // percentages below are still drawn.
        if (databaseReady) {
            totalScoreLabel.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.VISIBLE);
            levelUpText.setVisibility(View.VISIBLE);
            totalScoreView.setVisibility(View.VISIBLE);
            totalScoreView.setText(Integer.toString(this.totalScore));

            // The first level spans 0 to 8999 points and each later level spans 12000 points. For
            // example, 25000 falls below 33000, which gives level 3 with 33000 as the next target.
            if (this.totalScore < 9000) {
                level = 1;
                nextLevelPoints = 9000;
            }else if (this.totalScore < 21000){
                level = 2;
                nextLevelPoints = 21000;
            }else if (this.totalScore < 33000){
                level = 3;
                nextLevelPoints = 33000;
            }else if (this.totalScore < 45000){
                level = 4;
                nextLevelPoints = 45000;
            }else if (this.totalScore < 57000){
                level = 5;
                nextLevelPoints = 57000;
            }else if (this.totalScore < 69000){
                level = 6;
                nextLevelPoints = 69000;
            }else if (this.totalScore < 81000){
                level = 7;
                nextLevelPoints = 81000;
            }else if (this.totalScore < 93000){
                level = 8;
                nextLevelPoints = 93000;
            }else if (this.totalScore < 105000){
                level = 9;
                nextLevelPoints = 105000;
            }else {
                // nextLevelPoints is not shown at level 10; levelUpText uses the ProgressLevel10 text
                // instead.
                level = 10;
                nextLevelPoints = 0;
            }
            levelText.setText(getString(R.string.ProgressLevel) + " " + Integer.toString(level));
            // Below level 10 the text joins ProgressLevelUp1, the target points, ProgressLevelUp2
            // and the next level number; with 25000 points that is the two strings around "33000"
            // followed by "4".
            levelUpText.setText(level<10? getString(R.string.ProgressLevelUp1) + " " + nextLevelPoints + " " + getString(R.string.ProgressLevelUp2) + " " + Integer.toString(level + 1) : getString(R.string.ProgressLevel10));


            // With game mode off, the points stay visible but the level texts are hidden.
            if (!gameModeEnabled) {
                levelText.setVisibility(View.GONE);
                levelUpText.setVisibility(View.GONE);
            }

        } else {
            totalScoreLabel.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
            levelUpText.setVisibility(View.GONE);
            totalScoreView.setVisibility(View.GONE);
        }


        ProgressBar totalPb = (ProgressBar) rootView.findViewById(R.id.progressBarAWLTotal);
        ProgressBar set1TotalPb = (ProgressBar) rootView.findViewById(R.id.progressBarAWLSet1Total);
        ProgressBar set2TotalPb = (ProgressBar) rootView.findViewById(R.id.progressBarAWLSet2Total);

        Log.d("AWLFragment", "updateScores - sets 1 and 2");
        // Set 0 gives the total bar; sets 1 and 2 get both a bar and a percentage text.
        showScoreBar(0, totalPb);
        showSetScore(1, set1CompletionText, set1TotalPb);
        showSetScore(2, set2CompletionText, set2TotalPb);

        ProgressStatistics ps = new ProgressStatistics();
        // Asks ProgressStatistics for the percentage again for the header text, apart from the
        // call made inside showScoreBar.
        int totalPerc =  ps.getTotalPercentage(getActivity());
        String score = totalPerc + "% " + getString(R.string.ProgressTotalPerc);
        totalScoreText.setText(score);
        // The same percentage is written under "awl_score" to both the "MainScores" and the
        // "MainWT1Scores" files.
        SharedPreferences mainScores = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        mainScores.edit().putInt("awl_score", totalPerc).apply();

        SharedPreferences mainWT1Scores = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
        mainWT1Scores.edit().putInt("awl_score", totalPerc).apply();


    }



    @Override
    public void onResume() {
        super.onResume();
        Log.d("AWLFragment","onResume");
        refreshProgressDisplay(true, true);
        getActivity().setTitle(getString(R.string.app_name));
    }

    /**
     * Saves nothing extra; onCreateView rebuilds every field from the database and preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Order matters: scores are drawn first, then listeners and highlighting, and the lock pass
     * runs last so its backgrounds and texts replace the highlighted look of closed sets.
     */
    public void showPremiumSets(){
        Log.d("AWLFragment", "showPremiumSets");
        updateSet1And2Scores();
        showSetScore(3, set3CompletionText, set3ProgressBar);
        showSetScore(4, set4CompletionText, set4ProgressBar);
        showSetScore(5, set5CompletionText, set5ProgressBar);
        showSetScore(6, set6CompletionText, set6ProgressBar);
        showSetScore(7, set7CompletionText, set7ProgressBar);
        showSetScore(8, set8CompletionText, set8ProgressBar);
        showSetScore(9, set9CompletionText, set9ProgressBar);
        showSetScore(10, set10CompletionText, set10ProgressBar);

        // Each guard uses the same threshold as the lock pass for that set. With game mode off,
        // the tap always opens the set; in game mode a tap on a closed set does nothing.
        set3ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModeEnabled || totalScore >= 21000) {
                    Log.d("AWLFragment", "Premium buttonAWLSet3 clicked");
                    selectedSet = 3;
                    loadGroupFragment(3);
                }
            }
        });

        set4ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModeEnabled || totalScore >= 33000) {
                    Log.d("AWLFragment", "Premium buttonAWLSet4 clicked");
                    selectedSet = 4;
                    loadGroupFragment(4);
                }
            }
        });

        set5ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModeEnabled || totalScore >= 45000) {
                    Log.d("AWLFragment", "Premium buttonAWLSet5 clicked");
                    selectedSet = 5;
                    loadGroupFragment(5);
                }

            }
        });

        set6ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModeEnabled || totalScore >= 57000) {
                    Log.d("AWLFragment", "Premium buttonAWLSet6 clicked");
                    selectedSet = 6;
                    loadGroupFragment(6);
                }
            }
        });

        set7ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModeEnabled || totalScore >= 69000) {
                    Log.d("AWLFragment", "Premium buttonAWLSet7 clicked");
                    selectedSet = 7;
                    loadGroupFragment(7);
                }
            }
        });

        set8ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModeEnabled || totalScore >= 81000) {
                    Log.d("AWLFragment", "Premium buttonAWLSet8 clicked");
                    selectedSet = 8;
                    loadGroupFragment(8);
                }
            }
        });

        set9ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModeEnabled || totalScore >= 93000) {
                    Log.d("AWLFragment", "Premium buttonAWLSet9 clicked");
                    selectedSet = 9;
                    loadGroupFragment(9);
                }
            }
        });

        set10ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModeEnabled || totalScore >= 105000) {
                    Log.d("AWLFragment", "Premium buttonAWLSet10 clicked");
                    selectedSet = 10;
                    loadGroupFragment(10);
                }
            }
        });

        // Gives sets 3 to 10 the open look first; with game mode off it stays that way.
        highlightSetProgress(getActivity(), set3CompletionText, set3ProgressBar, set3ButtonLayout, set3TimeText);
        highlightSetProgress(getActivity(), set4CompletionText, set4ProgressBar, set4ButtonLayout, set4TimeText);
        highlightSetProgress(getActivity(), set5CompletionText, set5ProgressBar, set5ButtonLayout, set5TimeText);
        highlightSetProgress(getActivity(), set6CompletionText, set6ProgressBar, set6ButtonLayout, set6TimeText);
        highlightSetProgress(getActivity(), set7CompletionText, set7ProgressBar, set7ButtonLayout, set7TimeText);
        highlightSetProgress(getActivity(), set8CompletionText, set8ProgressBar, set8ButtonLayout, set8TimeText);
        highlightSetProgress(getActivity(), set9CompletionText, set9ProgressBar, set9ButtonLayout, set9TimeText);
        highlightSetProgress(getActivity(), set10CompletionText, set10ProgressBar, set10ButtonLayout, set10TimeText);

        // Only game mode applies locks, so without it every set keeps the highlighted look from
        // above.
        if (gameModeEnabled) {
            // Stays true while every earlier set is open; once it turns false, all later sets show
            // the lock.
            Boolean thisSetIsUnlocked = true;
            //Set 2 - lock
            if (totalScore < 9000) {
                RelativeLayout set2ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet2);
                TextView set2CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet2Completion);
                set2ButtonLayout.setBackgroundResource(
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                                R.drawable.circle_view_teal_unlockpng :
                                R.drawable.circle_view_teal_unlock);
                set2CompletionText.setText(getString(R.string.ProgressLevel) + " 2");
                set2TimeText.setText(R.string.SetProgress);
                thisSetIsUnlocked = false;

            }

            // For example, with 25000 points set 3 (21000) returns true, set 4 (33000) shows the
            // unlock look and returns false, and sets 5 to 10 show the lock.
            thisSetIsUnlocked = updateSetLockState(21000, true, thisSetIsUnlocked, set3ButtonLayout, 3, set3CompletionText, set3TimeText);

            thisSetIsUnlocked = updateSetLockState(33000, true, thisSetIsUnlocked, set4ButtonLayout, 4, set4CompletionText, set4TimeText);

            thisSetIsUnlocked = updateSetLockState(45000, true, thisSetIsUnlocked, set5ButtonLayout, 5, set5CompletionText, set5TimeText);

            thisSetIsUnlocked = updateSetLockState(57000, true, thisSetIsUnlocked, set6ButtonLayout, 6, set6CompletionText, set6TimeText);

            thisSetIsUnlocked = updateSetLockState(69000, true, thisSetIsUnlocked, set7ButtonLayout, 7, set7CompletionText, set7TimeText);

            thisSetIsUnlocked = updateSetLockState(81000, true, thisSetIsUnlocked, set8ButtonLayout, 8, set8CompletionText, set8TimeText);

            thisSetIsUnlocked = updateSetLockState(93000, true, thisSetIsUnlocked, set9ButtonLayout, 9, set9CompletionText, set9TimeText);

            // Set 10's return value is dropped since no set follows it.
            updateSetLockState(105000, thisSetIsUnlocked, thisSetIsUnlocked, set10ButtonLayout, 10, set10CompletionText, set10TimeText);
        }
    }




    /**
     * Fills the ten time texts, sets both star images to ic_star, stores neverShowFeedback, and
     * ends with showPremiumSets. All the views it uses are looked up in onCreateView, so it must
     * not run before that.
     */
    public void refreshProgressDisplay(Boolean showRandomGamesButton, Boolean showAllWordsButton) {
        ProgressStatistics ps = new ProgressStatistics();
            ps.showTotalTimeText(getActivity(), 1, set1TimeText);
            ps.showTotalTimeText(getActivity(), 2, set2TimeText);
            ps.showTotalTimeText(getActivity(), 3, set3TimeText);
            ps.showTotalTimeText(getActivity(), 4, set4TimeText);
            ps.showTotalTimeText(getActivity(), 5, set5TimeText);
            ps.showTotalTimeText(getActivity(), 6, set6TimeText);
            ps.showTotalTimeText(getActivity(), 7, set7TimeText);
            ps.showTotalTimeText(getActivity(), 8, set8TimeText);
            ps.showTotalTimeText(getActivity(), 9, set9TimeText);
            ps.showTotalTimeText(getActivity(), 10, set10TimeText);
        if (showRandomGamesButton){
            star1Image.setImageResource(R.drawable.ic_star);
        }
        if (showAllWordsButton){
            star1Image.setImageResource(R.drawable.ic_star);
            star2Image.setImageResource(R.drawable.ic_star);
        }
        star1Image.setImageResource(R.drawable.ic_star);
        star2Image.setImageResource(R.drawable.ic_star);

        neverShowFeedbackAgain();


        showPremiumSets();

    }


    /**
     * hostActivity stays null when the context is not an Activity; loadDatabaseStatus then falls
     * back to getActivity().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("AWLFragment", "onAttach");
        if (context instanceof Activity) {
            hostActivity = (Activity)context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("AWLFragment", "Inflate Layout");
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_academic_word_list, container, false);
        final TextView instructionsText = (TextView) rootView.findViewById(R.id.textViewAWLInstructions);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        // Must run before the game-mode choice below, which reads databaseReady.
        loadDatabaseStatus();


        settingsPrefs = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (databaseReady){
            // Game mode defaults to on when no setting is stored.
            gameModeEnabled = settingsPrefs.getBoolean("GameMode", true);
        }else{
            // Game mode is turned off and MainActivity shows the database error message with its
            // title.
            gameModeEnabled = false;
            ((MainActivity)getActivity()).showMessage(getActivity(), getString(R.string.database_error), getString(R.string.database_error_title));
        }

        set3CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet3Completion);
        set4CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet4Completion);
        set5CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet5Completion);
        set6CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet6Completion);
        set7CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet7Completion);
        set8CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet8Completion);
        set9CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet9Completion);
        set10CompletionText = (TextView) rootView.findViewById(R.id.textViewAWLSet10Completion);

        set1TimeText = (TextView) rootView.findViewById(R.id.textViewSet1Time);
        set2TimeText = (TextView) rootView.findViewById(R.id.textViewSet2Time);
        set3TimeText = (TextView) rootView.findViewById(R.id.textViewSet3Time);
        set4TimeText = (TextView) rootView.findViewById(R.id.textViewSet4Time);
        set5TimeText = (TextView) rootView.findViewById(R.id.textViewSet5Time);
        set6TimeText = (TextView) rootView.findViewById(R.id.textViewSet6Time);
        set7TimeText = (TextView) rootView.findViewById(R.id.textViewSet7Time);
        set8TimeText = (TextView) rootView.findViewById(R.id.textViewSet8Time);
        set9TimeText = (TextView) rootView.findViewById(R.id.textViewSet9Time);
        set10TimeText = (TextView) rootView.findViewById(R.id.textViewSet10Time);

        // Example: launchCounter 30 with showFeedback true and neverShowFeedback false shows the
        // prompt; 31 gives 31 % 15 = 1 and does not; 0 is excluded even though 0 % 15 is 0.
        int launchCounter = ((MainActivity)getActivity()).launchCounter;
        Boolean showFeedback = settingsPrefs.getBoolean("showFeedback", false);
        Boolean neverShowFeedback = settingsPrefs.getBoolean("neverShowFeedback", false);
        if (launchCounter != 0 && launchCounter % feedbackInterval == 0 && (showFeedback) && !neverShowFeedback){
            feedbackStage = 0;
            feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutFeedback);
            feedbackLayout.setVisibility(View.VISIBLE);
            Log.d("AWLFragment", "FeedbackLayoutShown");
            final TextView messageView = (TextView) rootView.findViewById(R.id.textViewFeedback);

            final Button positiveButton = (Button) rootView.findViewById(R.id.buttonFeedbackPositive);
            final Button negativeButton = (Button) rootView.findViewById(R.id.buttonFeedbackNegative);
            final Button dismissButton = (Button) rootView.findViewById(R.id.buttonFeedbackRemind);


            // At stage 0 the prompt switches to the Feedback2 texts and stage 1. At stage 1 it
            // opens the store page, and at stage 2 it drafts an email; after either one the prompt
            // closes for good.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedbackStage == 0){
                        Log.d("AWLFragment", "Positive feedback clicked Stage 0");
                        messageView.setText(R.string.Feedback2Text);
                        dismissButton.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.Feedback2Negative);
                        positiveButton.setText(R.string.Feedback2Positive);
                        feedbackStage = 1;
                    }else {
                        if (feedbackStage == 1){
                            Log.d("AWLFragment", "Positive feedback clicked Stage 1");
                            // The store URI carries this app's package name; queryIntentActivities
                            // returns the apps able to open it, and an empty list leads to the
                            // FeedbackFail toast instead of startActivity.
                            Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            List<ResolveInfo> otherApps = getActivity().getPackageManager().queryIntentActivities(goToMarket, 0);
                            if(otherApps.size() > 0){
                                startActivity(goToMarket);
                            }else{
                                Toast.makeText(getActivity(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Log.d("AWLFragment", "Positive feedback clicked Stage 2");
                            // ACTION_SENDTO with a mailto: URI; when resolveActivity finds no
                            // handler, nothing is started, but the prompt still closes below.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.Email)});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.EmailFeedback));
                            if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(emailIntent);
                            }
                        }

                        hideFeedbackLayout();
                        neverShowFeedbackAgain();
                    }
                }
            });

            // At stage 0 the prompt switches to the Feedback3 texts and stage 2, from which the
            // positive button drafts an email; at stages 1 and 2 the prompt closes and
            // neverShowFeedback is stored.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedbackStage == 0){
                        Log.d("AWLFragment", "Negative feedback clicked Stage 0");
                        messageView.setText(R.string.Feedback3Text);
                        dismissButton.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.Feedback3Negative);
                        positiveButton.setText(R.string.Feedback3Positive);
                        feedbackStage = 2;
                    }else{
                        Log.d("AWLFragment", "Negative feedback clicked Other Stages");
                        hideFeedbackLayout();
                        neverShowFeedbackAgain();
                    }

                }
            });

            // Dismiss only hides the prompt and clears showFeedback; neverShowFeedback stays as it
            // was.
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFeedbackLayout();
                }
            });

        }

        // The first creation finds the default true and stores false; later creations skip the
        // write.
        if (settingsPrefs.getBoolean("firstLoad", true)){
            settingsPrefs.edit().putBoolean("firstLoad", false).apply();
        }


        // Looked up here because refreshProgressDisplay, run from onResume after this method, sets
        // both images.
        star1Image = (ImageView) rootView.findViewById(R.id.star1);
        star2Image = (ImageView) rootView.findViewById(R.id.star2);


        // Starts collapsed; each tap on the text swaps between the full AWLInstructions text and
        // the short AWLClickForInstructions text.
        instructionsExpanded = false;

        instructionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!instructionsExpanded) {
                    instructionsText.setVisibility(View.GONE);
                    instructionsText.setText(R.string.AWLInstructions);
                    instructionsExpanded = true;
                }else{
                    instructionsText.setVisibility(View.GONE);
                    instructionsText.setText(R.string.AWLClickForInstructions);
                    instructionsExpanded = false;
                }
                instructionsText.setVisibility(View.VISIBLE);
            }
        });


        // Collocations, vocabulary lessons, progress and the other screens below are opened with
        // the same replace, animation and back stack pattern as loadGroupFragment.
        Button buttonAWLGames = (Button) rootView.findViewById(R.id.buttonCollocations);
        buttonAWLGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager ft = getActivity().getSupportFragmentManager();
                CollocationsFragment collocationsFragment = new CollocationsFragment();
                ft.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, collocationsFragment, "CollocationsFragment").addToBackStack(null).commit();
            }
        });

        // The options fragment receives set 20 and group "A", with the tag "EssayFragment" on the
        // transaction.
        Button buttonEssay = (Button) rootView.findViewById(R.id.buttonEssayLessons);
        buttonEssay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle essay = new Bundle();
                essay.putInt("set", 20);
                essay.putString("group", "A");

                FragmentManager ft = getActivity().getSupportFragmentManager();

                AcademicWordListOptionsFragment essayFragment = new AcademicWordListOptionsFragment();
                essayFragment.setArguments(essay);
                ft.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, essayFragment, "EssayFragment").addToBackStack(null).commit();

            }
        });

        Button buttonVocabLessons = (Button) rootView.findViewById(R.id.buttonVocabLessons);
        buttonVocabLessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager ft = getActivity().getSupportFragmentManager();
                VocabularyLessonsFragment vocabFragment = new VocabularyLessonsFragment();
                ft.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, vocabFragment, "VocabFragment").addToBackStack(null).commit();

            }
        });

        // MainActivity opens the full word list with set 0, an empty group and null.
        Button buttonAllWords = (Button) rootView.findViewById(R.id.buttonAWLAllWords);
        buttonAllWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "buttonAWLAllWords clicked");
                ((MainActivity) getActivity()).showWordList(0, "", null);
            }
        });

        Button buttonMyWords = (Button) rootView.findViewById(R.id.buttonAWLMyWords);
        buttonMyWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "buttonAWLMyWords clicked");
                ((MainActivity) getActivity()).openMyWordsPage(false);
            }
        });

        Button progressButton = (Button) rootView.findViewById(R.id.imageButtonProgress);
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager ft = getActivity().getSupportFragmentManager();
                ProgressFragment progressFragment = new ProgressFragment();
                ft.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, progressFragment, "ProgressFragment").addToBackStack(null).commit();
            }
        });

        // Set 1 opens with no score or game-mode check.
        final RelativeLayout set1ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet1);
        set1ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "buttonAWLSet1 clicked");
                selectedSet = 1;
                loadGroupFragment(1);
            }
        });

        final RelativeLayout set2ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet2);
        set2ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In game mode set 2 needs 9000 points, the same threshold as level 2 and as the
                // set 2 lock shown in showPremiumSets.
                if (!gameModeEnabled || totalScore >= 9000) {
                    Log.d("AWLFragment", "buttonAWLSet2 clicked");
                    selectedSet = 2;
                    loadGroupFragment(2);
                }
            }
        });




        // Only looked up here; their click listeners are attached later in showPremiumSets, which
        // runs from onResume.
        set3ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet3);
        set4ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet4);
        set5ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet5);
        set6ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet6);
        set7ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet7);
        set8ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet8);
        set9ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet9);
        set10ButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLSet10);

        set3ProgressBar = (ProgressBar)  rootView.findViewById(R.id.progressBarAWLSet3Total);

        set4ProgressBar = (ProgressBar)  rootView.findViewById(R.id.progressBarAWLSet4Total);
        set5ProgressBar = (ProgressBar)  rootView.findViewById(R.id.progressBarAWLSet5Total);
        set6ProgressBar = (ProgressBar)  rootView.findViewById(R.id.progressBarAWLSet6Total);
        set7ProgressBar = (ProgressBar)  rootView.findViewById(R.id.progressBarAWLSet7Total);
        set8ProgressBar = (ProgressBar)  rootView.findViewById(R.id.progressBarAWLSet8Total);
        set9ProgressBar = (ProgressBar)  rootView.findViewById(R.id.progressBarAWLSet9Total);
        set10ProgressBar = (ProgressBar)  rootView.findViewById(R.id.progressBarAWLSet10Total);


        Button randomisedGames = (Button) rootView.findViewById(R.id.buttonAWLRandomisedGames);
        randomisedGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "buttonAWLRandomisedGames clicked");
                loadRandomGamesFragment();
            }
        });



        // Tapping the logo opens a web page through an implicit VIEW intent with the BROWSABLE
        // category.
        ImageView logoImage = (ImageView) rootView.findViewById(R.id.imageDalreRa);
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse("https://www.language-school.example"));
                startActivity(browserIntent);
            }
        });

        Button toSettings = (Button) rootView.findViewById(R.id.buttonVocabularySettings);
        toSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "buttonSettings clicked");
                FragmentManager ft = getActivity().getSupportFragmentManager();
                SettingsFragment settingsFragment = new SettingsFragment();
                ft.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, settingsFragment).addToBackStack(null).commit();
            }
        });

        Button buttonAboutUs = (Button) rootView.findViewById(R.id.buttonAboutUs);
        buttonAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "buttonAboutUs clicked");
                FragmentManager ft = getActivity().getSupportFragmentManager();
                AboutFragment aboutFragment = new AboutFragment();
                ft.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, aboutFragment).addToBackStack(null).commit();
            }
        });

        // The two writing tasks run as their own activities rather than as fragments in
        // containerView.
        Button writingTask2 = (Button) rootView.findViewById(R.id.buttonWritingTask2);
        writingTask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "lessons");

                Intent t2intent = new Intent(getActivity(), MainWT2Activity.class);
                startActivity(t2intent);
            }
        });

        Button writingTask1 = (Button) rootView.findViewById(R.id.buttonWritingTask1);
        writingTask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "task1lessons");

                Intent t1intent = new Intent(getActivity(), MainWT1Activity.class);
                startActivity(t1intent);
            }
        });



        Button eBookButton = (Button) rootView.findViewById(R.id.buttonEBook);
        eBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "button ebook clicked");
                FragmentManager ft = getActivity().getSupportFragmentManager();
                EBookFragment eBookFragment = new EBookFragment();
                ft.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, eBookFragment).addToBackStack(null).commit();
            }
        });

        Button addWordsButton = (Button) rootView.findViewById(R.id.buttonAddWords);
        addWordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "button add words clicked");
                FragmentManager ft = getActivity().getSupportFragmentManager();
                AddWordsFragment addWordsFragment = new AddWordsFragment();
                ft.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, addWordsFragment).addToBackStack(null).commit();
            }
        });


        // Show the popup once whenever the stored version code differs from this build's
        int oldVersion = settingsPrefs.getInt("VERSION_CODE", 0);
        // The stored value defaults to 0 when absent, so a first install also counts as a change
        // and shows the popup.
        int currentVersion = 144;
        if (oldVersion != currentVersion){
            MainActivity mainActivity = (MainActivity)getActivity();
            mainActivity.showSetPopup(currentVersion);
        }

        // The write happens whether or not the popup was shown, so the next creation finds the
        // values equal.
        settingsPrefs.edit().putInt("VERSION_CODE", currentVersion).apply();


        // The same view is kept in rootView for the later lookups in updateSet1And2Scores and
        // showPremiumSets.
        return rootView;
    }
}
