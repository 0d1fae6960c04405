/*
 * Shows the writing band descriptors as a grid of four criteria (TR, CC, LR, GRA) with band 9 to 5
 * cells, and turns taps into a score that counts each item only once. onCreateView wires every
 * header and cell to a notice shown by the hosting MainWT2Activity and to awardFivePoints or
 * awardOnePoint, then opens the button row of the stored target band. Each award records a
 * per-task flag in "bdPreferences", adds to "bd_score" in "MainScores" and calls updateUI.
 * updateUI repaints finished items with a green border and redraws the percentage bar. onResume
 * also calls updateUI, so both depend on the views captured in onCreateView.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.content.Context;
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

import org.dalrera.academicwordlist.ProgressBarDrawer;
import org.dalrera.academicwordlist.R;

/**
 * Every listener casts getActivity() to MainWT2Activity, so the fragment must be hosted by that
 * activity; lasting state lives in three preference files, and the fields below hold only per-view
 * state.
 */
public class BandDescriptorsFragment extends Fragment {

    /**
     * Four header rows and twenty band cells, kept as fields because updateUI repaints them after
     * onCreateView has returned; each one's key, such as "TR" or "GRA7", is the same string passed
     * to the award method and to markCompletedBackground.
     */
    RelativeLayout trHeaderLayout, ccHeaderLayout, lrHeaderLayout, graHeaderLayout,
            trBand9Layout, ccBand9Layout, lrBand9Layout, graBand9Layout,
            trBand8Layout, ccBand8Layout, lrBand8Layout, graBand8Layout,
            trBand7Layout, ccBand7Layout, lrBand7Layout, graBand7Layout,
            trBand6Layout, ccBand6Layout, lrBand6Layout, graBand6Layout,
            trBand5Layout, ccBand5Layout, lrBand5Layout, graBand5Layout;
    /**
     * Mirror whether each band's button row is visible; toggleBandButtons reads the flag to decide
     * which way to flip, so a flag out of step with the view would make the next tap set the state
     * the row already has.
     */
    boolean band9ButtonsShown, band8ButtonsShown, band6ButtonsShown, band5ButtonsShown, band7ButtonsShown;
    /**
     * Kept so toggleBandButtons and updateUI can look up views later; both need onCreateView to
     * have run first.
     */
    View rootView;
    /**
     * Which text the details label holds: false means the learn-more prompt, true means the full
     * band information.
     */
    boolean detailsShown = false;

