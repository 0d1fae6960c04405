/*
 * Shows a list of eighteen writing lessons with an overall completion percentage and a collapsible
 * details panel. Tapping a lesson opens its page in a web view screen; a long press toggles a
 * saved completion mark. onCreateView inflates the layout, stores every lesson button in a field
 * and wires both listeners; onResume then calls updateUI, which recolours each button from its
 * saved flag and redraws the percentage bar, so the fields must be set before updateUI runs.
 * Per-lesson flags live in the onlineLessonsPreferences file and a running count lives under
 * lessons_score in MainScores; toggleLessonComplete keeps the two in step and then calls updateUI
 * again.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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

/**
 * Apart from detailsExpanded, no lesson state is kept in memory. Completion is read back from
 * SharedPreferences each time the buttons are styled, so a rebuilt view shows the stored state
 * rather than anything from saved instance state.
 */
public class OnlineLessonsFragment extends Fragment {

    /**
     * Inflated view, set in onCreateView; updateUI and the details handler search it with
     * findViewById, so neither can run before onCreateView.
     */
    View rootView;
    /**
     * Each lesson button is kept as a field so that updateUI can restyle it after a long press
     * without looking it up again.
     */
    Button taskResponseButton;
    Button ccButton;
    Button lexicalResourceButton;
    Button graButton;
    Button opinionEssayAnalysisButton;
    Button aPersonsWorthButton;
    Button linkingIdeas1Button;
    Button passiveVoiceButton;
    Button relativeClauses1Button;
    Button relativeClauses2Button;
    Button discussBothViewsButton;
    Button topicSentences1Button;
    Button topicSentences2Button;
    Button bodyParagraphsButton;
    Button linkingIdeas2Button;
    Button referencingButton;
    Button whileClausesButton;
    Button nounClausesButton;
    /**
     * True while the details panel shows the full text, the mark-complete hint, the note and the
     * eBook button. It is reset to false on every onCreateView, so a rebuilt view always starts
     * collapsed.
     */
    Boolean detailsExpanded;

    /**
     * onResume follows onCreateView in the fragment lifecycle, so the button fields and rootView
     * are already set when updateUI reads them. This also runs when the user comes back from a
     * lesson page on the back stack, which refreshes colours and the percentage.
     */
    @Override
    public void onResume() {
        Log.d("OnlineLessonsFrag", "onResume");
        super.onResume();
        // Restyling here, rather than only in onCreateView, picks up any change to the saved flags
        // made while another screen was showing.
        updateUI();
        // The title is set on each resume, so it is restored after another screen has replaced it.
        getActivity().setTitle(getString(R.string.online_lessons_title));
    }

    /**
     * Paints every lesson button from its stored flag, then recomputes the overall percentage from
     * the stored count. It is called from onResume and from toggleLessonComplete.
     */
    public void updateUI() {
        Log.d("OnlineLessonsFrag", "updateUI");
        // Each string here is the preference key prefix for that lesson and must match exactly the
        // string passed to toggleLessonComplete in the button's long-click handler. Otherwise the
        // colour would read a flag that the long press never writes.
        styleLessonButton(taskResponseButton, "buttonTaskResponse");
        styleLessonButton(ccButton, "buttonLessonCC");
        styleLessonButton(lexicalResourceButton, "buttonLessonLexicalResource");
        styleLessonButton(graButton, "buttonLessonGRA");
        styleLessonButton(opinionEssayAnalysisButton, "buttonLessonOpinionEssayAnalysis");
        styleLessonButton(aPersonsWorthButton, "buttonLessonAPersonsWorth");
        styleLessonButton(discussBothViewsButton, "buttonDiscussBothViews");
        styleLessonButton(topicSentences1Button, "buttonLessonTopicSentences1");
        styleLessonButton(topicSentences2Button, "buttonLessonTopicSentences2");
        styleLessonButton(bodyParagraphsButton, "buttonBodyParagraphs");
        styleLessonButton(linkingIdeas1Button, "buttonLessonLinkingIdeas1");
        styleLessonButton(linkingIdeas2Button, "buttonLessonLinkingIdeas2");
        styleLessonButton(passiveVoiceButton, "buttonLessonPassiveVoice");
        styleLessonButton(referencingButton, "buttonLessonReferencing");
        styleLessonButton(relativeClauses1Button, "buttonLessonRelativeClauses1");
        styleLessonButton(relativeClauses2Button, "buttonLessonRelativeClauses2");
        styleLessonButton(whileClausesButton, "buttonLessonWhileClauses");
        styleLessonButton(nounClausesButton, "buttonLessonNounClauses");

        // The percentage shown comes from the lessons_score counter, not from counting the
        // individual flags. It stays correct only while every flag change goes through
        // toggleLessonComplete.
        String percString;
        // The count reads as 0 when it has never been written.
        SharedPreferences mainScoresPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        int lessons = mainScoresPreferences.getInt("lessons_score", 0);
        // share of the 18 lessons marked complete
        int percCompleted = lessons * 100 / 18;
        // Integer division truncates, so partial progress rounds down. For example, 7 completed
        // gives 700 / 18 = 38, shown as "38%", and all 18 give exactly 100.
        percString = percCompleted + "%";
        // The text label and the progress bar are fed the same value, so they always agree.
        TextView percText = rootView.findViewById(R.id.textViewLessonsTotalPercText);
        percText.setText(percString);
        ProgressBar progressBar = rootView.findViewById(R.id.progressBarLessonsTotal);
        // ProgressBarDrawer receives both the formatted string and the integer percentage. A new
        // instance is created on each refresh.
        new ProgressBarDrawer().setProgressBarDrawable(getActivity(), percString, progressBar, percCompleted);
    }

