/*
 * Robolectric tests that start MainActivity, walk the AWL menus into the four vocabulary games and
 * check marking, question counts, Restart and End, and the result popup's percentage, record,
 * points and saved words. Each answer is found by reading the clue on screen and looking up its
 * row in the copied SQLite databases with entry(); option(), typeOption(), synonyms() and grid()
 * build on that lookup. A test taps Start before reading any clue and calls pass() after each
 * answer, so the next question or the popup is shown before the following check. The @Before step
 * resets the access singletons and the time zone so every test opens fresh database copies.
 */
package org.dalrera.academicwordlist;

import static org.dalrera.academicwordlist.Screens.prefs;
import static org.dalrera.academicwordlist.Screens.string;
import static org.dalrera.academicwordlist.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The four vocabulary games and their result popup, reached from MainActivity through the AWL home, a set's group and
 * game menu, the essay set, the random set and My Words. Answers are chosen by reading the clue on the screen and
 * finding its row in the shipped word list.
 */
@RunWith(RobolectricTestRunner.class)
public class VocabGamesTest {

    /**
     * The four multiple-choice buttons of VocabularyTestFragment, used by Match Definitions,
     * Complete Sentences and the My Words version. options() reads them in this order.
     */
    private static final int[] OPTIONS = {R.id.buttonAWLQuizOption1, R.id.buttonAWLQuizOption2,
            R.id.buttonAWLQuizOption3, R.id.buttonAWLQuizOption4};
    /**
     * The four answer buttons of Word Types, searched by typeOption() and, with a known type, by
     * button().
     */
    private static final int[] TYPES = {R.id.buttonAWLWordTypesOption1, R.id.buttonAWLWordTypesOption2,
            R.id.buttonAWLWordTypesOption3, R.id.buttonAWLWordTypesOption4};
    /**
     * The nine choices of the Synonyms grid, searched by grid(), pickSynonyms() and button().
     */
    private static final int[] GRID = {R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4,
            R.id.buttonAnswer5, R.id.buttonAnswer6, R.id.buttonAnswer7, R.id.buttonAnswer8, R.id.buttonAnswer9};
    /**
     * The words of set 1 group A. A TreeSet lets the tests compare them with the shown options in
     * any order.
     */
    private static final Set<String> SET_1_A = new TreeSet<>(Arrays.asList("analyse", "approach", "available", "concept"));