    public BandDescriptorsFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the grid, attaches one listener per tappable view, then opens the target band row.
     * Headers award five points and cells one point, so the full set of 4 headers and 20 cells
     * sums to 4 × 5 + 20 × 1 = 40, the total that updateUI divides by.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_band_descriptors, container, false);
        // A new view shows every band closed and the prompt, so the flags start again with it.
        band9ButtonsShown = band8ButtonsShown = band7ButtonsShown = band6ButtonsShown = band5ButtonsShown = detailsShown = false;
        trHeaderLayout = rootView.findViewById(R.id.relativeLayoutTR);
        trHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","TR clicked");
                // A header's five points are given only on its first tap ever; the notice is shown
                // on every tap, even when nothing is awarded.
                awardFivePoints("TR");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "red", getString(R.string.bd_task_response_extra), getString(R.string.bd_task_response));
            }
        });
        ccHeaderLayout = rootView.findViewById(R.id.relativeLayoutCC);
        ccHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","CC clicked");
                awardFivePoints("CC");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "red", getString(R.string.bd_coherence_and_cohesion_extra), getString(R.string.bd_coherence_and_cohesion));
            }
        });
        lrHeaderLayout = rootView.findViewById(R.id.relativeLayoutLR);
        lrHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","LR clicked");
                awardFivePoints("LR");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "red", getString(R.string.bd_lexical_resource_extra), getString(R.string.bd_lexical_resource));
            }
        });
        graHeaderLayout = rootView.findViewById(R.id.relativeLayoutGRA);
        graHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","GRA clicked");
                awardFivePoints("GRA");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "red", getString(R.string.bd_gra_extra), getString(R.string.bd_gra));
            }
        });

        // The target is read once per view; a changed setting only shows when the view is created
        // again.
        SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Falls back to band 7 when no target has been saved.
        int target = settings.getInt("Target", 7);
        trBand9Layout = rootView.findViewById(R.id.relativeLayoutTR9);
        trBand9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","TR9 clicked");
                // A cell's single point is given only on its first tap. The colour name sent with
                // the notice depends on the band: purple for 9, blue for 8, teal for 7, green for
                // 6 and yellow for 5, while headers use red.
                awardOnePoint("TR9");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "purple", getString(R.string.ta_9),  getString(R.string.bd_task_response));
            }
        });
        ccBand9Layout = rootView.findViewById(R.id.relativeLayoutCC9);
        ccBand9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","CC9 clicked");
                awardOnePoint("CC9");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "purple", getString(R.string.cc_9),  getString(R.string.bd_coherence_and_cohesion));
            }
        });
        lrBand9Layout = rootView.findViewById(R.id.relativeLayoutLR9);
        lrBand9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","LR9 clicked");
                awardOnePoint("LR9");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "purple", getString(R.string.lr_9),  getString(R.string.bd_lexical_resource));
            }
        });
        graBand9Layout = rootView.findViewById(R.id.relativeLayoutGRA9);
        graBand9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","GRA9 clicked");
                awardOnePoint("GRA9");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "purple", getString(R.string.gra_9),  getString(R.string.bd_gra));
            }
        });

        trBand8Layout = rootView.findViewById(R.id.relativeLayoutTR8);
        trBand8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","TR8 clicked");
                awardOnePoint("TR8");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "blue", getString(R.string.ta_8),  getString(R.string.bd_task_response));
            }
        });
        ccBand8Layout = rootView.findViewById(R.id.relativeLayoutCC8);
        ccBand8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","CC8 clicked");
                awardOnePoint("CC8");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "blue", getString(R.string.cc_8),  getString(R.string.bd_coherence_and_cohesion));
            }
        });
        lrBand8Layout = rootView.findViewById(R.id.relativeLayoutLR8);
        lrBand8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","LR8 clicked");
                awardOnePoint("LR8");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "blue", getString(R.string.lr_8),  getString(R.string.bd_lexical_resource));
            }
        });
        graBand8Layout = rootView.findViewById(R.id.relativeLayoutGRA8);
        graBand8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","GRA8 clicked");
                awardOnePoint("GRA8");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "blue", getString(R.string.gra_8),  getString(R.string.bd_gra));
            }
        });

        trBand7Layout = rootView.findViewById(R.id.relativeLayoutTR7);
        trBand7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","TR7 clicked");
                awardOnePoint("TR7");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "teal", getString(R.string.ta_7),  getString(R.string.bd_task_response));
            }
        });
        ccBand7Layout = rootView.findViewById(R.id.relativeLayoutCC7);
        ccBand7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","CC7 clicked");
                awardOnePoint("CC7");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "teal", getString(R.string.cc_7),  getString(R.string.bd_coherence_and_cohesion));
            }
        });
        lrBand7Layout = rootView.findViewById(R.id.relativeLayoutLR7);
        lrBand7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","LR7 clicked");
                awardOnePoint("LR7");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "teal", getString(R.string.lr_7),  getString(R.string.bd_lexical_resource));
            }
        });
        graBand7Layout = rootView.findViewById(R.id.relativeLayoutGRA7);
        graBand7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","GRA7 clicked");
                awardOnePoint("GRA7");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "teal", getString(R.string.gra_7),  getString(R.string.bd_gra));
            }
        });

        trBand6Layout = rootView.findViewById(R.id.relativeLayoutTR6);
        trBand6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","TR6 clicked");
                awardOnePoint("TR6");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "green", getString(R.string.ta_6),  getString(R.string.bd_task_response));
            }
        });
        ccBand6Layout = rootView.findViewById(R.id.relativeLayoutCC6);
        ccBand6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","CC6 clicked");
                awardOnePoint("CC6");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "green", getString(R.string.cc_6),  getString(R.string.bd_coherence_and_cohesion));
            }
        });
        lrBand6Layout = rootView.findViewById(R.id.relativeLayoutLR6);
        lrBand6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","LR6 clicked");
                awardOnePoint("LR6");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "green", getString(R.string.lr_6),  getString(R.string.bd_lexical_resource));
            }
        });
        graBand6Layout = rootView.findViewById(R.id.relativeLayoutGRA6);
        graBand6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","GRA6 clicked");
                awardOnePoint("GRA6");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "green", getString(R.string.gra_6),  getString(R.string.bd_gra));
            }
        });
        trBand5Layout = rootView.findViewById(R.id.relativeLayoutTR5);
        trBand5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","TR5 clicked");
                awardOnePoint("TR5");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "yellow", getString(R.string.ta_5),  getString(R.string.bd_task_response));
            }
        });
        ccBand5Layout = rootView.findViewById(R.id.relativeLayoutCC5);
        ccBand5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","CC5 clicked");
                awardOnePoint("CC5");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "yellow", getString(R.string.cc_5),  getString(R.string.bd_coherence_and_cohesion));
            }
        });
        lrBand5Layout = rootView.findViewById(R.id.relativeLayoutLR5);
        lrBand5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","LR5 clicked");
                awardOnePoint("LR5");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "yellow", getString(R.string.lr_5),  getString(R.string.bd_lexical_resource));
            }
        });
        graBand5Layout = rootView.findViewById(R.id.relativeLayoutGRA5);
        graBand5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","GRA5 clicked");
                awardOnePoint("GRA5");
                ((MainWT2Activity) getActivity())
                        .showNoticeAt(getActivity(), "yellow", getString(R.string.gra_5),  getString(R.string.bd_gra));
            }
        });

        // The five band buttons only show or hide their rows and never change the score.
        Button button9 = (Button) rootView.findViewById(R.id.buttonBD9);
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","buttonBD9 clicked");
                toggleBandButtons(9);
            }
        });
        Button button8 = (Button) rootView.findViewById(R.id.buttonBD8);
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","buttonBD8 clicked");
                toggleBandButtons(8);
            }
        });
        Button button7 = (Button) rootView.findViewById(R.id.buttonBD7);
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","buttonBD7 clicked");
                toggleBandButtons(7);
            }
        });
        Button button6 = (Button) rootView.findViewById(R.id.buttonBD6);
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","buttonBD6 clicked");
                toggleBandButtons(6);
            }
        });
        Button button5 = (Button) rootView.findViewById(R.id.buttonBD5);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BDFrag","buttonBD5 clicked");
                toggleBandButtons(5);
            }
        });

        //Open the target band
        // A half band (55, 65, 75 or 85) opens the band below it, as on the home badge.
        target = target > 10 ? target / 10 : target;
        // For example, a stored 65 becomes 6 and opens band 6, and a stored 7 stays 7. Because the
        // flags were just reset, this call always opens the row. Values from 5 to 10 pass this
        // check, but toggleBandButtons only has cases for 5 to 9, so 10 opens nothing; values
        // below 5 are skipped here.
        if ((target <= 10) && (target >= 5)) {
            toggleBandButtons(target);
        }

        return rootView;
    }

    /**
     * Flips one band's button row between VISIBLE and GONE and keeps its flag in step; the row is
     * looked up again on each call rather than stored. Any band number outside 5 to 9 matches no
     * case and leaves everything unchanged.
     */
    private void toggleBandButtons(int band) {
        switch (band) {
            case 9:
                RelativeLayout layout9 = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutBD9Buttons);
                if (band9ButtonsShown) {
                    layout9.setVisibility(View.GONE);
                    band9ButtonsShown = false;
                } else {
                    layout9.setVisibility(View.VISIBLE);
                    band9ButtonsShown = true;
                }
                break;
            case 8:
                RelativeLayout layout8 = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutBD8Buttons);
                if (band8ButtonsShown) {
                    layout8.setVisibility(View.GONE);
                    band8ButtonsShown = false;
                } else {
                    layout8.setVisibility(View.VISIBLE);
                    band8ButtonsShown = true;
                }
                break;
            case 7:
                RelativeLayout layout7 = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutBD7Buttons);
                if (band7ButtonsShown) {
                    layout7.setVisibility(View.GONE);
                    band7ButtonsShown = false;
                } else {
                    layout7.setVisibility(View.VISIBLE);
                    band7ButtonsShown = true;
                }
                break;
            case 6:
                RelativeLayout layout6 = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutBD6Buttons);
                if (band6ButtonsShown) {
                    layout6.setVisibility(View.GONE);
                    band6ButtonsShown = false;
                } else {
                    layout6.setVisibility(View.VISIBLE);
                    band6ButtonsShown = true;
                }
                break;
            case 5:
                RelativeLayout layout5 = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutBD5Buttons);
                if (band5ButtonsShown) {
                    layout5.setVisibility(View.GONE);
                    band5ButtonsShown = false;
                } else {
                    layout5.setVisibility(View.VISIBLE);
                    band5ButtonsShown = true;
                }
                break;
        }

    }

    @Override
    public void onResume() {
        Log.d("BDFrag","onResume");
        super.onResume();
        // Refreshes borders and progress each time the fragment comes back, so progress saved
        // before a restart shows again; it runs after super.onResume() and needs rootView from
        // onCreateView.
        updateUI();
        getActivity().setTitle(getString(R.string.lessons_band_descriptors));
    }

    /**
     * Rebuilds everything derived from stored progress: the details toggle, the green borders on
     * finished items and the percentage bar. It runs from onResume and after each new award, so it
     * must stay safe to repeat and must never award points itself.
     */
    private void updateUI(){
        TextView details = rootView.findViewById(R.id.textViewBDDetails);
        // The listener is replaced on each call; the text it shows depends only on detailsShown,
        // so registering it again does not reset the toggle.
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!detailsShown) {
                    details.setText(R.string.bd_info);
                    detailsShown = true;
                } else {
                    details.setText(R.string.learn_more);
                    detailsShown = false;
                }
            }
        });
        Log.d("BDFrag","updateUI");
        // Borders only ever turn green here; nothing in this class clears a completion flag, so no
        // item goes back to its plain background.
        markCompletedBackground(trHeaderLayout, "TR");
        markCompletedBackground(lrHeaderLayout, "LR");
        markCompletedBackground(ccHeaderLayout, "CC");
        markCompletedBackground(graHeaderLayout, "GRA");
        markCompletedBackground(trBand9Layout, "TR9");
        markCompletedBackground(lrBand9Layout, "LR9");
        markCompletedBackground(ccBand9Layout, "CC9");
        markCompletedBackground(graBand9Layout, "GRA9");
        markCompletedBackground(trBand8Layout, "TR8");
        markCompletedBackground(lrBand8Layout, "LR8");
        markCompletedBackground(ccBand8Layout, "CC8");
        markCompletedBackground(graBand8Layout, "GRA8");
        markCompletedBackground(trBand7Layout, "TR7");
        markCompletedBackground(lrBand7Layout, "LR7");
        markCompletedBackground(ccBand7Layout, "CC7");
        markCompletedBackground(graBand7Layout, "GRA7");
        markCompletedBackground(trBand6Layout, "TR6");
        markCompletedBackground(lrBand6Layout, "LR6");
        markCompletedBackground(ccBand6Layout, "CC6");
        markCompletedBackground(graBand6Layout, "GRA6");
        markCompletedBackground(trBand5Layout, "TR5");
        markCompletedBackground(lrBand5Layout, "LR5");
        markCompletedBackground(ccBand5Layout, "CC5");
        markCompletedBackground(graBand5Layout, "GRA5");

        // The score comes from "MainScores", a different file from the completion flags in
        // "bdPreferences"; a missing score reads as 0.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores",Context.MODE_PRIVATE);
        int score = sharedPreferences.getInt("bd_score", 0);
        // Forty is the most the score can reach: 4 headers at five points plus 20 cells at one
        // point.
        int totalTasks = 40;
        // Multiplying before dividing keeps small scores visible in integer maths. For example, 7
        // points gives 700 / 40 = 17, shown as "17%", and 40 points gives 100%.
        int progressPerc = score * 100 / totalTasks;
        String progressPercText = progressPerc + "%";
        TextView percText = rootView.findViewById(R.id.textViewBDTotalPercText);
        percText.setText(progressPercText);
        ProgressBar progressBarBDTotal = rootView.findViewById(R.id.progressBarBDTotal);

        // ProgressBarDrawer receives the activity, the bar, the percentage text and the number for
        // the total bar.
        ProgressBarDrawer percentageBarDrawer = new ProgressBarDrawer();
        percentageBarDrawer.setProgressBarDrawable(getActivity(),progressPercText,progressBarBDTotal,progressPerc);
    }
    /**
     * Adds five to "bd_score" only the first time a given task name is seen, so repeat taps add
     * nothing. The completion flag is written before the score, and updateUI runs only when points
     * were added.
     */
    private void awardFivePoints(String taskName) {
        if (!isTaskCompleted(taskName)) {
            setTaskCompleted(taskName, true);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            int oldScore = sharedPreferences.getInt("bd_score", 0);
            int newScore = oldScore + 5;
            // apply() updates the in-memory values at once and writes to disk later, so the
            // updateUI call just after it already reads the new score.
            sharedPreferences.edit().putInt("bd_score", newScore).apply();
            updateUI();
        }
    }

    /**
     * Same steps as awardFivePoints with a step of one, used for the twenty band cells. Both
     * methods add to "bd_score", so a single percentage covers both kinds of tap.
     */
    private void awardOnePoint(String taskName) {
        if (!isTaskCompleted(taskName)) {
            setTaskCompleted(taskName, true);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            int oldScore = sharedPreferences.getInt("bd_score", 0);
            int newScore = oldScore + 1;
            sharedPreferences.edit().putInt("bd_score", newScore).apply();
            updateUI();
        }
    }
    /**
     * Looks up "<name>Complete" in "bdPreferences", for example "CC8Complete"; a name that was
     * never awarded reads as false.
     */
    private Boolean isTaskCompleted(String taskName) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bdPreferences",Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(taskName+"Complete", false);
    }

    /**
     * Only ever called with true in this class. The flag lives in a different file from the score,
     * so the two are written by separate apply() calls.
     */
    private void setTaskCompleted(String taskName, Boolean complete) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bdPreferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(taskName+"Complete", complete).apply();
    }

    /**
     * Gives a finished item the green-border drawable. Unfinished items are left untouched and
     * keep whatever background the layout gave them.
     */
    private void markCompletedBackground(RelativeLayout layout, String taskName) {
        if (isTaskCompleted(taskName)) {
            layout.setBackground(getResources().getDrawable(R.drawable.custom_popup_green_boarder));
        }
    }

}
