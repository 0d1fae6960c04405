/*
 * Lists vocabulary lessons, opens the chosen one in a WebViewFragment, and tracks which lessons
 * are marked complete. Completion is stored as one boolean per lesson in the VocabularyPreferences
 * SharedPreferences file. A long press on a lesson button flips that flag and calls
 * updateProgressUi. updateProgressUi recolours the buttons, wires the five later lessons through
 * showPremiumLessons, and shows the completed share of nine lessons as a percentage and a progress
 * bar. onCreateView must run before updateProgressUi, because it finds the views that method uses,
 * and onResume refreshes the progress each time the screen returns.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class VocabularyLessonsFragment extends Fragment {
    View rootView;
    Button theIeltsTestButton;
    Button inContextButton;
    Button inContext2Button;
    Button inContext3Button;
    Button inContext4Button;
    Button suffixes1Button;
    Button interestingAdjectivesButton;
    Button academicVocabularyButton;
    Button academicVocabulary2Button;
    /**
     * The click gates compare this against each lesson's required level, which ranges from 2 to 4.
     * As an int field it starts at 0.
     */
    int level;
    /**
     * Holds the total score read from ProgressAccess in onCreateView.
     */
    int points;
    /**
     * While this is false, no level gate blocks a lesson, and every click goes straight to
     * loadLesson.
     */
    boolean levelCheckEnabled;
    /**
     * A collapsible group, hidden at creation and shown or hidden by taps on inContextToggle.
     */
    LinearLayout inContextLayout;
    TextView inContextToggle;
    TextView welcomeText;


    /**
     * Wires click and long-press handlers for the four lessons that are always active, plus the
     * expand toggle. It only looks up the other five buttons, whose handlers showPremiumLessons
     * attaches later.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        Log.d("VocabLessonsFrag", "inflate layout");
        rootView = inflater.inflate(R.layout.fragment_vocabulary_lessons, container, false);
        theIeltsTestButton = rootView.findViewById(R.id.buttonVocabularyForTheIELTSTest);
        theIeltsTestButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("VocabLessonsFrag", "buttonVocabularyForTheIELTSTest clicked");
                loadLesson("VocabularyForTheIELTSTest", getString(R.string.VocabularyForTheIELTSTest));

            }
        });
        // A long press flips the completion flag instead of opening the lesson. Returning true
        // consumes the event, so the normal click does not also fire.
        theIeltsTestButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("VocabularyForTheIELTSTest", v);
                return true;
            }
        });
        TextView percentageText = rootView.findViewById(R.id.textViewVocabPercentage);

        // get total points
        ProgressAccess dba = ProgressAccess.getInstance(getActivity());
        // The database stays open only for the single getTotalScore read and is then closed.
        dba.openDatabase();
        points = dba.getTotalScore();
        dba.closeDatabase();

        // check for level setting
        SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Because this is fixed to false here, none of the level checks below stop a lesson from
        // loading.
        levelCheckEnabled = false;

        welcomeText = (TextView) rootView.findViewById(R.id.textViewVocabularyWelcome);

        inContextLayout = rootView.findViewById(R.id.layoutVocabularyInContext);
        // The group starts collapsed, so the first tap on the toggle expands it.
        inContextLayout.setVisibility(View.GONE);
        inContextToggle = (TextView) rootView.findViewById(R.id.textViewVocabularyInContextExpandable);
        inContextToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("VocabLessonsFrag", "textViewVocabularyInContextExpandable clicked");
                toggleMenuContents(v, inContextLayout);

            }
        });
        inContextButton = rootView.findViewById(R.id.buttonVocabularyInContext);
        inContextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("VocabLessonsFrag", "buttonVocabularyInContext clicked");
                loadLesson("VocabularyInContext", getString(R.string.VocabularyInContext));
            }
        });
        inContextButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("VocabularyInContext", v);
                return true;
            }
        });
        inContext2Button = rootView.findViewById(R.id.buttonVocabularyInContext2);
        inContext2Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If levelCheckEnabled were true and level were 1, then 1 < 2 holds and a toast
                // joins the two VocabularyLevelInfo strings around " 2 ". At level 2 or above the
                // lesson loads.
                if (level < 2 && levelCheckEnabled) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 2 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyInContext2 clicked");
                    loadLesson("VocabularyInContext2", getString(R.string.VocabularyInContext2));

                }
            }
        });
        inContext2Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("VocabularyInContext2", v);
                return true;
            }
        });


        // These two buttons get their listeners only in showPremiumLessons, so taps do nothing
        // until the first updateProgressUi call.
        inContext3Button = rootView.findViewById(R.id.buttonVocabularyInContext3);
        inContext4Button = rootView.findViewById(R.id.buttonVocabularyInContext4);


        suffixes1Button = rootView.findViewById(R.id.buttonVocabularySuffixes1);
        suffixes1Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (level < 2 && levelCheckEnabled) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 2 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularySuffixes1 clicked");
                    loadLesson("VocabularySuffixes1", getString(R.string.VocabularySuffixes1));

                }
            }
        });
        suffixes1Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("VocabularySuffixes1", v);
                return true;
            }
        });

        interestingAdjectivesButton = rootView.findViewById(R.id.buttonVocabularyInterestingAdjectives);
        academicVocabularyButton = rootView.findViewById(R.id.buttonVocabularyAcademicVocabulary);
        academicVocabulary2Button = rootView.findViewById(R.id.buttonVocabularyAcademicVocabulary2);


        return rootView;
    }

    @Override
    public void onResume() {
        Log.d("VocabLessonsFrag", "onResume");

        super.onResume();
        // Runs on every resume, including a return from a lesson through the back stack, so the
        // colours and percentage reflect any change.
        updateProgressUi();
        getActivity().setTitle(getString(R.string.VocabularyTitle));


    }

    /**
     * Stores the flag under the lesson name plus "Complete", for example
     * VocabularyInContext2Complete. apply() updates the in-memory preferences at once and writes
     * to disk in the background, so an immediate isLessonComplete call sees the new value.
     */
    private void setLessonComplete(String lessonName, Boolean value) {

        SharedPreferences sharedPref = getActivity().getSharedPreferences("VocabularyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(lessonName + "Complete", value).apply();

    }


    /**
     * A missing key reads as false, so a lesson that was never marked counts as not complete.
     */
    private Boolean isLessonComplete(String lessonName) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("VocabularyPreferences", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(lessonName + "Complete", false);
    }

    /**
     * Inverts the stored flag, then redraws the whole progress UI so the button colour and
     * percentage match the new state.
     */
    private void toggleLessonComplete(String lesson, View v) {

        if (isLessonComplete(lesson)) {
            setLessonComplete(lesson, false);
        } else {
            setLessonComplete(lesson, true);
        }
        updateProgressUi();
    }

    /**
     * Passes the lesson key, the fixed type "Vocabulary" and the display title to a new
     * WebViewFragment under the keys lesson, lessonType and lessonName. It then replaces whatever
     * containerView holds with that fragment.
     */
    public void loadLesson(String lessonName, String lessonTitle) {
        Log.d("VocabLessonsFrag", "loadLesson" + lessonName + lessonTitle);
        Bundle bundle = new Bundle();
        bundle.putString("lesson", lessonName);
        bundle.putString("lessonType", "Vocabulary");
        bundle.putString("lessonName", lessonTitle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        // addToBackStack lets Back return to this list, and the last two animation ids play on
        // that return.
        fragmentTransaction.replace(R.id.containerView, webViewFragment).addToBackStack(null).commit();

    }

    /**
     * A completed lesson gets the green drawable, and every other lesson gets the borderless
     * default.
     */
    private void setLessonButtonBackground(Button button, String lesson) {
        if (isLessonComplete(lesson)) {
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        } else {
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_no_border));

        }
    }

    public void toggleMenuContents(View v, LinearLayout layout) {

        Log.d("VocabLessonsFrag", "toggleMenuContents");

        // isShown is false when the layout or any of its ancestors is not visible. So a collapsed
        // group is made VISIBLE and an expanded one GONE.
        if (layout.isShown()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every updateProgressUi call. Re-attaching the listeners replaces the previous ones
     * rather than stacking them, because a view holds only one click listener and one long-click
     * listener.
     */
    private void showPremiumLessons() {
        Log.d("VocabLessonsFrag", "showPremiumLessons");
        welcomeText.setText(getResources().getString(R.string.VocabularyHeading));


        // first display lesson completion status
        setLessonButtonBackground(inContext3Button, "VocabularyInContext3");
        setLessonButtonBackground(inContext4Button, "VocabularyInContext4");
        setLessonButtonBackground(interestingAdjectivesButton, "VocabularyInterestingAdjectives");
        setLessonButtonBackground(academicVocabularyButton, "VocabularyAcademicVocabulary");
        setLessonButtonBackground(academicVocabulary2Button, "VocabularyAcademicVocabulary2");

        // The required levels differ per lesson: 3 here and for AcademicVocabulary, 4 for
        // InContext4 and AcademicVocabulary2, and 2 for InterestingAdjectives.
        inContext3Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (level < 3 && levelCheckEnabled) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 3 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyInContext3");
                    loadLesson("VocabularyInContext3", getString(R.string.VocabularyInContext3));

                }
            }
        });
        inContext3Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("VocabularyInContext3", v);
                return true;
            }
        });


        inContext4Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (level < 4 && levelCheckEnabled) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 4 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyInContext4");
                    loadLesson("VocabularyInContext4", getString(R.string.VocabularyInContext4));

                }
            }
        });
        inContext4Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("VocabularyInContext4", v);
                return true;
            }
        });

        interestingAdjectivesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (level < 2 && levelCheckEnabled) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 2 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "VocabularyInterestingAdjectives");
                    loadLesson("VocabularyInterestingAdjectives", getString(R.string.VocabularyInterestingAdjectives));

                }
            }
        });
        interestingAdjectivesButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("VocabularyInterestingAdjectives", v);
                return true;
            }
        });
        academicVocabularyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (level < 3 && levelCheckEnabled) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 3 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "VocabularyAcademicVocabulary");
                    loadLesson("VocabularyAcademicVocabulary", getString(R.string.VocabularyAcademicVocabulary));

                }
            }
        });
        academicVocabularyButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("VocabularyAcademicVocabulary", v);
                return true;
            }
        });

        academicVocabulary2Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (level < 4 && levelCheckEnabled) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 4 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "VocabularyAcademicVocabulary2");
                    loadLesson("VocabularyAcademicVocabulary2", getString(R.string.VocabularyAcademicVocabulary2));

                }
            }
        });
        academicVocabulary2Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleLessonComplete("VocabularyAcademicVocabulary2", v);
                return true;
            }
        });


    }

    /**
     * Uses getActivity() for the preferences, so it works only while the fragment is attached and
     * after onCreateView. It counts the completed flags across all nine lesson keys and recolours
     * the four lessons that are always wired. It then calls showPremiumLessons for the other five.
     */
    public void updateProgressUi() {
        Log.d("VocabLessonsFrag", "updateUI");
        int completedLessons = 0;
        if (isLessonComplete("VocabularyForTheIELTSTest")) {
            completedLessons++;
        }
        if (isLessonComplete("VocabularySuffixes1")) {
            completedLessons++;
        }
        if (isLessonComplete("VocabularyInContext")) {
            completedLessons++;
        }
        if (isLessonComplete("VocabularyInContext2")) {
            completedLessons++;
        }
        if (isLessonComplete("VocabularyInContext3")) {
            completedLessons++;
        }
        if (isLessonComplete("VocabularyInContext4")) {
            completedLessons++;
        }
        if (isLessonComplete("VocabularyInterestingAdjectives")) {
            completedLessons++;
        }
        if (isLessonComplete("VocabularyAcademicVocabulary")) {
            completedLessons++;
        }
        if (isLessonComplete("VocabularyAcademicVocabulary2")) {
            completedLessons++;
        }


        // Now update the buttons

        setLessonButtonBackground(theIeltsTestButton, "VocabularyForTheIELTSTest");
        setLessonButtonBackground(suffixes1Button, "VocabularySuffixes1");
        setLessonButtonBackground(inContextButton, "VocabularyInContext");
        setLessonButtonBackground(inContext2Button, "VocabularyInContext2");
        showPremiumLessons();


        final TextView vocabPercentageTextView = rootView.findViewById(R.id.textViewVocabPercentage);
        // This must equal the number of keys counted above. Integer division truncates, so 4
        // completed lessons give 400 / 9 = 44, shown as "44%", and all 9 give 100.
        int totalLessons = 9;
        int percent = (completedLessons * 100) / totalLessons;
        String percentString = String.valueOf(percent) + "%";
        vocabPercentageTextView.setText(percentString);
        final ProgressBar vocabTotalBar = rootView.findViewById(R.id.progressBarVocabTotal);
        ProgressBarDrawer progressDraw = new ProgressBarDrawer();
        // Passes the same integer percent and its text label, together with the bar, to
        // ProgressBarDrawer.
        progressDraw.setProgressBarDrawable(getActivity(), percentString, vocabTotalBar, percent);


    }
}
