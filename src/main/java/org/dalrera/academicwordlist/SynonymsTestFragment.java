/*
 * Runs a timed synonym quiz in a fragment: the Start button loads the test words and a shared pool
 * of synonyms, then each word is shown with its clue, its word type and a nine-button grid that
 * mixes its correct synonyms with shuffled choices from the pool. Clicks go to checkAnswer, which
 * updates the counts and colors and, once every synonym of a word is found, waits one second
 * before the next word or the result popup. A Handler runnable drives the on-screen clock from
 * startTime, and collectInitialTestData resets the counters, word lists and clock, which all the
 * methods share as fields. The popup computes the percentage, keeps the best score and time per
 * set and group in SharedPreferences, records progress to a database, can save missed words, and
 * then navigates back.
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
import java.util.Set;
import java.util.TimeZone;

// The fragment displays a test word and the user synonym choices.

public class SynonymsTestFragment extends Fragment {

	/**
	 * Chooses where the test words come from: 11 takes the "randomWords" argument, 12 merges the
	 * "myWords" and "userWords" arguments and skips best-score saving, and 20 shows the word type
	 * as stored and hides the save-words button; any other value loads words by set number and
	 * group.
	 */
	int setNumber;
	int choiceCount = 9; // number of choices in each grid
	/**
	 * Counts every correct synonym click across the whole test, so one word with three synonyms
	 * adds three; with wrongCount it gives the final percentage.
	 */
	int correctCount;
    /**
     * Counts each wrong click, including repeated clicks on the same wrong button, since a wrong
     * button stays enabled.
     */
    int wrongCount;
    /**
     * Synonyms found for the current word only; displayTest resets it to 0 for each word.
     */
    int answeredCount;
    /**
     * One-based position of the current word in testWords, from 1 to questionTotal.
     */
    int questionIndex;
    int questionTotal;

	String currentWord;
	String groupName;
	/**
	 * The clock text in "m:ss:t" form, copied from timerText when the popup opens and used as the
	 * stored time and in the best-time comparison.
	 */
	String elapsedText;

	List<String> testWords;
	/**
	 * Receives the current word once per wrong click, so it can hold repeats until the popup
	 * removes them.
	 */
	List<String> wrongWords;
	/**
	 * Synonym pool for the whole test, from which buildWordGrid draws the wrong choices.
	 */
	List<String> choices;
	/**
	 * Synonyms of the current word, split from a comma-separated string; a click is correct when
	 * its button text is in this list.
	 */
	List<String> correctSynonyms;

	VocabTestManager wordLoader;

	boolean hasMyWords;
	boolean hasUserWords;
	boolean wordAbsent;

	Boolean endedEarly;
	Boolean wordsSaved;
	Boolean instructionsShown;
	Boolean answerChecked1;
	Boolean answerChecked2;
	Boolean answerChecked3;
	Boolean answerChecked4;
	Boolean answerChecked5;
	Boolean answerChecked6;
	Boolean answerChecked7;
	Boolean answerChecked8;
	Boolean answerChecked9;

	TextView timerText;
	TextView wordText;
	TextView clueText;
	TextView wordTypeText;
	TextView synonymCountText;
	TextView questionCountText;

	RelativeLayout testLayout;

	LinearLayout introLayout;
	LinearLayout choicesLayout;
	LinearLayout restartLayout;

	View rootView;

	Button startButton;
	Button answerButton1;
	Button answerButton2;
	Button answerButton3;
	Button answerButton4;
	Button answerButton5;
	Button answerButton6;
	Button answerButton7;
	Button answerButton8;
	Button answerButton9;


	/**
	 * Wall-clock milliseconds when the clock started; the runnable subtracts it from the current
	 * time.
	 */
	long startTime = 0L;

	//the one-second pause after a word's last synonym, cancelled by Restart and when the screen closes
	CountDownTimer nextWordTimer;
	//the runnable repeats by reposting itself at the end of run()
	Handler handler = new Handler();
	Runnable timerRunnable = new Runnable() {
		@SuppressLint("DefaultLocale")
		@Override
		public void run() {

			long currentTime = System.currentTimeMillis();
			long timeElapsed = currentTime - startTime;

			// Example: 83,450 ms elapsed gives 834 tenths, so the tenth digit is 4, and 83 seconds
			// is 1 minute 23, so the text reads "1:23:4".
			long tenths = (int) (timeElapsed / 100);
			long tenthDigit = tenths % 10;
			int second = (int) (timeElapsed / 1000);
			int minute = second / 60;
			int seconds = second % 60;

			timerText.setText(String.format("%d:%02d:%d", minute, seconds, tenthDigit));
			// Reposting every 10 ms keeps the display current; the chain stops only through
			// removeCallbacks in onPause, Start, Restart and the popup.
			handler.postDelayed( this, 10 ); }};


	/**
	 * Precondition: the trimmed pool plus the correct synonyms must give at least nine entries,
	 * since the buttons read fixed indexes 0 to 8.
	 */
	private void buildWordGrid(String testWord) {
		Log.d("AWLSynonymsTestFrag", "buildWordGrid" + currentWord);

		//builds the grid of synonym choices

		//work on a copy so the source pool is not edited
		List<String> wordChoices = new ArrayList<>(choices);

		//remove the correct synonyms from this list, in case words are duplicated
		for (int n = 0; n < correctSynonyms.size(); n++) {
			wordChoices.remove(correctSynonyms.get(n));
		}

		//only retain the number of synonyms needed to fill all of the buttons
		Collections.shuffle(wordChoices);
		// Example: with 3 correct synonyms and 20 other choices, indexes 6 to 19 are cleared so 6
		// remain, and adding the 3 correct ones makes exactly 9.
		int size = wordChoices.size();
		//trim the pool to the number of other choices needed
		if (size > choiceCount - correctSynonyms.size()) {
			wordChoices.subList(choiceCount - correctSynonyms.size(), size).clear();
		}

		//shuffle in the correct choices
		wordChoices.addAll(correctSynonyms);
		// The second shuffle moves the correct synonyms out of the last slots into random
		// positions.
		Collections.shuffle(wordChoices);

		answerButton1.setText(wordChoices.get(0));
		// Each button is re-enabled and its color cleared because the buttons are reused and the
		// previous word left some green and disabled.
		answerButton1.setEnabled(true);
		answerChecked1 = false;
		answerButton1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		answerButton2.setText(wordChoices.get(1));
		answerButton2.setEnabled(true);
		answerChecked2 = false;
		answerButton2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		answerButton3.setText(wordChoices.get(2));
		answerButton3.setEnabled(true);
		answerChecked3 = false;
		answerButton3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		answerButton4.setText(wordChoices.get(3));
		answerButton4.setEnabled(true);
		answerChecked4 = false;
		answerButton4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		answerButton5.setText(wordChoices.get(4));
		answerButton5.setEnabled(true);
		answerChecked5 = false;
		answerButton5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		answerButton6.setText(wordChoices.get(5));
		answerButton6.setEnabled(true);
		answerChecked6 = false;
		answerButton6.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		answerButton7.setText(wordChoices.get(6));
		answerButton7.setEnabled(true);
		answerChecked7 = false;
		answerButton7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		answerButton8.setText(wordChoices.get(7));
		answerButton8.setEnabled(true);
		answerChecked8 = false;
		answerButton8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		answerButton9.setText(wordChoices.get(8));
		answerButton9.setEnabled(true);
		answerChecked9 = false;
		answerButton9.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		// Listeners are set again for every word; each replaces the previous one, and all route to
		// checkAnswer.
		answerButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v);
			}
		});
		answerButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v);
			}
		});
		answerButton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v);
			}
		});
		answerButton4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v);
			}
		});
		answerButton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v);
			}
		});
		answerButton6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v);
			}
		});
		answerButton7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v);
			}
		});
		answerButton8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v);
			}
		});
		answerButton9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v);
			}
		});
	}

	/**
	 * Judges a clicked button by its text alone, updates the counts and the button color, and
	 * after the word's last synonym waits one second before moving on.
	 */
	private void checkAnswer(View view) {
		Log.d("AWLSynonymsTestFrag", "checkAnswer");

		//begin the timer with the first answer choice
		if (questionIndex == 1 && correctCount == 0 && wrongCount == 0) {
			timerText.setVisibility(View.VISIBLE);
			restartLayout.setVisibility(View.VISIBLE);
			startTime = System.currentTimeMillis();
			handler.postDelayed(timerRunnable, 0); }

		Button currentButton = (Button) view;

		Boolean answerCorrect = correctSynonyms.contains(currentButton.getText().toString());
		if (answerCorrect) {
			Log.d("AWLSynonymsTestFrag", "Answer Correct");
			answeredCount++;
			String countText = answeredCount + "/" + correctSynonyms.size();
			synonymCountText.setText(countText);
			view.setBackgroundResource(R.drawable.custom_button_green_no_border);
			view.setEnabled(false);
			correctCount++;
			// Example: with 3 synonyms, the third correct click makes answeredCount 3 and starts
			// the pause; clicks on the remaining wrong buttons during that second still count as
			// wrong.
			if (answeredCount == correctSynonyms.size()) {
				// Kept in a field so Restart and onDestroyView can cancel it before it changes the
				// word.
				nextWordTimer = new CountDownTimer(1000, 50) {

					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						// After the last word the popup opens instead of another word.
						if (questionIndex < questionTotal) {
							goToNextQuestion(); }
						else { showTestFeedbackPopup(); }
					}

				}.start();
			}
		}
		else {
			Log.d("AWLSynonymsTestFrag", "Answer Incorrect");
			// Records the test word, not the clicked button text, so the popup can offer the
			// missed word for saving.
			wrongWords.add(currentWord);
			wrongCount++;
			Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
			view.startAnimation(shake);
			view.setBackgroundResource(R.drawable.custom_button_red_no_border);
			new CountDownTimer(1000, 50) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
				}

			}.start();
		}
	}

	/**
	 * Loads the test words and the synonym pool for setNumber, shuffles the word order and resets
	 * the counters; it must run before displayTest, which reads testWords and questionTotal.
	 */
	private void collectInitialTestData() {
		Log.d("AWLSynonymsTestFrag", "collectInitialTestData" + setNumber);

		wordLoader = new VocabTestManager();

		if (setNumber != 11 && setNumber != 12) {
			//get the words for the test
			//determine the words for the test and extract related data
			testWords = wordLoader.determineSynonymWords(getActivity(), setNumber, groupName, null);
			//no need to shuffle synonymList because they are presented in random order in fragment test
			choices = wordLoader.getSynonyms(); //returns the synonym pool for the test
		}
		else if (setNumber == 11) {
			//get a randomized list of words passed in the arguments and add them to the test set
			String[] testArray = getArguments().getStringArray("randomWords");
			testWords = wordLoader.determineSynonymWords(getActivity(), setNumber, groupName, Arrays.asList(testArray));
			//no need to shuffle synonymList because they are presented in random order in fragment test
			choices = wordLoader.getSynonyms(); //returns the synonym pool for the test
		}
		else if (setNumber == 12) {
			// Start with empty arrays so the loaders below get empty lists when an argument is
			// missing.
			String[] myWordsArray = new String[0];
			String[] userWordsArray = new String[0];
			hasMyWords = false;
			hasUserWords = false;
			Bundle args = getArguments();
			if (args != null) {
				if (args.containsKey("myWords")) {
					myWordsArray = getArguments().getStringArray("myWords");
					if (myWordsArray.length > 0) { hasMyWords = true; }
				}
				if (args.containsKey("userWords")) {
					userWordsArray = getArguments().getStringArray("userWords");
					if (userWordsArray.length > 0) { hasUserWords = true; }
				}
			}

			List<String> userWordsSynonyms = new ArrayList<>(0);
			List<String> userWordsList = new ArrayList<>(0);

			// My-words come from the word loader and user words from the user database; the two
			// word lists and their synonym pools are then joined, my-words first.
			List<String> myWordsList = wordLoader.determineSynonymWords(getActivity(), setNumber, groupName, Arrays.asList(myWordsArray));

			UserWordsAccess userWordsAccess = UserWordsAccess.getInstance(getActivity());
			userWordsAccess.open();
			userWordsAccess.loadWordsForSynonyms(setNumber, groupName, Arrays.asList(userWordsArray));
			userWordsSynonyms = userWordsAccess.getSynonyms();
			userWordsList = userWordsAccess.getWords();
			userWordsAccess.close();

			// Read after determineSynonymWords has run, in the same order as the other branches.
			List<String> myWordsSynonyms = wordLoader.getSynonyms(); //returns the synonym pool for the test
			testWords = new ArrayList<>();
			testWords.addAll(myWordsList);
			testWords.addAll(userWordsList);
			choices = new ArrayList<>();
			choices.addAll(myWordsSynonyms);
			choices.addAll(userWordsSynonyms);
		}

		// Shuffles the word order for each attempt; the pool order does not matter because
		// buildWordGrid shuffles it.
		Collections.shuffle(testWords);
		testLayout.setVisibility(View.VISIBLE);
		choicesLayout.setVisibility(View.VISIBLE);
		correctCount = 0;
		wrongCount = 0;
		questionIndex = 1;
		// For example, 10 words make the first question read "1 / 10".
		questionTotal = testWords.size();
		wrongWords = new ArrayList<String>();
		startTime = System.currentTimeMillis();
		handler.postDelayed(timerRunnable, 0); //attach timer when data is generated
	}
	
	/**
	 * Shows the word at the one-based position with its clue and word type, then builds its answer
	 * grid.
	 */
	private void collectTestData(int position) {
		Log.d("AWLSynonymsTestFrag", "collectTestData" + position);
		// sets up the sentence and answer buttons for the test

		//prepare the question and clue text views
        clueText.setVisibility(View.GONE);
        clueText.setVisibility(View.VISIBLE);
        wordText.setVisibility(View.GONE);
        wordText.setVisibility(View.VISIBLE);
		wordTypeText.setVisibility(View.GONE);
		wordTypeText.setVisibility(View.VISIBLE);
		choicesLayout.setVisibility(View.GONE);
		testLayout.setVisibility(View.VISIBLE);
		choicesLayout.setVisibility(View.VISIBLE);

		//collect the synonyms and definitions from the word database
		currentWord = testWords.get(position - 1);
		// Words the loader reports as absent are read from the user words database instead.
		wordAbsent = wordLoader.isWordAbsent(getActivity(), currentWord);
		List<String> synonyms = new ArrayList<String>();
		if (!wordAbsent) {
			synonyms = wordLoader.determineSynonymsFromWord(getActivity(), currentWord);
		}
		else {
			// Fills index 0 with the synonyms, 1 with the definition and 2 with the word type, the
			// slots read below for both branches.
			synonyms = new ArrayList<String>();
			UserWordsAccess userWordsAccess = UserWordsAccess.getInstance(getActivity());
			userWordsAccess.open();
			userWordsAccess.loadRandomEntry(currentWord);
			synonyms.add(userWordsAccess.getSynonym());
			synonyms.add(userWordsAccess.getDefinition());
			synonyms.add(userWordsAccess.getWordType());
			userWordsAccess.close();
		}
		// Example: "vary, alter,change" splits into vary, alter and change, so three buttons are
		// correct.
		correctSynonyms = Arrays.asList(synonyms.get(0).split(",[ ]*")); //comma then zero or more spaces
		String current = "";
		// displayTest resets answeredCount first, so a three-synonym word shows "/3" here;
		// checkAnswer shows the found count after the first correct click.
		if (answeredCount > 0) { current = current + answeredCount; }
		current = current + "/" + correctSynonyms.size();
		synonymCountText.setText(current);
		wordText.setText(currentWord);

		//use an XML string matching the word type in the database
		int strNumber;
		String wordType = synonyms.get(2);
		// Set 20 shows the stored word type as it is; other sets map the known types to string
		// resources.
		if (setNumber != 20) {
			switch (wordType) {
				case "noun":
					strNumber = 2;
					break;
				case "verb":
					strNumber = 3;
					break;
				case "adjective":
					strNumber = 4;
					break;
				case "adverb":
					strNumber = 1;
					break;
				case "preposition":
					strNumber = 0;
					break;
				default:
					// An unknown type leaves strNumber at -1, so no case below sets any text and
					// wordTypeText keeps its previous value.
					strNumber = -1; } //prevent another case from firing by default
			switch (strNumber) { //sets to a -1 that does not fire any case by default
				case 0: wordTypeText.setText(R.string.AWLSynonymsPrep); //"prepositional phrase"
					break;
				case 1: wordTypeText.setText(R.string.AWLSynonymsAdv); //"adverb"
					break;
				case 2: wordTypeText.setText(R.string.AWLSynonymsNoun); //"noun"
					break;
				case 3: wordTypeText.setText(R.string.AWLSynonymsVerb); //"verb"
					break;
				case 4: wordTypeText.setText(R.string.AWLSynonymsAdj); //"adjective"
			}
		}
		else {
			wordTypeText.setText(wordType);
		}

		// The clue shown is the definition from slot 1.
		clueText.setText(synonyms.get(1));

		buildWordGrid(currentWord);
		
	}

	/**
	 * Sets the current position and resets the per-word synonym count before the word is loaded,
	 * so collectTestData sees answeredCount 0.
	 */
	private void displayTest(int position) {
		Log.d("AWLSynonymsTestFrag", "displayTest" + position);
		
		questionIndex = position;
		answeredCount = 0;

		String testNumber = Integer.toString(questionTotal);
		// For example, the third of ten words reads "3 / 10".
		String displayQuestion = questionIndex + " / " + testNumber;
		questionCountText.setText(displayQuestion);

		collectTestData(questionIndex);
	}

	private Boolean getWordsSaved() {
		return wordsSaved;
	}

	private void goToNextQuestion() {
		Log.d("AWLSynonymsTestFrag", "goToNextQuestion");

		// The message alternates by parity: after 4 correct clicks the first one shows, after 5
		// the second.
		if (correctCount % 2 == 0) {
			Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect),
					Toast.LENGTH_SHORT).show(); }
		else {
			Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect2),
					Toast.LENGTH_SHORT).show(); }

		if (questionIndex < questionTotal) {
			questionIndex ++;
			displayTest(questionIndex); }
		else {
			showTestFeedbackPopup();
		}
	}

	/**
	 * Compares this result with the best stored for the set and group and returns "Score", "Time"
	 * or "noRecord" for the popup.
	 */
	private String saveScores(int score) {
		Log.d("AWLSynonymsTestFrag", "saveScores" + score);

		String saveState = "Score";
		// The key joins number and group, e.g. set 3 with group "A" gives "3A", and is used in
		// both preference files.
		String dataName = setNumber + groupName;

		SharedPreferences prefs = getActivity()
				.getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE);
		String currentBestTime = prefs.getString(dataName, null);

		SharedPreferences prefs2 = getActivity()
				.getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE);
		int bestScore = prefs2.getInt(dataName, 0);

		// No stored time means no earlier attempt, so both score and time are stored and the
		// default "Score" is returned.
		if (!TextUtils.isEmpty(currentBestTime)) {
			// Times are in the clock's "m:ss:t" form, split into minute, second and tenth digit.
			String[] bestParts = currentBestTime.split(":");
			String[] currentParts = elapsedText.split(":");

			int bestMinute = Integer.parseInt(bestParts[0]);
			int bestSecond = Integer.parseInt(bestParts[1]);
			int bestTenths = Integer.parseInt(bestParts[2]);
			int currentMinute = Integer.parseInt(currentParts[0]);
			int currentSecond = Integer.parseInt(currentParts[1]);
			int currentTenths = Integer.parseInt(currentParts[2]);

			if (score == bestScore) {

				// Example: best "1:05:3" and current "1:04:9" have equal minutes and 4 < 5
				// seconds, so the new time is saved.
				if (currentMinute < bestMinute ||
                        (currentMinute == bestMinute && currentSecond < bestSecond) ||
                        (currentMinute == bestMinute && currentSecond == bestSecond && currentTenths < bestTenths)) {
					saveState = "Time";
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(dataName, elapsedText);
					editor.apply();
				} else {
					saveState = "noRecord";
				}
			} else if (score > bestScore) {
				// A higher score replaces both the stored score and the time, even when the new
				// time is slower.
				saveState = "Score";
				SharedPreferences.Editor editor = prefs2.edit();
				editor.putInt(dataName, score);
				editor.apply();
				SharedPreferences.Editor editor2 = prefs.edit();
				editor2.putString(dataName, elapsedText);
				editor2.apply();
			}
			else { saveState = "noRecord"; }
		}
		else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(dataName, elapsedText);
			editor.apply();
			SharedPreferences.Editor editor2 = prefs2.edit();
			editor2.putInt(dataName, score);
			editor2.apply();
		}

		return saveState;
	}

	private void setWordsSaved(Boolean bool) {
		wordsSaved = bool;
	}

	@Override
	public void onPause() {
		Log.d("AWLSynonymsTestFrag", "onPause");
		super.onPause();
		// Stops the clock updates while the fragment is not in the foreground.
		handler.removeCallbacks(timerRunnable);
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
		Log.d("AWLSynonymsTestFrag", "onResume");

		super.onResume();
		// Each resume posts the timer runnable again; onPause removes it.
		handler.postDelayed(timerRunnable, 0);
		getActivity().setTitle(getString(R.string.AWLSynonymsTitle));

	}
	
	// Popup at the end of a test

	public void showTestFeedbackPopup() {
		Log.d("AWLSynonymsTestFrag", "testFeedbackPopup");

		// Stopped before timerText is read below, so the stored time matches the frozen display.
		handler.removeCallbacks(timerRunnable); //stop the timer!

		int percent = 0;
		int result = 0;
		String saveState;


		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View fragTestPopupView = inflater.inflate(R.layout.awl_test_score_popup, null);
		RelativeLayout fragTestLayout = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayoutAWLSynonymsTestDisplay);
		final PopupWindow popupWindow = new PopupWindow(fragTestPopupView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.Animation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Close the window when clicked
		ImageButton closeButton = (ImageButton) popupWindow
				.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("AWLSynonymsTestFrag", "imageButtonTestPopupBack");
				popupWindow.dismiss();
			}
		});

		final Button addToMyWordsButton = popupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);

		// No save button when nothing was missed or for sets 12 and 20.
		if (wrongWords.size() <= 0 || setNumber == 12 || setNumber == 20) {addToMyWordsButton.setVisibility(View.GONE);}
		else {
			if (wrongWords.size() == 1) {
				addToMyWordsButton.setText(getString(R.string.AWLPopupButtonSaveWord));
			}
			addToMyWordsButton.setVisibility(View.VISIBLE);
			final SharedPreferences myWordsPrefs = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
			addToMyWordsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("AWLSynonymsTestFrag", "Save To MyWords on Feedback selected");
					setWordsSaved(false); //default
					// By the time this button can be clicked, the code below has already removed
					// repeats from wrongWords; each word is stored as both key and value in
					// "MyWords", and wordsSaved turns true if at least one was new.
					for (String word : wrongWords) {
						if (!myWordsPrefs.contains(word)) {
							SharedPreferences.Editor myWordsEditor = myWordsPrefs.edit();
							myWordsEditor.putString(word, word);
							myWordsEditor.apply();
							setWordsSaved(true);
						}
					}
					if (getWordsSaved()) {
						if (wrongWords.size() > 1) {
							addToMyWordsButton.setText(v.getContext().getResources()
									.getString(R.string.AWLPopupFeedbackWordsAdded));
						} else {
							addToMyWordsButton.setText(v.getContext().getResources()
									.getString(R.string.AWLPopupFeedbackOneWordAdded));
						}
					}
					else {
						if (wrongWords.size() > 1) {
							addToMyWordsButton.setText(v.getContext().getResources()
									.getString(R.string.AWLPopupFeedbackWordsNotAdded));
						} else {
							addToMyWordsButton.setText(v.getContext().getResources()
									.getString(R.string.AWLPopupFeedbackOneWordNotAdded));
						}
					}
					addToMyWordsButton.setBackground(v.getContext().getResources()
							.getDrawable(R.drawable.custom_button_grey_trans_no_border));
					// Disabled after one use so the words are not saved again.
					addToMyWordsButton.setEnabled(false);
				}
			});
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			popupWindow.setElevation(10.0f); }

		Log.d("AWLSynonymsTestFrag", "show popup");
		popupWindow.showAtLocation(fragTestLayout, Gravity.CENTER, 0, 0);
		TextView recordText = (TextView) popupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
		TextView feedbackText = (TextView) popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
		feedbackText.setMovementMethod(new ScrollingMovementMethod()); //enable scrolling
		TextView percentDisplay = (TextView) popupWindow.getContentView().findViewById(R.id.textViewAWLTestScore);


		TextView timeFeedback = (TextView) popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
		TextView scoreFeedback = (TextView) popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
		elapsedText = timerText.getText().toString();
		timeFeedback.setText("Completed in " + elapsedText);

		//percentage of correct answers, truncated to an int
		percent = (int) (correctCount * 100f / (correctCount + wrongCount));
		String scoreText = Integer.toString(percent);
		String testPercent = getString(R.string.VocabularyTestPercentage) + " "
				+ scoreText + "%";
		percentDisplay.setText(testPercent);

		Calendar cal = Calendar.getInstance();
		// The UTC date (SQLite's date('now') day) is stored as yyyy-MM-dd, for example 2-digit month
		// and day, with the result and the elapsed time.
		Date currentDate = cal.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateString = df.format(currentDate);

		ScoreCalculator scoreCalculator = new ScoreCalculator();

		// Only tests finished outside set 12 compete for records; isRecord then feeds the
		// multiplier.
		if (setNumber != 12 && endedEarly == false) {
			saveState = saveScores(percent);
			switch (saveState) {
				case "Score":
					recordText.setText(R.string.AWLPopupRecordScore);
					break;
				case "Time":
					recordText.setText(R.string.AWLPopupRecordTime);
					break;
				case "noRecord":
					recordText.setText(R.string.AWLPopupRecordNoRecord);
			}
			//check to see if the score was better than a previous attempt, or at least a better time with the same result
			Boolean isRecord = saveState.equals("noRecord") ? false : true;

			result = scoreCalculator.applyMultiplier(isRecord, percent);
		}
		else {
			// Early ends and set 12 skip saveScores and pass questionIndex and questionTotal along
			// with the percentage to scaleRatio.
			if (endedEarly == true && setNumber != 12) {
				recordText.setText(R.string.AWLPopupRecordIncomplete);
			}
			else {
				recordText.setVisibility(View.GONE);
			}
			result = scoreCalculator.scaleRatio(questionIndex, questionTotal, percent);
		}

		//save the result to the progress database
		ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
		// Every finished or ended test is recorded with the UTC date, the result and the elapsed
		// time.
		progressAccess.openDatabase();
		progressAccess.recordProgress(dateString, result, elapsedText);
		progressAccess.closeDatabase();

		String scoreDisplay = getString(R.string.VocabularyTestScore) + " " + result;
		scoreFeedback.setText(scoreDisplay);

		// The LinkedHashSet drops repeated words but keeps the order of first misses, e.g. [form,
		// vary, form] becomes [form, vary].
		Set<String> wordSet = new LinkedHashSet<>(wrongWords);
		wrongWords.clear();
		wrongWords.addAll(wordSet);

		// After the repeats are removed, one missed word picks the single-word text, and no missed
		// word without a perfect finished test hides the feedback, where a 0 percent shows the
		// no-score text.
		if (percent == 100 && endedEarly == false) {
			feedbackText.setText(getString(R.string.VocabularyTestFeedback100));
		} else if (wrongWords.size() == 1) {
			feedbackText.setText(getString(R.string.VocabularyTestFeedbackOneWord));
		} else if (wrongWords.size() <= 1) {
			feedbackText.setVisibility(View.GONE);
			if (percent == 0) {
				recordText.setText(getString(R.string.AWLPopupRecordNoScore));
			}
		} else {
			feedbackText.setText(getString(R.string.VocabularyTestFeedback));
		}

		//only show the group popup when there are missed words
		if (wrongWords.size() > 0) {
			((MainActivity) getActivity()).showGroupPopup(setNumber,
				percentDisplay, testPercent, popupWindow, wrongWords);
		}

		Log.d("AWLSynonymsTestFrag", "going back");
		// Runs straight after the popup is shown.
		getActivity().onBackPressed(); //hit the back button after the test is completed
	}
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.d("AWLSynonymsTestFrag", "Inflate the layout");

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_synonyms_awl_test,
				container, false);

		// Set here because the popup compares this Boolean with == false and would fail on null.
		endedEarly = false;

		introLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAWLSynonyms1);

		testLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutAWLSynonymsTest);
		choicesLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAWLSynonyms);
		restartLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAWLSynonymsTestRestart);
		answerButton1 = (Button) rootView.findViewById(R.id.buttonAnswer1);
		answerButton2 = (Button) rootView.findViewById(R.id.buttonAnswer2);
		answerButton3 = (Button) rootView.findViewById(R.id.buttonAnswer3);
		answerButton4 = (Button) rootView.findViewById(R.id.buttonAnswer4);
		answerButton5 = (Button) rootView.findViewById(R.id.buttonAnswer5);
		answerButton6 = (Button) rootView.findViewById(R.id.buttonAnswer6);
		answerButton7 = (Button) rootView.findViewById(R.id.buttonAnswer7);
		answerButton8 = (Button) rootView.findViewById(R.id.buttonAnswer8);
		answerButton9 = (Button) rootView.findViewById(R.id.buttonAnswer9);

		final Bundle extras = getArguments();
		// The arguments must contain "set" and "group".
		setNumber = extras.getInt("set");
		groupName = extras.getString("group");

        questionCountText = (TextView) rootView.findViewById(R.id.textViewAWLSynonymsTestQuestionCount);

		TextView clueTitle = (TextView) rootView.findViewById(R.id.textViewAWLSynonymsClueTitle);
		clueTitle.setText(R.string.AWLSynonymsClueTitle);

		final LinearLayout beginLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutSynonymsBegin);
		final TextView instructions = (TextView) rootView.findViewById(R.id.textViewAWLSynonymsInstructions);
		instructionsShown = false;
		instructions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("AWLSynonymsTestFrag", "textViewAWLSynonymsInstructions clicked");
				// Expands the instruction text only on the first click.
				if (!instructionsShown) {
					instructions.setVisibility(View.GONE);
					instructions.setText(R.string.AWLSynonymsInstructions);
					instructionsShown = true;
					instructions.setVisibility(View.VISIBLE);
				}
			}
		});

		startButton = (Button) rootView.findViewById(R.id.AWLSynonymsStart);
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("AWLSynonymsTestFrag", "buttonAWLSynonymsStart clicked");
				beginLayout.setVisibility(View.GONE);
				// Clears any pending clock post before collectInitialTestData posts it again.
				handler.removeCallbacks(timerRunnable);
				collectInitialTestData();
				displayTest(1); //start with the first word in the test
			}
		});

		wordText = (TextView) rootView.findViewById(R.id.textViewAWLSynonymsWord);
		clueText = (TextView) rootView.findViewById(R.id.textViewAWLSynonymsClue);
		synonymCountText = (TextView) rootView.findViewById(R.id.textViewSynonymCount);
		wordTypeText = (TextView) rootView.findViewById(R.id.textViewAWLSynonymsWordType);

		Button restart = (Button) rootView.findViewById(R.id.buttonAWLSynonymsTestRestart);
		restart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("AWLSynonymsTestFrag", "buttonAWLSynonymsTestRestart clicked");
				handler.removeCallbacks(timerRunnable);
				if (nextWordTimer != null) {
					nextWordTimer.cancel();
				}
				// Stays hidden until checkAnswer sees the first click of the fresh test and shows
				// it again.
				timerText.setVisibility(View.GONE); //hide until the user clicks the answer grid and the test starts
				collectInitialTestData();
				displayTest(1);
			}
		});

		Button end = (Button) rootView.findViewById(R.id.buttonAWLSynonymsTestEnd);
		end.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set before the popup so it skips saveScores and shows the incomplete text.
				endedEarly = true;
				showTestFeedbackPopup();
			}
		});

		timerText = (TextView) rootView.findViewById(R.id.textViewAWLSynonymsTestTimer);

		
		return rootView;
	}


	
}
