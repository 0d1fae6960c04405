/*
 * Shows the Writing Task 1 band descriptors as tappable panels and turns the first tap on each
 * panel into points toward a stored score. Four criterion panels (TR, CC, LR, GRA) are worth five
 * points each and twenty band panels (bands 9 down to 5, four criteria each) are worth one point
 * each, so a full set adds 4 × 5 + 20 × 1 = 40, the divisor in the progress percentage. Completion
 * flags live in the bdWT1Preferences store under the key plus "Complete", and the running total
 * sits in MainWT1Scores under bd_score. updateUI reads both stores to paint green borders, the
 * percent label and the progress bar. onCreateView binds every view and listener before onResume
 * or any award calls updateUI, and a band button shows or hides that band's panels, with the band
 * matching the saved target starting open.
 */
package org.dalrera.academicwordlist.WritingTask1;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.dalrera.academicwordlist.ProgressBarDrawer;
import org.dalrera.academicwordlist.R;

/**
 * Every panel listener casts the host activity to MainWT1Activity to call showPopup, so the
 * fragment must be attached to that activity or the first panel tap throws ClassCastException.
 */
public class BandDescriptorsFragment extends Fragment {
    /**
     * The inflated view is kept so that updateUI and toggleBandButtons can look up views after
     * onCreateView returns; it is null until onCreateView has run.
     */
    View rootView;
    /**
     * Criterion panels, one for each of the keys TR, CC, LR and GRA; the first tap on each awards
     * five points.
     */
    RelativeLayout taskAchievementLayout;
    RelativeLayout coherenceLayout;
    RelativeLayout lexicalLayout;
    RelativeLayout grammarLayout;
    /**
     * Band panels, four per band from 9 down to 5, named by criterion and band; each is keyed as
     * criterion plus band, for example TR9, and the first tap awards one point.
     */
    RelativeLayout taskAchievement9Layout;
    RelativeLayout coherence9Layout;
    RelativeLayout lexical9Layout;
    RelativeLayout grammar9Layout;
    RelativeLayout taskAchievement8Layout;
    RelativeLayout coherence8Layout;
    RelativeLayout lexical8Layout;
    RelativeLayout grammar8Layout;
    RelativeLayout taskAchievement7Layout;
    RelativeLayout coherence7Layout;
    RelativeLayout lexical7Layout;
    RelativeLayout grammar7Layout;
    RelativeLayout taskAchievement6Layout;
    RelativeLayout coherence6Layout;
    RelativeLayout lexical6Layout;
    RelativeLayout grammar6Layout;
    RelativeLayout taskAchievement5Layout;
    RelativeLayout coherence5Layout;
    RelativeLayout lexical5Layout;
    RelativeLayout grammar5Layout;
    /**
     * Whether each band's button group is open. toggleBandButtons flips a flag together with that
     * group's visibility, so the two stay in step only while nothing else changes the group.
     */
    boolean expanded5 = false;
    boolean expanded6 = false;
    boolean expanded7 = false;
    boolean expanded8 = false;
    boolean expanded9 = false;
    /**
     * True while the details text shows the long info string, and false while it shows the
     * learn-more prompt.
     */
    boolean showingInfo = false;

    /**
     * Repaints the highlights and progress from storage each time the screen returns; it relies on
     * onCreateView having already set rootView and the layout fields, which the fragment lifecycle
     * does before onResume.
     */
    @Override
    public void onResume() {
        Log.d("BDFrag", "onResume");
        super.onResume();
        updateUI();
        getActivity().setTitle(getString(R.string.lessons_band_descriptors));
    }

    /**
     * Marks the key complete and adds one to bd_score, but only the first time that key is seen;
     * later taps find the flag already set and change nothing, so each panel adds its point once.
     * Both writes go through apply(), whose in-memory update is visible at once, so the updateUI
     * at the end already reads the new flag and total.
     */
    private void awardOnePoint(String descriptorKey) {
        if (!isComplete(descriptorKey)) {
            setComplete(descriptorKey, true);
            SharedPreferences mainResults = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
            // Read-modify-write on the stored total, starting from 0 when the key is absent; for
            // example a stored 12 becomes 13.
            int currentBdScore = mainResults.getInt("bd_score", 0);
            currentBdScore++;
            mainResults.edit().putInt("bd_score", currentBdScore).apply();
            updateUI();
        }
    }

    /**
     * Follows the same once-only rule as awardOnePoint but adds five. The four criterion panels
     * use it, giving 20 of the 40 points the progress bar counts.
     */
    private void awardFivePoints(String descriptorKey) {
        if (!isComplete(descriptorKey)) {
            setComplete(descriptorKey, true);
            SharedPreferences mainResults = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
            int currentBdScore = mainResults.getInt("bd_score", 0);
            // Five points in one step; for example a stored 15 becomes 20.
            currentBdScore += 5;
            mainResults.edit().putInt("bd_score", currentBdScore).apply();
            updateUI();
        }
    }

