/*
 * Drives the app under Robolectric through the own-words editor, the own-words popup, the My Words
 * popup and the practice menu, and checks both the screens and what reaches storage. Each test
 * starts on the academic word list home with the user-word database emptied, then reaches screens
 * by tapping buttons. Results are checked in two places: own entries are read through
 * UserWordsAccess, and saved list words are keys in the "MyWords" shared preferences. Popups are
 * found among the open windows by their list view, and dialogs are answered through the latest
 * shown dialog, so each helper works on whatever the previous step left on screen.
 */
package org.dalrera.academicwordlist;

import static org.dalrera.academicwordlist.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** The user's own words (AddWordsFragment, UserWords.db) and My Words (popup and practice menu), reached from the AWL home. */
@RunWith(RobolectricTestRunner.class)
public class MyWordsTest {

    /**
     * One access object for UserWords.db is shared by all tests, and every use below brackets its
     * calls with open and close.
     */
    private final UserWordsAccess store = UserWordsAccess.getInstance(Screens.app());
    /**
     * The activity is set in the setup method; fragments are looked up through it, and its title
     * and started intents are checked.
     */
    private MainActivity home;

    @Before
    public void startOnTheHomeWithAnEmptyStore() {
        // Emptying the store before the activity starts makes every own-word list begin empty, so
        // the counts and orders asserted below depend only on what each test inserts.
        store.open();
        store.deleteAll();
        store.close();
        Screens.pastFirstRun();
        home = Screens.start(MainActivity.class, null);
        // Every test begins on the AWL home, whose container holds the buttonAddWords and
        // buttonAWLMyWords that the helpers tap.
        Screens.tap(home.findViewById(R.id.containerView), R.id.buttonAWL);
    }

