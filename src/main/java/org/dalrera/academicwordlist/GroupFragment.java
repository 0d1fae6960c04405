/*
 * Shows one word set's groups A to E with each group's best score and total time, plus the set's
 * average score as text and as a bar. Tapping a group opens the options screen for that set and
 * group. onCreateView reads the set number and the GameMode setting and wires the buttons;
 * onResume calls updateScores, which fills the stats and, through showScores, stores the set
 * average in the shared score field. In game mode the listeners for B to E read that field when
 * tapped, so a group opens only once the average reaches its threshold. For set 10, groups D and E
 * are hidden.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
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
import androidx.fragment.app.FragmentTransaction;

public class GroupFragment extends Fragment {

    /**
     * Thresholds are compared with the set's average score, a percentage (it is shown with "%");
     * for example an average of 30 opens B (12) and C (26) but not D (40) or E (50).
     */
    final int unlockScoreB = 12;
    final int unlockScoreC = 26;
    final int unlockScoreD = 40;
    final int unlockScoreE = 50;

    int setNumber;
    String groupName;
    private Boolean gameMode;
    /**
     * Written only by showScores during onResume, and read by the B to E click checks and the lock
     * block in updateScores; it stays 0 until the first resume.
     */
    int score;
    View rootView;
    /**
     * Kept as fields so updateScores can hide groups D and E for set 10.
     */
    RelativeLayout buttonDLayout, buttonELayout;
    private SharedPreferences settingsPrefs;

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("AWLGroupFragment", "Inflate Layout");

        rootView = inflater.inflate(R.layout.fragment_academic_word_list_group, container, false);
        // The fragment must be created with an arguments bundle; getInt gives 0 if the "set" key
        // is absent.
        setNumber = getArguments().getInt("set");

        settingsPrefs = this.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Defaults to true, so game mode is on unless the setting was saved as false; it is read
        // again each time the view is created, and both the listeners and updateScores use this
        // value.
        gameMode = settingsPrefs.getBoolean("GameMode", true);

        TextView instructions = (TextView) rootView.findViewById(R.id.textViewAWLGroupSelectInstructions);
        // Set 10 gets its own instructions, matching the layout in which only groups A to C stay
        // visible.
        if (setNumber == 10) {
            instructions.setText(R.string.AWLGroupInstructionsSet10);
        } else {
            instructions.setText(R.string.AWLGroupInstructions);
        }

// Show word list
        Button showWordListButton = (Button) rootView.findViewById(R.id.buttonAWLAllWordsInSet);
        showWordListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLGroupFragment", "buttonAWLAllWordsInSet clicked");

                ((MainActivity) getActivity()).showWordList(setNumber, "", null);
            }
        });

// Group A button
        RelativeLayout buttonA = (RelativeLayout) rootView.findViewById(R.id.buttonAWLGroupA);
        buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLGroupFragment", "buttonAWLGroupA clicked");

                // Group A has no lock check and opens in every mode.
                groupName = "A";
                loadOptionsFragment(setNumber, groupName);
            }
        });

// Group B button
        RelativeLayout buttonB = (RelativeLayout) rootView.findViewById(R.id.buttonAWLGroupB);
        buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lock is checked when the button is tapped. With game mode on and a score of
                // 10, which is below 12, the tap is ignored without any message.
                if (!gameMode || score >= unlockScoreB) {
                    Log.d("AWLGroupFragment", "buttonAWLGroupB clicked");

                    groupName = "B";
                    loadOptionsFragment(setNumber, groupName);
                }
            }
        });

// Group C button
        RelativeLayout buttonC = (RelativeLayout) rootView.findViewById(R.id.buttonAWLGroupC);
        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!gameMode || score >= unlockScoreC) {
                    Log.d("AWLGroupFragment", "buttonAWLGroupC clicked");

                    groupName = "C";
                    loadOptionsFragment(setNumber, groupName);
                }
            }
        });

// Group D button
        buttonDLayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLGroupD);
        // Assigned to the field rather than a local so updateScores can hide it later.
        buttonDLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!gameMode || score >= unlockScoreD) {
                    Log.d("AWLGroupFragment", "buttonAWLGroupD clicked");

                    groupName = "D";
                    loadOptionsFragment(setNumber, groupName);
                }
            }
        });

