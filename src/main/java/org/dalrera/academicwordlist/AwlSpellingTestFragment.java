/*
 * Runs a timed spelling quiz: a start tap gathers the word list, then each word is shown as a clue
 * with the word blanked out, above a 4x4 grid of letter tiles that mixes the word's letters with
 * random other letters. The user taps the letters in order; click listeners on the tiles update
 * the shared counters and indexes, and after the last letter a one-second timer moves to the next
 * word or opens the feedback popup. A Handler keeps reposting a runnable that draws a stopwatch,
 * and the popup later reads that on-screen text as the completion time. The popup works out a
 * percentage, compares it with the best result kept in SharedPreferences, records progress in a
 * database and offers to save missed words. showQuestion expects letterIndex to be 0 for a new
 * word, so each caller resets it first or relies on prepareTestData.
 */
package org.dalrera.academicwordlist;

import android.annotation.SuppressLint;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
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
import java.util.TreeSet;

/**
 * Needs arguments holding an int "set" and a String "group"; set 11 also reads a "randomWords"
 * string array, and set 12 reads optional "myWords" and "userWords" arrays.
 */
public class AwlSpellingTestFragment extends Fragment {

    View rootView;

    /**
     * 11 selects the random-word list from the arguments, 12 the saved-word lists; any other value
     * is passed with groupName to VocabTestManager to pick words. The pair setNumber plus
     * groupName also forms the SharedPreferences key for records.
     */
    int setNumber;
    /**
     * The size of testWords, set in prepareTestData and used to decide whether another question
     * follows.
     */
    int questionTotal;
    /**
     * Counts correct letter taps, not whole words, so the final percentage is per tap; the
     * feedback toast also alternates on whether this count is even.
     */
    int correctCount;
    int wrongCount;
    /**
     * 1-based position in testWords: question n reads testWords.get(n - 1).
     */
    int questionIndex;
    /**
     * 0-based position of the next expected letter in currentWord; it is reset to 0 only in
     * prepareTestData and goToNextQuestion.
     */
    int letterIndex;
    int wordLength;
    String groupName;
    /**
     * The single character the user must tap next, taken from currentWord at letterIndex.
     */
    String currentLetter;
    String currentWord;
    String completedTime;

    List<String> testWords;
    List<String> spellingClues;
    List<String> letterTiles;
    /**
     * Gains one copy of currentWord for every wrong tap, so a word can appear several times until
     * showFeedbackPopup removes the duplicates.
     */
    List<String> missedWords;

    TextView progressView;
    TextView clueView;
    TextView timerView;
    TextView answerView;

    /**
     * Looked up in showQuestion and made visible on the first tap of question 1, together with the
     * stopwatch.
     */
    LinearLayout restartLayout;

    int gridRows = 4;
    int gridColumns = 4;
    /**
     * 16 tiles in all: the word's letters plus enough random letters to fill the grid.
     */
    int gridCellCount = gridRows * gridColumns;

    GridLayout letterGrid;
    Button[] letterButtons;
    Button clickedButton;
    Button startButton;

    /**
     * Base of the stopwatch; it is set when data is prepared and reset on the first tap of
     * question 1, so the recorded time counts from that tap.
     */
    long startTime = 0;

    /**
     * False until the instructions text is first tapped; after that, taps do nothing.
     */
    Boolean instructionsShown;
    /**
     * True only when the user leaves through the end button; it blocks record saving and changes
     * the popup text.
     */
    Boolean quizEnded;

    Handler timerHandler = new Handler();

    // The one-second pause after a completed word, cancelled by Restart and when the screen closes.
    CountDownTimer nextWordTimer;

    boolean wordAbsent;

    VocabTestManager wordStore;

    boolean hasMyWords;

    boolean hasUserWords;

    /**
     * Set by the save-words listener: false before its loop, true once any missed word was newly
     * stored.
     */
    Boolean wordsAdded;

