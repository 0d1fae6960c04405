/*
 * Runs a timed quiz that asks for the word type of a key word in one or two clue sentences. The
 * Start button calls startTest to build the word list. displayQuestion and loadQuestion then show
 * the clues with the key word blanked and put four type labels on the option buttons, and every
 * option tap goes through revealAnswer. revealAnswer checks the tap against the type for the clue
 * slot in play and shows the full clue with its type. After a one-second CountDownTimer it moves
 * to the second clue, shows the Next button or opens the result popup. The counters, clueStage,
 * clueOrder and the question lists are fields shared by these methods, so startTest must run
 * before displayQuestion, and displayQuestion before any option tap. showTestFeedbackPopup stops
 * the timer, works out the percentage, saves records to SharedPreferences and progress through
 * ProgressAccess, then calls the activity's onBackPressed.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads the arguments "set" and "group" in onCreateView; the rest of its state lives in the fields
 * below and is reset by startTest.
 */
public class WordTypesFragment extends Fragment {

    private static final String TAG = "AWLWordTypesFrag";

    /**
     * Chooses where startTest gets its words: 11 reads the "randomWords" argument, 12 joins
     * "myWords" and "userWords", and any other value asks VocabTestManager for a group's words; 12
     * also skips record saving and the save-words button.
     */
    int testSet;
    /**
     * Passed with testSet to determineTestWordsAlternate, and joined to testSet to form the
     * SharedPreferences key in saveScore.
     */
    String groupName;
    /**
     * Set to "WordTypes" in onCreateView; it prefixes both SharedPreferences file names in
     * saveScore and is passed to determineWordClues.
     */
    String testType;
    /**
     * Question order: question n shows wordList.get(n - 1).
     */
    List<String> wordList;
    /**
     * One-based number of the question on screen; only the Next button raises it after startTest
     * sets it to 1.
     */
    int questionNumber;
    int totalQuestions;
    /**
     * Counts clue answers, not questions, so a two-clue question can add two to each of these;
     * their ratio gives the percentage in showTestFeedbackPopup.
     */
    int correctCount;
    int answeredCount;
    /**
     * Gets the current word once per wrong clue, so a word can appear twice until
     * showTestFeedbackPopup removes repeats.
     */
    List<String> wrongWords;
    /**
     * Timer text in m:ss:d form, copied from timerView in showTestFeedbackPopup before saveScore
     * splits it.
     */
    String elapsedTime;
    /**
     * Full clue sentences for currentWord; displayQuestion blanks a copy, and revealAnswer bolds
     * the key word in these originals.
     */
    List<String> questionWords;
    /**
     * Word type per clue, read at the same index as questionWords.
     */
    List<String> correctTypes;
    /**
     * The four option texts; displayQuestion shuffles this list in place.
     */
    List<String> optionLabels;
    List<Integer> clueOrder;

    /**
     * Epoch milliseconds the timer counts from; set in startTest and set again on the first
     * answer.
     */
    long startTime = 0;
    /**
     * How many clues the current question asks about, 1 or 2, set in loadQuestion.
     */
    int stageCount;
    /**
     * Which clue, 1 or 2, the next tap answers; set to 1 for each question and raised in the
     * timer's onFinish.
     */
    int clueStage;
    Boolean instructionsShown;
    /**
     * Set by the End button so the popup skips saveScore and the 100% message.
     */
    Boolean testEnded;
    /**
     * Whether the last tap on the save button wrote at least one new word to MyWords.
     */
    Boolean wordsSaved;
    String currentWord;

    //the one-second pause after an answer, cancelled by Restart and when the screen closes
    CountDownTimer colourChange;
    //runs without a timer by reposting this handler at the end of the runnable
    Handler handler = new Handler();
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {

            // Example: 75,340 ms gives 753 deciseconds and 75 seconds, so minutes 1, seconds 15,
            // deciseconds 3.
            long millisecondTime = System.currentTimeMillis() - startTime;
            long deciseconds = (int) (millisecondTime / 100);
            int seconds = (int) (millisecondTime / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            deciseconds = deciseconds % 10;

            // Gives text such as 1:15:3; saveScore splits this text on ':' into minutes, seconds
            // and tenths, so the format and that parsing must agree.
            timerView.setText(String.format("%d:%02d:%d", minutes, seconds, deciseconds));

            // Reposts itself every 10 ms until removeCallbacks runs in onPause, Start, Restart or
            // the popup.
            handler.postDelayed(this, 10);
        }
    };
    /**
     * View references, all looked up in onCreateView; timerView is assigned last, after the
     * listeners are built.
     */
    View rootView;
    TextView questionCountView;
    TextView timerView;
    Button startButton;
    /**
     * Created anew by each startTest; loadQuestion pairs its determineWordClues and getWordTypes
     * calls.
     */
    VocabTestManager testData;
    LinearLayout optionsLayout;
    /**
     * Hold the option buttons in two rows; showNextButton hides both rows and loadQuestion shows
     * them again.
     */
    LinearLayout optionsLayout13;
    LinearLayout optionsLayout24;
    Button option1Button;
    Button option2Button;
    Button option3Button;
    Button option4Button;
    LinearLayout restartLayout;
    Button nextButton;
    TextView clue1View;
    TextView clue2View;
    TextView feedback1View;
    TextView feedback2View;
    LinearLayout feedbackLayout1;
    LinearLayout feedbackLayout2;