// Group E button
        buttonELayout = (RelativeLayout) rootView.findViewById(R.id.buttonAWLGroupE);
        buttonELayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!gameMode || score >= unlockScoreE) {
                    Log.d("AWLGroupFragment", "buttonAWLGroupE clicked");

                    groupName = "E";
                    loadOptionsFragment(setNumber, groupName);
                }
            }
        });
        
        return rootView;
    }

    // Update cards on return
    @Override
    public void onResume() {
        super.onResume();
        Log.d("AWLGroupFragment", "onResume");

        String strSet = "Set " + Integer.toString(setNumber);
        getActivity().setTitle(strSet);

        // Runs on every resume, so returning by Back from the options screen re-reads the stats
        // and re-evaluates the locks.
        updateScores();
    }

    // launch the options fragment with selected set and group
    private void loadOptionsFragment(int setN, String groupN) {
        Log.d("AWLGroupFragment", "loadOptionsFragment" + setN);

        Bundle args = new Bundle();
        args.putInt("set", setN);
        args.putString("group", groupN);

        // The new fragment replaces the container and is added to the back stack, so Back comes
        // back here and triggers onResume. The four animations are for enter, exit, pop-enter and
        // pop-exit.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment frag = new AcademicWordListOptionsFragment();
        frag.setArguments(args);
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, frag)
                .addToBackStack(null)
                .commit();
    }

    // show the score for the given set
    private void showScores(int set, ProgressBar progressBar) {

        Log.d("AWLGroupFragment", "showScores" + set);

        ProgressStatistics testStatistics = new ProgressStatistics();
        // Overwrites the shared score field that the lock checks read; an average of 45, for
        // example, gives the text "45%" and a bar drawn at 45.
        score = testStatistics.getAverageScore(getActivity(), set);

        String progress = score + "%";
        ProgressBarDrawer barDrawer = new ProgressBarDrawer();
        barDrawer.setProgressBarDrawable(getActivity(), progress, progressBar, score);
    }

    /**
     * Fills every group's best score and time first, then the set average, then in game mode
     * overwrites the texts of locked groups. This order matters, because the lock block must run
     * after the stats are written so that its texts replace them.
     */
    private void updateScores() {

        Log.d("AWLGroupFragment", "updateScores" + setNumber);

// get TextViews for group-stats
        TextView aTime = (TextView) rootView.findViewById(R.id.textViewAWLGroupATime);
        TextView bTime = (TextView) rootView.findViewById(R.id.textViewAWLGroupBTime);
        TextView cTime = (TextView) rootView.findViewById(R.id.textViewAWLGroupCTime);
        TextView dTime = (TextView) rootView.findViewById(R.id.textViewAWLGroupDTime);
        TextView eTime = (TextView) rootView.findViewById(R.id.textViewAWLGroupETime);
        TextView aScore = (TextView) rootView.findViewById(R.id.textViewAWLGroupACompletion);
        TextView bScore = (TextView) rootView.findViewById(R.id.textViewAWLGroupBCompletion);
        TextView cScore = (TextView) rootView.findViewById(R.id.textViewAWLGroupCCompletion);
        TextView dScore = (TextView) rootView.findViewById(R.id.textViewAWLGroupDCompletion);
        TextView eScore = (TextView) rootView.findViewById(R.id.textViewAWLGroupECompletion);

// get ProgressBars for group-stats
        ProgressBar aProgress = (ProgressBar) rootView.findViewById(R.id.progressBarAWLGroupATotal);
        ProgressBar bProgress = (ProgressBar) rootView.findViewById(R.id.progressBarAWLGroupBTotal);
        ProgressBar cProgress = (ProgressBar) rootView.findViewById(R.id.progressBarAWLGroupCTotal);
        ProgressBar dProgress = (ProgressBar) rootView.findViewById(R.id.progressBarAWLGroupDTotal);
        ProgressBar eProgress = (ProgressBar) rootView.findViewById(R.id.progressBarAWLGroupETotal);

// show group and set statistics   
        ProgressStatistics groupStatistics = new ProgressStatistics();

// show scores and time for groups
        groupStatistics.showBestScore(getActivity(), setNumber, "A", aScore, aProgress);
        groupStatistics.showBestScore(getActivity(), setNumber, "B", bScore, bProgress);
        groupStatistics.showBestScore(getActivity(), setNumber, "C", cScore, cProgress);
        groupStatistics.showBestScore(getActivity(), setNumber, "D", dScore, dProgress);
        groupStatistics.showBestScore(getActivity(), setNumber, "E", eScore, eProgress);

        groupStatistics.showTotalTime(getActivity(), setNumber, "A", aTime);
        groupStatistics.showTotalTime(getActivity(), setNumber, "B", bTime);
        groupStatistics.showTotalTime(getActivity(), setNumber, "C", cTime);
        groupStatistics.showTotalTime(getActivity(), setNumber, "D", dTime);
        groupStatistics.showTotalTime(getActivity(), setNumber, "E", eTime);

// set completion text for the set
        TextView setScore = (TextView) rootView.findViewById(R.id.textViewSetCompletion);
        // The same average is computed again in showScores, which also stores it in score.
        int setScoreInt = groupStatistics.getAverageScore(getActivity(), setNumber);
        String setString = "Set " + Integer.toString(setNumber) + " | " + Integer.toString(setScoreInt) + "%";
        setScore.setText(setString);

// Hide groups D and E if showing set 10
        if (setNumber == 10) {
            buttonDLayout.setVisibility(View.GONE);
            buttonELayout.setVisibility(View.GONE);
            dTime.setVisibility(View.GONE);
            eTime.setVisibility(View.GONE);
            dScore.setVisibility(View.GONE);
            eScore.setVisibility(View.GONE);
            dProgress.setVisibility(View.GONE);
            eProgress.setVisibility(View.GONE);
        }

// Update set score bar    
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarSetTotal);
        // Must come before the game-mode block, because it sets score, which every threshold test
        // below reads.
        showScores(setNumber, progressBar);

        if (gameMode) {
// ### Lock/unlock buttons if in Game Mode ###

// Group B
            RelativeLayout buttonB = (RelativeLayout) rootView.findViewById(R.id.buttonAWLGroupB);
            Boolean unlockedB;
            // Example: with score 30, B and C count as unlocked; D fails 40 while C is unlocked,
            // so D gets the unlock icon and "40%"; E fails 50 and D is not unlocked, so E gets the
            // lock icon and blank text.
            if (score >= unlockScoreB) {
                unlockedB = true;
            } else {
                // set unlock icon
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // pre-lollipop devices
                    buttonB.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
                } else {
                    // lollipop and later devices
                    buttonB.setBackgroundResource(R.drawable.circle_view_teal_unlock);
                }
                // The required percentage replaces the best score, and the progress label replaces
                // the time.
                bScore.setText(unlockScoreB + "%");
                bTime.setText(R.string.GroupProgress);
                // B needs no earlier group, so when locked it always shows as the next one to
                // unlock.
                unlockedB = false;
            }

