/*
 * Builds the game-selection screen for one word set and group, taken from the fragment arguments
 * "set" and "group", and shows each game's best time and percentage score from SharedPreferences.
 * onCreateView binds the views and picks a mode from the set number: 10 or below is a normal set,
 * 11 is a list of twenty random words, and anything else gets the essay title, with only 20 hiding
 * the word types game. It then wires each button to a method that bundles the set, the group and,
 * for set 11, the random words into a new test fragment. onResume sets the activity title and
 * refreshes every score, so the figures are read again each time the user comes back from a test.
 * The random word list lives in a field and is mirrored in the "RandomWords" preferences, so it
 * lasts until the randomiser button replaces it.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AcademicWordListOptionsFragment extends Fragment {

    /**
     * Holds the word list for set 11 only and stays null for other sets; for those sets the click
     * handlers pass null explicitly, so no word array is put in any bundle.
     */
    List<String> randomWords;
    int setNumber;
    /**
     * Combined with setNumber as the SharedPreferences key for every score and time, so set 3 with
     * group "A" uses the key "3A".
     */
    String groupName;

    /**
     * Time views show a stored best-time string or a placeholder, and completion views show "N%"
     * scores; all are bound once per view creation in onCreateView and rewritten by updateScores.
     */
    TextView
            completeSentencesTimeView,
            matchDefinitionsTimeView,
            spellingTimeView,
            synonymsTimeView,
            wordTypesTimeView,
            completeSentencesCompletionView,
            matchDefinitionsCompletionView,
            spellingCompletionView,
            synonymsCompletionView,
            wordTypesCompletionView;

    /**
     * Kept in a field so updateScores can look up the overall progress bar after onCreateView has
     * returned.
     */
    View rootView;
    ProgressBar
            matchDefinitionsProgressBar,
            completeSentencesProgressBar,
            spellingProgressBar,
            synonymsProgressBar,
            wordTypesProgressBar;


    /**
     * Opens the dictionary, asks it for amount random words, closes it and returns the list from
     * the access object, which is fetched only after the connection is closed. The raw List return
     * type is assigned to List<String> by callers through an unchecked conversion.
     */
    private List generateRandomWords(int amount) {
        Log.d("AWLOptionsFragment", "getRandomisedWords" + amount);
        //open dictionary
        AwlDictAccess awlDictAccess = AwlDictAccess.getInstance(getActivity());
        awlDictAccess.open();

        //get random words
        awlDictAccess.loadRandomWords(amount);

        //close dict connection
        awlDictAccess.close();

        return awlDictAccess.getWords();
    }

    /**
     * Starts the spelling test in place of this screen. The bundle always carries "set" and
     * "group", and "randomWords" is added only for a non-null list, so ordinary sets send no such
     * key. The transaction replaces containerView and joins the back stack, so Back pops the test
     * and returns here, using the last two of the four slide animations for the reverse move.
     */
    private void openSpellingTest(int setNumber, String groupName, List<String> randomWords) {
        Log.d("AWLOptionsFragment", "loadSpellingTestFragment" + setNumber + groupName);
        Bundle data = new Bundle();//create bundle instance
        data.putInt("set", setNumber);//save set number
        data.putString("group", groupName);//save group name
        if (randomWords != null) {
            // Passing a zero-length array lets toArray allocate a String array of the list's own
            // size.
            data.putStringArray("randomWords", randomWords.toArray(new String[0]));//save random words
        }
        FragmentManager spellingTestFragmentManager = getActivity().getSupportFragmentManager();
        Fragment spellingTestFragment = new AwlSpellingTestFragment();//create spelling test fragment
        spellingTestFragment.setArguments(data);//send data
        spellingTestFragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right)
                .replace(R.id.containerView, spellingTestFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same bundle keys and back-stack transaction as openSpellingTest, with the synonyms test as
     * the target.
     */
    private void openSynonymsTest(int setNumber, String groupName, List<String> randomWords) {
        Log.d("AWLOptionsFragment", "loadSynonymsTestFragment" + setNumber + groupName);
        Bundle data = new Bundle();//create bundle instance
        data.putInt("set", setNumber);//save set number
        data.putString("group", groupName);//save group name
        if (randomWords != null) {
            data.putStringArray("randomWords", randomWords.toArray(new String[0]));//save random words
        }
        FragmentManager synonymsTestFragmentManager = getActivity().getSupportFragmentManager();
        Fragment synonymsTestFragment = new SynonymsTestFragment();//create synonyms test fragment
        synonymsTestFragment.setArguments(data);//send data
        synonymsTestFragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right)
                .replace(R.id.containerView, synonymsTestFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * One vocabulary test fragment serves both the "MatchDefinitions" and "CompleteSentences"
     * buttons. The extra "game" key carries whichever of those strings was clicked, and the rest
     * of the bundle and the transaction match openSpellingTest.
     */
    private void openVocabTest(int setNumber, String groupName, String game, List<String> randomWords) {
        Log.d("AWLOptionsFragment", "loadVocabTestFragment" + setNumber + groupName + game);
        Bundle data = new Bundle();//create bundle instance
        data.putInt("set", setNumber);//save set number
        data.putString("group", groupName);//save group name
        data.putString("game", game);//save vocab game name
        if (randomWords != null) {
            data.putStringArray("randomWords", randomWords.toArray(new String[0]));//save random words
        }
        FragmentManager vocabTestFragmentManager = getActivity().getSupportFragmentManager();
        Fragment vocabularyTestFragment = new VocabularyTestFragment();//create vocabulary test fragment
        vocabularyTestFragment.setArguments(data);//send data
        vocabTestFragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right)
                .replace(R.id.containerView, vocabularyTestFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Launches the word types test with the same bundle and transaction as openSpellingTest. It
     * can only be reached when the set number is not 20, because that set never gets a click
     * listener on its button.
     */
    private void openWordTypesTest(int setNumber, String groupName, List<String> randomWords) {
        Log.d("AWLOptionsFragment", "loadWordTypesTestFragment" + setNumber + groupName);
        Bundle data = new Bundle();//create bundle instance
        data.putInt("set", setNumber);//save set number
        data.putString("group", groupName);//save group name
        if (randomWords != null) {
            data.putStringArray("randomWords", randomWords.toArray(new String[0]));//save random words
        }
        FragmentManager wordTypesTestFragmentManager = getActivity().getSupportFragmentManager();
        Fragment wordTypesTestFragment = new WordTypesFragment();//create word types test fragment
        wordTypesTestFragment.setArguments(data);//send data
        wordTypesTestFragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right)
                .replace(R.id.containerView, wordTypesTestFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Stores the list under "20RandomWords" in the "RandomWords" file. Going through a HashSet
     * drops order and duplicates, so a list with a repeated word comes back one entry shorter when
     * onCreateView reloads it. apply() writes in the background, so this returns before the file
     * is written.
     */
    private void saveRandomWords(List<String> randomWords) {
        Log.d("AWLOptionsFragment", "saveRandomWords");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("RandomWords", Context.MODE_PRIVATE);//load stored words

        Set<String> sharedWordsSet = new HashSet<>(randomWords);
        sharedPreferences.edit().putStringSet("20RandomWords", sharedWordsSet).apply();//set to stored words
    }

    /**
     * Asks ProgressStatistics for the overall percentage of this set and the groupName field,
     * since the group is not a parameter. It formats the number as, say, "75%" and passes both the
     * text and the number to ProgressBarDrawer to draw the bar.
     */
    private void showScores(int setNumber, ProgressBar progressBarView) {
        Log.d("AWLOptionsFragment", "showScores" + setNumber);
        ProgressStatistics progressStatistics = new ProgressStatistics();
        int amount = progressStatistics.getScore(getActivity(), setNumber, groupName);//get total percentage
        String amountString = amount + "%";//format display for percentage

        new ProgressBarDrawer().setProgressBarDrawable(getActivity(), amountString, progressBarView, amount);//update progress bar
    }

    /**
     * Fills each game's best-time and score views from that game's own preferences file, all keyed
     * by setNumber joined to groupName. A missing or empty time string shows the AWLBestTime
     * placeholder, and a missing score reads as 0 and shows "0%". It needs the views bound in
     * onCreateView, so it must run after the view exists, which onResume ensures.
     */
    private void updateScores() {
        Log.d("AWLOptionsFragment", "updateScores");
        //get time score of vocabulary 1 game
        SharedPreferences sharedPreferencesGame1Time = getActivity().getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE);
        // int plus String concatenates, so set 2 with group "B" reads the key "2B"; every file
        // below uses that same key.
        String matchDefinitionsTimeString = sharedPreferencesGame1Time.getString(setNumber + groupName, null);
        if (!TextUtils.isEmpty(matchDefinitionsTimeString)) {
            matchDefinitionsTimeView.setText(matchDefinitionsTimeString);
        } else {
            matchDefinitionsTimeView.setText(getString(R.string.AWLBestTime));
        }

        //get time score of vocabulary 2 game
        SharedPreferences sharedPreferencesGame2Time = getActivity().getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE);
        String completeSentencesTimeString = sharedPreferencesGame2Time.getString(setNumber + groupName, null);
        if (!TextUtils.isEmpty(completeSentencesTimeString)) {
            completeSentencesTimeView.setText(completeSentencesTimeString);
        } else {
            completeSentencesTimeView.setText(getString(R.string.AWLBestTime));
        }

        //get time scores of spelling game
        SharedPreferences sharedPreferencesGame3Time = getActivity().getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
        String spellingTimeString = sharedPreferencesGame3Time.getString(setNumber + groupName, null);
        if (!TextUtils.isEmpty(spellingTimeString)) {
            spellingTimeView.setText(spellingTimeString);
        } else {
            spellingTimeView.setText(getString(R.string.AWLBestTime));
        }

        //get time scores of synonyms game
        SharedPreferences sharedPreferencesGame4Time = getActivity().getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE);
        String synonymsTimeString = sharedPreferencesGame4Time.getString(setNumber + groupName, null);
        if (!TextUtils.isEmpty(synonymsTimeString)) {
            synonymsTimeView.setText(synonymsTimeString);
        } else {
            synonymsTimeView.setText(getString(R.string.AWLBestTime));
        }

        //get score of vocabulary 1 game
        SharedPreferences sharedPreferencesGame1Score = getActivity().getSharedPreferences("MatchDefinitionsScore", Context.MODE_PRIVATE);
        // getInt defaults to 0, so a game never played still shows "0%" and draws an empty bar.
        int game1Score = sharedPreferencesGame1Score.getInt(setNumber + groupName, 0);
        String game1AmountString = game1Score + "%";
        matchDefinitionsCompletionView.setText(game1AmountString);

        //get score of vocabulary 2 game
        SharedPreferences sharedPreferencesGame2Score = getActivity().getSharedPreferences("CompleteSentencesScore", Context.MODE_PRIVATE);
        int game2Score = sharedPreferencesGame2Score.getInt(setNumber + groupName, 0);
        String game2AmountString = game2Score + "%";
        completeSentencesCompletionView.setText(game2AmountString);

        //get score of spelling game
        SharedPreferences sharedPreferencesGame3Score = getActivity().getSharedPreferences("SpellingScore", Context.MODE_PRIVATE);
        int game3Score = sharedPreferencesGame3Score.getInt(setNumber + groupName, 0);
        String game3AmountString = game3Score + "%";
        spellingCompletionView.setText(game3AmountString);

        //get score of synonyms game
        SharedPreferences sharedPreferencesGame4Score = getActivity().getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE);
        int game4Score = sharedPreferencesGame4Score.getInt(setNumber + groupName, 0);
        String game4AmountString = game4Score + "%";
        synonymsCompletionView.setText(game4AmountString);

        // Set 20 hides the word types views in onCreateView, so its time and score are neither
        // read nor drawn here.
        if (setNumber != 20) {
            //get time score of word types game
            SharedPreferences sharedPreferencesGame6Time = getActivity().getSharedPreferences("WordTypesTime", Context.MODE_PRIVATE);
            String wordTypesTimeString = sharedPreferencesGame6Time.getString(setNumber + groupName, null);
            if (!TextUtils.isEmpty(wordTypesTimeString)) {
                wordTypesTimeView.setText(wordTypesTimeString);
            } else {
                wordTypesTimeView.setText(getString(R.string.AWLBestTime));
            }

            //get score of word types game
            SharedPreferences sharedPreferencesGame6Score = getActivity().getSharedPreferences("WordTypesScore", Context.MODE_PRIVATE);
            int game6Score = sharedPreferencesGame6Score.getInt(setNumber + groupName, 0);
            String game6AmountString = game6Score + "%";
            wordTypesCompletionView.setText(game6AmountString);

            // The view, its score text and the numeric score go together to ProgressBarDrawer; the
            // four bars below are drawn the same way.
            new ProgressBarDrawer().drawProgressBar(getActivity(), wordTypesCompletionView, game6AmountString, wordTypesProgressBar, game6Score);
        }

        //update progress bars
        new ProgressBarDrawer().drawProgressBar(getActivity(), matchDefinitionsCompletionView, game1AmountString, matchDefinitionsProgressBar, game1Score);
        new ProgressBarDrawer().drawProgressBar(getActivity(), completeSentencesCompletionView, game2AmountString, completeSentencesProgressBar, game2Score);
        new ProgressBarDrawer().drawProgressBar(getActivity(), spellingCompletionView, game3AmountString, spellingProgressBar, game3Score);
        new ProgressBarDrawer().drawProgressBar(getActivity(), synonymsCompletionView, game4AmountString, synonymsProgressBar, game4Score);

        //update group total
        ProgressBar progressBarTotal = rootView.findViewById(R.id.progressBarGamesTotal);
        showScores(setNumber, progressBarTotal);
    }

    /**
     * Runs on first display and again when the user returns from a test popped off the back stack,
     * so the title and scores are refreshed each time.
     */
    @Override
    public void onResume() {

        super.onResume();
        Log.d("AWLOptionsFragment", "onResume");
        String title = "";
        String titlePrefix = "Set ";
        // Same rule as the heading in onCreateView: set 4 with group "B" gives "Set 4 Group B",
        // set 11 gets the random words title, and every other number gets the essay title.
        if (setNumber <= 10) {//if lower or equal to 10
            title = titlePrefix + Integer.toString(setNumber) + " Group " + groupName;//update activity title
        } else if (setNumber == 11) {//random words
            title = getString(R.string.AWLRandomWordsTitle);//update activity title
        } else {//essays
            title = getString(R.string.EssayTitle);//update activity title
        }
        // Sets the host activity's title; the heading inside the layout is set once in
        // onCreateView.
        getActivity().setTitle(title);//update title
        //updated scores
        updateScores();
    }


    /**
     * Inflates the layout without attaching it, reads the arguments, binds the views, sets the
     * mode for the set number and attaches a listener to each game button. This must run before
     * onResume, since updateScores uses the views bound here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("AWLOptionsFragment", "Inflate Layout");
        // Define the user interface layout
        rootView = inflater.inflate(R.layout.fragment_academic_word_list_options, container, false);

        // Bundle.getInt returns 0 when "set" is absent, and 0 is handled as an ordinary set
        // because it is at most 10.
        setNumber = getArguments().getInt("set");//get set number
        groupName = getArguments().getString("group");//get group name

        //initialise time views
        completeSentencesTimeView = rootView.findViewById(R.id.textViewAWLCompleteSentencesTime);
        matchDefinitionsTimeView = rootView.findViewById(R.id.textViewAWLMatchDefinitionsTime);
        spellingTimeView = rootView.findViewById(R.id.textViewAWLSpellingTime);
        synonymsTimeView = rootView.findViewById(R.id.textViewAWLSynonymsTime);
        wordTypesTimeView = rootView.findViewById(R.id.textViewAWLWordTypesTime);
        //initialise completion score views
        completeSentencesCompletionView = rootView.findViewById(R.id.textViewAWLCompleteSentencesCompletion);
        matchDefinitionsCompletionView = rootView.findViewById(R.id.textViewAWLMatchDefinitionsCompletion);
        spellingCompletionView = rootView.findViewById(R.id.textViewAWLSpellingCompletion);
        synonymsCompletionView = rootView.findViewById(R.id.textViewAWLSynonymsCompletion);
        wordTypesCompletionView = rootView.findViewById(R.id.textViewAWLWordTypesCompletion);
        //initialise progress bars
        matchDefinitionsProgressBar = rootView.findViewById(R.id.progressBarAWLMatchDefinitionsTotal);
        completeSentencesProgressBar = rootView.findViewById(R.id.progressBarAWLCompleteSentencesTotal);
        spellingProgressBar = rootView.findViewById(R.id.progressBarAWLSpellingTotal);
        synonymsProgressBar = rootView.findViewById(R.id.progressBarAWLSynonymsTotal);
        wordTypesProgressBar = rootView.findViewById(R.id.progressBarAWLWordTypesTotal);

        //set default title
        String title = "Set Group";

        TextView gameSelectTitle = rootView.findViewById(R.id.textViewAWLGameSelectTitle);
        if (setNumber <= 10) {//if lower or equal to 10
            title = "Set " + Integer.toString(setNumber) + " Group " + groupName;//update title
        } else if (setNumber == 11) {//random words
            Log.d("AWLOptionsFragment", "RandomWordsTests");
            // Set 11 reuses the saved list when there is one, so the same twenty words stay across
            // visits and restarts until the randomiser button is pressed. A new list is generated
            // and saved only when nothing has been stored yet.
            randomWords = new ArrayList<>();//initialise

            title = getString(R.string.AWLRandomWordsTitle);//update title
            //get random words file for purpose of the 20 Random Words Test
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("RandomWords", Context.MODE_PRIVATE);
            Set<String> randomWordsSet = sharedPreferences.getStringSet("20RandomWords", null);

            if (randomWordsSet != null) {
                // The saved set is copied in its iteration order, which need not match the order
                // of the list that was saved.
                randomWords.addAll(randomWordsSet);//load words
            } else {
                randomWords = generateRandomWords(20);//create words

                saveRandomWords(randomWords);//save randomWords to sharedPreferences
            }

            Button buttonAWLWordRandomiser = rootView.findViewById(R.id.buttonAWLWordRandomiser);
            buttonAWLWordRandomiser.setVisibility(View.VISIBLE);

            // Replaces the field with a new twenty-word list and saves it, so the next game
            // started here uses the new words. Scores are still stored under the same "11" plus
            // group key, so earlier results stay on screen.
            buttonAWLWordRandomiser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AWLOptionsFragment", "buttonAWLWordRandomiser clicked");

                    randomWords = generateRandomWords(20);

                    saveRandomWords(randomWords);

                    Toast mToast = Toast.makeText(getActivity(), getResources().getString(R.string.AWLWordsRandomisedResult), Toast.LENGTH_SHORT);
                    mToast.show();
                }
            });
        } else {//essays
            Log.d("AWLOptionsFragment", "EssayWritingTests");

            title = getString(R.string.EssayTitle);//update title

        }

        gameSelectTitle.setText(title);

        // The cast requires the host activity to be MainActivity. Set 11 passes its random words,
        // and every other set passes null.
        Button buttonAWLGroupWords = rootView.findViewById(R.id.buttonAWLGroupWords);
        buttonAWLGroupWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("AWLOptionsFragment", "buttonAWLGroupWords clicked" + setNumber);
                if (setNumber == 11) {
                    ((MainActivity) getActivity()).showWordList(setNumber, groupName, randomWords);
                } else {
                    ((MainActivity) getActivity()).showWordList(setNumber, groupName, null);
                }
            }
        });

        // Each game button follows this pattern: only set 11 passes randomWords, and every other
        // set passes null, so no word array goes into the bundle.
        RelativeLayout buttonAWLMatchDefinitions = rootView.findViewById(R.id.buttonAWLMatchDefinitions);
        buttonAWLMatchDefinitions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLOptionsFragment", "buttonAWLMatchDefinitions clicked" + setNumber);
                if (setNumber == 11) {
                    openVocabTest(setNumber, groupName, "MatchDefinitions", randomWords);
                } else {
                    openVocabTest(setNumber, groupName, "MatchDefinitions", null);
                }
            }
        });

        RelativeLayout buttonAWLCompleteSentences = rootView.findViewById(R.id.buttonAWLCompleteSentences);
        buttonAWLCompleteSentences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLOptionsFragment", "buttonAWLCompleteSentences clicked" + setNumber);
                if (setNumber == 11) {
                    openVocabTest(setNumber, groupName, "CompleteSentences", randomWords);
                } else {
                    openVocabTest(setNumber, groupName, "CompleteSentences", null);
                }
            }
        });

        RelativeLayout buttonAWLSpelling = rootView.findViewById(R.id.buttonAWLSpelling);
        buttonAWLSpelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLOptionsFragment", "buttonAWLSpelling clicked" + setNumber);
                if (setNumber == 11) {
                    openSpellingTest(setNumber, groupName, randomWords);
                } else {
                    openSpellingTest(setNumber, groupName, null);
                }
            }
        });

        RelativeLayout buttonAWLSynonyms = rootView.findViewById(R.id.buttonAWLSynonyms);
        buttonAWLSynonyms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLOptionsFragment", "buttonAWLSynonyms clicked" + setNumber);
                if (setNumber == 11) {
                    openSynonymsTest(setNumber, groupName, randomWords);
                } else {
                    openSynonymsTest(setNumber, groupName, null);
                }
            }
        });

        RelativeLayout buttonAWLWordTypes = rootView.findViewById(R.id.buttonAWLWordTypes);
        // For set 20 the word types button gets no listener and is hidden together with its time,
        // score and bar, and the instructions text is replaced by the essay information.
        if (setNumber != 20) {
            buttonAWLWordTypes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AWLOptionsFragment", "buttonAWLWordTypes clicked" + setNumber);
                    if (setNumber == 11) {
                        openWordTypesTest(setNumber, groupName, randomWords);
                    } else {
                        openWordTypesTest(setNumber, groupName, null);
                    }
                }
            });
        } else {
            TextView awlGameInstructions = rootView.findViewById(R.id.textViewAWLGameSelectInstructions);
            awlGameInstructions.setText(getString(R.string.EssayInformation));
            // The first tap swaps the short essay information for the long version; later taps set
            // the same long text again.
            awlGameInstructions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    awlGameInstructions.setText(getString(R.string.EssayInformationLong));
                }
            });

            ProgressBar progressBarAWLWordTypesTotal = rootView.findViewById(R.id.progressBarAWLWordTypesTotal);

            wordTypesTimeView.setVisibility(View.GONE);
            wordTypesCompletionView.setVisibility(View.GONE);
            progressBarAWLWordTypesTotal.setVisibility(View.GONE);
            buttonAWLWordTypes.setVisibility(View.GONE);
        }
        return rootView;
    }
}