    /**
     * Builds wordList for testSet, resets counters and the wrong-word list, shows the options and
     * starts the timer; displayQuestion(1) must follow it.
     */
    private void startTest() {

        Log.d(TAG, "collectInitialTestData" + testSet);

        testData = new VocabTestManager();

        // Arrays.asList wraps randomWords, so the shuffle also reorders that array and wordsToSet
        // gets the shuffled order; the list is fixed-size and is only shuffled and read.
        if (testSet == 11) { //NON-GROUPS
            String[] randomWords = getArguments().getStringArray("randomWords");

            wordList = Arrays.asList(randomWords);
            Collections.shuffle(wordList);

            List<String> wordsToSet = new ArrayList<>();
            Collections.addAll(wordsToSet, randomWords);
            testData.setWords(wordsToSet);
        } else if (testSet == 12) { //CUSTOM
            // Empty defaults keep the join below working when the arguments or either key are
            // missing; if both are empty, totalQuestions becomes 0.
            String[] myWords = {};
            String[] userWords = {};

            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey("myWords")) {
                    myWords = getArguments().getStringArray("myWords");
                }
                if (args.containsKey("userWords")) {
                    userWords = getArguments().getStringArray("userWords");
                }
            }

            // A growable ArrayList is needed here because two arrays are appended to it.
            wordList = new ArrayList<>(0);
            wordList.addAll(Arrays.asList(myWords));
            wordList.addAll(Arrays.asList(userWords));

            Collections.shuffle(wordList);