// Group C        
            RelativeLayout buttonC = (RelativeLayout) rootView.findViewById(R.id.buttonAWLGroupC);
            Boolean unlockedC;
            if (score >= unlockScoreC) {
                unlockedC = true;
            } else {
                // Only the first locked group after an unlocked one shows the unlock icon and its
                // target; each group after it gets the lock icon and empty texts. Unlocked groups
                // keep the background from the layout.
                if (unlockedB == true) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // pre-lollipop devices
                        buttonC.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
                    } else {
                        // lollipop and later devices
                        buttonC.setBackgroundResource(R.drawable.circle_view_teal_unlock);
                    }
                    cScore.setText(unlockScoreC + "%");
                    cTime.setText(R.string.GroupProgress);
                    unlockedC = false;
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // pre-lollipop devices
                        buttonC.setBackgroundResource(R.drawable.circle_view_teal_lockpng);
                    } else {
                        // lollipop and later devices
                        buttonC.setBackgroundResource(R.drawable.circle_view_teal_lock);
                    }
                    cScore.setText("");
                    cTime.setText("");
                    unlockedC = false;
                }
            }

// Group D
            RelativeLayout buttonD = (RelativeLayout) rootView.findViewById(R.id.buttonAWLGroupD);
            Boolean unlockedD;
            if (score >= unlockScoreD) {
                unlockedD = true;
            } else {
                if (unlockedC == true) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // pre-lollipop devices
                        buttonD.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
                    } else {
                        // lollipop and later devices
                        buttonD.setBackgroundResource(R.drawable.circle_view_teal_unlock);
                    }
                    dScore.setText(unlockScoreD + "%");
                    dTime.setText(R.string.GroupProgress);
                    unlockedD = false;
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // pre-lollipop devices
                        buttonD.setBackgroundResource(R.drawable.circle_view_teal_lockpng);
                    } else {
                        // lollipop and later devices
                        buttonD.setBackgroundResource(R.drawable.circle_view_teal_lock);
                    }
                    dScore.setText("");
                    dTime.setText("");
                    unlockedD = false;
                }
            }

// Group E
            RelativeLayout buttonE = (RelativeLayout) rootView.findViewById(R.id.buttonAWLGroupE);
            // E needs no flag, since no group follows it; when unlocked, the empty branch leaves
            // its stats as written above.
            if (score >= unlockScoreE) {
            } else {
                if (unlockedD == true) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // pre-lollipop devices
                        buttonE.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
                    } else {
                        // lollipop and later devices
                        buttonE.setBackgroundResource(R.drawable.circle_view_teal_unlock);
                    }
                    eScore.setText(unlockScoreE + "%");
                    eTime.setText(R.string.GroupProgress);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // pre-lollipop devices
                        buttonE.setBackgroundResource(R.drawable.circle_view_teal_lockpng);
                    } else {
                        // lollipop and later devices
                        buttonE.setBackgroundResource(R.drawable.circle_view_teal_lock);
                    }
                    eScore.setText("");
                    eTime.setText("");
                }
            }
        }
    }
}