    /**
     * Builds the screen once per view creation. For each of the eighteen lessons it looks up the
     * button, attaches a tap handler that opens that lesson's page and attaches a long-press
     * handler that flips its completion flag. It then wires the expandable details panel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The next statement casts the host to AppCompatActivity to hide its
        // action bar, so the fragment must be hosted by an AppCompatActivity.
        rootView = inflater.inflate(R.layout.fragment_online_lessons, container, false);

        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();

        // The key passed to toggleLessonComplete below is "buttonTaskResponse", while the view id
        // is buttonLessonTaskResponse. The preference key follows the string passed in, not the
        // id.
        taskResponseButton = rootView.findViewById(R.id.buttonLessonTaskResponse);
        // Every lesson's tap handler follows this same shape and differs only in the address
        // string. Changing the transaction steps means changing all eighteen copies.
        taskResponseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The mainLessons flag and the address are the two arguments handed to
                // WebViewFragment. Each copy of this handler sets mainLessons to true.
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=132");
                // The activity's fragment manager is used, not the child manager, because the
                // lesson page replaces this whole screen in the activity's containerView.
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                // The four animations cover entering and exiting on commit, then entering and
                // exiting when the back stack is popped. addToBackStack(null) makes the back
                // button return to this list, which rebuilds its view and runs onResume.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        // The long press marks or unmarks the lesson instead of opening it.
        taskResponseButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonTaskResponse", v);
                // Returning true reports the long press as handled, so the ordinary tap handler
                // does not also fire and open the page.
                return true;
            }
        });

        // The key "buttonLessonCC" links this button's long press to its colour in updateUI.
        ccButton = rootView.findViewById(R.id.buttonLessonCC);
        ccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=133");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        ccButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonCC", v);
                return true;
            }
        });

        // Same open-and-toggle wiring; its completion flag is stored under
        // "buttonLessonLexicalResourceComplete".
        lexicalResourceButton = rootView.findViewById(R.id.buttonLessonLexicalResource);
        lexicalResourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=134");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        lexicalResourceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonLexicalResource", v);
                return true;
            }
        });

        // Same open-and-toggle wiring; its completion flag is stored under
        // "buttonLessonGRAComplete".
        graButton = rootView.findViewById(R.id.buttonLessonGRA);
        graButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=135");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        graButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonGRA", v);
                return true;
            }
        });

        // Same open-and-toggle wiring; the key must stay identical to the one used for this button
        // in updateUI.
        opinionEssayAnalysisButton = rootView.findViewById(R.id.buttonLessonOpinionEssayAnalysis);
        opinionEssayAnalysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=177");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        opinionEssayAnalysisButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonOpinionEssayAnalysis", v);
                return true;
            }
        });

        // Same open-and-toggle wiring with its own address and key.
        aPersonsWorthButton = rootView.findViewById(R.id.buttonLessonAPersonsWorth);
        aPersonsWorthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=136");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        aPersonsWorthButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonAPersonsWorth", v);
                return true;
            }
        });

        // This key has no "Lesson" segment, like the body-paragraphs and task-response keys.
        // Renaming it would leave existing stored flags under the old name.
        discussBothViewsButton = rootView.findViewById(R.id.buttonDiscussBothViews);
        discussBothViewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=204");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        discussBothViewsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonDiscussBothViews", v);
                return true;
            }
        });

        // The two topic-sentence lessons have separate keys, so each is marked complete on its
        // own.
        topicSentences1Button = rootView.findViewById(R.id.buttonLessonTopicSentences1);
        topicSentences1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=200");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        topicSentences1Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonTopicSentences1", v);
                return true;
            }
        });

        topicSentences2Button = rootView.findViewById(R.id.buttonLessonTopicSentences2);
        topicSentences2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=201");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        topicSentences2Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonTopicSentences2", v);
                return true;
            }
        });

        // Its key is "buttonBodyParagraphs", matching the id without the "Lesson" segment.
        bodyParagraphsButton = rootView.findViewById(R.id.buttonBodyParagraphs);
        bodyParagraphsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=202");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        bodyParagraphsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonBodyParagraphs", v);
                return true;
            }
        });

        // The first of two linking-ideas lessons; the second is wired below with its own key and
        // address.
        linkingIdeas1Button = rootView.findViewById(R.id.buttonLessonLinkingIdeas1);
        linkingIdeas1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=197");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        linkingIdeas1Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonLinkingIdeas1", v);
                return true;
            }
        });

        linkingIdeas2Button = rootView.findViewById(R.id.buttonLessonLinkingIdeas2);
        linkingIdeas2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=206");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        linkingIdeas2Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonLinkingIdeas2", v);
                return true;
            }
        });

        // Same open-and-toggle wiring for the referencing lesson.
        referencingButton = rootView.findViewById(R.id.buttonLessonReferencing);
        referencingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=203");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        referencingButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonReferencing", v);
                return true;
            }
        });

        // Same open-and-toggle wiring for the passive voice lesson.
        passiveVoiceButton = rootView.findViewById(R.id.buttonLessonPassiveVoice);
        passiveVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=155");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        passiveVoiceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonPassiveVoice", v);
                return true;
            }
        });

        // The two relative-clause lessons are tracked separately, each counting once toward the
        // total of 18.
        relativeClauses1Button = rootView.findViewById(R.id.buttonLessonRelativeClauses1);
        relativeClauses1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=168");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        relativeClauses1Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonRelativeClauses1", v);
                return true;
            }
        });

        relativeClauses2Button = rootView.findViewById(R.id.buttonLessonRelativeClauses2);
        relativeClauses2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=179");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        relativeClauses2Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonRelativeClauses2", v);
                return true;
            }
        });

        // Same open-and-toggle wiring for the while-clauses lesson.
        whileClausesButton = rootView.findViewById(R.id.buttonLessonWhileClauses);
        whileClausesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=205");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        whileClausesButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonWhileClauses", v);
                return true;
            }
        });

        // This is the last of the eighteen lessons; the divisor in updateUI and the number of
        // styleLessonButton calls both assume exactly this set.
        nounClausesButton = rootView.findViewById(R.id.buttonLessonNounClauses);
        nounClausesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=198");
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();
            }
        });
        nounClausesButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("buttonLessonNounClauses", v);
                return true;
            }
        });

        // Collapsed is the starting state for each new view, regardless of how the panel was left
        // before the view was destroyed.
        detailsExpanded = false;
        RelativeLayout relativeLayoutOnlineLessonsDetails = rootView.findViewById(R.id.relativeLayoutOnlineLessonsDetails);
        // The outer layout's LayoutTransition is what animates the size change when views below
        // become visible or gone. The layout must carry one, because getLayoutTransition returns
        // null when none is set.
        RelativeLayout relativeLayout = rootView.findViewById(R.id.relativeLayoutWT2OnlineLessons);
        // Tapping the details area toggles between the short "learn more" label and the full
        // explanation with its extra views. Each tap checks and then flips detailsExpanded.
        relativeLayoutOnlineLessonsDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are looked up on every tap rather than kept in fields; they are only
                // touched from this handler.
                final TextView detailsTextView = rootView.findViewById(R.id.textViewBDDetails);
                final TextView markCompleteTextView = rootView.findViewById(R.id.textViewOnlineLessonsMarkComplete);
                final TextView notesTextView = rootView.findViewById(R.id.textViewCoursesNote);
                final Button buttonEBook = rootView.findViewById(R.id.buttonEBook);
                if (!detailsExpanded) {
                    detailsTextView.setText(R.string.online_lessons_text);
                    // Enabling CHANGING lets the parent animate its own bounds as children change
                    // visibility. Without it, only the appearing and disappearing views would
                    // animate and the layout would jump.
                    relativeLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    // VISIBLE here and GONE in the collapse branch keep the three views in step
                    // with detailsExpanded. GONE, not INVISIBLE, removes their space so the panel
                    // actually shrinks.
                    markCompleteTextView.setVisibility(View.VISIBLE);
                    notesTextView.setVisibility(View.VISIBLE);
                    buttonEBook.setVisibility(View.VISIBLE);
                    detailsExpanded = true;
                } else {
                    detailsTextView.setText(R.string.learn_more);
                    // The same transition type is enabled in both branches, so collapsing animates
                    // as well, even on the first tap.
                    relativeLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    markCompleteTextView.setVisibility(View.GONE);
                    notesTextView.setVisibility(View.GONE);
                    buttonEBook.setVisibility(View.GONE);
                    detailsExpanded = false;
                }

                // The eBook listener is attached only after the details area has been tapped at
                // least once. Each later tap replaces it with an equivalent listener, because
                // setOnClickListener keeps just one.
                buttonEBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("OnlineLessonsFrag", "button ebook clicked");
                        // A new MainActivity intent is started with the string "openEBookFragment"
                        // under the "EXTRA" key. The key and value must match whatever the
                        // receiving activity checks.
                        Intent myIntent = new Intent(getActivity(), MainActivity.class);
                        myIntent.putExtra("EXTRA", "openEBookFragment");
                        startActivity(myIntent);
                    }
                });
            }
        });
        return rootView;
    }

    /**
     * Picks one of two backgrounds from the stored flag and applies it. For example, with
     * "buttonLessonCCComplete" saved as true the CC button gets the green translucent drawable;
     * with no saved value it gets the plain one.
     */
    private void styleLessonButton(Button lessonButton, String lessonButtonID) {
        final Drawable background;
        // A missing flag counts as not complete, so a fresh install shows every lesson in the
        // plain style.
        if (isLessonComplete(lessonButtonID)) {
            background = getResources().getDrawable(R.drawable.custom_button_green_trans_no_border);
        } else {
            background = getResources().getDrawable(R.drawable.custom_button_no_border);
        }
        lessonButton.setBackground(background);
    }