    @Test
    public void addingAWordWritesOneRowPerEntry() {
        View screen = addWords();
        // Synonym 2 is left empty on purpose: the stored synonyms come out as "common,
        // everywhere", so empty synonym fields are skipped and the filled ones are joined with a
        // comma and a space.
        fill(screen, R.id.editTextWord, "ubiquitous", R.id.editTextDefinition, "found everywhere",
                R.id.editTextExample, "Phones are ubiquitous.", R.id.editTextSyn1, "common", R.id.editTextSyn3, "everywhere");
        Screens.tap(screen, R.id.radioAdj);
        // Adding an entry reveals the second entry block and turns the same button into its
        // remover.
        Screens.tap(screen, R.id.buttonAddEntry);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayoutWordEntryB).getVisibility());
        assertEquals("Remove entry", text(screen, R.id.buttonAddEntry));
        fill(screen, R.id.editTextDefinitionB, "a thing found everywhere", R.id.editTextExampleB, "A ubiquitous of our time.");
        Screens.tap(screen, R.id.radioOtherB);
        // The second entry gets no synonyms, and the assertion on getSynonyms shows that this is
        // stored as null rather than as an empty string.
        Screens.tap(screen, R.id.buttonSaveWord);

        assertEquals("'ubiquitous' has been saved.", ShadowToast.getTextOfLatestToast());
        store.open();
        // Each entry is one row, and the getters return one element per row in entry order; the
        // radio choices are stored as words such as "adjective" and "other".
        store.loadEntryDetails("ubiquitous");
        assertEquals(Arrays.asList("adjective", "other"), store.getWordTypes());
        assertEquals(Arrays.asList("found everywhere", "a thing found everywhere"), store.getDefinitions());
        assertEquals(Arrays.asList("Phones are ubiquitous.", "A ubiquitous of our time."), store.getExamples());
        assertEquals(Arrays.asList("common, everywhere", null), store.getSynonyms());
        // The new word must also appear in the list that loadWordsForSynonyms loads with these
        // arguments.
        store.loadWordsForSynonyms(30, "A", null);
        assertEquals(Arrays.asList("ubiquitous"), store.getWords());
        store.close();
    }

    @Test
    public void savingOverAStoredWordAsksFirst() {
        // Two stored rows for one word let the test show that replacing drops all of them, not
        // only the first.
        addToStore("zeal", "noun", "old meaning");
        addToStore("zeal", "verb", "old second meaning");
        View screen = addWords();
        fill(screen, R.id.editTextWord, "zeal", R.id.editTextDefinition, "great energy", R.id.editTextExample, "She works with zeal.");

        Screens.tap(screen, R.id.buttonSaveWord);
        assertEquals("This word is already in your list. Do you want to replace it?", dialogMessage());
        // Declining must leave both old rows untouched.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("old meaning", "old second meaning"), definitionsOf("zeal"));

        Screens.tap(screen, R.id.buttonSaveWord);
        // Accepting writes the single new entry in place of both old rows, so two definitions
        // become one.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("great energy"), definitionsOf("zeal"));
        assertEquals("'zeal' has been saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartAsksThenClearsTheFields() {
        View screen = addWords();
        fill(screen, R.id.editTextWord, "zeal", R.id.editTextDefinition, "great energy");

        // Restart also confirms first, and declining keeps the typed text.
        Screens.tap(screen, R.id.buttonRestartEntry);
        assertEquals("Do you want to clear all fields?", dialogMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("zeal", text(screen, R.id.editTextWord));

        Screens.tap(screen, R.id.buttonRestartEntry);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", text(screen, R.id.editTextWord));
        assertEquals("", text(screen, R.id.editTextDefinition));
        assertEquals("All fields have been cleared.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void learnMoreTogglesTheTipsAndFindOnlineOpensTheDictionary() {
        View screen = addWords();
        // Tapping the details row expands it to the full info text and shows the tips; tapping it
        // again collapses it to "Learn more" and hides them.
        Screens.tap(screen, R.id.relativeLayoutAddWordsDetails);
        assertEquals(Screens.app().getString(R.string.add_your_own_words_info), text(screen, R.id.textViewAddWordsDetails));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewAddWordsTip3).getVisibility());
        Screens.tap(screen, R.id.relativeLayoutAddWordsDetails);
        assertEquals("Learn more", text(screen, R.id.textViewAddWordsDetails));
        assertEquals(View.GONE, screen.findViewById(R.id.textViewAddWordsTip).getVisibility());

        fill(screen, R.id.editTextWord, "zeal");
        // Find online starts a VIEW intent whose address ends with the typed word; the test reads
        // the intent the activity queued instead of opening anything.
        Screens.tap(screen, R.id.buttonFindOnline);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.oxfordlearnersdictionaries.com/us/definition/english/zeal", browser.getDataString());
    }

    @Test
    public void editOpensTheStoredEntriesAndSavingChangesThem() {
        store.open();
        // The stored synonyms "passion, fervour" are split back into separate fields when editing,
        // so the second lands in Syn2; the second row's type "verb" selects the verb button of
        // entry B.
        store.insertEntry("zeal", "noun", "great energy", "She works with zeal.", "passion, fervour");
        store.insertEntry("zeal", "verb", "to act eagerly", "They zeal ahead.", null);
        store.close();
        Screens.tap(addWords(), R.id.buttonEditWords);
        View popup = popup();
        // Selecting a word turns the popup's add button into Edit, and tapping it shows a fragment
        // that carries the word as its "word" argument.
        clickItem(popup, "zeal");
        Screens.tap(popup, R.id.buttonAWLSetPopupAddWord);

        Fragment edit = Screens.shown(home);
        assertEquals("zeal", edit.getArguments().getString("word"));
        View screen = edit.getView();
        assertEquals("great energy", text(screen, R.id.editTextDefinition));
        assertEquals("fervour", text(screen, R.id.editTextSyn2));
        assertEquals(R.id.radioVerbB, ((RadioGroup) screen.findViewById(R.id.radioWordTypeB)).getCheckedRadioButtonId());
        assertEquals("to act eagerly", text(screen, R.id.editTextDefinitionB));
        fill(screen, R.id.editTextDefinition, "eager energy");
        Screens.tap(screen, R.id.buttonSaveWord);
        // The word already exists, so saving asks to replace it; after accepting, the edited first
        // definition is stored and the untouched second entry keeps its place.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("eager energy", "to act eagerly"), definitionsOf("zeal"));

        // The My Words popup edits an own word the same way.
        Screens.tap(screen, R.id.buttonEditWords);
        // The popup's lower button switches to the My Words list, which includes own words, and
        // editing from there opens the same prefilled screen; popup() is called again each time to
        // get the current window.
        Screens.tap(popup(), R.id.buttonAWLMyWordsPractice);
        clickItem(popup(), "zeal");
        Screens.tap(popup(), R.id.buttonAWLSetPopupAddWord);
        assertEquals("eager energy", text(Screens.shown(home).getView(), R.id.editTextDefinition));
    }

    @Test
    public void userWordsPopupShowsEditsAndDeletesTheWords() {
        addToStore("zeal", "noun", "great energy");
        addToStore("abide", "verb", "to accept");
        Screens.tap(addWords(), R.id.buttonEditWords);
        View popup = popup();
        assertEquals("Your Own Words", text(popup, R.id.textViewAWLSetList));
        // The list is sorted: abide comes first although it was inserted second.
        assertEquals(Arrays.asList("abide", "zeal"), items(popup));

        // Clicking a word swaps the list for its definitions and makes the word the title; back
        // restores both the list and the title.
        clickItem(popup, "zeal");
        assertEquals("zeal", text(popup, R.id.textViewAWLSetList));
        assertEquals("great energy", firstDefinition(popup));
        assertEquals("Edit", text(popup, R.id.buttonAWLSetPopupAddWord));
        Screens.tap(popup, R.id.imageButtonAWLSetDefinitionBack);
        assertEquals("Your Own Words", text(popup, R.id.textViewAWLSetList));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.listViewAWLSet).getVisibility());

        // A long press asks before deleting, only the positive answer removes the rows, and the
        // list refreshes at once.
        longPress(popup, "zeal");
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("great energy"), definitionsOf("zeal"));
        longPress(popup, "zeal");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(), definitionsOf("zeal"));
        assertEquals(Arrays.asList("abide"), items(popup));
        assertEquals("'zeal' has been deleted.", ShadowToast.getTextOfLatestToast());

        // While the own-words list is open the lower button reads "View My Words" and switches to
        // the My Words popup.
        assertEquals("View My Words", text(popup, R.id.buttonAWLMyWordsPractice));
        Screens.tap(popup, R.id.buttonAWLMyWordsPractice);
        assertEquals("My Words", text(popup(), R.id.textViewAWLSetList));
    }

    @Test
    public void myWordsPopupListsShowsRemovesAndOpensPractice() {
        // AWL words are saved as preference keys and merged with own words into one sorted list.
        saveAwlWords("concept", "data", "analyse", "approach", "available", "create");
        addToStore("zeal", "noun", "great energy");
        Screens.tap(home.findViewById(R.id.containerView), R.id.buttonAWLMyWords);
        View popup = popup();
        assertEquals("My Words", text(popup, R.id.textViewAWLSetList));
        assertEquals(Arrays.asList("analyse", "approach", "available", "concept", "create", "data", "zeal"), items(popup));

        clickItem(popup, "data");
        assertEquals("facts or numbers collected to be studied", firstDefinition(popup));
        List<DataSource> played = new ArrayList<>();
        // Records every data source handed to the media player; a MediaInfo with a 1000 ms
        // duration and no preparation delay is returned for any source, and one audio tap must
        // hand over exactly one source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Screens.tap(popup, R.id.imageButtonAWLSetAudio);
        assertEquals(1, played.size());
        assertEquals("Remove word", text(popup, R.id.buttonAWLSetPopupAddWord));
        // For a saved AWL word the button removes its key from the preferences and then reads
        // "Removed"; the list drops the word only after going back.
        Screens.tap(popup, R.id.buttonAWLSetPopupAddWord);
        assertFalse(myWords().contains("data"));
        assertEquals("Removed", text(popup, R.id.buttonAWLSetPopupAddWord));
        Screens.tap(popup, R.id.imageButtonAWLSetDefinitionBack);
        assertEquals(Arrays.asList("analyse", "approach", "available", "concept", "create", "zeal"), items(popup));

        // An own word inside My Words offers Edit instead of removal and hides the audio button.
        clickItem(popup, "zeal");
        assertEquals("great energy", firstDefinition(popup));
        assertEquals("Edit", text(popup, R.id.buttonAWLSetPopupAddWord));
        assertEquals(View.GONE, popup.findViewById(R.id.imageButtonAWLSetAudio).getVisibility());
        Screens.tap(popup, R.id.imageButtonAWLSetDefinitionBack);

        // A long press on an AWL word removes only its preference key; on an own word it deletes
        // the word's rows from UserWords.db and shows a toast of its own.
        longPress(popup, "create");
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(myWords().contains("create"));
        longPress(popup, "create");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(myWords().contains("create"));
        longPress(popup, "zeal");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(), definitionsOf("zeal"));
        assertEquals(Arrays.asList("analyse", "approach", "available", "concept"), items(popup));
        assertEquals("'zeal' has been removed from My Words.", ShadowToast.getTextOfLatestToast());

        // After create was removed, saving data again makes five saved words (concept, analyse,
        // approach, available, data), enough for the practice button to open the menu fragment.
        saveAwlWords("data");
        Screens.tap(home.findViewById(R.id.containerView), R.id.buttonAWLMyWords);
        Screens.tap(popup(), R.id.buttonAWLMyWordsPractice);
        Fragment menu = Screens.shown(home);
        assertTrue(menu instanceof MyWordsFragment);
        assertEquals("My Words", home.getTitle().toString());
    }

    @Test
    public void practiceMenuOpensEachGameWithTheWords() {
        saveAwlWords("concept", "data", "analyse", "approach", "available");
        addToStore("zeal", "noun", "great energy");
        View menu = practiceMenu();
        // The two arrays are parallel, so button i must open games[i]; only the first two games
        // receive a "game" argument and the rest get null.
        int[] buttons = {R.id.buttonMyWordsMatchDefinitions, R.id.buttonMyWordsCompleteSentences, R.id.buttonMyWordsSpelling,
                R.id.buttonMyWordsSynonyms, R.id.buttonMyWordsWordTypes};
        Class<?>[] games = {VocabularyTestFragment.class, VocabularyTestFragment.class, AwlSpellingTestFragment.class,
                SynonymsTestFragment.class, WordTypesFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            Screens.tap(menu, buttons[i]);
            Fragment game = Screens.shown(home);
            assertEquals(games[i], game.getClass());
            assertEquals(i == 0 ? "MatchDefinitions" : i == 1 ? "CompleteSentences" : null, game.getArguments().getString("game"));
            // Every game gets set 12 and group "myWords", with the saved words sorted in one array
            // and the own words in another.
            assertEquals(12, game.getArguments().getInt("set"));
            assertEquals("myWords", game.getArguments().getString("group"));
            assertEquals(Arrays.asList("analyse", "approach", "available", "concept", "data"),
                    Arrays.asList(game.getArguments().getStringArray("myWords")));
            assertEquals(Arrays.asList("zeal"), Arrays.asList(game.getArguments().getStringArray("userWords")));
            // Going back returns to the menu, and its view is looked up again instead of reusing
            // the old reference, because a fragment's view can be rebuilt when it comes back from
            // the back stack.
            home.getSupportFragmentManager().popBackStackImmediate();
            menu = Screens.shown(home).getView();
        }
    }

    // ---- rules, branches and error paths the jobs rest on ----

    @Test
    public void aMissingWordDefinitionOrExampleIsRefusedAndNothingIsWritten() {
        View screen = addWords();
        // Find online with an empty word field is refused with a toast.
        Screens.tap(screen, R.id.buttonFindOnline);
        assertEquals("Type a word first.", ShadowToast.getTextOfLatestToast());
        String[] refusals = {"Please type a word.", "Please type a definition.", "Please type an example sentence."};
        int[] fields = {R.id.editTextWord, R.id.editTextDefinition, R.id.editTextExample};
        // Each pass tries to save, expects the message for the first empty field and then fills
        // that field, in the order word, definition, example; after the loop all three hold
        // "zeal".
        for (int i = 0; i < fields.length; i++) {
            Screens.tap(screen, R.id.buttonSaveWord);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            fill(screen, fields[i], "zeal");
        }
        Screens.tap(screen, R.id.buttonAddEntry);
        // Once shown, the second entry is checked too, its definition first and then its example,
        // and nothing is written while either one is missing.
        Screens.tap(screen, R.id.buttonSaveWord);
        assertEquals("Please type a definition for the second entry.", ShadowToast.getTextOfLatestToast());
        fill(screen, R.id.editTextDefinitionB, "zeal");
        Screens.tap(screen, R.id.buttonSaveWord);
        assertEquals("Please type an example sentence for the second entry.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), definitionsOf("zeal"));

        // Hidden again, the second entry is neither checked nor saved.
        Screens.tap(screen, R.id.buttonAddEntry);
        assertEquals(View.GONE, screen.findViewById(R.id.linearLayoutWordEntryB).getVisibility());
        assertEquals("Add another entry", text(screen, R.id.buttonAddEntry));
        Screens.tap(screen, R.id.buttonSaveWord);
        // The definition field holds "zeal" from the loop, so that is the one stored definition.
        assertEquals(Arrays.asList("zeal"), definitionsOf("zeal"));
    }

    @Test
    public void emptyListsShowTheirTextAndTheTextOpensNothing() {
        addToStore("zeal", "noun", "great energy");
        Screens.tap(addWords(), R.id.buttonEditWords);
        View popup = popup();
        longPress(popup, "zeal");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting the last own word leaves a single placeholder row, and clicking it opens no
        // definition.
        assertEquals(Arrays.asList("You have not added any words yet."), items(popup));
        clickItem(popup, "You have not added any words yet.");
        assertEquals("Your Own Words", text(popup, R.id.textViewAWLSetList));

        saveAwlWords("data");
        // This goes back to the AWL home, whose My Words button opens a new popup that popup()
        // finds again.
        home.getSupportFragmentManager().popBackStackImmediate();
        Screens.tap(home.findViewById(R.id.containerView), R.id.buttonAWLMyWords);
        popup = popup();
        clickItem(popup, "data");
        // Removing the only saved word empties My Words, so the placeholder appears and the
        // practice button hides.
        Screens.tap(popup, R.id.buttonAWLSetPopupAddWord);
        Screens.tap(popup, R.id.imageButtonAWLSetDefinitionBack);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.listViewAWLSet).getVisibility());
        assertEquals(Arrays.asList("You have not saved any words yet."), items(popup));
        assertEquals(View.GONE, popup.findViewById(R.id.buttonAWLMyWordsPractice).getVisibility());
        clickItem(popup, "You have not saved any words yet.");
        assertEquals("My Words", text(popup, R.id.textViewAWLSetList));
    }

    @Test
    public void practiceNeedsFiveWordsAndTheSynonymsGameFiveSavedOnes() {
        // Three saved words and one own word make four, one short of five, so the practice button
        // leaves the AWL fragment shown.
        saveAwlWords("concept", "data", "analyse");
        addToStore("zeal", "noun", "great energy");
        Screens.tap(home.findViewById(R.id.containerView), R.id.buttonAWLMyWords);
        Screens.tap(popup(), R.id.buttonAWLMyWordsPractice);
        assertEquals("Save at least 5 words to practise them.", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.shown(home) instanceof AcademicWordListFragment);

        // A fourth saved word brings the total to five and the menu opens, yet the synonyms game
        // still refuses with four saved words.
        saveAwlWords("approach");
        View menu = practiceMenu();
        Screens.tap(menu, R.id.buttonMyWordsSynonyms);
        assertEquals(Screens.app().getString(R.string.AWLMyWordsNotEnoughSynonymEntries), ShadowToast.getTextOfLatestToast());
        // With a word fewer (taken away elsewhere), the other four games say why they don't open.
        myWords().edit().remove("data").commit();
        for (int game : new int[] {R.id.buttonMyWordsMatchDefinitions, R.id.buttonMyWordsCompleteSentences,
                R.id.buttonMyWordsSpelling, R.id.buttonMyWordsWordTypes}) {
            // Resetting the toasts makes each assertion see the toast from this tap rather than
            // one left by the previous game.
            ShadowToast.reset();
            Screens.tap(menu, game);
            assertEquals("Save at least 5 words to practise them.", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(Screens.shown(home) instanceof MyWordsFragment);
    }

    @Test
    public void groupWordsListsWithoutPracticeAndKeepsTheLastFiveWords() {
        // Four saved words plus one own word is exactly five: the words are listed, but there is
        // no practice button, no remove button and no long-press dialog.
        saveAwlWords("concept", "data", "analyse", "approach");
        addToStore("zeal", "noun", "great energy");
        Screens.tap(practiceMenu(), R.id.buttonMyWordsGroupWords);
        View popup = popup();
        assertEquals(Arrays.asList("analyse", "approach", "concept", "data", "zeal"), items(popup));
        assertEquals(View.GONE, popup.findViewById(R.id.buttonAWLMyWordsPractice).getVisibility());
        clickItem(popup, "data");
        assertEquals(View.GONE, popup.findViewById(R.id.buttonAWLSetPopupAddWord).getVisibility());
        Screens.tap(popup, R.id.imageButtonAWLSetDefinitionBack);
        longPress(popup, "data");
        assertNull(ShadowDialog.getLatestDialog());

        // Six saved words make removal possible here too.
        saveAwlWords("create", "available");
        // The popup's back button is clicked directly, and Group words is then tapped again so the
        // new popup reflects six saved words.
        popup.findViewById(R.id.imageButtonAWLSetBack).performClick();
        Screens.tap(Screens.shown(home).getView(), R.id.buttonMyWordsGroupWords);
        clickItem(popup(), "data");
        assertEquals("Remove word", text(popup(), R.id.buttonAWLSetPopupAddWord));
    }

    // ---- helpers ----

    private View addWords() {
        // Opens the own-words screen from the AWL home and checks both the fragment type and the
        // title before returning its view.
        Screens.tap(home.findViewById(R.id.containerView), R.id.buttonAddWords);
        Fragment shown = Screens.shown(home);
        assertTrue(shown instanceof AddWordsFragment);
        assertEquals("Add Your Own Words", home.getTitle().toString());
        return shown.getView();
    }

    private View practiceMenu() {
        // Needs at least five words in total; with fewer, the practice button only shows a toast
        // and the returned view belongs to the fragment that is still shown.
        Screens.tap(home.findViewById(R.id.containerView), R.id.buttonAWLMyWords);
        Screens.tap(popup(), R.id.buttonAWLMyWordsPractice);
        return Screens.shown(home).getView();
    }

    /**
     * The arguments alternate between view id and text, so an odd count or an id that is not an
     * Integer throws; idling afterwards lets any posted work settle.
     */
    private static void fill(View root, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        Screens.idle();
    }


    /**
     * Inserts one row with a fixed example and no synonyms; calling it twice for one word adds a
     * second entry instead of replacing the first.
     */
    private void addToStore(String word, String type, String definition) {
        store.open();
        store.insertEntry(word, type, definition, "An example.", null);
        store.close();
    }

    /**
     * The store is closed before reading, because the list comes from what loadEntryDetails left
     * in the access object; a word with no rows gives an empty list, as the deletion tests expect.
     */
    private List<String> definitionsOf(String word) {
        store.open();
        store.loadEntryDetails(word);
        store.close();
        return store.getDefinitions();
    }

    /**
     * The "MyWords" preference file holds each saved AWL word as a key, and the tests check
     * membership with contains.
     */
    private static SharedPreferences myWords() {
        return Screens.app().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
    }

    /**
     * Stores each word under itself as both key and value, and commit writes them before returning
     * so the next screen sees them.
     */
    private static void saveAwlWords(String... words) {
        SharedPreferences.Editor editor = myWords().edit();
        for (String word : words) {
            editor.putString(word, word);
        }
        editor.commit();
    }

    /** The content of the popup window shown last. */
    private static View popup() {
        // Idles first so that a popup about to be shown is attached, then scans from the end of
        // the list of roots, so the last-listed window holding the list view wins; if none holds
        // it, an AssertionError is thrown.
        Screens.idle();
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = WindowManagerGlobal.getInstance().getRootView(names[i]);
            if (root.findViewById(R.id.listViewAWLSet) != null) {
                return root;
            }
        }
        throw new AssertionError("no popup shown");
    }

    private static List<String> items(View popup) {
        // Reads the rows from the adapter rather than from child views, so rows that are not laid
        // out still count; each item must be a String.
        Adapter adapter = ((ListView) popup.findViewById(R.id.listViewAWLSet)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    private static void clickItem(View popup, String word) {
        ListView list = popup.findViewById(R.id.listViewAWLSet);
        // The word must be in the list, since indexOf gives -1 otherwise; the position is passed
        // as both row position and id, and idling lets the click's work finish.
        int position = items(popup).indexOf(word);
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.idle();
    }

    private static void longPress(View popup, String word) {
        ListView list = popup.findViewById(R.id.listViewAWLSet);
        // The row must be a laid-out child, because getChildAt indexes visible children only; this
        // matches the position here while these short lists fit on screen.
        list.getChildAt(items(popup).indexOf(word)).performLongClick();
        Screens.idle();
    }

    private static String firstDefinition(View popup) {
        Adapter adapter = ((ListView) popup.findViewById(R.id.listViewAWLSetWordDefinitions)).getAdapter();
        // Definition rows are maps, so the first row's "definition" value is the first entry's
        // definition.
        return ((Map<?, ?>) adapter.getItem(0)).get("definition").toString();
    }

    private static String dialogMessage() {
        // Reads the standard message view of the latest dialog, and throws when no dialog has been
        // shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(int button) {
        // The latest dialog must be an AndroidX AlertDialog; the button constant picks the
        // positive or negative answer, and idling runs whatever that answer triggers.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        Screens.idle();
    }
}