    @Before
    public void freshInstall() throws Exception {
        // The games date their progress row by the UTC day, which pointsToday reads in the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Robolectric moves the clock on by a frame's delay whenever a redraw is asked for. The games' clocks redraw
        // every 10 ms: with a longer delay each redraw makes the next one due and the looper never comes to rest.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // The access singletons outlive a test: let them open this test's copies of the shipped databases.
        for (Class<?> access : new Class<?>[] {AwlDictAccess.class, UserWordsAccess.class, ProgressAccess.class}) {
            // getDeclaredField throws if a class has no field of that name, so every test would
            // fail here. The null target is allowed because the field is static.
            Field instance = access.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void matchDefinitionsMarksEachAnswerRestartsAndEnds() {
        // game() taps set 1, group A and then this button, so the four words in play are SET_1_A.
        MainActivity activity = game(R.id.buttonAWLMatchDefinitions);
        View game = screen(activity);
        // Tapping the instructions box fills it with the game's instructions string, which the
        // next line checks.
        Screens.tap(game, R.id.textViewAWLVocabularyInstructions);
        assertEquals(string(R.string.AWLMatchDefinitionsInstructions), text(game, R.id.textViewAWLVocabularyInstructions));
        Screens.tap(game, R.id.buttonAWLTestStart);
        assertEquals("1 / 4", text(game, R.id.textViewAWLVocabularyTestQuestionCount));
        // The first question offers exactly the four words of the group as options.
        assertEquals(SET_1_A, new TreeSet<>(options(game)));

        // option() compares each button's text with the word of the row whose definition the clue
        // shows.
        Button right = option(game, true);
        right.performClick();
        assertEquals(R.drawable.custom_button_green_no_border, background(right));
        assertEquals(string(R.string.VocabularyTestCorrect2), ShadowToast.getTextOfLatestToast());
        // The pause after an answer has to end before the count moves on to the next question.
        pass();
        assertEquals("2 / 4", text(game, R.id.textViewAWLVocabularyTestQuestionCount));
        // The right button is found before the wrong one is tapped, so the test can check that it
        // is also marked green after a miss.
        right = option(game, true);
        Button wrong = option(game, false);
        wrong.performClick();
        assertEquals(R.drawable.custom_button_red_no_border, background(wrong));
        assertEquals(R.drawable.custom_button_green_no_border, background(right));
        assertEquals(string(R.string.VocabularyTestIncorrect2), ShadowToast.getTextOfLatestToast());
        pass();
        assertEquals("3 / 4", text(game, R.id.textViewAWLVocabularyTestQuestionCount));

        // Restart goes back to question 1. The timer view is hidden at that point and is not shown
        // again until a new answer.
        Screens.tap(game, R.id.buttonAWLQuizRestart);
        assertEquals("1 / 4", text(game, R.id.textViewAWLVocabularyTestQuestionCount));
        assertEquals(View.GONE, game.findViewById(R.id.textViewAWLTestTimer).getVisibility());
        Screens.tap(game, R.id.buttonAWLQuizEnd);
        // Ending straight after Restart, with nothing answered, reports 0% and returns to the game
        // menu fragment.
        assertEquals(string(R.string.VocabularyTestPercentage) + " 0%", text(popup(), R.id.textViewAWLTestScore));
        assertTrue(Screens.shown(activity) instanceof AcademicWordListOptionsFragment);
    }

    @Test
    public void synonymsMarksTheChoicesInTheGridOfEachWord() {
        MainActivity activity = game(R.id.buttonAWLSynonyms);
        View game = screen(activity);
        Screens.tap(game, R.id.textViewAWLSynonymsInstructions);
        assertEquals(string(R.string.AWLSynonymsInstructions), text(game, R.id.textViewAWLSynonymsInstructions));
        Screens.tap(game, R.id.AWLSynonymsStart);
        assertEquals("1 / 4", text(game, R.id.textViewAWLSynonymsTestQuestionCount));
        // The first word is kept so the test can check that, as the word missed below, it heads
        // the popup's list.
        String first = text(game, R.id.textViewAWLSynonymsWord);
        List<String> synonyms = synonyms(game);
        // Before any pick the counter shows only the number of synonyms the word has.
        assertEquals("/3", text(game, R.id.textViewSynonymCount));
        Button wrong = grid(game, synonyms, false);
        wrong.performClick();
        assertEquals(R.drawable.custom_button_red_no_border, background(wrong));
        // A wrong choice turns red but stays enabled. A right one turns green, is disabled and
        // adds one to the counter.
        assertTrue(wrong.isEnabled());
        Button right = grid(game, synonyms, true);
        right.performClick();
        assertEquals(R.drawable.custom_button_green_no_border, background(right));
        assertFalse(right.isEnabled());
        assertEquals("1/3", text(game, R.id.textViewSynonymCount));

        // pickSynonyms() skips disabled buttons, so on the first word it picks only the two
        // synonyms still open.
        while (Screens.shown(activity) instanceof SynonymsTestFragment) {
            pickSynonyms(game);
            pass();
        }
        View popup = popup();
        // The single wrong pick is the only miss. That pick was made on the first word, so that
        // word is item 0 of the feedback list.
        assertEquals(string(R.string.VocabularyTestPercentage) + " 92%", text(popup, R.id.textViewAWLTestScore));
        assertEquals(first, ((ListView) popup.findViewById(R.id.listViewFeedbackWords)).getAdapter().getItem(0));
    }

    @Test
    public void spellingTypesEachWordFromItsLetterTiles() {
        MainActivity activity = game(R.id.buttonAWLSpelling);
        View game = screen(activity);
        Screens.tap(game, R.id.textViewAWLSpellingInstructions);
        assertEquals(string(R.string.AWLSpellingInstructions), text(game, R.id.textViewAWLSpellingInstructions));
        Screens.tap(game, R.id.AWLSpellingStart);
        assertEquals("1 / 4", text(game, R.id.textViewAWLSpellingTestQuestionCount));
        ViewGroup tiles = game.findViewById(R.id.gridLayoutAWLSpellingLetters);
        // The letter grid has 16 tiles; decoy() relies on at least one of them holding a letter
        // that is not in the word.
        assertEquals(16, tiles.getChildCount());
        String word = entry(text(game, R.id.textViewAWLSpellingClue))[0];
        // The tile of the word's first letter starts green, before any tap.
        assertEquals(R.drawable.custom_button_green_no_border, background(tile(tiles, word.substring(0, 1))));
        View wrong = decoy(tiles, word);
        wrong.performClick();
        assertEquals(R.drawable.custom_button_red_no_border, background(wrong));
        View first = tile(tiles, word.substring(0, 1));
        first.performClick();
        // A used tile is hidden. tile() skips hidden tiles, so each repeated letter is taken from
        // a different tile.
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(word.substring(0, 1), text(game, R.id.textViewAWLSpellingAnswer));
        spell(tiles, word.substring(1));
        assertEquals(word, text(game, R.id.textViewAWLSpellingAnswer));
        pass();
        assertEquals("2 / 4", text(game, R.id.textViewAWLSpellingTestQuestionCount));

        // This counts every right tile tap. The one decoy tap is the only miss, which gives the
        // percentage below.
        int letters = word.length();
        while (Screens.shown(activity) instanceof AwlSpellingTestFragment) {
            word = entry(text(game, R.id.textViewAWLSpellingClue))[0];
            spell(tiles, word);
            letters += word.length();
            pass();
        }
        // One wrong tap among `letters` right ones. With 30 letters, for example, 30 * 100 / 31
        // truncates to 96%.
        assertEquals(string(R.string.VocabularyTestPercentage) + " " + letters * 100 / (letters + 1) + "%",
                text(popup(), R.id.textViewAWLTestScore));
    }

    @Test
    public void wordTypesAsksTheTypeOfTheWordInEachSentence() {
        MainActivity activity = game(R.id.buttonAWLWordTypes);
        View game = screen(activity);
        Screens.tap(game, R.id.textViewAWLWordTypesInstructions);
        assertEquals(string(R.string.AWLWordTypesInstructions), text(game, R.id.textViewAWLWordTypesInstructions));
        Screens.tap(game, R.id.buttonAWLWordTypesTestStart);
        assertEquals("1 / 4", text(game, R.id.textViewAWLWordTypesTestQuestionCount));
        // Before an answer the first feedback line shows the general hint. After a wrong answer it
        // shows the explanation for the right type.
        assertEquals(string(R.string.AWLWordTypeFeedback1), text(game, R.id.textViewClueFeedback1));
        // Index 1 of entry() is the word type of the row whose sentence the clue shows.
        String type = entry(text(game, R.id.textViewAWLWordTypesClue1))[1];
        Button wrong = typeOption(game, false);
        wrong.performClick();
        assertEquals(R.drawable.custom_button_red_no_border, background(wrong));
        assertEquals(R.drawable.custom_button_green_no_border, background(button(game, TYPES, type)));
        // The right type picks which explanation string is expected.
        int explanation = Map.of("noun", R.string.AWLWordTypeFeedbackNoun, "verb", R.string.AWLWordTypeFeedbackVerb,
                "adjective", R.string.AWLWordTypeFeedbackAdj).get(type);
        assertEquals(string(explanation), text(game, R.id.textViewClueFeedback1));

        // "approach" has a noun and a verb sentence; after the last sentence of a word, Next shows the next word.
        int sentences = 1;
        // This is set once a question shows its first clue without the blank, which means the
        // question is the word's second sentence, shown in the second clue.
        boolean secondSentence = false;
        pass();
        while (Screens.shown(activity) instanceof WordTypesFragment) {
            // When Next is shown, the answer options are hidden and no answer is counted. Tapping
            // Next brings up the next word.
            if (game.findViewById(R.id.buttonGoToNextQuestion).getVisibility() == View.VISIBLE) {
                assertEquals(View.GONE, game.findViewById(R.id.linearLayoutAWLWordTypesOptions13).getVisibility());
                Screens.tap(game, R.id.buttonGoToNextQuestion);
                continue;
            }
            secondSentence |= !text(game, R.id.textViewAWLWordTypesClue1).contains("______");
            typeOption(game, true).performClick();
            // `sentences` starts at 1 for the sentence answered wrong above, so it ends as the
            // number of sentences asked.
            sentences++;
            pass();
        }
        assertTrue(secondSentence);
        // All sentences but the first were answered right. With 5 sentences, for example, 4 * 100
        // / 5 gives 80%.
        assertEquals(string(R.string.VocabularyTestPercentage) + " " + (sentences - 1) * 100 / sentences + "%",
                text(popup(), R.id.textViewAWLTestScore));
    }

    @Test
    public void resultPopupScoresRecordsAndSavesTheMissedWord() {
        // Complete Sentences uses the same multiple-choice screen, so option() and
        // playVocabulary() work here too.
        MainActivity activity = game(R.id.buttonAWLCompleteSentences);
        View game = screen(activity);
        Screens.tap(game, R.id.buttonAWLTestStart);
        String clue = text(game, R.id.textViewAWLVocabularyClue1);
        String missed = entry(clue)[0];
        // The clue is an example sentence with the key word replaced by a bracketed blank, so the
        // word itself is never shown.
        assertTrue(clue, clue.contains("[______]") && !clue.contains(missed));
        option(game, false).performClick();
        pass();
        // The other three questions are answered right: 3 of 4 gives 75%, the percentage checked
        // below.
        playVocabulary(activity);

        View popup = popup();
        assertTrue(Screens.shown(activity) instanceof AcademicWordListOptionsFragment);
        String time = text(popup, R.id.textViewAWLTestPopupTimeFeedback);
        // The time reads as minutes, two-digit seconds and tenths.
        assertTrue(time, time.matches("Completed in \\d+:\\d\\d:\\d"));
        assertEquals(string(R.string.VocabularyTestPercentage) + " 75%", text(popup, R.id.textViewAWLTestScore));
        assertEquals(string(R.string.AWLPopupRecordScore), text(popup, R.id.textViewTestFeedbackRecord));
        // Records are kept per set and group under the key "1A", in one preferences file per game
        // for the score and one for the time.
        assertEquals(75, prefs("CompleteSentencesScore").getInt("1A", 0));
        assertEquals(time.substring("Completed in ".length()), prefs("CompleteSentencesTime").getString("1A", null));
        // A record multiplies the percentage by 8.
        assertEquals(string(R.string.VocabularyTestScore) + " 600", text(popup, R.id.textViewAWLTestPopupScoreFeedback));
        // The fresh install has no points yet, so today's progress row holds just this game's 600.
        assertEquals(600, pointsToday());
        assertEquals(string(R.string.VocabularyTestFeedbackOneWord), text(popup, R.id.textViewAWLTestPopupFeedback));
        assertEquals(missed, ((ListView) popup.findViewById(R.id.listViewFeedbackWords)).getAdapter().getItem(0));

        Button save = popup.findViewById(R.id.buttonAWLFeedbackPopupAddWords);
        assertEquals(string(R.string.AWLPopupButtonSaveWord), save.getText().toString());
        save.performClick();
        // My Words stores each saved word as both the key and the value.
        assertEquals(missed, prefs("MyWords").getString(missed, null));
        assertEquals(string(R.string.AWLPopupFeedbackOneWordAdded), save.getText().toString());
        assertFalse(save.isEnabled());
        // Once used, the save button is disabled, greyed out and relabelled to say the word was
        // added.
        assertEquals(R.drawable.custom_button_grey_trans_no_border, background(save));
        Screens.tap(popup, R.id.imageButtonAWLTestPopupBack);
        // latestPopup() is used here because popup() would fail its isShowing check after the back
        // tap.
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void myWordsGamesAskTheSavedAndOwnWordsWithFourDifferentOptions() {
        // There are five saved AWL words and, after the insert below, one word of the user's own,
        // for six questions.
        Set<String> words = new TreeSet<>(Arrays.asList("analyse", "concept", "data", "factor", "evident"));
        SharedPreferences.Editor myWords = prefs("MyWords").edit();
        for (String word : words) {
            myWords.putString(word, word);
        }
        myWords.commit();
        words.add("gadget");
        UserWordsAccess userWords = UserWordsAccess.getInstance(Screens.app());
        userWords.open();
        // The user's word goes into UserWords.db, which entry() searches after AWLnew.db. Its
        // example is the clue that entry() matches.
        userWords.insertEntry("gadget", "noun", "a small useful machine", "He loves every new [gadget].", "device, tool");
        userWords.close();
        MainActivity activity = home();
        Screens.tap(screen(activity), R.id.buttonAWLMyWords);
        Screens.tap(popup(), R.id.buttonAWLMyWordsPractice);
        Screens.tap(screen(activity), R.id.buttonMyWordsMatchDefinitions);
        View game = screen(activity);
        Screens.tap(game, R.id.buttonAWLTestStart);

        Set<String> asked = new TreeSet<>();
        while (Screens.shown(activity) instanceof VocabularyTestFragment) {
            List<String> options = options(game);
            // options() keeps duplicates, so a set smaller than four means an option was repeated.
            assertEquals(options.toString(), 4, new HashSet<>(options).size());
            assertTrue(options.toString(), words.containsAll(options));
            boolean first = asked.isEmpty();
            asked.add(option(game, true).getText().toString());
            // The first question is answered wrong and each later one right. That gives 5 of 6,
            // which truncates to 83%.
            option(game, !first).performClick();
            pass();
        }
        assertEquals(words, asked);
        View popup = popup();
        assertTrue(Screens.shown(activity) instanceof MyWordsFragment);
        assertEquals(View.GONE, popup.findViewById(R.id.buttonAWLFeedbackPopupAddWords).getVisibility());
        // My Words games keep no record. The 415 is 83 × 5, the same multiplier the no-record
        // results in other tests show (100% gives 500, 75% gives 375).
        assertTrue(prefs("MatchDefinitionsScore").getAll().isEmpty());
        // The popup offers no save button, because every word asked is already in My Words.
        assertEquals(string(R.string.VocabularyTestScore) + " 415", text(popup, R.id.textViewAWLTestPopupScoreFeedback));

        // Synonyms takes the user's own word from UserWords.db.
        latestPopup().dismiss();
        Screens.tap(screen(activity), R.id.buttonMyWordsSynonyms);
        game = screen(activity);
        Screens.tap(game, R.id.AWLSynonymsStart);
        asked.clear();
        while (Screens.shown(activity) instanceof SynonymsTestFragment) {
            asked.add(text(game, R.id.textViewAWLSynonymsWord));
            pickSynonyms(game);
            pass();
        }
        // The Synonyms game asks all six words too, including the one that exists only in
        // UserWords.db.
        assertEquals(words, asked);
        assertEquals(string(R.string.VocabularyTestPercentage) + " 100%", text(popup(), R.id.textViewAWLTestScore));
    }

    @Test
    public void randomSetAsksItsTwentyWordsAndKeepsItsRecord() {
        MainActivity activity = home();
        Screens.tap(screen(activity), R.id.buttonAWLRandomisedGames);
        // Opening the random games stores the chosen 20 words in preferences before any game
        // starts.
        Set<String> random = prefs("RandomWords").getStringSet("20RandomWords", null);
        assertEquals(20, random.size());
        Screens.tap(screen(activity), R.id.buttonAWLCompleteSentences);
        View game = screen(activity);
        Screens.tap(game, R.id.buttonAWLTestStart);
        assertEquals("1 / 20", text(game, R.id.textViewAWLVocabularyTestQuestionCount));
        while (Screens.shown(activity) instanceof VocabularyTestFragment) {
            // Every option offered comes from the 20 stored words.
            assertTrue(random.containsAll(options(game)));
            option(game, true).performClick();
            pass();
        }
        assertEquals(string(R.string.VocabularyTestFeedback100), text(popup(), R.id.textViewAWLTestPopupFeedback));
        // The random set's record is kept under the key "11", not under a set-and-group key.
        assertEquals(100, prefs("CompleteSentencesScore").getInt("11", 0));
    }

    @Test
    public void aFasterEqualScoreSetsATimeRecordAndALowerScoreNone() {
        // An earlier 100% with a very slow time means a full score now can only beat the time.
        prefs("MatchDefinitionsScore").edit().putInt("1A", 100).commit();
        prefs("MatchDefinitionsTime").edit().putString("1A", "9:59:9").commit();
        SharedPreferences.Editor myWords = prefs("MyWords").edit();
        // All four words are already saved, so a word missed in the second round below cannot be
        // added again.
        for (String word : SET_1_A) {
            myWords.putString(word, word);
        }
        myWords.commit();
        MainActivity activity = game(R.id.buttonAWLMatchDefinitions);
        Screens.tap(screen(activity), R.id.buttonAWLTestStart);
        playVocabulary(activity);
        View popup = popup();
        assertEquals(string(R.string.AWLPopupRecordTime), text(popup, R.id.textViewTestFeedbackRecord));
        // A time record earns the record multiplier too: 100 × 8 gives 800.
        assertEquals(string(R.string.VocabularyTestScore) + " 800", text(popup, R.id.textViewAWLTestPopupScoreFeedback));
        // The faster time replaces the stored one and is the same text the popup shows.
        assertEquals(text(popup, R.id.textViewAWLTestPopupTimeFeedback), "Completed in " + prefs("MatchDefinitionsTime").getString("1A", null));

        latestPopup().dismiss();
        Screens.tap(screen(activity), R.id.buttonAWLMatchDefinitions);
        View game = screen(activity);
        Screens.tap(game, R.id.buttonAWLTestStart);
        option(game, false).performClick();
        pass();
        playVocabulary(activity);
        popup = popup();
        assertEquals(string(R.string.AWLPopupRecordNoRecord), text(popup, R.id.textViewTestFeedbackRecord));
        assertEquals(string(R.string.VocabularyTestScore) + " 375", text(popup, R.id.textViewAWLTestPopupScoreFeedback));
        // The lower 75% leaves the stored 100 in place.
        assertEquals(100, prefs("MatchDefinitionsScore").getInt("1A", 0));
        // Both rounds fall on the same day's row: 800 + 375.
        assertEquals(1175, pointsToday());
        Button save = popup.findViewById(R.id.buttonAWLFeedbackPopupAddWords);
        save.performClick();
        assertEquals(string(R.string.AWLPopupFeedbackOneWordNotAdded), save.getText().toString());
    }

    @Test
    public void anEqualScoreThatIsNotFasterIsNoRecordInEachGame() {
        for (String name : new String[] {"MatchDefinitions", "Synonyms", "Spelling", "WordTypes"}) {
            // A stored 100% at a zero time cannot be beaten by score or time, so each game below
            // must report no record.
            prefs(name + "Score").edit().putInt("1A", 100).commit();
            prefs(name + "Time").edit().putString("1A", "0:00:0").commit();
        }
        MainActivity activity = game(R.id.buttonAWLMatchDefinitions);
        Screens.tap(screen(activity), R.id.buttonAWLTestStart);
        playVocabulary(activity);
        assertNoRecord();
        Screens.tap(screen(activity), R.id.buttonAWLSynonyms);
        View game = screen(activity);
        Screens.tap(game, R.id.AWLSynonymsStart);
        // Each game ends by leaving its fragment for the menu, so each loop stops once the result
        // popup is up.
        while (Screens.shown(activity) instanceof SynonymsTestFragment) {
            pickSynonyms(game);
            pass();
        }
        assertNoRecord();
        Screens.tap(screen(activity), R.id.buttonAWLSpelling);
        game = screen(activity);
        Screens.tap(game, R.id.AWLSpellingStart);
        while (Screens.shown(activity) instanceof AwlSpellingTestFragment) {
            spell(game.findViewById(R.id.gridLayoutAWLSpellingLetters), entry(text(game, R.id.textViewAWLSpellingClue))[0]);
            pass();
        }
        assertNoRecord();
        Screens.tap(screen(activity), R.id.buttonAWLWordTypes);
        game = screen(activity);
        Screens.tap(game, R.id.buttonAWLWordTypesTestStart);
        while (Screens.shown(activity) instanceof WordTypesFragment) {
            answerWordType(game);
        }
        assertNoRecord();
    }

    @Test
    public void restartOrEndInThePauseAfterAnAnswerIsNotUndoneByIt() {
        MainActivity activity = game(R.id.buttonAWLMatchDefinitions);
        View game = screen(activity);
        Screens.tap(game, R.id.buttonAWLTestStart);
        option(game, true).performClick();
        // Restart is tapped while the pause after the answer is still running. The pass() that
        // follows checks that the pending step neither moves the count on nor disables the
        // options.
        Screens.tap(game, R.id.buttonAWLQuizRestart);
        pass();
        assertEquals("1 / 4", text(game, R.id.textViewAWLVocabularyTestQuestionCount));
        assertTrue(option(game, true).isEnabled());
        while (!text(game, R.id.textViewAWLVocabularyTestQuestionCount).equals("4 / 4")) {
            option(game, true).performClick();
            pass();
        }
        option(game, true).performClick();
        // End is tapped during the pause after the last answer. After the pause, no second popup
        // is made and the menu stays in place.
        Screens.tap(game, R.id.buttonAWLQuizEnd);
        PopupWindow result = latestPopup();
        pass();
        assertTrue(result == latestPopup() && Screens.shown(activity) instanceof AcademicWordListOptionsFragment);
        // Each popup is dismissed so the next game button on the menu can be tapped.
        result.dismiss();

        Screens.tap(screen(activity), R.id.buttonAWLSpelling);
        game = screen(activity);
        Screens.tap(game, R.id.AWLSpellingStart);
        ViewGroup tiles = game.findViewById(R.id.gridLayoutAWLSpellingLetters);
        spell(tiles, entry(text(game, R.id.textViewAWLSpellingClue))[0]);
        Screens.tap(game, R.id.buttonAWLSpellingTestRestart);
        pass();
        assertEquals("1 / 4", text(game, R.id.textViewAWLSpellingTestQuestionCount));
        spell(tiles, entry(text(game, R.id.textViewAWLSpellingClue))[0]);
        Screens.tap(game, R.id.buttonAWLSpellingQuizEnd);
        pass();
        latestPopup().dismiss();

        Screens.tap(screen(activity), R.id.buttonAWLSynonyms);
        game = screen(activity);
        Screens.tap(game, R.id.AWLSynonymsStart);
        pickSynonyms(game);
        Screens.tap(game, R.id.buttonAWLSynonymsTestRestart);
        pass();
        assertEquals("1 / 4", text(game, R.id.textViewAWLSynonymsTestQuestionCount));
        pickSynonyms(game);
        Screens.tap(game, R.id.buttonAWLSynonymsTestEnd);
        pass();
        latestPopup().dismiss();

        Screens.tap(screen(activity), R.id.buttonAWLWordTypes);
        game = screen(activity);
        Screens.tap(game, R.id.buttonAWLWordTypesTestStart);
        typeOption(game, true).performClick();
        Screens.tap(game, R.id.buttonAWLWordTypesRestart);
        // The options must be enabled again at once after Restart, before the pause from the
        // earlier answer ends.
        assertTrue(typeOption(game, true).isEnabled());
        pass();
        assertEquals(View.GONE, game.findViewById(R.id.buttonGoToNextQuestion).getVisibility());
        // Answers until question 4 / 4 is reached, and further while the second feedback row shows
        // with the first clue still blanked. The click below then answers the last sentence, with
        // its pause still running.
        while (!text(game, R.id.textViewAWLWordTypesTestQuestionCount).equals("4 / 4")
                || game.findViewById(R.id.linearLayoutClueFeedback2).getVisibility() == View.VISIBLE
                && text(game, R.id.textViewAWLWordTypesClue1).contains("______")) {
            answerWordType(game);
        }
        typeOption(game, true).performClick();
        Screens.tap(game, R.id.buttonAWLWordTypesEnd);
        result = latestPopup();
        pass();
        assertTrue(result == latestPopup() && Screens.shown(activity) instanceof AcademicWordListOptionsFragment);
    }

    @Test
    public void leavingSynonymsStopsItsClock() {
        MainActivity activity = game(R.id.buttonAWLSynonyms);
        View game = screen(activity);
        Screens.tap(game, R.id.AWLSynonymsStart);
        grid(game, synonyms(game), true).performClick();
        // Leaving the game during a running clock is the case under test.
        activity.onBackPressed();
        pass();
        // Nothing is left to run: the clock no longer posts itself every 10 ms.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void endingEarlySavesNoRecordAndScalesThePointsToTheQuestionsReached() {
        MainActivity activity = game(R.id.buttonAWLMatchDefinitions);
        Screens.tap(screen(activity), R.id.buttonAWLTestStart);
        Screens.tap(screen(activity), R.id.buttonAWLQuizEnd);
        View popup = popup();
        // Ending with no answer gives the no-score message, 0 points and no feedback line.
        assertEquals(string(R.string.AWLPopupRecordNoScore), text(popup, R.id.textViewTestFeedbackRecord));
        assertEquals(string(R.string.VocabularyTestScore) + " 0", text(popup, R.id.textViewAWLTestPopupScoreFeedback));
        assertEquals(View.GONE, popup.findViewById(R.id.textViewAWLTestPopupFeedback).getVisibility());
        latestPopup().dismiss();

        // One right answer of four, then End: 100% of the answers, scaled to a quarter of the base points.
        Screens.tap(screen(activity), R.id.buttonAWLSynonyms);
        View game = screen(activity);
        Screens.tap(game, R.id.AWLSynonymsStart);
        grid(game, synonyms(game), true).performClick();
        Screens.tap(game, R.id.buttonAWLSynonymsTestEnd);
        assertEndedEarly();
        Screens.tap(screen(activity), R.id.buttonAWLSpelling);
        game = screen(activity);
        Screens.tap(game, R.id.AWLSpellingStart);
        // Only the first letter is typed: one right tap and no wrong one, which gives 100%.
        spell(game.findViewById(R.id.gridLayoutAWLSpellingLetters), entry(text(game, R.id.textViewAWLSpellingClue))[0].substring(0, 1));
        Screens.tap(game, R.id.buttonAWLSpellingQuizEnd);
        assertEndedEarly();
        Screens.tap(screen(activity), R.id.buttonAWLWordTypes);
        game = screen(activity);
        Screens.tap(game, R.id.buttonAWLWordTypesTestStart);
        typeOption(game, true).performClick();
        Screens.tap(game, R.id.buttonAWLWordTypesEnd);
        assertEndedEarly();
        // None of the early ends stored a score.
        assertTrue(prefs("SynonymsScore").getAll().isEmpty() && prefs("SpellingScore").getAll().isEmpty()
                && prefs("WordTypesScore").getAll().isEmpty());
    }

    @Test
    public void essaySpellingShowsSpacesAsATileAndOffersNoSave() {
        MainActivity activity = home();
        Screens.tap(screen(activity), R.id.buttonEssayLessons);
        Screens.tap(screen(activity), R.id.buttonAWLSpelling);
        View game = screen(activity);
        Screens.tap(game, R.id.AWLSpellingStart);
        // The 'essay structure' rows are left out: three phrases remain.
        assertEquals("1 / 3", text(game, R.id.textViewAWLSpellingTestQuestionCount));
        ViewGroup tiles = game.findViewById(R.id.gridLayoutAWLSpellingLetters);
        // A wrong tap on the first phrase is made before the loop. The percentage is not checked,
        // so this only makes sure a decoy exists among the tiles.
        decoy(tiles, entry(text(game, R.id.textViewAWLSpellingClue))[0]).performClick();
        Set<String> spelt = new TreeSet<>();
        while (Screens.shown(activity) instanceof AwlSpellingTestFragment) {
            spell(tiles, entry(text(game, R.id.textViewAWLSpellingClue))[0]);
            // The answer line shows a real space where the "_" tile was tapped, as "In conclusion"
            // shows.
            spelt.add(text(game, R.id.textViewAWLSpellingAnswer));
            pass();
        }
        assertEquals(new TreeSet<>(Arrays.asList("In conclusion", "finally", "for example")), spelt);
        // Essay phrases cannot be saved to My Words.
        assertEquals(View.GONE, popup().findViewById(R.id.buttonAWLFeedbackPopupAddWords).getVisibility());
    }

    /**
     * Checks the popup after ending with one question of four answered right, then dismisses it so
     * the menu can be tapped again.
     */
    private static void assertEndedEarly() {
        View popup = popup();
        assertEquals(string(R.string.AWLPopupRecordIncomplete), text(popup, R.id.textViewTestFeedbackRecord));
        assertEquals(string(R.string.VocabularyTestPercentage) + " 100%", text(popup, R.id.textViewAWLTestScore));
        assertEquals(string(R.string.VocabularyTestScore) + " 125", text(popup, R.id.textViewAWLTestPopupScoreFeedback));
        latestPopup().dismiss();
    }

    /**
     * Checks a full 100% round that ties a record that cannot be beaten, then dismisses the popup.
     */
    private static void assertNoRecord() {
        View popup = popup();
        assertEquals(string(R.string.VocabularyTestPercentage) + " 100%", text(popup, R.id.textViewAWLTestScore));
        assertEquals(string(R.string.AWLPopupRecordNoRecord), text(popup, R.id.textViewTestFeedbackRecord));
        assertEquals(string(R.string.VocabularyTestScore) + " 500", text(popup, R.id.textViewAWLTestPopupScoreFeedback));
        latestPopup().dismiss();
    }

    /** Answers the Word Types clue now asked, or taps Next after a word's last clue. */
    private static void answerWordType(View game) {
        if (game.findViewById(R.id.buttonGoToNextQuestion).getVisibility() == View.VISIBLE) {
            Screens.tap(game, R.id.buttonGoToNextQuestion);
            return;
        }
        typeOption(game, true).performClick();
        pass();
    }

    /**
     * pastFirstRun() comes before start() so MainActivity opens on its main screen, whose AWL
     * button is tapped next.
     */
    private static MainActivity home() {
        Screens.pastFirstRun();
        MainActivity activity = Screens.start(MainActivity.class, null);
        Screens.tap(screen(activity), R.id.buttonAWL);
        return activity;
    }

    /** Set 1, group A, then the game's button on the menu. */
    private static MainActivity game(int button) {
        MainActivity activity = home();
        Screens.tap(screen(activity), R.id.buttonAWLSet1);
        Screens.tap(screen(activity), R.id.buttonAWLGroupA);
        Screens.tap(screen(activity), button);
        return activity;
    }

    /**
     * Answers each remaining question right until the game leaves VocabularyTestFragment for the
     * menu and shows its popup.
     */
    private static void playVocabulary(MainActivity activity) {
        while (Screens.shown(activity) instanceof VocabularyTestFragment) {
            option(screen(activity), true).performClick();
            pass();
        }
    }

    /** The word, word type and synonyms of the row whose definition or example the clue shows, key word blanked. */
    private static String[] entry(String clue) {
        String like = clue.replace("______", "%");
        // The AWL table is tried first. UserWords.db is only reached for a clue that no AWL row
        // shows.
        for (String table : new String[] {"AWLnew.db/AWL", "UserWords.db/UserWords"}) {
            String[] name = table.split("/");
            SQLiteDatabase db = database(name[0]);
            try (Cursor row = db.rawQuery("SELECT word, wordtype, synonym FROM " + name[1]
                    + " WHERE definition LIKE ? OR example LIKE ?", new String[] {like, like})) {
                // If several rows match, the first one the query returns is used.
                if (row.moveToFirst()) {
                    return new String[] {row.getString(0), row.getString(1), row.getString(2)};
                }
            } finally {
                // Each database is closed even when a row is returned, so the app's own connection
                // is not left sharing it.
                db.close();
            }
        }
        // A clue that matches in neither table fails the test.
        throw new AssertionError("no row shows " + clue);
    }

    /** A database as SQLiteAssetHelper has copied it. */
    private static SQLiteDatabase database(String name) {
        // The copy lives in the app's data directory under databases. It is opened read-only so
        // the test cannot change it.
        return SQLiteDatabase.openDatabase(Screens.app().getApplicationInfo().dataDir + "/databases/" + name, null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Reads the points stored on today's row of the progress table and fails if no game has
     * written one today.
     */
    private static int pointsToday() {
        SQLiteDatabase db = database("UserProgress.db");
        try (Cursor row = db.rawQuery("SELECT score FROM UserProgress WHERE date = ?",
                new String[] {new SimpleDateFormat("yyyy-MM-dd").format(new Date())})) {
            assertTrue(row.moveToFirst());
            return row.getInt(0);
        } finally {
            db.close();
        }
    }

    /**
     * Returns the option texts in OPTIONS order, duplicates included.
     */
    private static List<String> options(View game) {
        List<String> options = new ArrayList<>();
        for (int id : OPTIONS) {
            options.add(text(game, id));
        }
        return options;
    }

    /** The option showing the word of the clue, or one that does not. */
    private static Button option(View game, boolean right) {
        // Returns the first button in OPTIONS order that matches or does not match the clue's
        // word, and fails if there is none.
        String word = entry(text(game, R.id.textViewAWLVocabularyClue1))[0];
        for (int id : OPTIONS) {
            if (text(game, id).equals(word) == right) {
                return game.findViewById(id);
            }
        }
        throw new AssertionError("no such option for " + word);
    }

    /**
     * Returns the first type button that shows, or does not show, the type of the sentence asked
     * now.
     */
    private static Button typeOption(View game, boolean right) {
        String clue = text(game, R.id.textViewAWLWordTypesClue1);
        // When the first clue has no blank, the first sentence was already answered and the second
        // clue holds the question.
        String type = entry(clue.contains("______") ? clue : text(game, R.id.textViewAWLWordTypesClue2))[1];
        for (int id : TYPES) {
            if (text(game, id).equals(type) == right) {
                return game.findViewById(id);
            }
        }
        throw new AssertionError("no such option for " + type);
    }

    /**
     * Index 2 of entry() holds the synonyms as one string separated by ", ", which is split here
     * to match the grid's texts.
     */
    private static List<String> synonyms(View game) {
        return Arrays.asList(entry(text(game, R.id.textViewAWLSynonymsClue))[2].split(", "));
    }

    /**
     * Picks every right choice still enabled, which finishes a word whether or not some synonyms
     * were already picked.
     */
    private static void pickSynonyms(View game) {
        for (String synonym : synonyms(game)) {
            Button choice = button(game, GRID, synonym);
            if (choice.isEnabled()) {
                choice.performClick();
            }
        }
    }

    /**
     * Returns the first grid button whose text is, or is not, among the given synonyms.
     */
    private static Button grid(View game, List<String> synonyms, boolean right) {
        for (int id : GRID) {
            if (synonyms.contains(text(game, id)) == right) {
                return game.findViewById(id);
            }
        }
        throw new AssertionError("no such choice");
    }

    /**
     * Returns the first button whose text is exactly the given string.
     */
    private static Button button(View root, int[] ids, String text) {
        for (int id : ids) {
            if (text(root, id).equals(text)) {
                return root.findViewById(id);
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Taps one visible tile per character, using the "_" tile for a space. It fails on a letter
     * with no tile left.
     */
    private static void spell(ViewGroup tiles, String letters) {
        for (char letter : letters.toCharArray()) {
            tile(tiles, letter == ' ' ? "_" : String.valueOf(letter)).performClick();
        }
    }

    /**
     * Uppercase and lowercase letters are different tiles here, unlike in decoy().
     */
    private static View tile(ViewGroup tiles, String letter) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView tile = (TextView) tiles.getChildAt(i);
            if (tile.getVisibility() == View.VISIBLE && tile.getText().toString().equals(letter)) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + letter);
    }

    /**
     * Returns a tile whose letter is not in the word, ignoring case and skipping the space tile.
     * Visibility is not checked, so it is called before any tile is used.
     */
    private static View decoy(ViewGroup tiles, String word) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            String letter = ((TextView) tiles.getChildAt(i)).getText().toString();
            if (!word.toLowerCase().contains(letter.toLowerCase()) && !letter.equals("_")) {
                return tiles.getChildAt(i);
            }
        }
        throw new AssertionError("no decoy tile");
    }

    private static PopupWindow latestPopup() {
        // Robolectric keeps the most recent popup even after it is dismissed, so callers check
        // isShowing when it matters.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popup() {
        // This fails if the latest popup has already been closed, so the content read below
        // belongs to a popup still on screen.
        assertTrue(latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    private static View screen(MainActivity activity) {
        // The view of the fragment MainActivity shows now. Callers fetch it again after each menu
        // tap, because a new fragment has a new view.
        return Screens.shown(activity).getView();
    }




    private static int background(View view) {
        // Returns the drawable resource the background was created from, which the tests compare
        // with the green, red and grey button drawables.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Lets the one-second pause after an answer run out. */
    private static void pass() {
        // The extra 100 ms puts the looper past the end of the pause. The 1 ms frame delay keeps
        // the games' clock redraws from using up that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