    /**
     * Reads the completion flag for one lesson key from the onlineLessonsPreferences file, which
     * is separate from the MainScores file holding the total.
     */
    private Boolean isLessonComplete(String lesson) {
        SharedPreferences onlineLessonsPreferences = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);
        // The stored key is the given string with "Complete" appended. For example,
        // "buttonLessonGRA" becomes "buttonLessonGRAComplete". A lesson never toggled reads as
        // false.
        return onlineLessonsPreferences.getBoolean(lesson + "Complete", false);
    }

    // Long press flips the lesson's completion and adjusts the overall lessons score
    private void toggleLessonComplete(String lesson, View view) {
        // Both branches fetch MainScores and compute the new count before the single write below.
        // That keeps exactly one plus or minus one change per long press.
        SharedPreferences mainScoresPreferences;
        int lessonsScore;
        // The current flag decides the direction. Unmarked becomes marked and adds one; marked
        // becomes unmarked and subtracts one. Repeated long presses on the same lesson therefore
        // alternate without drifting the count.
        if (!isLessonComplete(lesson)) {
            setLessonComplete(lesson, true);
            mainScoresPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            // Example: with lessons_score at 4 and this lesson unmarked, the flag becomes true and
            // the count becomes 5. updateUI then shows 5 * 100 / 18 = 27%.
            lessonsScore = mainScoresPreferences.getInt("lessons_score", 0) + 1;
        } else {
            setLessonComplete(lesson, false);
            mainScoresPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            // This branch runs only when the flag was true, so it undoes an earlier increment made
            // by this same method.
            lessonsScore = mainScoresPreferences.getInt("lessons_score", 0) - 1;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // The updateUI call that follows therefore already reads the new count and flag.
        mainScoresPreferences.edit().putInt("lessons_score", lessonsScore).apply();
        // Refreshing right away recolours the pressed button and updates the percentage without
        // waiting for the next onResume.
        updateUI();
    }

    /**
     * Writes one lesson's flag under its key plus "Complete". It is only called from
     * toggleLessonComplete, which also adjusts the total so the two stay consistent.
     */
    private void setLessonComplete(String lesson, Boolean complete) {
        SharedPreferences onlineLessonsPreferences = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);
        // apply is asynchronous on disk but immediate in memory, so isLessonComplete sees the new
        // value on its next call.
        onlineLessonsPreferences.edit().putBoolean(lesson + "Complete", complete).apply();
    }
}