    /**
     * Only ever adds the green border. A panel whose flag is false keeps the background the layout
     * gave it, and nothing here removes a border once it is set.
     */
    private void highlightIfComplete(RelativeLayout layout, String key) {
        if (isComplete(key)) {
            layout.setBackground(getResources().getDrawable(R.drawable.custom_popup_green_boarder));
        }
    }

    /**
     * Stores the flag under key plus Complete, so TR9 becomes TR9Complete, in the same
     * bdWT1Preferences file that isComplete reads. The Boolean is unboxed by putBoolean, so a null
     * value would throw.
     */
    private void setComplete(String key, Boolean complete) {
        SharedPreferences record = getActivity().getSharedPreferences("bdWT1Preferences", Context.MODE_PRIVATE);
        key += "Complete";
        record.edit().putBoolean(key, complete).apply();
    }

    /**
     * Builds the same derived key as setComplete and returns false for any key never written, so
     * on first use every panel reads as not done.
     */
    private Boolean isComplete(String key) {
        SharedPreferences record = getActivity().getSharedPreferences("bdWT1Preferences", Context.MODE_PRIVATE);
        key += "Complete";
        return record.getBoolean(key, false);
    }

    /**
     * Rebuilds the parts of the screen that come from storage: the info toggle, the green borders
     * of completed panels, and the percent label and bar. It is called from onResume and after
     * each award, and it needs rootView and every layout field set, so it must not run before
     * onCreateView.
     */
    private void updateUI() {
        final TextView infoText = (TextView)rootView.findViewById(R.id.textViewBDDetails);
        // setOnClickListener replaces any earlier listener rather than adding one, so repeated
        // updateUI calls still leave a single toggle on the text.
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showingInfo is a field, so the text state survives the listener being replaced.
                // A new view starts from the prompt because onCreateView resets the flag to false.
                if (!showingInfo) {
                    infoText.setText(R.string.t1_bd_info);
                    showingInfo = true;
                }
                else {
                    infoText.setText(R.string.t1_learn_more);
                    showingInfo = false;
                }
            }
        });
        Log.d("BDFrag", "updateUI");
        // Each key here must match the string the panel's own listener passes to the award method,
        // or a completed panel would stay unhighlighted.
        highlightIfComplete(taskAchievementLayout, "TR");
        highlightIfComplete(lexicalLayout, "LR");
        highlightIfComplete(coherenceLayout, "CC");
        highlightIfComplete(grammarLayout, "GRA");

        highlightIfComplete(taskAchievement9Layout, "TR9");
        highlightIfComplete(lexical9Layout, "LR9");
        highlightIfComplete(coherence9Layout, "CC9");
        highlightIfComplete(grammar9Layout, "GRA9");

        highlightIfComplete(taskAchievement8Layout, "TR8");
        highlightIfComplete(lexical8Layout, "LR8");
        highlightIfComplete(coherence8Layout, "CC8");
        highlightIfComplete(grammar8Layout, "GRA8");

        highlightIfComplete(taskAchievement7Layout, "TR7");
        highlightIfComplete(lexical7Layout, "LR7");
        highlightIfComplete(coherence7Layout, "CC7");
        highlightIfComplete(grammar7Layout, "GRA7");

        highlightIfComplete(taskAchievement6Layout, "TR6");
        highlightIfComplete(lexical6Layout, "LR6");
        highlightIfComplete(coherence6Layout, "CC6");
        highlightIfComplete(grammar6Layout, "GRA6");

        highlightIfComplete(taskAchievement5Layout, "TR5");
        highlightIfComplete(lexical5Layout, "LR5");
        highlightIfComplete(coherence5Layout, "CC5");
        highlightIfComplete(grammar5Layout, "GRA5");

        // Whole-number percent of the 40 points. The multiplication comes first in integer math,
        // so a bd_score of 13 gives 1300 / 40 = 32, shown as 32%, and 40 gives 100; dividing first
        // would give 0 for any score under 40.
        int progressPerc = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE).getInt("bd_score", 0)*100/40;
        String progressPercText = progressPerc + "%";
        TextView progressPercView = (TextView)rootView.findViewById(R.id.textViewBDTotalPercText);
        progressPercView.setText(progressPercText);
        ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.progressBarBDTotal);
        // A new drawer is made on each refresh and given both the label text and the number, so
        // the bar and the percent text come from the same value.
        ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
        progressBarDrawer.setProgressBarDrawable(getActivity(), progressPercText, progressBar, progressPerc);
    }

    /**
     * Shows or hides one band's button group and flips that band's flag to match. Each case looks
     * up its own group by id; a band outside 5 to 9 matches no case and does nothing. Calling it
     * twice for the same band puts the group back where it started.
     */
    private void toggleBandButtons(int band) {
        RelativeLayout buttons;
        switch (band) {
            case 9:
                buttons = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutBD9Buttons);
                // The flag, not the view's current visibility, decides the direction, so while the
                // flag is false the first call makes the group visible whatever visibility the
                // layout set.
                if (expanded9) {
                    buttons.setVisibility(View.GONE);
                    expanded9 = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    expanded9 = true;
                }
                break;
            case 8:
                buttons = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutBD8Buttons);
                if (expanded8) {
                    buttons.setVisibility(View.GONE);
                    expanded8 = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    expanded8 = true;
                }
                break;
            case 7:
                buttons = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutBD7Buttons);
                if (expanded7) {
                    buttons.setVisibility(View.GONE);
                    expanded7 = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    expanded7 = true;
                }
                break;
            case 6:
                buttons = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutBD6Buttons);
                if (expanded6) {
                    buttons.setVisibility(View.GONE);
                    expanded6 = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    expanded6 = true;
                }
                break;
            case 5:
                buttons = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutBD5Buttons);
                if (expanded5) {
                    buttons.setVisibility(View.GONE);
                    expanded5 = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    expanded5 = true;
                }
                break;
        }
    }

    /**
     * Inflates the layout, resets the toggle flags, binds all 24 panels and the five band buttons,
     * and then opens the target band. The layout fields assigned here are read later by updateUI,
     * so each lookup must find its view or updateUI fails on a null layout.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.wt1_fragment_band_descriptors, container, false);
        // A new view shows every band closed and the prompt, so the flags start again with it.
        expanded5 = expanded6 = expanded7 = expanded8 = expanded9 = showingInfo = false;

        taskAchievementLayout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutTR);
        taskAchievementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "TR clicked");
                // The award runs before the popup, so the panel is flagged, highlighted and scored
                // as the popup appears. Repeat taps still open the popup but add no points.
                awardFivePoints("TR");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "red", getString(R.string.t1_bd_task_achievement_extra), getString(R.string.t1_bd_task_achievement));
            }
        });
        coherenceLayout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutCC);
        coherenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "CC clicked");
                awardFivePoints("CC");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "red", getString(R.string.t1_bd_coherence_and_cohesion_extra), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        lexicalLayout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutLR);
        lexicalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "LR clicked");
                awardFivePoints("LR");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "red", getString(R.string.t1_bd_lexical_resource_extra), getString(R.string.t1_bd_lexical_resource));
            }
        });
        grammarLayout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutGRA);
        grammarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "GRA clicked");
                awardFivePoints("GRA");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "red", getString(R.string.t1_bd_gra_extra), getString(R.string.t1_bd_gra));
            }
        });

        // The saved target band from the Settings store, or 7 when none is saved; here it only
        // chooses which band's group starts open.
        int target = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("Target", 7);

        taskAchievement9Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutTR9);
        taskAchievement9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "TR9 clicked");
                // Band panels award one point each. The key TR9 here and the key in updateUI must
                // stay the same string.
                awardOnePoint("TR9");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "purple", getString(R.string.t1_ta_9), getString(R.string.t1_bd_task_achievement));
            }
        });
        coherence9Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutCC9);
        coherence9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "CC9 clicked");
                awardOnePoint("CC9");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "purple", getString(R.string.t1_cc_9), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        lexical9Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutLR9);
        lexical9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "LR9 clicked");
                awardOnePoint("LR9");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "purple", getString(R.string.t1_lr_9), getString(R.string.t1_bd_lexical_resource));
            }
        });
        grammar9Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutGRA9);
        grammar9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "GRA9 clicked");
                awardOnePoint("GRA9");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "purple", getString(R.string.t1_gra_9), getString(R.string.t1_bd_gra));
            }
        });

        taskAchievement8Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutTR8);
        taskAchievement8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "TR8 clicked");
                // The band 8 panels repeat the band 9 pattern with their own keys and strings, and
                // so do bands 7, 6 and 5 below.
                awardOnePoint("TR8");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "blue", getString(R.string.t1_ta_8), getString(R.string.t1_bd_task_achievement));
            }
        });
        coherence8Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutCC8);
        coherence8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "CC8 clicked");
                awardOnePoint("CC8");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "blue", getString(R.string.t1_cc_8), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        lexical8Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutLR8);
        lexical8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "LR8 clicked");
                awardOnePoint("LR8");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "blue", getString(R.string.t1_lr_8), getString(R.string.t1_bd_lexical_resource));
            }
        });
        grammar8Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutGRA8);
        grammar8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "GRA8 clicked");
                awardOnePoint("GRA8");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "blue", getString(R.string.t1_gra_8), getString(R.string.t1_bd_gra));
            }
        });

        taskAchievement7Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutTR7);
        taskAchievement7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "TR7 clicked");
                awardOnePoint("TR7");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "teal", getString(R.string.t1_ta_7), getString(R.string.t1_bd_task_achievement));
            }
        });
        coherence7Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutCC7);
        coherence7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "CC7 clicked");
                awardOnePoint("CC7");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "teal", getString(R.string.t1_cc_7), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        lexical7Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutLR7);
        lexical7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "LR7 clicked");
                awardOnePoint("LR7");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "teal", getString(R.string.t1_lr_7), getString(R.string.t1_bd_lexical_resource));
            }
        });
        grammar7Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutGRA7);
        grammar7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "GRA7 clicked");
                awardOnePoint("GRA7");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "teal", getString(R.string.t1_gra_7), getString(R.string.t1_bd_gra));
            }
        });

        taskAchievement6Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutTR6);
        taskAchievement6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "TR6 clicked");
                awardOnePoint("TR6");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "green", getString(R.string.t1_ta_6), getString(R.string.t1_bd_task_achievement));
            }
        });
        coherence6Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutCC6);
        coherence6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "CC6 clicked");
                awardOnePoint("CC6");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "green", getString(R.string.t1_cc_6), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        lexical6Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutLR6);
        lexical6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "LR6 clicked");
                awardOnePoint("LR6");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "green", getString(R.string.t1_lr_6), getString(R.string.t1_bd_lexical_resource));
            }
        });
        grammar6Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutGRA6);
        grammar6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "GRA6 clicked");
                awardOnePoint("GRA6");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "green", getString(R.string.t1_gra_6), getString(R.string.t1_bd_gra));
            }
        });

        taskAchievement5Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutTR5);
        taskAchievement5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "TR5 clicked");
                awardOnePoint("TR5");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "yellow", getString(R.string.t1_ta_5), getString(R.string.t1_bd_task_achievement));
            }
        });
        coherence5Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutCC5);
        coherence5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "CC5 clicked");
                awardOnePoint("CC5");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "yellow", getString(R.string.t1_cc_5), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        lexical5Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutLR5);
        lexical5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "LR5 clicked");
                awardOnePoint("LR5");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "yellow", getString(R.string.t1_lr_5), getString(R.string.t1_bd_lexical_resource));
            }
        });
        grammar5Layout = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutGRA5);
        grammar5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "GRA5 clicked");
                awardOnePoint("GRA5");
                ((MainWT1Activity)getActivity()).showPopup(getActivity(), "yellow", getString(R.string.t1_gra_5), getString(R.string.t1_bd_gra));
            }
        });

        // A band button only opens or closes its band's group; it awards nothing and leaves the
        // highlights alone.
        Button button9 = ((Button)rootView.findViewById(R.id.buttonBD9));
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "buttonBD9 clicked");
                toggleBandButtons(9);
            }
        });

        Button button8 = ((Button)rootView.findViewById(R.id.buttonBD8));
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "buttonBD8 clicked");
                toggleBandButtons(8);
            }
        });

        Button button7 = ((Button)rootView.findViewById(R.id.buttonBD7));
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "buttonBD7 clicked");
                toggleBandButtons(7);
            }
        });

        Button button6 = ((Button)rootView.findViewById(R.id.buttonBD6));
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "buttonBD6 clicked");
                toggleBandButtons(6);
            }
        });

        Button button5 = ((Button)rootView.findViewById(R.id.buttonBD5));
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BDFrag", "buttonBD5 clicked");
                toggleBandButtons(5);
            }
        });

        // Opens the target band's buttons when the screen is built. A target of 10 passes this
        // check but has no case in toggleBandButtons, so nothing expands. This runs last, so the
        // chosen band starts expanded and its expanded flag is true.
        // A half band (55, 65, 75 or 85) opens the band below it, as on the home badge.
        target = target > 10 ? target / 10 : target;
        // Worked cases: a stored 65 becomes 65 / 10 = 6 and opens band 6; a stored 7 stays 7; a
        // stored 4 fails the lower bound and no band opens. Because this is the first toggle since
        // the flags were reset, it always opens the group rather than closing it.
        if (target <=10 && target >= 5) {
            toggleBandButtons(target);
        }

        // The view returned here is the one kept in rootView, so updateUI's later lookups find the
        // bound listeners and the opened band.
        return rootView;
    }
}
