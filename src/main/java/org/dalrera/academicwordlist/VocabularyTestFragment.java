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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Multiple-choice vocabulary test. It shows clues for one word and four options, times from the
 * first answer, stores the best score and time per set and group, and records progress.
 */
public class VocabularyTestFragment extends Fragment {

    View rootView;
    int testSet;
    String gameType;
    String groupName;
    VocabTestManager testData;
    List<String> questionWords;
    List<String> optionWords;
    List<String> wrongWords;
    int correctCount;
    String correctAnswer;
    List<String> currentChoices;
    Boolean wordAbsent;
    int questionNumber;
    int questionTotal;
    Boolean wordsAdded;
    Boolean hasMyWords;
    Boolean hasUserWords;
    String elapsedTime;
    Boolean instructionsShown;
    LinearLayout optionsLayout;
    TextView clueText1;
    TextView clueText2;
    Button option1Button;
    Button option2Button;
    Button option3Button;
    Button option4Button;
    Button startButton;
    TextView questionCountText;
    TextView timerText;
    LinearLayout restartLayout;
    long startTime = 0;
    //runs without a timer by reposting this handler at the end of the runnable
    Handler timerHandler = new Handler();
    //the one-second pause after an answer, cancelled by Restart and when the screen closes
    CountDownTimer countDown;
    Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is wall-clock time since startTime, so time spent paused still counts
            // once ticking resumes. For millis = 75340: tenths = 753, giving digit 3; seconds =
            // 75, giving 1 minute 15 seconds; shown as "1:15:3".
            long millis = System.currentTimeMillis() - startTime;
            long tenths = (int) (millis / 100);
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            tenths = tenths % 10;

            // saveScores splits this text on ":" and parses three integers, so this
            // minutes:seconds:tenths shape must stay in step with it.
            timerText.setText(String.format("%d:%02d:%d", minutes, seconds, tenths));

