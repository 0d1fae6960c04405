/*
 * Lists fifteen online writing lessons as buttons. Tapping a button opens that lesson's embed page
 * in a WebViewFragment, and long-pressing marks it complete or not complete. Each lesson's
 * completed flag is stored in the "onlineLessonsWT1Preferences" preferences. A separate running
 * counter, "lessons_score" in "MainWT1Scores", moves up or down on every toggle. updateUI reads
 * both stores to colour each button and to draw an overall percentage with a progress bar.
 * onCreateView must run first, because it assigns every field that updateUI, onResume and the
 * listeners read; a tap on the details panel then shows or hides extra help views.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.ProgressBarDrawer;
import org.dalrera.academicwordlist.R;

/**
 * Every field is assigned in onCreateView, so no method here may run before the view has been
 * inflated.
 */
public class OnlineLessonsWT1Fragment extends Fragment {

    /**
     * Root of the inflated layout; updateUI and the details-panel listener search it for the
     * percentage text, the progress bar and the help views.
     */
    View rootView;
    /**
     * Each button is paired with one preference key prefix, once in updateUI and once in its
     * long-press listener; both places must use the same string, or the button colour and the
     * stored flag will read different keys.
     */
    Button overviewButton, learningVocabularyButton, keyGrammarButton,
            tablesTrendsButton, tablesStructureButton, adverbsButton,
            timeContrastButton, pieChartsButton, linkingWordsButton,
            mainTrendsButton, contrastingDataButton, processesTypesButton,
            processesIndustrialButton, mapsStructureButton, floorPlansButton;
    /**
     * Set to false in every onCreateView, so the details panel always starts collapsed when the
     * view is recreated; only the details-panel listener flips it.
     */
    Boolean detailsExpanded;

    /**
     * Looks up the stored flag through isLessonComplete and chooses the green translucent drawable
     * for a completed lesson and the plain drawable otherwise; updateUI calls it once per button
     * on each refresh.
     */
    private void setLessonButtonBackground(Button b, String whichButton) {

        if (isLessonComplete(whichButton)) {
            b.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        } else {
            b.setBackground(getResources().getDrawable(R.drawable.custom_button_no_border));
        }
    }

    /**
     * Builds the key by appending "Complete", so "buttonLessonAdverbs" is read as
     * "buttonLessonAdverbsComplete". A lesson that was never toggled has no stored key and reads
     * as false. It needs the fragment to be attached, because it reaches the preferences through
     * getActivity.
     */
    private Boolean isLessonComplete(String whichButton) {

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "onlineLessonsWT1Preferences", Context.MODE_PRIVATE);

