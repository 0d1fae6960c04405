/*
 * Drives MainActivity through its menus into the word-list popup, the test-result popup and a
 * lesson web page, then checks what those screens show, which sound a MediaPlayer is given, and
 * what ends up in the "MyWords" preferences, in the Downloads folder and in the notification
 * manager. Before each test, a hook records every MediaPlayer shadow as it is created, so
 * assertSound can inspect the newest one. Each test starts from home(), which puts the app past
 * its first run and onto the home screen. The popup and list helpers come from AwlScreensTest, and
 * the view and preference helpers come from Screens; answerWrongly asks the dictionary which quiz
 * option is wrong.
 */
package org.dalrera.academicwordlist;

import static org.dalrera.academicwordlist.AwlScreensTest.items;
import static org.dalrera.academicwordlist.AwlScreensTest.popup;
import static org.dalrera.academicwordlist.Screens.prefs;
import static org.dalrera.academicwordlist.Screens.string;
import static org.dalrera.academicwordlist.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** The word-list and test-result popups, their word entries, sounds and saves, and saving a lesson recording. */
@RunWith(RobolectricTestRunner.class)
public class WordPopupTest {

    /**
     * Players are added by the create listener in creation order. assertSound reads only the last
     * one, so a sound check must come straight after the tap that made the player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void recordSounds() {
        // Every data source is given media info of 1000 ms length and no preparation delay, so the
        // shadow player knows each sound the app sets and can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void wordListShowsSortedWordsAndAWordsEntryWithSoundSaveAndBack() {
        MainActivity activity = home();
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLSet1);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLAllWordsInSet);
        View popup = popup().getContentView();
        List<Object> words = items(popup(), R.id.listViewAWLSet);
        // A TreeSet sorts by natural String order and drops duplicates, so this copy equals the
        // shown list only if the list is ascending with no repeated word.
        List<Object> sorted = new ArrayList<>(new TreeSet<>(words));
        assertEquals(sorted, words);
        assertTrue(words.contains("approach"));

        ListView list = popup.findViewById(R.id.listViewAWLSet);
        // The row is clicked by position alone, with no row view and an id of 0.
        list.performItemClick(null, words.indexOf("approach"), 0);
        // Idling runs the work the click posted, so the entry views are filled before they are
        // read.
        Screens.idle();
        assertEquals("approach", text(popup, R.id.textViewAWLSetList));
        ListView entries = popup.findViewById(R.id.listViewAWLSetWordDefinitions);
        // "approach" has two entries here, and the noun entry comes first at position 0.
        assertEquals(2, entries.getAdapter().getCount());
        View noun = entries.getAdapter().getView(0, null, entries);
        assertEquals("noun", text(noun, R.id.textViewAWLListWordType));
        assertEquals("a way of dealing with a problem or task", text(noun, R.id.textViewAWLListDefinitions));
        // The example sentence must keep its text unchanged and carry exactly one bold span,
        // covering "approach".
        assertBold("A practical approach works best with young learners.", "approach",
                ((TextView) noun.findViewById(R.id.textViewAWLListExamples)).getText());
        assertEquals("Synonyms | method, way, strategy", text(noun, R.id.textViewAWLListSynonyms));

        Screens.tap(popup, R.id.imageButtonAWLSetAudio);
        // The player must point at the raw resource named approach and be in the STARTED state.
        assertSound(activity, R.raw.approach);

        assertEquals(string(R.string.AWLPopupButtonSaveWord), text(popup, R.id.buttonAWLSetPopupAddWord));
        // Saving stores the word in "MyWords" as both its key and its value, and relabels the
        // button as added.
        Screens.tap(popup, R.id.buttonAWLSetPopupAddWord);
        assertEquals("approach", prefs("MyWords").getString("approach", null));
        assertEquals(string(R.string.DictionaryThisWordAdded), text(popup, R.id.buttonAWLSetPopupAddWord));

        // Back from an entry returns to the set view: the heading reads "Set 1" again, the entry
        // list is hidden, and the word list and its own back button show.
        Screens.tap(popup, R.id.imageButtonAWLSetDefinitionBack);
        assertEquals("Set 1", text(popup, R.id.textViewAWLSetList));
        assertEquals(View.GONE, entries.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imageButtonAWLSetBack).getVisibility());

        // Reopening the saved word must find it in "MyWords", so the button reads already-added
        // and is disabled.
        list.performItemClick(null, words.indexOf("approach"), 0);
        Screens.idle();
        assertEquals(string(R.string.DictionaryThisWordAlreadyAdded), text(popup, R.id.buttonAWLSetPopupAddWord));
        assertFalse(popup.findViewById(R.id.buttonAWLSetPopupAddWord).isEnabled());
    }

    @Test
    public void testResultListsMissedWordsWithTheirEntriesAndSavesThem() throws Exception {
        MainActivity activity = home();
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLSet1);
        // The path Set 1, then group A, then match definitions leads to the quiz that the result
        // popup follows.
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLGroupA);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLMatchDefinitions);
        View game = Screens.shown(activity).getView();
        Screens.tap(game, R.id.buttonAWLTestStart);
        answerWrongly(activity, game);
        // Lets main-looper work due within one second run, so the next question is on screen
        // before the second wrong answer.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        answerWrongly(activity, game);
        // Ending the quiz opens the result popup that is read below.
        Screens.tap(game, R.id.buttonAWLQuizEnd);

        PopupWindow result = popup();
        View popup = result.getContentView();
        List<Object> missed = items(result, R.id.listViewFeedbackWords);
        // Two wrong answers give two missed words, listed in sorted order with no duplicates.
        assertEquals(2, missed.size());
        assertEquals(new ArrayList<>(new TreeSet<>(missed)), missed);
        // The score text is kept here because the same TextView shows the word while an entry is
        // open; the back step must restore it.
        String score = text(popup, R.id.textViewAWLTestScore);

        ((ListView) popup.findViewById(R.id.listViewFeedbackWords)).performItemClick(null, 0, 0);
        Screens.idle();
        String word = (String) missed.get(0);
        assertEquals(word, text(popup, R.id.textViewAWLTestScore));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.listViewAWLFeedbackWordDefinitions).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.textViewAWLTestPopupFeedback).getVisibility());
        Screens.tap(popup, R.id.imageButtonAWLFeedbackAudio);
        // The expected sound is found by the word's own name among the raw resources, so this
        // check holds only while each missed AWL word has a raw file of the same name.
        assertSound(activity, activity.getResources().getIdentifier(word, "raw", activity.getPackageName()));
        Screens.tap(popup, R.id.buttonAWLPopupFeedbackAddWord);
        assertEquals(word, prefs("MyWords").getString(word, null));

        // Back from an entry restores the score, both feedback texts and the save-all button, and
        // hides the entry list.
        Screens.tap(popup, R.id.imageButtonAWLTestPopupBack);
        assertEquals(score, text(popup, R.id.textViewAWLTestScore));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.textViewAWLTestPopupFeedback).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.textViewAWLTestPopupTimeFeedback).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.listViewAWLFeedbackWordDefinitions).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.buttonAWLFeedbackPopupAddWords).getVisibility());

        Screens.tap(popup, R.id.buttonAWLFeedbackPopupAddWords);
        // After save-all, the key set must equal the missed words. The word saved singly above is
        // still a single key, because preference keys are unique.
        assertEquals(new HashSet<>(missed), prefs("MyWords").getAll().keySet());
        // At the list level, the definition back button closes the whole result popup instead of
        // stepping back.
        Screens.tap(popup, R.id.imageButtonAWLFeedbackDefinitionBack);
        assertFalse(result.isShowing());
    }

    @Test
    public void savingALessonRecordingWritesTheFileAndPostsANotificationThatOpensIt() throws Exception {
        // On a device the public Downloads folder lies inside external storage, which the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity activity = home();
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonCollocations);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonEveryday1);
        WebView page = Screens.shown(activity).getView().findViewById(R.id.AppWebView);

        // The page's "Android" JavaScript interface is a BlobAudioSaver. Calling it directly hands
        // over a base64 data URI the way the page's script would.
        BlobAudioSaver pageInterface = (BlobAudioSaver) shadowOf(page).getJavascriptInterface("Android");
        pageInterface.getBase64FromBlobData("data:audio/wav;base64,UklGRiQAAABXQVZF");

        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // Exactly one file must be written to the public Downloads folder.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("MyRecording_") && saved[0].getName().endsWith("_.wav"));
        // ISO-8859-1 maps each byte to one char, so this compares the file byte for byte with the
        // payload the data URI decodes to.
        assertEquals("RIFF$\0\0\0WAVE", new String(Files.readAllBytes(saved[0].toPath()), "ISO-8859-1"));
        // The download notification is posted with id 1, and its content intent is read back from
        // the PendingIntent shadow.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The opening intent carries a FileProvider content URI. It is built from the provider
        // authority, the external_files path, the Download folder and the Uri-encoded file name.
        assertEquals("content://org.dalrera.academicwordlist.provider/external_files/Download/" + Uri.encode(saved[0].getName()), open.getDataString());
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
    }

    // ---- rules and branches ----

    @Test
    public void essayWordHasNoSaveButtonAndPlaysTheSoundItsNameMapsTo() {
        MainActivity activity = home();
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonEssayLessons);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLGroupWords);
        View popup = popup().getContentView();
        List<Object> words = items(popup(), R.id.listViewAWLSet);
        ((ListView) popup.findViewById(R.id.listViewAWLSet)).performItemClick(null, words.indexOf("In conclusion"), 0);
        Screens.idle();
        // Essay entries hide the save button altogether rather than disabling it.
        assertEquals(View.GONE, popup.findViewById(R.id.buttonAWLSetPopupAddWord).getVisibility());
        Screens.tap(popup, R.id.imageButtonAWLSetAudio);
        // For "In conclusion" the sound is the raw resource inconclusion: lower case, with the
        // space dropped.
        assertSound(activity, R.raw.inconclusion);
    }

    @Test
    public void missedUserWordShowsItsOwnEntryWithoutSound() {
        // The user-word table is opened, cleared and given one word, "gizmo", whose example marks
        // the key word in brackets. It is closed again before the activity starts.
        UserWordsAccess userWords = UserWordsAccess.getInstance(Screens.app());
        userWords.open();
        userWords.deleteAll();
        userWords.insertEntry("gizmo", "noun", "a small clever device", "A [gizmo] for peeling apples.", null);
        userWords.close();
        MainActivity activity = home();
        // The result popup as the test screens build it, with one AWL word and one user word missed.
        View view = View.inflate(activity, R.layout.awl_test_score_popup, null);
        PopupWindow result = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        result.showAtLocation((View) activity.findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);
        // The missed list passed in holds "gizmo" twice.
        activity.showGroupPopup(1, view.findViewById(R.id.textViewAWLTestScore), "Percentage: 50%", result,
                new ArrayList<>(Arrays.asList("gizmo", "concept", "gizmo")));
        // The popup shows the list sorted and without the duplicate: "concept" then "gizmo".
        assertEquals(Arrays.asList("concept", "gizmo"), items(result, R.id.listViewFeedbackWords));

        ((ListView) view.findViewById(R.id.listViewFeedbackWords)).performItemClick(null, 1, 0);
        Screens.idle();
        ListView entries = view.findViewById(R.id.listViewAWLFeedbackWordDefinitions);
        // The entry comes from the user word's own row, with the definition inserted above.
        assertEquals("a small clever device", text(entries.getAdapter().getView(0, null, entries), R.id.textViewAWLListDefinitions));
        // A user word has no sound, so its audio button is hidden; the save button still shows.
        assertEquals(View.GONE, view.findViewById(R.id.imageButtonAWLFeedbackAudio).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.buttonAWLPopupFeedbackAddWord).getVisibility());
    }

    @Test
    public void boldKeyWordKeepsTheSentencesOwnLetters() {
        // The key word is passed padded with spaces. Both the sentence-initial "Analysis" and the
        // later "analysis" are bolded, each with its own case, although the sentence has no space
        // before its first word.
        assertEquals("<b>Analysis</b> of the data came before the <b>analysis</b> of costs.",
                new ModifyStrings().boldKeyWord("Analysis of the data came before the analysis of costs.", " analysis "));
    }

    // ---- helpers ----

    private static MainActivity home() {
        Screens.pastFirstRun();
        MainActivity activity = Screens.start(MainActivity.class, null);
        ((NavigationView) activity.findViewById(R.id.navMain)).getMenu().performIdentifierAction(R.id.home, 0);
        Screens.idle();
        return activity;
    }

    /** Taps an option whose word the clue does not define. */
    private static void answerWrongly(Context context, View game) {
        // The clue is a definition. An option is wrong when none of its dictionary definitions
        // equals the clue.
        String clue = text(game, R.id.textViewAWLVocabularyClue1);
        AwlDictAccess dictionary = AwlDictAccess.getInstance(context);
        dictionary.open();
        // Only the first three options are checked. The first one whose loaded definitions do not
        // contain the clue is tapped, after the dictionary is closed.
        for (int option : new int[]{R.id.buttonAWLQuizOption1, R.id.buttonAWLQuizOption2, R.id.buttonAWLQuizOption3}) {
            dictionary.loadEntries(context, text(game, option), false);
            if (!dictionary.getDefinitions().contains(clue)) {
                dictionary.close();
                Screens.tap(game, option);
                return;
            }
        }
        dictionary.close();
        // This is reached only when all three checked options define the clue; option 4 is then
        // tapped.
        Screens.tap(game, R.id.buttonAWLQuizOption4);
    }

    private void assertSound(Context context, int raw) {
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // The data source must be the android.resource URI built from the package name and the
        // numeric raw id.
        assertEquals(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + raw), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    private static void assertBold(String sentence, String word, CharSequence shown) {
        assertEquals(sentence, shown.toString());
        // The shown text must be a Spanned with exactly one StyleSpan, and that span must be bold
        // and cover exactly the given word.
        StyleSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals(word, shown.subSequence(((Spanned) shown).getSpanStart(spans[0]), ((Spanned) shown).getSpanEnd(spans[0])).toString());
    }
}