            // Reposting keeps the display updating every 10 ms until removeCallbacks(timerTick) is
            // called.
            timerHandler.postDelayed(this, 10);
        }
    };

    /**
     * Builds questionWords for the chosen set: 11 from "randomWords", 12 from "myWords" and
     * "userWords", others from the test manager. Must run before showQuestion.
     */
    private void setupTest() {
        Log.d("AWLVocabTestFrag", "collectInitialTestData" + testSet + gameType);
        //VocabTestManager determines questions and multiple choices to be presented to the user
        testData = new VocabTestManager();
        //test set 11 comprises a set of random questions mixing groups
        if(testSet == 11){
            //retrieve the array of words from the random generator
            String[] wordSet = getArguments().getStringArray("randomWords");
            //shuffle the array of words
            questionWords = Arrays.asList(wordSet);
            // Arrays.asList is backed by wordSet, so this shuffle reorders wordSet itself and
            // allWords below gets the shuffled order. questionWords here is fixed-size.
            Collections.shuffle(questionWords);
            //copy the words into an array to pass to the test manager
            ArrayList<String> allWords = new ArrayList<>();
            Collections.addAll(allWords, wordSet);
            testData.setWords(allWords);
        }else if(testSet == 12){
            //test set 12 can include user saved or My Words or both
            //set up the starter arrays
            String[] myWordsSet = new String[0];
            String[] userWordsSet = new String[0];
            //set up both array booleans to check if the user has added words this as default
            hasMyWords = false;
            hasUserWords = false;
            Bundle args = getArguments();
            if (args != null) {
                //determine if the bundle contains any words for My Words and set the array
                if(args.containsKey("myWords")) {
                    myWordsSet = getArguments().getStringArray("myWords");
                    //if there are My Words set the boolean to true
                    if (myWordsSet.length > 0) {
                        hasMyWords = true;
                    }
                }
                //determine if the bundle contains any User Added Words and set the array
                if(args.containsKey("userWords")) {
                    userWordsSet = getArguments().getStringArray("userWords");
                    //if there are User Added Words set the boolean to true
                    if (userWordsSet.length > 0) {
                        hasUserWords = true;
                    }
                }
            }
            //combine the arrays
            questionWords = new ArrayList<>(0);
            questionWords.addAll(Arrays.asList(myWordsSet));
            questionWords.addAll(Arrays.asList(userWordsSet));
            //shuffle the array of questions
            Collections.shuffle(questionWords);
            //pass the shuffled words to the test manager, so its pool is in question order
            testData.setWords(questionWords);
        }else{
            //otherwise the test words are determined from the set and the groupName string passed to the class
            questionWords = testData.determineTestWordsAlternate(this.getActivity(), testSet, groupName);
        }
        // Reset here so a restart scores from zero. questionNumber is 1-based to match
        // loadQuestionData.
        correctCount = 0;
        //identify the first question number
        questionNumber = 1;
        //identify the number of questions in the set
        questionTotal = questionWords.size();
        //set up a wrong words source and delete any existing content from the previous test
        wrongWords = new ArrayList<>();
        //display the layout with the options buttons
        optionsLayout.setVisibility(View.VISIBLE);
    }

    private void loadQuestionData(int position) {
        Log.d("AWLVocabTestFrag", "collectTestData" + position);
        //the word at the current position becomes the correct answer
        correctAnswer = questionWords.get(position - 1);
        wordAbsent = testData.isWordAbsent(getActivity(), correctAnswer);
        //locate the clues for the correct answer and store in the choices array
        currentChoices = testData.determineWordClues(getActivity(), correctAnswer, gameType);
        //create the options for the multiple choice answer button board
        optionWords = testData.determineRandomWords(position, correctAnswer);
        //display the layout with the options buttons
        optionsLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows question number position (1-based) with the keyword blanked in the clues and four
     * shuffled options.
     */
    private void showQuestion(int position) {
        Log.d("AWLVocabTestFrag", "collectTestData" + position);
        //display the layout with the options buttons
        RelativeLayout relativeLayout  = rootView.findViewById(R.id.relativeLayoutAWLTest);
        relativeLayout.setVisibility(View.VISIBLE);
        //update the question count
        String currentQuestion = Integer.toString(position) + " / " + Integer.toString(questionTotal);
        // For example, "3 / 20".
        questionCountText.setText(currentQuestion);
        //collect the data for the current question
        loadQuestionData(position);
        //shuffle the clues
        Collections.shuffle(currentChoices);

        //prepare copies of the clues
        ArrayList<String> cluesWords = new ArrayList<String>(currentChoices);
        //insert asterix in as a placeholder for the keyword
        ModifyStrings modifyStrings = new ModifyStrings();
        // Needs at least one clue, since index 0 is displayed unconditionally.
        List<String> restoredCluesWords = modifyStrings.blankKeyWordInList(cluesWords, correctAnswer);
        //display the current clues (or clue) in the prompt
        clueText1.setText(restoredCluesWords.get(0));
        //check if there are more clues and display them if they exist
        //hide the clue in case there are less than 2 clues to display
        clueText1.setVisibility(View.GONE);
        clueText2.setVisibility(View.GONE);
        //make the display visible
        clueText1.setVisibility(View.VISIBLE);
        if (1 < restoredCluesWords.size()) {
            //make the clue visible
            clueText2.setVisibility(View.VISIBLE);
            clueText2.setText(restoredCluesWords.get(1));
        } else {
            //if there is not another clue make sure it is invisible
            clueText2.setVisibility(View.GONE);
        }

        //collect the list of options for the current question
        List<String> optionWordsList = optionWords;
        //randomise the order of the options
        Collections.shuffle(optionWordsList);
        //display the options
        option1Button.setText(optionWordsList.get(0));
        option2Button.setText(optionWordsList.get(1));
        option3Button.setText(optionWordsList.get(2));
        option4Button.setText(optionWordsList.get(3));
    }

    private Boolean hasAddedWords(){
        return wordsAdded;
    }

    /**
     * Scores a choice and colours the buttons. After one second it moves to the next question or
     * to the feedback popup.
     */
    private void onOptionSelected(Button option) {

        // The timer starts on the first answer rather than on Start, so time spent reading
        // question 1 is not counted. Buttons are disabled after each answer, so this runs once per
        // test or restart.
        if (questionNumber == 1){
            timerText.setVisibility(View.VISIBLE);
            restartLayout.setVisibility(View.VISIBLE);
            startTime = System.currentTimeMillis();
            timerHandler.postDelayed(timerTick, 0);
        }

        Log.d("AWLVocabTestFrag", "goToNextQuestion");
        //consider the colour and text on the option button
        //option Button background is coloured red if wrong and green if correct (only if it is correct)

        ArrayList<String> modifiedChoices = new ArrayList<String>(currentChoices);
        //reinsert the keyword into the clues
        ModifyStrings modifyStrings = new ModifyStrings();
        List<String> restoredCluesWords = modifyStrings.removeKeyWordBracketsInList(modifiedChoices, correctAnswer);
        String boldedClueWords = modifyStrings.boldKeyWord(restoredCluesWords.get(0), correctAnswer);
        //display the current clues (or clue) in the prompt with the keyword in bold
        clueText1.setText(Html.fromHtml(boldedClueWords));
        //prepare to display a second clue
        if (1 < restoredCluesWords.size()) {
            clueText2.setVisibility(View.VISIBLE);
            String boldedClue2Words = modifyStrings.boldKeyWord(restoredCluesWords.get(1), correctAnswer);
            clueText2.setText(Html.fromHtml(boldedClue2Words));
        } else {
            clueText2.setVisibility(View.GONE);
        }

        //check if the option is the correct answer
        if (option.getText().equals(correctAnswer)) {
            //increase the score
            correctCount++;
            Log.d("AWLVocabTestFrag", "correct button selected");
            //highlight the option in green
            option.setBackgroundResource(R.drawable.custom_button_green_no_border);
            //display a Toast message confirming that the correct option was selected
            //alternates between two messages
            if(correctCount % 2 == 0) {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect2), Toast.LENGTH_SHORT).show();
            }
            //disable the option buttons
            option1Button.setEnabled(false);
            option2Button.setEnabled(false);
            option3Button.setEnabled(false);
            option4Button.setEnabled(false);

            //begin a countdown timer for 1 second
            countDown = new CountDownTimer(1000, 50) {
                //at the end of 1 second:
                @Override
                public void onFinish() {
                    //reset the background of the button to normal
                    option1Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option2Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option3Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option4Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    //go to the next question if it exists
                    if (questionNumber < questionTotal) {
                        questionNumber++;
                        showQuestion(questionNumber);
                    } else {
                        //if it is the last question show the feedback
                        showFeedbackPopup();
                    }
                    //enable the option buttons
                    option1Button.setEnabled(true);
                    option2Button.setEnabled(true);
                    option3Button.setEnabled(true);
                    option4Button.setEnabled(true);
                }

                //nothing to do on each tick
                @Override
                public void onTick(long millisUntilFinished) {

                }
            };
            //start the countdown before resuming
            countDown.start();
        } else {
            Log.d("AWLVocabTestFrag", "wrong button selected");
            //add the word to wrongWords
            wrongWords.add(correctAnswer);
            //highlight the option in red
            option.setBackgroundResource(R.drawable.custom_button_red_no_border);
            //display a Toast message confirming that an incorrect option was selected
            //alternates between two messages
            if(wrongWords.size() % 2 == 0) {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestIncorrect), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestIncorrect2), Toast.LENGTH_SHORT).show();
            }
            //identify the correct answer
            if (option1Button.getText().equals(correctAnswer)) {
                //highlight the correct option in green
                option1Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if (option2Button.getText().equals(correctAnswer)) {
                //highlight the correct option in green
                option2Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if (option3Button.getText().equals(correctAnswer)) {
                //highlight the correct option in green
                option3Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if (option4Button.getText().equals(correctAnswer)) {
                //highlight the correct option in green
                option4Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            //disable the option buttons
            option1Button.setEnabled(false);
            option2Button.setEnabled(false);
            option3Button.setEnabled(false);
            option4Button.setEnabled(false);

            //begin a countdown timer for 1 second
            countDown = new CountDownTimer(1000, 50) {
                //at the end of 1 second:
                @Override
                public void onFinish() {
                    //reset the background of the button to normal
                    option1Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option2Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option3Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option4Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    //go to the next question if it exists
                    if (questionNumber < questionTotal) {
                        questionNumber++;
                        showQuestion(questionNumber);
                    } else {
                        //if it is the last question show the feedback
                        showFeedbackPopup();
                    }
                    //enable the option buttons
                    option1Button.setEnabled(true);
                    option2Button.setEnabled(true);
                    option3Button.setEnabled(true);
                    option4Button.setEnabled(true);
                }
                //nothing to do on each tick
                @Override
                public void onTick(long millisUntilFinished) {

                }
            };
            //start the countdown before resuming
            countDown.start();
        }
    }

    /**
     * Compares this result with the stored bests, updates them and reports which record, if any,
     * was set.
     */
    private String saveScores(int percentage){
        Log.d("AWLVocabTestFrag", "saveScores" + percentage);
        //set up record keys
        String groupKey = testSet + groupName;
        String timeKey = gameType+"Time";
        String scoreKey = gameType+"Score";
        //locate the previous best time and score
        SharedPreferences bestTime = this.getActivity().getSharedPreferences(timeKey, Context.MODE_PRIVATE);
        String timeRecord = bestTime.getString(groupKey, null);
        SharedPreferences bestScore = this.getActivity().getSharedPreferences(scoreKey, Context.MODE_PRIVATE);
        int scoreRecord = bestScore.getInt(groupKey, 0);
        // Return values: "Score" for a first result or a higher score, "Time" for an equal score
        // in less time, and "noRecord" for an equal score without a faster time or a lower score.
        String recordStatus = "Score";

        //if there is already a best time recorded determine if the current time is lower
        if(!TextUtils.isEmpty(timeRecord)) {
            String[] bestRecord = timeRecord.split(":");
            String[] currentRecord = elapsedTime.split(":");

            int bestMinutes = Integer.parseInt(bestRecord[0]);
            int bestSeconds = Integer.parseInt(bestRecord[1]);
            int bestTenths = Integer.parseInt(bestRecord[2]);

            int currentMinutes = Integer.parseInt(currentRecord[0]);
            int currentSeconds = Integer.parseInt(currentRecord[1]);
            int currentTenths = Integer.parseInt(currentRecord[2]);

            // Time only decides between equal scores. A higher score replaces the stored time even
            // when it is slower.
            if (percentage == scoreRecord){
                // Compared field by field: minutes, then seconds, then tenths. For example,
                // "1:15:3" beats "1:15:7" but loses to "0:59:9".
                if(currentMinutes < bestMinutes) {
                    //save the new best elapsed time
                    SharedPreferences.Editor editorB = bestTime.edit();
                    editorB.putString(groupKey, elapsedTime);
                    editorB.apply();
                    recordStatus = "Time";
                }else if(currentMinutes == bestMinutes) {
                    //if the minutes are the same compare the seconds
                    if(currentSeconds < bestSeconds) {
                        //save the new best elapsed time
                        SharedPreferences.Editor editorB = bestTime.edit();
                        editorB.putString(groupKey, elapsedTime);
                        editorB.apply();
                        recordStatus = "Time";
                    }else if(currentSeconds == bestSeconds) {
                        //if the seconds are the same compare the tenths of a second
                        if (currentTenths < bestTenths) {
                            //save the new best elapsed time
                            SharedPreferences.Editor editorB = bestTime.edit();
                            editorB.putString(groupKey, elapsedTime);
                            editorB.apply();
                            recordStatus = "Time";
                        }else{
                            recordStatus = "noRecord";
                        }
                    }else{
                        recordStatus = "noRecord";
                    }
                }else{
                    recordStatus = "noRecord";
                }
            }else if(percentage > scoreRecord) {
                //save the new best score
                SharedPreferences.Editor editor = bestScore.edit();
                editor.putInt(groupKey, percentage);
                editor.apply();
                //save the new best elapsed time
                SharedPreferences.Editor editorB = bestTime.edit();
                editorB.putString(groupKey, elapsedTime);
                editorB.apply();
            }else{
                recordStatus = "noRecord";
            }
        }else{
            //save the new best elapsed time
            SharedPreferences.Editor editorB = bestTime.edit();
            editorB.putString(groupKey, elapsedTime);
            editorB.apply();
            //save the new best score
            SharedPreferences.Editor editor = bestScore.edit();
            editor.putInt(groupKey, percentage);
            editor.apply();
        }
        return recordStatus;
    }

    private void setWordsAdded(Boolean wordsWereAdded) {
        wordsAdded = wordsWereAdded;
    }

    /**
     * Stops the timer and shows the result popup. It saves records unless the set is 12, records
     * progress and goes back.
     */
    public void showFeedbackPopup(){
        Log.d("AWLVocabTestFrag", "testFeedbackPopup");

        // Stopped first so that elapsedTime, read from timerText further down, is the final value.
        timerHandler.removeCallbacks(timerTick);

        //locate the layout to anchor the popup
        RelativeLayout relativeLayout = rootView.findViewById(R.id.relativeLayoutAWLTestDisplay);
        //set up the layout for the popup
        View popupView = View.inflate(getActivity(), R.layout.awl_test_score_popup, null);
        //create the popup sized to its content
        final PopupWindow popupWindow = new PopupWindow(
                popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        //activate the popup animation
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );

        //when the back button on the popup is selected
        ImageButton buttonFeedbackBack = (ImageButton) popupWindow.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
        buttonFeedbackBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popupView) {
                Log.d("AWLVocabTestFrag", "imageButtonTestPopupBack");
                //close the popup window and allow the user to continue testing
                popupWindow.dismiss();
            }
        });

        //locate the combined add words button
        final Button buttonAddWords = popupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);
        //check if wrong words needs to be added
        if(wrongWords.size() > 0 && testSet != 12 && testSet != 20){
            //set the button text depending on the number of words in the list
            if (wrongWords.size() == 1){
                buttonAddWords.setText(getString(R.string.AWLPopupButtonSaveWord));
            }
            //make visible if previously hidden
            buttonAddWords.setVisibility(View.VISIBLE);

            final SharedPreferences myWords = this.getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
            //when the Add Wrong Words to My Words button is clicked, do the following:
            buttonAddWords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AWLVocabTestFrag", "Save To MyWords on Feedback selected");
                    //assume that no words will be added
                    setWordsAdded(false);
                    //loop through each applied word and add to My Words
                    for (String answer : wrongWords) {
                        //check each correct answer against existing words in My Words
                        if (!myWords.contains(answer)) {
                            //put the correct answer in the My Words shared preferences
                            SharedPreferences.Editor editor = myWords.edit();
                            editor.putString(answer, answer);
                            editor.apply();
                            //set the added boolean to true (at least one word gets added)
                            setWordsAdded(true);
                        }
                    }
                    //announce whether words were added to My Words
                    //if some new words were added to My Words
                    if (hasAddedWords()) {
                        //set the button text and format to match
                        if (wrongWords.size() > 1) {
                            buttonAddWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        } else {
                            buttonAddWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                        }
                    }else{
                        //when no unique words were added
                        //set the button text and format to match
                        if (wrongWords.size() > 1) {
                            buttonAddWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        } else {
                            buttonAddWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                        }
                    }
                    //set the background of the button to match
                    buttonAddWords.setBackground(v.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    //disable the button
                    buttonAddWords.setEnabled(false);
                }
            });
        }else{
            //hide if it is test set 12 or 20 or if the wrongWords list is empty
            buttonAddWords.setVisibility(View.GONE);
        }

        //lift the popup to show over the button board
        //check if the phone supports elevation
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            //change popupWindow elevation programmatically
            popupWindow.setElevation(10.0f);
        }

        Log.d("AWLVocabTestFrag", "show popup");
        //display the popup in the centre of the screen
        popupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
        //display feedback based on the score
        TextView feedbackRecord = popupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
        TextView feedbackText = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        feedbackText.setMovementMethod(new ScrollingMovementMethod());
        TextView feedbackPercentage = popupWindow.getContentView().findViewById(R.id.textViewAWLTestScore);
        TextView feedbackTime = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        //display time required to finish the test
        elapsedTime = timerText.getText().toString();
        feedbackTime.setText("Completed in " + elapsedTime);
        //calculate the percentage of correct answers
        float percentage = (float) correctCount * 100 / questionTotal;
        //round down to a whole percentage
        int roundedPercentage = (int) percentage;
        String percentageScore = Integer.toString(roundedPercentage);
        //display the percentage in popup and back text
        String scoreDisplay = getString(R.string.VocabularyTestPercentage)+ " " + percentageScore + "%";
        feedbackPercentage.setText(scoreDisplay);
        //create a boolean to record whether a new record was set
        Boolean recordExists = false;
        //create a new ScoreCalculator object
        ScoreCalculator multiplier = new ScoreCalculator();
        //save the scores unless it is test set 12
        if (testSet != 12) {
            String recordStatus = saveScores(roundedPercentage);
            //show the record
            switch (recordStatus) {
                case "Time":
                    feedbackRecord.setText(R.string.AWLPopupRecordTime);
                    break;
                case "Score":
                    feedbackRecord.setText(R.string.AWLPopupRecordScore);
                    break;
                case "noRecord":
                    feedbackRecord.setText(R.string.AWLPopupRecordNoRecord);
                    break;
            }
            //determine when there is a new record based on the save Scores message
            if(!recordStatus.equals("noRecord")){
                recordExists = true;
            }
        }

        //update score for the set with a multiplier based on test status and score
        int scoreValue = multiplier.applyMultiplier(recordExists, roundedPercentage);

        // Progress rows are dated by UTC day in yyyy-MM-dd form, as SQLite's date('now').
        Date time = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String datePresent = df.format(time);

        String updatedScore = getString(R.string.VocabularyTestScore)+" "+scoreValue;
        TextView feedbackScore = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
        feedbackScore.setText(updatedScore);

        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openDatabase();
        progressAccess.recordProgress(datePresent, scoreValue, elapsedTime);
        progressAccess.closeDatabase();

        //if the score is perfect
        if(roundedPercentage == 100){
            feedbackText.setText(getString(R.string.VocabularyTestFeedback100));
        }else{
            //if less than 100%
            //if only one mistake
            if(wrongWords.size() == 1){
                feedbackText.setText(getString(R.string.VocabularyTestFeedbackOneWord));
            }else if(wrongWords.size() > 1){
                feedbackText.setText(getString(R.string.VocabularyTestFeedback));
            }else{
                feedbackText.setVisibility(View.GONE);
                // With nothing answered the score is 0%, and this text replaces any record message
                // set above.
                if(roundedPercentage == 0){
                    feedbackRecord.setText(getString(R.string.AWLPopupRecordNoScore));
                }
            }
        }

        // The group popup gets the feedback popup and the wrong words only when at least one
        // answer was wrong.
        if(wrongWords.size() > 0) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showGroupPopup(testSet, feedbackPercentage, scoreDisplay, popupWindow, wrongWords);
        }
        Log.d("AWLVocabTestFrag", "going back");
        // The fragment is left straight after the popup is shown and progress is recorded.
        getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("AWLVocabTestFrag", "Inflate the layout");
        rootView = inflater.inflate(R.layout.fragment_vocabulary_awl_test, container, false);

        // Arguments must carry "set" and "game". gameType is dereferenced below and in onResume,
        // so it must not be null.
        testSet = getArguments().getInt("set");
        groupName = getArguments().getString("group");
        gameType = getArguments().getString("game");

        //set the background depending on the subtitle
        questionCountText = rootView.findViewById(R.id.textViewAWLVocabularyTestQuestionCount);
        TextView clueTitleText = rootView.findViewById(R.id.textViewAWLClueTitle);
        String clueTitle = "";
        // Any other game type leaves the title blank and the background unchanged.
        if(gameType.equals("MatchDefinitions")){
            //set the clue text format if the clue is a definition
            clueTitle = "Word Meanings";
        }
        if(gameType.equals("CompleteSentences")){
            //set the clue text format if the clue is a sentence
            ScrollView scrollView = rootView.findViewById(R.id.scrollViewVocabTest);
            scrollView.setBackground(getResources().getDrawable(R.drawable.background_darkorange));
            clueTitle = "Example Sentences";
        }
        clueTitleText.setText(clueTitle);

        clueText1 = rootView.findViewById(R.id.textViewAWLVocabularyClue1);
        clueText2 = rootView.findViewById(R.id.textViewAWLVocabularyClue2);

        //identify the button board for multiple choice options
        optionsLayout = rootView.findViewById(R.id.linearLayoutAWLVocabOptions);
        restartLayout = rootView.findViewById(R.id.linearLayoutAWLTestRestart);
        //identify the beginning game layout
        final LinearLayout beginLayout = rootView.findViewById(R.id.linearLayoutVocabularyBegin);
        //get objects from XML
        final TextView instructionsView = rootView.findViewById(R.id.textViewAWLVocabularyInstructions);
        //create a Boolean to test whether the user has opened the instructions text box
        instructionsShown = false;
        // The full instructions are swapped in on the first tap only; later taps do nothing.
        instructionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLVocabTestFrag", "textViewAWLVocabularyInstructions clicked" + gameType);
                //when the view is tapped, allow user to see the full instructions
                if(!instructionsShown) {
                    //hide the instructions text view
                    instructionsView.setVisibility(View.GONE);
                    //choose different instruction text in the label depending on game type
                    if("MatchDefinitions".equals(gameType)){
                        instructionsView.setText(R.string.AWLMatchDefinitionsInstructions);
                    }else if("CompleteSentences".equals(gameType)){
                        instructionsView.setText(R.string.AWLCompleteSentencesInstructions);
                    }
                    //record that the full instructions have been shown
                    instructionsShown = true;
                    //show the instruction text view
                    instructionsView.setVisibility(View.VISIBLE);
                }
            }
        });
        //identify the start button
        startButton = rootView.findViewById(R.id.buttonAWLTestStart);
        //add a listener
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLVocabTestFrag", "buttonAWLTestStart clicked" + gameType);
                //hide the beginning game layout
                beginLayout.setVisibility(View.GONE);
                //stop the timer
                timerHandler.removeCallbacks(timerTick);
                //collect the test data and set up the test layout
                setupTest();
                //locate, configure and begin the test
                showQuestion(1);
            }
        });

        Button restartButton = rootView.findViewById(R.id.buttonAWLQuizRestart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLVocabTestFrag", "buttonAWLQuizRestart clicked" + gameType);
                //hide the timer
                timerText.setVisibility(View.GONE);
                //stop the timer
                timerHandler.removeCallbacks(timerTick);
                //drop a pending move to the next question and free the options it would free
                if (countDown != null) {
                    countDown.cancel();
                }
                for (Button option : new Button[]{option1Button, option2Button, option3Button, option4Button}) {
                    option.setBackgroundResource(R.drawable.custom_button_no_border);
                    option.setEnabled(true);
                }
                //collect the test data and set up the test layout
                setupTest();
                //display the first question
                showQuestion(1);
            }
        });

        Button endButton = rootView.findViewById(R.id.buttonAWLQuizEnd);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the test early. The percentage is still taken over questionTotal, so
                // unanswered questions count as wrong.
                showFeedbackPopup();
            }
        });
        //create buttons for the first option
        option1Button = rootView.findViewById(R.id.buttonAWLQuizOption1);
        option1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(option1Button);
            }
        });
        //create buttons for the second option
        option2Button = rootView.findViewById(R.id.buttonAWLQuizOption2);
        option2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(option2Button);
            }
        });
        //create buttons for the third option
        option3Button = rootView.findViewById(R.id.buttonAWLQuizOption3);
        option3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(option3Button);
            }
        });
        //create buttons for the fourth option
        option4Button = rootView.findViewById(R.id.buttonAWLQuizOption4);
        option4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(option4Button);
            }
        });

        timerText = rootView.findViewById(R.id.textViewAWLTestTimer);

        return rootView;
    }

    @Override
    public void onPause() {
        Log.d("AWLVocabTestFrag", "onPause");
        super.onPause();
        //stop the timer
        timerHandler.removeCallbacks(timerTick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //a pending move to the next question must not run on a closed screen
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    public void onResume() {
        Log.d("AWLVocabTestFrag", "onResume" + gameType);
        super.onResume();
        //resume the timer
        timerHandler.postDelayed(timerTick, 0);
        //change the action bar to match the activity
        if(gameType.equals("CompleteSentences")) {
            getActivity().setTitle(getString(R.string.AWLCompleteSentencesTitle));
        }else if (gameType.equals("MatchDefinitions")) {
            getActivity().setTitle(getString(R.string.AWLMatchDefinitionsTitle));
        }

    }
}