            List<String> wordsToSet = new ArrayList<>();
            Collections.addAll(wordsToSet, myWords);
            Collections.addAll(wordsToSet, userWords);
            testData.setWords(wordsToSet);
        } else { //GROUPED WORDS
            // The group's words come straight from VocabTestManager; setWords is not called on
            // this path.
            wordList = testData.determineTestWordsAlternate(getActivity(), testSet, groupName);
        }

        correctCount = 0;
        answeredCount = 0;
        // Questions start at 1, matching the questionNo - 1 index in loadQuestion.
        questionNumber = 1;
        totalQuestions = wordList.size();

        wrongWords = new ArrayList<>();

        optionsLayout.setVisibility(View.VISIBLE);

        // The timer starts here; revealAnswer restarts it from the first answer.
        startTime = System.currentTimeMillis();
        handler.postDelayed(timerTask, 0);
    }

    /**
     * Fetches clues and types for the word at questionNo, picks the option labels and resets the
     * feedback rows; only displayQuestion calls it, and it then reads questionWords, correctTypes
     * and optionLabels.
     */
    private void loadQuestion(int questionNo) {

        Log.d(TAG, "collectTestData" + questionNo);

        //find word that is at the current question number in the list
        currentWord = wordList.get(questionNo - 1);
        //find words for clue display and find word types for options

        questionWords = testData.determineWordClues(getActivity(), currentWord, testType);

        // Read right after determineWordClues; revealAnswer indexes this list and questionWords
        // with the same clueOrder value, so the two must line up.
        correctTypes = testData.getWordTypes();

        // A copy goes to determineRandomWordTypes so that any change made to its argument leaves
        // correctTypes as it was read.
        List<String> typesCopy = new ArrayList<>(correctTypes);

        // The screen has two clue slots, so three or more clues still give stageCount 2, and any
        // clue past the second shuffled one is never shown.
        if (questionWords.size() > 1) {
            stageCount = 2;
        } else {
            stageCount = 1;
        }

        // Next stays hidden until the last clue of this question is answered.
        nextButton.setVisibility(View.GONE);

        optionLabels = testData.determineRandomWordTypes(typesCopy);

        feedback2View.setVisibility(View.INVISIBLE);

        // Both feedback rows get their prompt text and pale background again before the first tap
        // on this question.
        feedback1View.setText(R.string.AWLWordTypeFeedback1);
        feedback1View.setBackgroundResource(R.drawable.custom_popup_green_pale);
        feedback2View.setBackgroundResource(R.drawable.custom_popup_green_pale);
        feedback2View.setText(R.string.AWLWordTypeFeedback2);

        optionsLayout13.setVisibility(View.VISIBLE);
        optionsLayout24.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the question counter, loads the question, fills the clue slots in random order with
     * the key word blanked, and shuffles the four option labels onto the buttons.
     */
    private void displayQuestion(int questionNo) {

        Log.d(TAG, "displayTest" + questionNo);

        // Every question starts on its first clue; revealAnswer reads this to pick the slot and
        // its answer.
        clueStage = 1;

        RelativeLayout questionLayout = rootView.findViewById(R.id.relativeLayoutAWLWordTypesTest);
        questionLayout.setVisibility(View.VISIBLE);

        // Example: question 3 of 10 shows "3 / 10".
        String questionString = Integer.toString(questionNo) + " / " + Integer.toString(totalQuestions);
        questionCountView.setText(questionString);

        loadQuestion(questionNo);

        // clueOrder is a shuffled permutation of clue indices. Example: with three clues it may
        // be [2, 0, 1], so the first slot shows clue 2 and the second shows clue 0.
        clueOrder = new ArrayList<>(questionWords.size());

        for (int q = 0; q < questionWords.size(); q++) {
            clueOrder.add(q);
        }

        Collections.shuffle(clueOrder);

        // Blanking works on a copy, so questionWords keeps the full sentences that revealAnswer
        // later shows with the key word bolded.
        List<String> clueStrings = new ArrayList<>(questionWords);

        clueStrings = new ModifyStrings().blankKeyWordInList(clueStrings, currentWord);

        clue1View.setText(clueStrings.get(clueOrder.get(0)));

        feedbackLayout1.setVisibility(View.GONE);
        feedbackLayout2.setVisibility(View.GONE);

        feedbackLayout1.setVisibility(View.VISIBLE);

        // The second slot is used only with at least two clues, matching stageCount 2 from
        // loadQuestion.
        if (1 < clueStrings.size()) {
            feedbackLayout2.setVisibility(View.VISIBLE);
            clue2View.setText(clueStrings.get(clueOrder.get(1)));
        } else {
            feedbackLayout2.setVisibility(View.GONE);
        }

        // options is the same list object as optionLabels, so the shuffle reorders the field too;
        // four entries are needed, as get(3) throws IndexOutOfBoundsException on fewer.
        List<String> options = optionLabels;
        Collections.shuffle(options);

        option1Button.setText(options.get(0));
        option2Button.setText(options.get(1));
        option3Button.setText(options.get(2));
        option4Button.setText(options.get(3));

    }

    private Boolean isWordsSaved() {
        return this.wordsSaved;
    }

    /**
     * Handles a tap on an option: marks it right or wrong against the type of the clue in the
     * current slot, shows the full clue and its type, then one second later clears the colours and
     * moves on.
     */
    private void revealAnswer(final Button tappedOption) {

        Log.d(TAG, "revealAnswer");

        //if first question start timer, but not on every restart, and rejig the layout
        if (questionNumber == 1 && answeredCount == 0) {
            timerView.setVisibility(View.VISIBLE);
            restartLayout.setVisibility(View.VISIBLE);

            // Resetting startTime means elapsed time runs from this first tap rather than from
            // startTest; answeredCount 0 limits this to the first tap after each startTest.
            startTime = System.currentTimeMillis();
            handler.postDelayed(timerTask, 0);
        }

        // Counted before the check, so every tap, right or wrong, adds to the percentage's
        // denominator.
        answeredCount = answeredCount + 1;
        feedback2View.setVisibility(View.VISIBLE);

        feedback1View.setVisibility(View.INVISIBLE);
        feedback1View.setVisibility(View.VISIBLE);
        feedback1View.setBackgroundResource(R.color.colorTransparent);
        feedback2View.setText(R.string.AWLWordTypeFeedback2);

        // questionWords and correctTypes are read at the same positions. So the shuffled index
        // from clueOrder picks both the clue shown in this slot and its answer. For clueStage 1
        // that is clueOrder.get(0), the same text displayQuestion put in clue1View.
        String correctTypeForClue = correctTypes.get(clueOrder.get(clueStage - 1));

        Log.d(TAG, correctTypeForClue + " " + clueStage);

        // Stage 1 writes into the first clue and feedback row, stage 2 into the second.
        if (clueStage == 1) {

            ModifyStrings highlight = new ModifyStrings();
            String answer1 = questionWords.get(clueOrder.get(clueStage - 1));
            answer1 = highlight.boldKeyWord(answer1, currentWord);
            clue1View.setText(Html.fromHtml(answer1));

            // A type outside these six labels leaves feedback1View with the text loadQuestion gave
            // it.
            switch (correctTypeForClue) {
                case ("noun"):
                    feedback1View.setText(R.string.AWLWordTypeFeedbackNoun);
                    break;
                case ("verb"):
                    feedback1View.setText(R.string.AWLWordTypeFeedbackVerb);
                    break;
                case ("adverb"):
                    feedback1View.setText(R.string.AWLWordTypeFeedbackAdv);
                    break;
                case ("adjective"):
                    feedback1View.setText(R.string.AWLWordTypeFeedbackAdj);
                    break;
                case ("preposition"):
                    feedback1View.setText(R.string.AWLWordTypeFeedbackPrep);
                    break;
                case ("other"):
                    feedback1View.setText(R.string.AWLWordTypeFeedbackOther);
                    break;
            }

        }

        if (clueStage == 2) {

            String answer2 = questionWords.get(clueOrder.get(clueStage - 1));
            ModifyStrings highlight = new ModifyStrings();
            answer2 = highlight.boldKeyWord(answer2, currentWord);
            // Clears the pale background so the answer text shows like the first row.
            feedback2View.setBackgroundResource(R.color.colorTransparent);

            clue2View.setText(Html.fromHtml(answer2));

            // A type outside these six labels leaves feedback2View with the prompt text set a few
            // lines up.
            switch (correctTypeForClue) {
                case ("noun"):
                    feedback2View.setText(R.string.AWLWordTypeFeedbackNoun);
                    break;
                case ("verb"):
                    feedback2View.setText(R.string.AWLWordTypeFeedbackVerb);
                    break;
                case ("adverb"):
                    feedback2View.setText(R.string.AWLWordTypeFeedbackAdv);
                    break;
                case ("adjective"):
                    feedback2View.setText(R.string.AWLWordTypeFeedbackAdj);
                    break;
                case ("preposition"):
                    feedback2View.setText(R.string.AWLWordTypeFeedbackPrep);
                    break;
                case ("other"):
                    feedback2View.setText(R.string.AWLWordTypeFeedbackOther);
                    break;
            }
        }

        //if correct, animate toast, correct answer, wait, change display
        if (tappedOption.getText().equals(correctTypeForClue)) {

            Log.d(TAG, "correct Answer");

            correctCount = correctCount + 1;

            tappedOption.setBackgroundResource(R.drawable.custom_button_green_no_border);

            String feedback = "";

            // Alternates two messages: the first correct clue (count 1) gets
            // VocabularyTestCorrect2, the second gets VocabularyTestCorrect.
            if (correctCount % 2 == 0) {
                feedback = getString(R.string.VocabularyTestCorrect);
            } else {
                feedback = getString(R.string.VocabularyTestCorrect2);
            }

            Toast.makeText(getActivity(), feedback, Toast.LENGTH_SHORT).show();

            // The buttons stay disabled during the one-second pause, so a second tap cannot answer
            // the same clue again; onFinish enables them.
            option1Button.setEnabled(false);
            option2Button.setEnabled(false);
            option3Button.setEnabled(false);
            option4Button.setEnabled(false);

            // onFinish fires once after 1000 ms and onTick does nothing; the timer is kept in
            // colourChange so that Restart and onDestroyView can cancel it.
            colourChange = new CountDownTimer(1000, 50) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    option1Button.setBackgroundResource(R.color.colorTransparent);
                    option2Button.setBackgroundResource(R.color.colorTransparent);
                    option3Button.setBackgroundResource(R.color.colorTransparent);
                    option4Button.setBackgroundResource(R.color.colorTransparent);

                     // Example: question 3 of 10 with two clues, answered at stage 1, takes the
                     // last branch and clueStage becomes 2, so the same buttons answer the second
                     // clue; at stage 2 the Next button appears instead.
                     if (questionNumber < totalQuestions && clueStage == stageCount) {
                        //if last clue of this question, offer the next question
                        showNextButton();
                    } else if (questionNumber == totalQuestions && clueStage == stageCount) {
                        //else if last question and last clue
                        showTestFeedbackPopup();
                    } else {
                        //else if more clues
                         clueStage = clueStage + 1;
                    }

                    // Enabled again even after showNextButton, whose rows are hidden until the
                    // next question.
                    option1Button.setEnabled(true);
                    option2Button.setEnabled(true);
                    option3Button.setEnabled(true);
                    option4Button.setEnabled(true);
                }
            };
        }

            //if incorrect, animate toast, correct answer, wait, change display
        else {

            Log.d(TAG, "wrong Answer" + " " + currentWord);

            // Added once per wrong clue; showTestFeedbackPopup removes repeats.
            wrongWords.add(currentWord);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
            tappedOption.startAnimation(animation);

            String feedback = "";

            tappedOption.setBackgroundResource(R.drawable.custom_button_red_no_border);

            // Keyed on the number of wrong clues: one wrong gives VocabularyTestIncorrect2, two
            // give VocabularyTestIncorrect.
            if (wrongWords.size() % 2 == 0) {
                feedback = getString(R.string.VocabularyTestIncorrect);
            } else {
                feedback = getString(R.string.VocabularyTestIncorrect2);
            }

            Toast.makeText(getActivity(), feedback, Toast.LENGTH_SHORT).show();

            // Each button whose label equals the correct type turns green beside the red tapped
            // one.
            if (option1Button.getText().equals(correctTypeForClue)) {
                option1Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            if (option2Button.getText().equals(correctTypeForClue)) {
                option2Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            if (option3Button.getText().equals(correctTypeForClue)) {
                option3Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            if (option4Button.getText().equals(correctTypeForClue)) {
                option4Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            option1Button.setEnabled(false);
            option2Button.setEnabled(false);
            option3Button.setEnabled(false);
            option4Button.setEnabled(false);

            // Same pause and progression as the correct-answer timer, so the choice of next step
            // does not depend on whether the answer was right.
            colourChange = new CountDownTimer(1000, 50) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {

                    option1Button.setBackgroundResource(R.color.colorTransparent);
                    option2Button.setBackgroundResource(R.color.colorTransparent);
                    option3Button.setBackgroundResource(R.color.colorTransparent);
                    option4Button.setBackgroundResource(R.color.colorTransparent);

                    if (questionNumber < totalQuestions && clueStage == stageCount) {
                        //if last clue of this question, offer the next question
                        showNextButton();
                    } else if (questionNumber == totalQuestions && clueStage == stageCount) {
                        //else if last question and last clue
                        showTestFeedbackPopup();
                    } else {
                        //else if more clues
                        clueStage = clueStage + 1;
                    }

                    option1Button.setEnabled(true);
                    option2Button.setEnabled(true);
                    option3Button.setEnabled(true);
                    option4Button.setEnabled(true);
                }
            };
        }
        // Starts whichever timer was built above; this one-second wait is what delays the next
        // clue, the Next button or the popup.
        colourChange.start();
    }

    /**
     * Returns "Score" when a first record or a higher percentage is saved with its time, and
     * "Time" when only a faster time at the same percentage is saved. Returns "noRecord" for a
     * lower percentage or an equal percentage that is not faster.
     */
    private String saveScore(int percent) {

        Log.d(TAG, "saveScores" + percent);

        String result = "";

        // Records are keyed by set number joined to group name, e.g. set 3 and group "A" give
        // "3A", in the files "WordTypesTime" and "WordTypesScore".
        String setForExam = testSet + groupName;
        String fileTime = testType + "Time";
        String fileScore = testType + "Score";

        SharedPreferences userTime = getActivity().getSharedPreferences(fileTime, Context.MODE_PRIVATE);
        // A missing time means no earlier record; the stored percentage is read with a default of
        // 0.
        String readTime = userTime.getString(setForExam, null);

        SharedPreferences userTestPref = getActivity().getSharedPreferences(fileScore, Context.MODE_PRIVATE);
        int readValue = userTestPref.getInt(setForExam, 0);

        if (!TextUtils.isEmpty(readTime)) {

            // Both strings have the m:ss:d form the timer writes, so elapsedTime must already hold
            // this run's time before this call.
            String[] splitRead = readTime.split(":");
            String[] splitImmediate = elapsedTime.split(":");

            // Example: stored "1:05:3" against current "1:04:9" at the same percentage: the
            // minutes tie and 4 < 5, so the new time is written and "Time" returned.
            int readTimeMin = Integer.parseInt(splitRead[0]);
            int readTimeSec = Integer.parseInt(splitRead[1]);
            int readTimeTenths = Integer.parseInt(splitRead[2]);
            int currTimeMin = Integer.parseInt(splitImmediate[0]);
            int currTimeSec = Integer.parseInt(splitImmediate[1]);
            int currTimeTenths = Integer.parseInt(splitImmediate[2]);

            // Only a strictly faster time at the same percentage is written. A tie or a slower
            // time returns "noRecord".
            if (percent == readValue) {
                //if time on immediate is lower save
                if (currTimeMin < readTimeMin || (currTimeMin == readTimeMin && currTimeSec < readTimeSec) || (currTimeMin == readTimeMin && currTimeSec == readTimeSec && currTimeTenths < readTimeTenths )) {
                    SharedPreferences.Editor editTime = userTime.edit();
                    editTime.putString(setForExam, elapsedTime);
                    editTime.apply();
                    //time new
                    result = "Time";
                } else {
                    result = "noRecord";
                }
            }
            //if score on immediate is higher, write new score and time
            else if (percent > readValue) {
                SharedPreferences.Editor editScore = userTestPref.edit();
                editScore.putInt(setForExam, percent);
                editScore.apply();

                SharedPreferences.Editor editTime = userTime.edit();
                editTime.putString(setForExam, elapsedTime);
                editTime.apply();

                //both new
                result = "Score";
            }
            //lower score, nothing saved
            else {
                result = "noRecord";
            }
        } else {

            // First run for this key: both values are stored whatever the percentage.
            SharedPreferences.Editor editTime = userTime.edit();
            editTime.putString(setForExam, elapsedTime);
            editTime.apply();

            SharedPreferences.Editor editScore = userTestPref.edit();
            editScore.putInt(setForExam, percent);
            editScore.apply();
            //if no record saved, save score and set the first Time
            result = "Score";
        }
        return result;
    }

    private void setWordsSaved(Boolean wordsAdded) {
        this.wordsSaved = wordsAdded;
    }

    /**
     * Hides both option rows and shows Next; the Next listener raises questionNumber and calls
     * displayQuestion, whose loadQuestion shows the rows again.
     */
    private void showNextButton() {

        Log.d(TAG, "showNextQuestionButton");

        optionsLayout13.setVisibility(View.GONE);
        optionsLayout24.setVisibility(View.GONE);

        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Stops the tick; startTime is left as is, so time spent paused still counts once onResume
        // reposts it.
        handler.removeCallbacks(timerTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //a pending step to the next clue must not run on a closed screen
        if (colourChange != null) {
            colourChange.cancel();
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Restarts the tick that onPause removed.
        handler.postDelayed(timerTask, 0);
        getActivity().setTitle(getString(R.string.AWLWordTypesTitle));
    }

    /**
     * Ends the test: stops the timer, builds and shows the result popup, computes percentage and
     * points, stores progress and then calls onBackPressed; reached from the last clue's timer or
     * from the End button.
     */
    public void showTestFeedbackPopup() {

        Log.d(TAG, "testFeedbackPopup");

        handler.removeCallbacks(timerTask);

        // LinkedHashSet drops repeats but keeps the order words were first missed, e.g. [cite,
        // vary, cite] becomes [cite, vary].
        LinkedHashSet<String> removeDuplicates = new LinkedHashSet<>(wrongWords);
        wrongWords.clear();
        wrongWords.addAll(removeDuplicates);

        RelativeLayout feedbackLayout = rootView.findViewById(R.id.relativeLayoutAWLWordTypesTestDisplay);

        Log.d(TAG, "inflate popup");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View subView = inflater.inflate(R.layout.awl_test_score_popup, null);

        // The last argument makes the popup focusable; with outside touch and the transparent
        // background set below, a tap outside dismisses it.
        final PopupWindow popup = new PopupWindow(subView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popup.setAnimationStyle(R.style.Animation);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton testPopupBack = popup.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
        testPopupBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "imageButtonTestPopupBack clicked");
                popup.dismiss();
            }
        });
        final Button addWordsTest = popup.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);
        // The save button is shown only when there are wrong words and testSet is not 12; a single
        // word gets the singular label.
        if (wrongWords.size() > 0 && testSet != 12) {
            if (wrongWords.size() == 1) {
                addWordsTest.setText(getString(R.string.AWLPopupButtonSaveWord));
            }
            addWordsTest.setVisibility(View.VISIBLE);
            // MyWords stores each word as both its key and its value.
            final SharedPreferences myWordsPref = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
            addWordsTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "Save To MyWords on Feedback selected");

                    // Reset on each tap so the label below reports only this tap's result.
                    setWordsSaved(false);

                    for (String word : wrongWords) {

                        // Words already in MyWords are skipped; if all of them are, wordsSaved
                        // stays false and the not-added text is shown.
                        if (!myWordsPref.contains(word)) {

                            SharedPreferences.Editor editWords = myWordsPref.edit();
                            editWords.putString(word, word);
                            editWords.apply();

                            setWordsSaved(true);
                        }
                    }

                    if (isWordsSaved()) {

                        if (wrongWords.size() > 1) {
                            addWordsTest.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        } else {
                            addWordsTest.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                        }

                    } else {
                        if (wrongWords.size() > 1) {
                            addWordsTest.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        } else {
                            addWordsTest.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                        }
                    }

                    // Greyed and disabled so the list is saved at most once per popup.
                    addWordsTest.setBackground(v.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    addWordsTest.setEnabled(false);
                }
            });
        } else {
            addWordsTest.setVisibility(View.GONE);
        }

        // setElevation exists only from API 21, so older devices show the popup flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10f);
        }

        Log.d(TAG, "show popup");
        popup.showAtLocation(feedbackLayout, Gravity.CENTER, 0, 0);

        //update test popup layout with score returned from calculate score and what percent correct
        TextView recordView = popup.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
        TextView feedbackTextView = popup.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        feedbackTextView.setMovementMethod(new ScrollingMovementMethod());
        TextView scoreTextView = popup.getContentView().findViewById(R.id.textViewAWLTestScore);
        TextView timeTextView = popup.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        TextView scoreFeedbackView = popup.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);

        // Read after the tick was removed, so this text is the final time shown and the value
        // passed to saveScore and recordProgress.
        elapsedTime = timerView.getText().toString();

        String elapsedTimeConc = "Completed in " + elapsedTime;
        timeTextView.setText(elapsedTimeConc);

        // Example: 7 of 10 clue answers right gives 70.0 and "70"; with no answers (End before any
        // tap) it is 0/0, which is NaN in float and becomes 0 through the int cast.
        float scoreValue = correctCount * 100.0F / answeredCount;

        String scoreString = Integer.toString((int) scoreValue);

        String scoreConc = getString(R.string.VocabularyTestPercentage) + " " + scoreString + "%";

        scoreTextView.setText(scoreConc);

        Date currentDate = Calendar.getInstance().getTime();
        // The date stored with progress is formatted as yyyy-MM-dd in UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String liveDate = dateFormat.format(currentDate);

        ScoreCalculator scoreCalculator = new ScoreCalculator();

        int score = 0;

        //IF NOT CUSTOM SET, SAVE A SCORE, ELSE APPLY POINTS RATIO
        if (testSet != 12 && !testEnded) {

            // Only a test that was not ended early and is not set 12 can set a record;
            // recordStatus picks the record text and whether applyMultiplier gets true.
            String recordStatus = saveScore(((int) scoreValue));

            //use result to set the record box
            switch (recordStatus) {
                case "Score":
                    recordView.setText(R.string.AWLPopupRecordScore);
                    break;
                case "Time":
                    recordView.setText(R.string.AWLPopupRecordTime);
                    break;
                case "noRecord":
                    recordView.setText(R.string.AWLPopupRecordNoRecord);
                    break;
            }

            score = scoreCalculator.applyMultiplier(!recordStatus.equals("noRecord"), (int) scoreValue);

        } else {
            // An ended test outside set 12 is labelled incomplete, and set 12 hides the record
            // line; both take points from scaleRatio with the question reached and the total.
            if (testEnded && testSet != 12) {
                recordView.setText(R.string.AWLPopupRecordIncomplete);
            } else {
                recordView.setVisibility(View.GONE);
            }
            score = scoreCalculator.scaleRatio(questionNumber, totalQuestions, (int) scoreValue);
        }

        // Opens the database, writes one row of date, points and time, and closes it, in that
        // order.
        ProgressAccess progressData = ProgressAccess.getInstance(getActivity());
        progressData.openDatabase();
        progressData.recordProgress(liveDate, score, elapsedTime);
        progressData.closeDatabase();

        scoreFeedbackView.setText(getString(R.string.VocabularyTestScore) + " " + score);

        // The 100% message is withheld after End, as the percentage then covers only the clues
        // that were answered.
        if (((int) scoreValue) == 100 && !testEnded) {
            feedbackTextView.setText(getString(R.string.VocabularyTestFeedback100));
        } else if (wrongWords.size() == 1) {
            feedbackTextView.setText(getString(R.string.VocabularyTestFeedbackOneWord));
        } else if (wrongWords.size() > 1) {
            feedbackTextView.setText(getString(R.string.VocabularyTestFeedback));
        } else {
            // No wrong words and no finished 100% lead here: the feedback text is hidden, and a 0
            // percentage, as when nothing was answered, gets the no-score record text.
            feedbackTextView.setVisibility(View.GONE);
            if (((int) scoreValue) == 0) {
                recordView.setText(getString(R.string.AWLPopupRecordNoScore));
            }
        }

        // The host activity is cast to MainActivity and given the popup, the score view and the
        // wrong words without repeats.
        if (wrongWords.size() > 0) {
            ((MainActivity) getActivity()).showGroupPopup(testSet, scoreTextView, scoreConc, popup, wrongWords);

        }

        Log.d(TAG, "going back");
        // Leaves the test screen once the popup has been shown.
        getActivity().onBackPressed();
    }

    /**
     * Inflates the layout, reads "set" and "group", finds the views and attaches every listener;
     * no test begins until Start is tapped.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        Log.d(TAG, "Inflate the layout");

        rootView = inflater.inflate(R.layout.fragment_wordtypes_awl_test, container, false);

        // getInt returns 0 when "set" is missing, which takes the grouped-words branch in
        // startTest.
        testSet = getArguments().getInt("set");
        groupName = getArguments().getString("group");

        testType = "WordTypes";

        questionCountView = rootView.findViewById(R.id.textViewAWLWordTypesTestQuestionCount);

        TextView questionTitle = rootView.findViewById(R.id.textViewAWLWordTypesClueTitle);

        testEnded = false;
        questionTitle.setText(getText(R.string.AWLWordTypesClueTitle));

        clue1View = rootView.findViewById(R.id.textViewAWLWordTypesClue1);
        clue2View = rootView.findViewById(R.id.textViewAWLWordTypesClue2);
        feedback1View = rootView.findViewById(R.id.textViewClueFeedback1);
        feedback2View = rootView.findViewById(R.id.textViewClueFeedback2);
        feedbackLayout1 = rootView.findViewById(R.id.linearLayoutClueFeedback1);
        feedbackLayout2 = rootView.findViewById(R.id.linearLayoutClueFeedback2);
        nextButton = rootView.findViewById(R.id.buttonGoToNextQuestion);

        optionsLayout = rootView.findViewById(R.id.linearLayoutAWLWordTypesOptions);
        optionsLayout13 = rootView.findViewById(R.id.linearLayoutAWLWordTypesOptions13);
        optionsLayout24 = rootView.findViewById(R.id.linearLayoutAWLWordTypesOptions24);

        restartLayout = rootView.findViewById(R.id.linearLayoutAWLWordTypesRestart);
        final LinearLayout beginLayout = rootView.findViewById(R.id.linearLayoutWordTypesBegin);

        final TextView instructionsView = rootView.findViewById(R.id.textViewAWLWordTypesInstructions);
        instructionsShown = false;
        instructionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "textViewAWLWordTypesInstructions clicked");

                // Only the first tap loads the full instructions and turns on scrolling; later
                // taps change nothing.
                if(instructionsShown == false) {
                    instructionsView.setVisibility(View.GONE);
                    instructionsView.setText(R.string.AWLWordTypesInstructions);
                    instructionsView.setMovementMethod(new ScrollingMovementMethod());
                    instructionsShown = true;
                    instructionsView.setVisibility(View.VISIBLE);
                }
            }
        });

        startButton = rootView.findViewById(R.id.buttonAWLWordTypesTestStart);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "buttonAWLWordTypesStart clicked");

                beginLayout.setVisibility(View.GONE);

                // Removes the tick that onResume posted, so the post in startTest does not run a
                // second copy alongside it.
                handler.removeCallbacks(timerTask);

                startTest();

                displayQuestion(1);
            }
        });

        Button restartTest = rootView.findViewById(R.id.buttonAWLWordTypesRestart);
        restartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLWordTypesRestart clicked");
                handler.removeCallbacks(timerTask);
                //drop a pending step to the next clue and free the options it would free
                if (colourChange != null) {
                    colourChange.cancel();
                }
                // Clears colours and enables the buttons, as the cancelled onFinish would have
                // done.
                for (Button option : new Button[]{option1Button, option2Button, option3Button, option4Button}) {
                    option.setBackgroundResource(R.color.colorTransparent);
                    option.setEnabled(true);
                }

                // Hidden until the first answer of the new run; revealAnswer shows it again
                // because startTest sets answeredCount back to 0.
                timerView.setVisibility(View.GONE);

                //start a new test on the same set of words,
                //and show the first question
                startTest();
                displayQuestion(1);
            }
        });

        Button endTest = rootView.findViewById(R.id.buttonAWLWordTypesEnd);

        endTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the popup so that it shows the incomplete label and skips saveScore.
                testEnded = true;
                showTestFeedbackPopup();
            }
        });

        // All four options go through revealAnswer, which compares the tapped button's text with
        // the correct type.
        option1Button = rootView.findViewById(R.id.buttonAWLWordTypesOption1);

        option1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(option1Button);
            }
        });

        option2Button = rootView.findViewById(R.id.buttonAWLWordTypesOption2);

        option2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(option2Button);
            }
        });

        option3Button = rootView.findViewById(R.id.buttonAWLWordTypesOption3);

        option3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               revealAnswer(option3Button);
            }
        });

        option4Button = rootView.findViewById(R.id.buttonAWLWordTypesOption4);

        option4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(option4Button);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "buttonGoToNextQuestion clicked");

                //perform setup for next question

                questionNumber = questionNumber + 1;

                // No bounds check here: the Next button is shown only while questionNumber is
                // below totalQuestions.
                displayQuestion(questionNumber);
            }
        });

        // Assigned after the listeners are built; they read it only when they run.
        timerView = rootView.findViewById(R.id.textViewAWLWordTypesTimer);

        return rootView;
    }
}