    /**
     * Redraws the stopwatch as minutes:seconds:tenths and posts itself again every 10 ms until
     * removeCallbacks stops it. Each post of this runnable starts a separate repeating chain,
     * which is why callers remove pending callbacks before posting it again.
     */
    Runnable timerTask = new Runnable() {

        @SuppressLint("DefaultLocale")
        @Override
        public void run() {

            // Example: 75,432 ms gives 754 tenths, so the tenth digit is 4, and 75 s, which is 1
            // min 15 s, so the text is "1:15:4", the format saveScores later splits on ':'.
            long millis = System.currentTimeMillis() - startTime;
            long tenthSecond = (int) (millis / 100);
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            tenthSecond = tenthSecond % 10;

            timerView.setText(String.format("%d:%02d:%d", minutes, seconds, tenthSecond));

            timerHandler.postDelayed(this, 10);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout
        Log.d("AWLSpellingTestFrag", "Inflate the layout");

        rootView = inflater.inflate(R.layout.fragment_spelling_awl_test, container, false);

        letterGrid = rootView.findViewById(R.id.gridLayoutAWLSpellingLetters);

        // getArguments() must not be null here; unlike the set 12 branch in prepareTestData, this
        // line has no null check.
        setNumber = getArguments().getInt("set");
        groupName = getArguments().getString("group");

        progressView = rootView.findViewById(R.id.textViewAWLSpellingTestQuestionCount);

        TextView clueTitle = rootView.findViewById(R.id.textViewAWLSpellingClueTitle);
        clueTitle.setText(R.string.AWLSpellingClueTitle);

        clueView = rootView.findViewById(R.id.textViewAWLSpellingClue);

        answerView = rootView.findViewById(R.id.textViewAWLSpellingAnswer);
        answerView.setVisibility(View.GONE);

        quizEnded = false;

        final LinearLayout layout = rootView.findViewById(R.id.linearLayoutSpellingBegin);

        final TextView instructionsView = rootView.findViewById(R.id.textViewAWLSpellingInstructions);

        instructionsShown = false;

        // The first tap swaps the label for the full instructions text; the flag makes later taps
        // do nothing.
        instructionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLSpellingTestFrag", "textViewAWLSpellingInstructions clicked");

                if (!instructionsShown) {
                    instructionsView.setVisibility(View.GONE);
                    instructionsView.setText(R.string.AWLSpellingInstructions);
                    instructionsShown = true;
                    instructionsView.setVisibility(View.VISIBLE);
                }
            }
        });

        startButton = rootView.findViewById(R.id.AWLSpellingStart);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLSpellingTestFrag", "buttonAWLSpellingStart clicked");

                // Clears any stopwatch chain already posted, such as the one from onResume, before
                // prepareTestData posts a new one.
                timerHandler.removeCallbacks(timerTask);

                layout.setVisibility(View.GONE);

                prepareTestData();

                showQuestion(1);
            }
        });

        Button restartButton = rootView.findViewById(R.id.buttonAWLSpellingTestRestart);

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLSpellingTestFrag", "buttonAWLSpellingTestRestart clicked");

                // Stops the stopwatch and any pending move to the next word, so an old timer
                // cannot advance the restarted quiz.
                timerHandler.removeCallbacks(timerTask);
                if (nextWordTimer != null) {
                    nextWordTimer.cancel();
                }

                // currentWord is read here, so a question must already have been shown.
                removeButtons(currentWord.length());

                timerView.setVisibility(View.GONE);

                prepareTestData();

                showQuestion(1);
            }
        });

        Button quizEndButton = rootView.findViewById(R.id.buttonAWLSpellingQuizEnd);

        quizEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the popup is built, so showFeedbackPopup skips record saving and
                // shows the incomplete message.
                quizEnded = true;
                showFeedbackPopup();
            }
        });

        timerView = rootView.findViewById(R.id.textViewAWLSpellingTestTimer);

        return rootView;
    }

    /**
     * Fills testWords for the chosen set, gives the word store its list, then resets all counters
     * and starts the stopwatch; showQuestion(1) must follow.
     */
    private void prepareTestData() {

        Log.d("AWLSpellingTestFrag", "collectInitialTestData" + setNumber);

        wordStore = new VocabTestManager();

        if (setNumber == 11) {//Random Words

            Log.d("AWLSpellingTestFrag", "set 11");

            Bundle args = getArguments();

            String[] randomArray = args.getStringArray("randomWords");

            // Arrays.asList wraps the argument array itself, so the shuffle also reorders that
            // array, and the copy made next holds the shuffled order.
            testWords = Arrays.asList(randomArray);

            Collections.shuffle(testWords);

            List<String> randomWords = new ArrayList<>();
            Collections.addAll(randomWords, randomArray);
            wordStore.setWords(randomWords);

        } else if (setNumber == 12) {

            Log.d("AWLSpellingTestFrag", "set 12");

            // Empty arrays stand in when a key is absent, so the addAll calls below still work.
            String[] myWordsArray = new String[0];
            String[] userWordsArray = new String[0];

            hasMyWords = false;
            hasUserWords = false;

            Bundle args = getArguments();
            if (args != null) {

                if (args.containsKey("myWords")) {
                    myWordsArray = getArguments().getStringArray("myWords");
                    if (myWordsArray.length > 0) {hasMyWords = true;}
                }

                if (args.containsKey("userWords")) {
                    userWordsArray = getArguments().getStringArray("userWords");
                    if (userWordsArray.length > 0) {hasUserWords = true;}
                }
            }

            // A growable list is needed here because two arrays are appended, unlike the
            // fixed-size Arrays.asList view used for set 11.
            testWords = new ArrayList<>(0);
            testWords.addAll(Arrays.asList(myWordsArray));
            testWords.addAll(Arrays.asList(userWordsArray));
            Collections.shuffle(testWords);

            // Saved Words
            List<String> savedWords = new ArrayList<>();
            Collections.addAll(savedWords, myWordsArray);
            Collections.addAll(savedWords, userWordsArray);
            wordStore.setWords(savedWords);

        } else {

            testWords = wordStore.determineTestWords(getActivity(), setNumber, groupName);
        }

        correctCount = 0;
        wrongCount = 0;
        questionIndex = 1;
        questionTotal = testWords.size();
        missedWords = new ArrayList<>();
        // showQuestion reads letterIndex to pick the first expected letter, so it must be 0 before
        // the first question.
        letterIndex = 0;
        startTime = System.currentTimeMillis();
        timerHandler.postDelayed(timerTask, 0);
    }

    /**
     * Loads question n (1-based) into currentWord and wordLength and fetches its clue list from
     * the word store.
     */
    private void loadWord(int questionIndex) {

        Log.d("AWLSpellingTestFrag", "collectTestData" + questionIndex);

        answerView.setText("");

        currentWord = testWords.get(questionIndex - 1);

        wordAbsent = wordStore.isWordAbsent(getActivity(), currentWord);

        wordLength = currentWord.length();

         // The clue list must hold at least one entry, since showQuestion reads element 0.
         spellingClues = wordStore.determineWordClues(getActivity(), currentWord, "Spelling");
    }

    /**
     * Clears the grid, updates the "n / total" counter, shows the first shuffled clue with the
     * word blanked, then builds 16 tiles and attaches one shared click logic to each.
     */
    private void showQuestion(int questionIndex) {

        Log.d("AWLSpellingTestFrag", "displayTest" + questionIndex);

        RelativeLayout displayLayout = rootView.findViewById(R.id.relativeLayoutAWLSpellingTest);
        displayLayout.setVisibility(View.VISIBLE);

        letterGrid.removeAllViews();
        letterGrid.setVisibility(View.GONE);
        letterGrid.setVisibility(View.VISIBLE);

        restartLayout = rootView.findViewById(R.id.linearLayoutAWLSpellingTestRestart);

        // Questions
        this.questionIndex = questionIndex;
        String questionCounter = Integer.toString(this.questionIndex) + " / " + Integer.toString(questionTotal);
        progressView.setText(questionCounter);

        loadWord(this.questionIndex);

        // Clues
        Collections.shuffle(spellingClues); //new order of spellingClues List

        List<String> keyWord = new ArrayList<>(spellingClues);
        List<String> maskedClueList = new ModifyStrings().blankKeyWordInList(keyWord, currentWord);
        String maskedClue = maskedClueList.get(0);
        clueView.setText(maskedClue);
        clueView.setVisibility(View.GONE);
        clueView.setVisibility(View.VISIBLE);
        answerView.setVisibility(View.GONE);

        // Letters
        Log.d("AWLSpellingTestFrag", "create buttons");

        letterButtons = new Button[gridCellCount];

        // The regex splits before every character except the first, giving one string per
        // character: "aid" becomes ["a", "i", "d"].
        String[] wordArray = currentWord.split("(?!^)");

        String[] alphabet = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};

        TreeSet<String> treeSet = new TreeSet<>(Arrays.asList(alphabet));

        // Removes every letter used in the word, so distractors never duplicate a word letter. For
        // "data", d, a and t go, leaving 23 letters.
        treeSet.removeAll(Arrays.asList(wordArray));

        String[] remainingLetters = treeSet.toArray(new String[0]);

        // Arrays.asList is backed by the array, so this shuffles remainingLetters in place and the
        // copy below takes random letters.
        Collections.shuffle(Arrays.asList(remainingLetters));

        // For the four-letter "data" this is 12, so the grid holds 4 word letters plus 12
        // distractors.
        int extraLetterCount = (gridCellCount - wordArray.length);
        String[] extraLetters = new String[extraLetterCount];

        System.arraycopy(remainingLetters, 0, extraLetters, 0, extraLetterCount);

        letterTiles = new ArrayList<>(wordArray.length + extraLetters.length);
        Collections.addAll(letterTiles, wordArray);
        Collections.addAll(letterTiles, extraLetters);
        Collections.shuffle(letterTiles);

        // Uses letterIndex rather than 0, relying on it having been reset before this call.
        currentLetter = currentWord.split("(?!^)")[letterIndex]; //no space split

        Boolean highlightPending = true;

        Log.d("AWLSpellingTestFrag", "add buttons");

        for (int i = 0; i < gridCellCount; i++) {
            letterButtons[i] = new Button(rootView.getContext());
            letterButtons[i].setId(i + 1);
            letterGrid.addView(letterButtons[i]);

            ViewGroup.LayoutParams frmLay = letterButtons[i].getLayoutParams();
            frmLay.height = dpToPx(50, getActivity());
            frmLay.width = dpToPx(50, getActivity());

            //noinspection Constant Conditions
            ((GridLayout.LayoutParams) frmLay).setMargins(dpToPx(2, getActivity()), dpToPx(2, getActivity()),
                    dpToPx(2, getActivity()), dpToPx(2, getActivity()));

            letterGrid.setColumnCount(gridColumns);
            letterGrid.setRowCount(gridRows);

            // A space in the word is shown as "_"; the click handler maps "_" back to " " before
            // comparing.
            if (letterTiles.get(i).equals(" ")) {
                letterButtons[i].setText("_");
            } else {
                letterButtons[i].setText(letterTiles.get(i));
            }

            letterButtons[i].setBackgroundColor(Color.TRANSPARENT);
            letterButtons[i].setTextColor(getResources().getColor(R.color.colorWhite));
            letterButtons[i].setAllCaps(true);

            // Only the first tile showing the expected first letter is highlighted, because
            // highlightPending turns false after one match.
            if (letterButtons[i].getText().equals(currentLetter) && highlightPending) {
                letterButtons[i].setBackgroundResource(R.drawable.custom_button_green_no_border);
                highlightPending = false;
            }
            letterButtons[i].setLayoutParams(frmLay);
            letterButtons[i].setMinHeight(5);
            letterButtons[i].setMinWidth(5);
            // Each tile shares this logic: a correct tap hides the tile and advances letterIndex,
            // and a wrong tap marks it red and records the word as missed.
            letterButtons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    clickedButton = (Button) v;

                    // The first tap of the first word restarts startTime, so time spent before
                    // tapping is not counted.
                    if (AwlSpellingTestFragment.this.questionIndex == 1 && letterIndex == 0) {
                        timerView.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.VISIBLE);

                        startTime = System.currentTimeMillis();
                        timerHandler.postDelayed(timerTask, 0);
                    }

                    String clickedButtonLetter = clickedButton.getText().toString();

                    if (clickedButtonLetter.equals("_")) {clickedButtonLetter = " ";}

                    CountDownTimer timer;

                    if (clickedButtonLetter.equals(currentLetter)) {
                        Log.d("AWLSpellingTestFrag", "button equals current letter" + currentLetter + currentWord);

                        v.setVisibility(View.INVISIBLE);

                        if (letterIndex == 0) {

                            answerView.setVisibility(View.VISIBLE);
                        }

                        // Not the last letter yet: append it, move to the next expected letter and
                        // return before any timer is started.
                        if (letterIndex < currentWord.length() - 1) {
                            String answer = answerView.getText().toString() + currentLetter;
                            answerView.setText(answer);
                            // currentWord is split again on each tap, so index letterIndex + 1
                            // exists only because the check above rules out the last letter.
                            currentLetter = currentWord.split("(?!^)")[letterIndex + 1];
                            letterIndex ++;
                            correctCount ++;
                            return;

                        } else {

                            String answer = answerView.getText().toString() + currentLetter;
                            answerView.setText(answer);
                            correctCount ++;

                            //Puts keyword in bold in clue
                            List<String> keyWord = new ArrayList<>(spellingClues);

                            ModifyStrings modify = new ModifyStrings();
                            // For the reveal, the clue is rebuilt from spellingClues with the
                            // key-word brackets removed rather than blanked, and element 0 is
                            // again the clue that was shown.
                            String maskedClue = modify.removeKeyWordBracketsInList(keyWord, currentWord).get(0);
                            String boldedClue = modify.boldKeyWord(maskedClue, currentWord);

                            clueView.setText(Html.fromHtml(boldedClue));

                            // Kept in nextWordTimer so Restart and onDestroyView can cancel it;
                            // after one second it shows the next word or, on the last word, the
                            // feedback popup.
                            timer = nextWordTimer = new CountDownTimer(1000, 50) { //for correct answer

                                public void onTick(long millisUntilFinished) {}

                                public void onFinish() {
                                    if (AwlSpellingTestFragment.this.questionIndex < questionTotal) {
                                        goToNextQuestion();
                                    } else {
                                        showFeedbackPopup();
                                    }
                                }
                            };
                        }

                    } else {
                        Log.d("AWLSpellingTestFrag", "button wrong letter" + currentLetter + currentWord);

                        // A wrong tap leaves letterIndex unchanged, so the user keeps trying for
                        // the same letter; every miss adds another copy of the word.
                        missedWords.add(currentWord);

                        wrongCount ++;

                        Animation wobble = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                        clickedButton.startAnimation(wobble);

                        clickedButton.setBackgroundResource(R.drawable.custom_button_red_no_border);

                        // The one-second timer does nothing when it finishes, and the tile stays
                        // red.
                        timer = new CountDownTimer(1000, 50) { //for red wrong answer

                            public void onTick(long millisUntilFinished) {}

                            public void onFinish() {
                            }
                        };
                    }

                    timer.start();

                   }
                });
            }
    }

    /**
     * Converts density-independent pixels to pixels and rounds: 50 dp at density 2.0 gives 100 px,
     * and at 1.5 gives 75 px.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    private Boolean getWordsAdded() {
        return wordsAdded;
    }

    /**
     * Shows one of two praise toasts, chosen by whether correctCount is even, then resets
     * letterIndex and shows the next word, or the popup when none is left.
     */
    private void goToNextQuestion() {
        Log.d("AWLSpellingTestFrag", "goToNextQuestion");
        if (correctCount % 2 == 0) {
            Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect2), Toast.LENGTH_SHORT).show();
        }

        if (questionIndex < questionTotal) {

            // Must come before showQuestion, which reads letterIndex for the first expected
            // letter.
            letterIndex = 0;
            questionIndex ++;
            showQuestion(questionIndex);

        } else {
            showFeedbackPopup();
        }
    }

    /**
     * Removes the tiles at positions 0 to wordLength - 1 of letterButtons from the grid.
     */
    private void removeButtons(int wordLength) {

        Log.d("AWLSpellingTestFrag", "removeButtons" + wordLength);

        for (int i = 0; i < wordLength; i++) {

            letterGrid.removeView(letterButtons[i]);
        }
    }

    /**
     * Compares this result with the stored best for setNumber + groupName (set 3, group "A" gives
     * key "3A") and returns "Score", "Time" or "noRecord" for the popup. The score lives in
     * "SpellingScore" and the time in "SpellingTime" under the same key.
     */
    private String saveScores(int percentage) {

        Log.d("AWLSpellingTestFrag", "saveScores" + percentage);

        String popupResult;

        String keyPref = setNumber + groupName;

        SharedPreferences timePreference = getActivity().getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
        String oldTime = timePreference.getString(keyPref, null); //keyPref to append group name
        SharedPreferences scorePreference = getActivity().getSharedPreferences("SpellingScore", Context.MODE_PRIVATE);
        int oldScore = scorePreference.getInt(keyPref, 0);

        // Time Group Code
        if (TextUtils.isEmpty(oldTime)) { //first test to add to record

            SharedPreferences.Editor timeEditor = timePreference.edit();
            timeEditor.putString(keyPref, completedTime);
            timeEditor.apply();

            SharedPreferences.Editor numberEditor = scorePreference.edit();
            numberEditor.putInt(keyPref, percentage);
            numberEditor.apply();

            popupResult = "Score";

        } else {

            // Both times are in the stopwatch's "m:ss:t" form, split into minutes, seconds and
            // tenths.
            String[] timeSplit = oldTime.split(":");
            String[] timeNow  = completedTime.split(":");

            // Old Record
            int oldTimeMin = Integer.parseInt(timeSplit[0]);
            int oldTimeSec = Integer.parseInt(timeSplit[1]);
            int oldTimeTen = Integer.parseInt(timeSplit[2]);

            // Current Record
            int userTimeMin = Integer.parseInt(timeNow[0]);
            int userTimeSec = Integer.parseInt(timeNow[1]);
            int userTimeTen = Integer.parseInt(timeNow[2]);

            if (percentage == oldScore) {

                // With the same percentage, only a faster time counts: old "1:15:4" against new
                // "1:09:8" has equal minutes and 9 < 15, so the new time is stored and "Time" is
                // returned.
                if (userTimeMin < oldTimeMin || userTimeMin == oldTimeMin && userTimeSec < oldTimeSec ||
                        userTimeMin == oldTimeMin && userTimeSec == oldTimeSec && userTimeTen < oldTimeTen) {

                    SharedPreferences.Editor timeEditor = timePreference.edit();
                    timeEditor.putString(keyPref, completedTime);
                    timeEditor.apply();

                    popupResult = "Time";

                } else {

                    popupResult = "noRecord";

                }

            } else if (percentage > oldScore) {

                SharedPreferences.Editor numberEditor = scorePreference.edit();
                numberEditor.putInt(keyPref, percentage);
                numberEditor.apply();

                SharedPreferences.Editor timeEditor = timePreference.edit();
                timeEditor.putString(keyPref, completedTime);
                timeEditor.apply();

                popupResult = "Score";

            } else {
                popupResult = "noRecord";
            }
        }
        return popupResult;
    }

    private void setWordsAdded(Boolean wordsAddedRes) {

        wordsAdded = wordsAddedRes;
    }

    @Override
    public void onPause() {
        Log.d("AWLSpellingTestFrag", "onPause");

        // Stopping the stopwatch chain here pairs with onResume posting it again.
        super.onPause();
        timerHandler.removeCallbacks(timerTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending move to the next word must not run on a closed screen.
        if (nextWordTimer != null) {
            nextWordTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        Log.d("AWLSpellingTestFrag", "onResume");

        super.onResume();

        // Starts a stopwatch chain each time the screen resumes; the Start and Restart handlers
        // remove it before posting their own.
        timerHandler.postDelayed(timerTask, 0);

        getActivity().setTitle(getString(R.string.AWLSpellingTitle));
    }

    /**
     * Called at the end of the last word or from the end button: stops the stopwatch, builds the
     * result popup, saves records and progress, then hands missed words to MainActivity and goes
     * back.
     */
    public void showFeedbackPopup() {

        Log.d("AWLSpellingTestFrag", "testFeedbackPopup");

        timerHandler.removeCallbacks(timerTask);

        View myFeedbackLayout = LayoutInflater.from(getActivity()).inflate(R.layout.awl_test_score_popup, null);

        RelativeLayout displayLayout = rootView.findViewById(R.id.relativeLayoutAWLSpellingTestDisplay);

        final PopupWindow feedbackWindow = new PopupWindow(myFeedbackLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        feedbackWindow.setAnimationStyle(R.style.Animation);
        feedbackWindow.setOutsideTouchable(true);
        feedbackWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton backButton = feedbackWindow.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLSpellingTestFrag","imageButtonTestPopupBack");

                feedbackWindow.dismiss();
            }
        });

        final Button saveWordsButton = feedbackWindow.getContentView().
                findViewById(R.id.buttonAWLFeedbackPopupAddWords);

        // The save option appears only when words were missed and the set is neither 12 nor 20.
        if (missedWords.size() > 0 && setNumber != 12 && setNumber != 20) {

            if (missedWords.size() == 1) {
                saveWordsButton.setText(getString(R.string.AWLPopupButtonSaveWord));
            }

            saveWordsButton.setVisibility(View.VISIBLE);

            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);

            saveWordsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("AWLSpellingTestFrag", "Save To MyWords on Feedback selected");

                    // Reset before the loop so the message reflects only this tap; the loop runs
                    // after the duplicate removal below, because the tap comes later.
                    setWordsAdded(false);

                    for (String word : missedWords) {

                        // Each missed word is stored with itself as both key and value, and words
                        // already present are left alone.
                        if (!sharedPreferences.contains(word)) {

                            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                            sharedPreferencesEditor.putString(word, word);
                            sharedPreferencesEditor.apply();

                            setWordsAdded(true);
                        }
                    }

                    if (getWordsAdded()) {

                        if (missedWords.size() > 1) {
                            saveWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        } else {
                            saveWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                        }
                    } else {

                        if (missedWords.size() > 1) {
                            saveWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        } else {
                            saveWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                        }
                    }

                    saveWordsButton.setBackground(view.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    // Disabled after one use, so the words are saved at most once per popup.
                    saveWordsButton.setEnabled(false);

                }
            });

        } else {

            saveWordsButton.setVisibility(View.GONE);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            feedbackWindow.setElevation(10.0f);
        }

        Log.d("AWLSpellingTestFrag", "showPopupAtLocation");
        feedbackWindow.showAtLocation(displayLayout, Gravity.CENTER, 0, 0);

        TextView recordView = feedbackWindow.getContentView().
                findViewById(R.id.textViewTestFeedbackRecord);

        TextView feedbackView = feedbackWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        feedbackView.setMovementMethod(new ScrollingMovementMethod());

        TextView scoreView = feedbackWindow.getContentView().findViewById(R.id.textViewAWLTestScore);

        TextView timeFeedbackView = feedbackWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);

        TextView scoreFeedbackView = feedbackWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);

        // The stopwatch label is used as the completion time, in the "m:ss:t" form that saveScores
        // parses.
        completedTime = timerView.getText().toString();

        timeFeedbackView.setText("Completed in " + completedTime);

        // Percentage of correct taps, cut to an int: 4 correct and 1 wrong give 400 / 5 = 80. With
        // no taps at all the float division gives NaN, and the cast turns that into 0.
        float percentageFloat = ((float) correctCount * 100) / (correctCount + wrongCount);
        int percentage = (int)percentageFloat;
        String percentageString = Integer.toString(percentage);
        String scoreText1 = getString(R.string.VocabularyTestPercentage) + " " + percentageString + "%";
        scoreView.setText(scoreText1);

        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The progress date is formatted in UTC as yyyy-MM-dd.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateNow = df.format(now);

        ScoreCalculator scoreCalculator = new ScoreCalculator();

        Boolean savedWordsTest = (setNumber == 12);

        int additionalScore;

        // Records are checked only for a finished test from a set other than 12; the result sets
        // the record message and whether applyMultiplier treats this as a record.
        if (!savedWordsTest && quizEnded == false) {

            String popupResult = saveScores(percentage);

            boolean isRecord = !popupResult.equals("noRecord");

            switch (popupResult) {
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

            // Credit student
            additionalScore = scoreCalculator.applyMultiplier(isRecord, percentage);

        } else {

            if (quizEnded && (setNumber != 12)) {
                recordView.setText(R.string.AWLPopupRecordIncomplete);
            } else {
                recordView.setVisibility(View.GONE);
            }
            // Saved-word tests and ended quizzes are scored instead by scaleRatio, which receives
            // the number of the question reached and the total.
            additionalScore = scoreCalculator.scaleRatio(questionIndex, questionTotal, percentage);
        }

        ProgressAccess progressData = ProgressAccess.getInstance(getActivity());
        // The database is opened only around this one write.
        progressData.openDatabase();
        progressData.recordProgress(dateNow, additionalScore, completedTime);
        progressData.closeDatabase();

        String scoreFeedback = getString(R.string.VocabularyTestScore) + " " + additionalScore;
        scoreFeedbackView.setText(scoreFeedback);

        // Remove Duplicates in missedWords
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>(missedWords);
        missedWords.clear();
        missedWords.addAll(linkedHashSet);

        if (percentage == 100 && !quizEnded) {

            String feedbackText = getString(R.string.VocabularyTestFeedback100);
            feedbackView.setText(feedbackText);

        } else {

            if (missedWords.size() == 1) {
                String feedbackText = getString(R.string.VocabularyTestFeedbackOneWord);
                feedbackView.setText(feedbackText);
            } else if (missedWords.size() > 1) {
                String feedbackText = getString(R.string.VocabularyTestFeedback);
                feedbackView.setText(feedbackText);
            } else {
                feedbackView.setVisibility(View.GONE);

                // Reached when no word was missed and the score is below 100, as in an ended quiz
                // with no taps, whose percentage is 0.
                if (percentage == 0) {
                    recordView.setText(getString(R.string.AWLPopupRecordNoScore));
                }
            }
        }

        // Runs only when words were missed and requires the host activity to be a MainActivity.
        if (missedWords.size() > 0) {
            ((MainActivity) getActivity()).showGroupPopup(setNumber, scoreView, scoreText1, feedbackWindow, missedWords);
        }

        Log.d("AWLSpellingTestFrag", "pressingBack");
        getActivity().onBackPressed();
    }
}