        return sharedPref.getBoolean(whichButton +"Complete", false);
    }

    // Long press toggles the lesson's completed state and adjusts the lessons score
    private void toggleLessonComplete(String whichButton, View view) {

        // The current flag is read before anything is written, so the counter change always
        // matches the direction of the flip: marking a lesson complete adds one, and clearing it
        // subtracts one.
        if (!isLessonComplete(whichButton)) {
            //show complete
            setLessonComplete(whichButton, true);
            // The counter is read and rewritten in one expression; with no stored value it starts
            // from 0, so the first completion stores 1. apply() updates the in-memory preferences
            // at once, so the updateUI call below already sees the new value even though the disk
            // write is asynchronous.
            getActivity().getSharedPreferences("MainWT1Scores",
                    Context.MODE_PRIVATE).edit().putInt("lessons_score", getActivity().getSharedPreferences(
                    "MainWT1Scores",
                    Context.MODE_PRIVATE).getInt("lessons_score", 0)+1).apply();

        } else {
            //hide complete
            setLessonComplete(whichButton, false);
            // Mirrors the increment above, reading the same "lessons_score" key with a default of
            // 0 before subtracting one.
            getActivity().getSharedPreferences("MainWT1Scores",
                    Context.MODE_PRIVATE).edit().putInt("lessons_score", getActivity().getSharedPreferences(
                    "MainWT1Scores",
                    Context.MODE_PRIVATE).getInt("lessons_score", 0)-1).apply();
        }
        // Redraws at once, so the pressed button changes colour and the percentage moves without
        // waiting for the next onResume.
        updateUI();
    }

    /**
     * Writes the same "<key>Complete" entry that isLessonComplete reads; that shared naming rule
     * is what ties the two methods together.
     */
    private void setLessonComplete(String whichButton, Boolean isComplete) {

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "onlineLessonsWT1Preferences", Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(whichButton + "Complete", isComplete).apply();
    }

    /**
     * Runs each time the fragment becomes visible again, including when the user comes back from a
     * lesson popped off the back stack, so the list is always redrawn from the stored preferences.
     */
    @Override
    public void onResume() {
        Log.d("OnlineLessonsWT1Frag", "onResume");
        super.onResume();

        // updateUI runs after super.onResume so the view and button fields from onCreateView
        // already exist.
        updateUI();
        getActivity().setTitle(getString(R.string.t1_online_lessons_title));
    }

    /**
     * Public refresh that recolours all fifteen buttons and recomputes the percentage. It
     * dereferences the button fields and rootView, so it may only be called after onCreateView.
     */
    public void updateUI() {
        Log.d("OnlineLessonsWT1Frag", "updateUI");

        setLessonButtonBackground(overviewButton, "buttonLessonOverview");
        setLessonButtonBackground(learningVocabularyButton, "buttonLessonLearningVocabulary");
        setLessonButtonBackground(keyGrammarButton, "buttonLessonKeyGrammar");

        setLessonButtonBackground(tablesTrendsButton, "buttonLessonTablesTrends");
        setLessonButtonBackground(tablesStructureButton, "buttonLessonTablesStructure");
        setLessonButtonBackground(adverbsButton, "buttonLessonAdverbs");
        setLessonButtonBackground(timeContrastButton, "buttonLessonTimeContrast");

        // This key has the same spelling as the one used by the pie charts long-press listener,
        // which keeps the colour and the toggle on the same stored flag.
        setLessonButtonBackground(pieChartsButton, "textViewOLPieChartsAnalysis");
        setLessonButtonBackground(linkingWordsButton, "buttonLessonLinkingWords");
        setLessonButtonBackground(mainTrendsButton, "buttonLessonMainTrends");
        setLessonButtonBackground(contrastingDataButton, "buttonLessonContrastingData");

        setLessonButtonBackground(processesTypesButton, "buttonLessonProcessesTypes");
        setLessonButtonBackground(processesIndustrialButton, "buttonLessonProcessesIndustrial");

        setLessonButtonBackground(mapsStructureButton, "buttonLessonMapsStructure");
        setLessonButtonBackground(floorPlansButton, "buttonLessonFloorPlans");

        // The percentage comes from the running counter, not from counting the stored per-lesson
        // flags.
        int completedLessons = getActivity().getSharedPreferences(
                "MainWT1Scores", Context.MODE_PRIVATE).getInt("lessons_score", 0);

        // Equals the number of buttons refreshed above; a new lesson needs this raised along with
        // its own setLessonButtonBackground call.
        int total = 15;
        // Multiplying before dividing keeps the integer result useful: with 7 lessons done,
        // 7*100/15 = 700/15 = 46, while 7/15*100 would give 0. With 15 lessons done the result is
        // 100, and with none it is 0.
        int percCompleted = completedLessons*100 / total;

        // The same string is shown in the text view and passed to ProgressBarDrawer together with
        // the numeric percentage.
        String percString = percCompleted + "%";
        ((TextView)rootView.findViewById(R.id.textViewLessonsTotalPercText)).setText(percString);

        ProgressBar progressBar = rootView.findViewById(R.id.progressBarLessonsTotal);
        new ProgressBarDrawer().setProgressBarDrawable(getActivity(), percString, progressBar, percCompleted);
    }


    /**
     * Inflates the layout, hides the action bar, and wires each of the fifteen lesson buttons with
     * a tap listener that opens the lesson and a long-press listener that toggles completion. It
     * then sets up the collapsible details panel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.wt1_fragment_online_lessons, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        // Every lesson below follows this pattern; only the view id, the embed id in the address
        // and the preference key differ.
        overviewButton = rootView.findViewById(R.id.buttonLessonOverview);
        overviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Arguments for WebViewFragment: "mainLessons" is set to true and "address" holds
                // this lesson's embed page.
                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=244");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                // The four animations are enter, exit, pop-enter and pop-exit, so the reverse
                // slide plays when the user goes back. replace swaps out whatever is in
                // containerView, and addToBackStack(null) lets the back button return to this
                // list.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        // Returning true consumes the long press, so releasing the finger does not also fire the
        // tap listener and open the lesson.
        overviewButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This string must match the one used for this button in updateUI.
                toggleLessonComplete("buttonLessonOverview", v);

                return true;
            }
        });

        // Same wiring as the overview button, with its own embed id and preference key.
        learningVocabularyButton = rootView.findViewById(R.id.buttonLessonLearningVocabulary);
        learningVocabularyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=245");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        learningVocabularyButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonLearningVocabulary", v);

                return true;
            }
        });


        // Same tap and long-press wiring; the key "buttonLessonKeyGrammar" is shared with
        // updateUI.
        keyGrammarButton = rootView.findViewById(R.id.buttonLessonKeyGrammar);
        keyGrammarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=246");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        keyGrammarButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonKeyGrammar", v);

                return true;
            }
        });


        // Starts the tables lessons; the wiring is the same as above.
        tablesTrendsButton = rootView.findViewById(R.id.buttonLessonTablesTrends);
        tablesTrendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=249");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        tablesTrendsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonTablesTrends", v);

                return true;
            }
        });


        // Same pattern; the key "buttonLessonTablesStructure" must stay equal to the one in
        // updateUI.
        tablesStructureButton = rootView.findViewById(R.id.buttonLessonTablesStructure);
        tablesStructureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=250");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        tablesStructureButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonTablesStructure", v);

                return true;
            }
        });

        // Same pattern for the adverbs lesson.
        adverbsButton = rootView.findViewById(R.id.buttonLessonAdverbs);
        adverbsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=256");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        adverbsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonAdverbs", v);

                return true;
            }
        });

        // Same pattern for the time contrast lesson.
        timeContrastButton = rootView.findViewById(R.id.buttonLessonTimeContrast);
        timeContrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=258");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        timeContrastButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonTimeContrast", v);

                return true;
            }
        });

        // Looked up by an id whose name differs from the other buttons' naming, and that id name
        // is also used as its preference key in both the long-press listener and updateUI.
        pieChartsButton = rootView.findViewById(R.id.textViewOLPieChartsAnalysis);
        pieChartsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=260");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        pieChartsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Uses the id-style key "textViewOLPieChartsAnalysis", matching updateUI, so both
                // read the same stored flag.
                toggleLessonComplete("textViewOLPieChartsAnalysis", v);

                return true;
            }
        });

        // Same pattern for the linking words lesson.
        linkingWordsButton = rootView.findViewById(R.id.buttonLessonLinkingWords);
        linkingWordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=128");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        linkingWordsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonLinkingWords", v);

                return true;
            }
        });

        // Same pattern for the main trends lesson.
        mainTrendsButton = rootView.findViewById(R.id.buttonLessonMainTrends);
        mainTrendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=266");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        mainTrendsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonMainTrends", v);

                return true;
            }
        });

        // Same pattern for the contrasting data lesson.
        contrastingDataButton = rootView.findViewById(R.id.buttonLessonContrastingData);
        contrastingDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=267");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        contrastingDataButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonContrastingData", v);

                return true;
            }
        });

        // Starts the process lessons, wired like the others.
        processesTypesButton = rootView.findViewById(R.id.buttonLessonProcessesTypes);
        processesTypesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=273");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        processesTypesButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonProcessesTypes", v);

                return true;
            }
        });

        // Same pattern for the industrial processes lesson.
        processesIndustrialButton = rootView.findViewById(R.id.buttonLessonProcessesIndustrial);
        processesIndustrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=274");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        processesIndustrialButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonProcessesIndustrial", v);

                return true;
            }
        });

        // Starts the map and floor-plan lessons, wired like the others.
        mapsStructureButton = rootView.findViewById(R.id.buttonLessonMapsStructure);
        mapsStructureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=281");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        mapsStructureButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonMapsStructure", v);

                return true;
            }
        });

        // Last of the fifteen buttons counted by the total in updateUI.
        floorPlansButton = rootView.findViewById(R.id.buttonLessonFloorPlans);
        floorPlansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("mainLessons", true);
                b.putString("address",
                        "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=282");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(b);

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                        replace(R.id.containerView, fragment).addToBackStack(null).commit();
            }
        });
        floorPlansButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonFloorPlans", v);

                return true;
            }
        });


        // The panel starts collapsed on each view creation, which matches the hidden state of the
        // help views.
        detailsExpanded = false;

        // Declared final so the anonymous listener below can capture it.
        final RelativeLayout relativeLayoutListLessons = rootView.findViewById(R.id.relativeLayoutWT1OnlineLessons);

        RelativeLayout relativeLayoutDetails = rootView.findViewById(R.id.relativeLayoutOnlineLessonsDetails);


        // Each tap flips detailsExpanded and switches between the long help text with its extra
        // views and the short prompt with them hidden.
        relativeLayoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These views are looked up again on every tap through rootView, which the
                // listener reaches through the fragment field.
                final TextView textViewDetails = rootView.findViewById(R.id.textViewDetails);
                final TextView textViewOnlineLessonsMarkComplete = rootView.findViewById(R.id.textViewOnlineLessonsMarkComplete);
                final TextView textViewCoursesNote = rootView.findViewById(R.id.textViewCoursesNote);
                final Button buttonEBook = rootView.findViewById(R.id.buttonEBook);


                // The branch is chosen by the value before the tap: a collapsed panel expands, and
                // an expanded one collapses.
                if (!detailsExpanded) {

                    textViewDetails.setText(R.string.t1_online_lessons_text);

                    // This call needs the parent layout to have a LayoutTransition; without one,
                    // getLayoutTransition returns null. Enabling CHANGING animates the parent's
                    // size change as children appear and disappear.
                    relativeLayoutListLessons.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    textViewOnlineLessonsMarkComplete.setVisibility(View.VISIBLE);
                    textViewCoursesNote.setVisibility(View.VISIBLE);
                    buttonEBook.setVisibility(View.VISIBLE);



                    detailsExpanded = true;
                } else {

                    textViewDetails.setText(R.string.t1_learn_more);

                    relativeLayoutListLessons.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    // GONE rather than INVISIBLE removes the views from layout, so the list closes
                    // the gap they leave.
                    textViewOnlineLessonsMarkComplete.setVisibility(View.GONE);
                    textViewCoursesNote.setVisibility(View.GONE);

                    buttonEBook.setVisibility(View.GONE);

                    detailsExpanded = false;
                }

                // The eBook listener is attached inside the panel's tap handler, so it is
                // installed only after the panel has been tapped at least once, and it is set
                // again on each tap.
                buttonEBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("OnlineLessonsWT1Frag", "button ebook clicked");
                        // Starts MainActivity with the string extra "EXTRA" set to
                        // "openEBookFragment"; MainActivity decides what to do with that request.
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        i.putExtra("EXTRA", "openEBookFragment");
                        startActivity(i);
                    }
                });
            }
        });



        // Returned to the fragment manager; rootView stays in the field for later updateUI calls.
        return rootView;
    }
}
