/*
 * Robolectric tests that drive the word-list home, set, group and game-menu screens of
 * MainActivity as a user would. Each test seeds preferences and the progress database, opens the
 * home screen through the drawer and taps views through the Screens helpers. It then checks shown
 * text, visibility, fragment arguments and started intents. Game scores live in per-game
 * "<game>Score" preferences and best times in "<game>Time" preferences, both keyed by set number
 * followed by group letter. Setup pins the default time zone to UTC and empties the progress
 * record; teardown restores the zone.
 */
package org.dalrera.academicwordlist;

import static org.dalrera.academicwordlist.Screens.prefs;
import static org.dalrera.academicwordlist.Screens.string;
import static org.dalrera.academicwordlist.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.dalrera.academicwordlist.WritingTask1.MainWT1Activity;
import org.dalrera.academicwordlist.WritingTask2.MainWT2Activity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/** The AWL home, its set, group and game-menu screens, reached from MainActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AwlScreensTest {

    /**
     * Prefixes of the per-game score preferences that scores() fills, one for each tile of the
     * game menu.
     */
    private static final String[] GAMES = {"MatchDefinitions", "CompleteSentences", "Spelling", "Synonyms", "WordTypes"};
    /**
     * The zone in force before setup, kept so restoreZone can put it back after each test.
     */
    private TimeZone zone;

    @Before
    public void utcAndNoProgress() {
        zone = TimeZone.getDefault();
        // points() formats today's date in the default zone; pinning UTC keeps that date equal to
        // the UTC date the progress record treats as today.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A negative value clears the record without adding a row, so every test starts with no
        // points.
        points(-1);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // ---- one test a job ----

    @Test
    public void homeShowsScoreLevelSetScoresAndLocksInGameMode() {
        // 25000 points is Level 3, and set 1 is complete in all five games; home(true) also makes
        // the what's-new popup due.
        points(25000);
        scores("1", "ABCDE", 100);
        prefs("MatchDefinitionsTime").edit().putString("1A", "1:05:3").commit();
        MainActivity activity = home(true);
        View root = screen(activity);

        assertEquals("25000", text(root, R.id.textViewAWLTotalScore));
        assertEquals("Level 3", text(root, R.id.textViewLevel));
        assertEquals("Reach 33000 points for Level 4", text(root, R.id.textViewLevelUp));
        // One of ten sets at 100% gives 100 / 10 = 10% overall.
        assertEquals("10% complete", text(root, R.id.textViewAWLTotalPercText));
        assertEquals("100%", text(root, R.id.textViewAWLSet1Completion));
        assertEquals("1:05:3", text(root, R.id.textViewSet1Time));
        assertEquals("0%", text(root, R.id.textViewAWLSet3Completion));
        // Set 4 is the next to unlock, sets 5 to 10 are locked.
        assertEquals("Level 4", text(root, R.id.textViewAWLSet4Completion));
        assertEquals(string(R.string.SetProgress), text(root, R.id.textViewSet4Time));
        assertEquals("", text(root, R.id.textViewAWLSet5Completion));
        assertEquals("", text(root, R.id.textViewSet10Time));
        // The word-list percentage is also stored as "awl_score" in "MainScores", here the same
        // 10.
        assertEquals(10, prefs("MainScores").getInt("awl_score", -1));

        assertEquals(string(R.string.WhatsNew), text(popup().getContentView(), R.id.textViewTeacherName));
        // Showing the popup stores the current version code, 144, which is what keeps it from
        // showing again.
        assertEquals(144, prefs("Settings").getInt("VERSION_CODE", 0));

        // Each tap toggles the instructions between the long text and the short prompt.
        Screens.tap(root, R.id.textViewAWLInstructions);
        assertEquals(string(R.string.AWLInstructions), text(root, R.id.textViewAWLInstructions));
        Screens.tap(root, R.id.textViewAWLInstructions);
        assertEquals(string(R.string.AWLClickForInstructions), text(root, R.id.textViewAWLInstructions));
    }

    @Test
    public void homeButtonsOpenTheirScreensPopupsAndActivities() {
        // 21000 points is enough to open set 3 but under the 33000 that set 4 needs.
        points(21000);
        Screens.pastFirstRun();
        MainActivity activity = Screens.start(MainActivity.class, null);
        // MainActivity starts on the overall-progress screen, so the word-list home is reached
        // through its tile.
        Screens.tap(screen(activity), R.id.buttonAWL);
        assertTrue(Screens.shown(activity) instanceof AcademicWordListFragment);

        Screens.tap(screen(activity), R.id.buttonAWLSet4);
        // A tap on a locked set leaves the home fragment in place, with nothing pushed.
        assertTrue("set 4 is locked below 33000 points", Screens.shown(activity) instanceof AcademicWordListFragment);
        Screens.tap(screen(activity), R.id.buttonAWLSet3);
        // Opening a set passes its number in the "set" argument.
        assertEquals(3, Screens.shown(activity).getArguments().getInt("set"));
        back(activity);

        // Each row pairs a home-screen button with the fragment class it should show.
        Object[][] buttons = {
                {R.id.buttonAWLRandomisedGames, AcademicWordListOptionsFragment.class},
                {R.id.buttonEssayLessons, AcademicWordListOptionsFragment.class},
                {R.id.buttonCollocations, CollocationsFragment.class},
                {R.id.buttonVocabLessons, VocabularyLessonsFragment.class},
                {R.id.imageButtonProgress, ProgressFragment.class},
                {R.id.buttonVocabularySettings, SettingsFragment.class},
                {R.id.buttonAboutUs, AboutFragment.class},
                {R.id.buttonEBook, EBookFragment.class},
                {R.id.buttonAddWords, AddWordsFragment.class}};
        for (Object[] button : buttons) {
            Screens.tap(screen(activity), (Integer) button[0]);
            assertEquals(button[1], Screens.shown(activity).getClass());
            // Going back before the next tap makes every row start from the same home view.
            back(activity);
        }

        Screens.tap(screen(activity), R.id.buttonAWLAllWords);
        // These two buttons open popups, not fragments; each popup is dismissed before the next
        // tap.
        assertEquals(string(R.string.AWLAllWordsTitle), text(popup().getContentView(), R.id.textViewAWLSetList));
        popup().dismiss();
        Screens.tap(screen(activity), R.id.buttonAWLMyWords);
        assertEquals(string(R.string.AWLMyWords), text(popup().getContentView(), R.id.textViewAWLSetList));
        popup().dismiss();

        Screens.tap(screen(activity), R.id.buttonWritingTask1);
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity started by the tap just before it.
        assertEquals(MainWT1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(screen(activity), R.id.buttonWritingTask2);
        assertEquals(MainWT2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(screen(activity), R.id.imageDalreRa);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.language-school.example", browser.getDataString());
    }

    @Test
    public void ratingPromptOnTheFifteenthLaunchAsksThenOffersTheStore() {
        // The stored counter of 14 becomes 15 on this launch, which is a launch that shows the
        // rating prompt.
        prefs("Settings").edit().putInt("counter", 14).commit();
        MainActivity activity = home(false);
        View root = screen(activity);
        assertEquals(View.VISIBLE, root.findViewById(R.id.relativeLayoutFeedback).getVisibility());

        // The first positive answer moves the prompt to its second stage, which adds a
        // remind-later button.
        Screens.tap(root, R.id.buttonFeedbackPositive);
        assertEquals(string(R.string.Feedback2Text), text(root, R.id.textViewFeedback));
        assertEquals(string(R.string.Feedback2Positive), text(root, R.id.buttonFeedbackPositive));
        assertEquals(View.VISIBLE, root.findViewById(R.id.buttonFeedbackRemind).getVisibility());

        // With no store app on the device, the second positive answer shows the failure toast and
        // records that the prompt must never return.
        Screens.tap(root, R.id.buttonFeedbackPositive);
        assertEquals(string(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, root.findViewById(R.id.relativeLayoutFeedback).getVisibility());
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));
    }

    @Test
    public void groupScreenShowsGroupScoresLocksAndOpensGamesAndWords() {
        // Group A of set 1 at 100% in every game.
        scores("1", "A", 100);
        prefs("SpellingTime").edit().putString("1A", "0:45:2").commit();
        MainActivity activity = home(false);
        Screens.tap(screen(activity), R.id.buttonAWLSet1);
        View root = screen(activity);

        assertEquals("Set 1", activity.getTitle().toString());
        // One group of five complete gives the set 100 / 5 = 20%.
        assertEquals("Set 1 | 20%", text(root, R.id.textViewSetCompletion));
        assertEquals("100%", text(root, R.id.textViewAWLGroupACompletion));
        assertEquals("0:45:2", text(root, R.id.textViewAWLGroupATime));
        assertEquals("0%", text(root, R.id.textViewAWLGroupBCompletion));
        // Set score 20: B (12%) is open, C (26%) is next, D and E are locked.
        assertEquals("26%", text(root, R.id.textViewAWLGroupCCompletion));
        // C is the next group to unlock, so it shows its threshold and the progress hint instead
        // of a time.
        assertEquals(string(R.string.GroupProgress), text(root, R.id.textViewAWLGroupCTime));
        // A locked group shows no text at all.
        assertEquals("", text(root, R.id.textViewAWLGroupDCompletion));

        // C is only next, not open, so the tap leaves the group screen in place.
        Screens.tap(root, R.id.buttonAWLGroupC);
        assertTrue(Screens.shown(activity) instanceof GroupFragment);
        Screens.tap(root, R.id.buttonAWLAllWordsInSet);
        // The set's word popup is titled with the set name.
        assertEquals("Set 1", text(popup().getContentView(), R.id.textViewAWLSetList));
        popup().dismiss();
        Screens.tap(root, R.id.buttonAWLGroupB);
        assertEquals("Set 1 Group B", text(screen(activity), R.id.textViewAWLGameSelectTitle));
    }

    @Test
    public void gameMenuShowsBestsAndOpensEachGameAndTheGroupWords() {
        // Only Match Definitions has a stored time and score for group 1A; the other games show
        // their defaults.
        prefs("MatchDefinitionsTime").edit().putString("1A", "0:45:2").commit();
        prefs("MatchDefinitionsScore").edit().putInt("1A", 80).commit();
        MainActivity activity = home(false);
        Screens.tap(screen(activity), R.id.buttonAWLSet1);
        Screens.tap(screen(activity), R.id.buttonAWLGroupA);
        View root = screen(activity);

        assertEquals("Set 1 Group A", text(root, R.id.textViewAWLGameSelectTitle));
        assertEquals("0:45:2", text(root, R.id.textViewAWLMatchDefinitionsTime));
        assertEquals("80%", text(root, R.id.textViewAWLMatchDefinitionsCompletion));
        // With no Spelling time stored, the best-time label is shown in place of a time.
        assertEquals(string(R.string.AWLBestTime), text(root, R.id.textViewAWLSpellingTime));
        assertEquals("0%", text(root, R.id.textViewAWLWordTypesCompletion));

        Screens.tap(root, R.id.buttonAWLGroupWords);
        assertEquals("Set 1 Group A", text(popup().getContentView(), R.id.textViewAWLSetList));
        // The popup lists group A's words in order, read from the list adapter.
        assertEquals(Arrays.asList("analyse", "approach", "available", "concept"), items(popup(), R.id.listViewAWLSet));
        popup().dismiss();

        // Each row holds a game button, the fragment it opens and the expected "game" argument;
        // null where the fragment gets none, since getString returns null for an absent key.
        Object[][] games = {
                {R.id.buttonAWLMatchDefinitions, VocabularyTestFragment.class, "MatchDefinitions"},
                {R.id.buttonAWLCompleteSentences, VocabularyTestFragment.class, "CompleteSentences"},
                {R.id.buttonAWLSpelling, AwlSpellingTestFragment.class, null},
                {R.id.buttonAWLSynonyms, SynonymsTestFragment.class, null},
                {R.id.buttonAWLWordTypes, WordTypesFragment.class, null}};
        for (Object[] game : games) {
            Screens.tap(screen(activity), (Integer) game[0]);
            Fragment test = Screens.shown(activity);
            assertEquals(game[1], test.getClass());
            // Every game receives the set and group it was opened from.
            assertEquals(1, test.getArguments().getInt("set"));
            assertEquals("A", test.getArguments().getString("group"));
            assertEquals(game[2], test.getArguments().getString("game"));
            back(activity);
        }
    }

    @Test
    public void randomSetDrawsTwentyWordsOnFirstVisitAndAgainOnRandomise() {
        MainActivity activity = home(false);
        Screens.tap(screen(activity), R.id.buttonAWLRandomisedGames);
        View root = screen(activity);
        assertEquals(string(R.string.AWLRandomWordsTitle), text(root, R.id.textViewAWLGameSelectTitle));
        // The first visit already stores twenty words under "20RandomWords"; copying them gives a
        // snapshot to compare with the next draw.
        Set<String> first = new HashSet<>(prefs("RandomWords").getStringSet("20RandomWords", null));
        assertEquals(20, first.size());

        Screens.tap(root, R.id.buttonAWLWordRandomiser);
        assertEquals(string(R.string.AWLWordsRandomisedResult), ShadowToast.getTextOfLatestToast());
        Set<String> drawn = new HashSet<>(prefs("RandomWords").getStringSet("20RandomWords", null));
        assertEquals(20, drawn.size());
        // The randomiser replaces the stored twenty with a different draw.
        assertNotEquals(first, drawn);

        Screens.tap(root, R.id.buttonAWLSpelling);
        Fragment test = Screens.shown(activity);
        // Games over the random words are passed set 11, with the current draw as the
        // "randomWords" array.
        assertEquals(11, test.getArguments().getInt("set"));
        assertEquals(drawn, new HashSet<>(Arrays.asList(test.getArguments().getStringArray("randomWords"))));
    }

    @Test
    public void essaySetHidesWordTypesAndShowsTheLongInstructionsOnTap() {
        MainActivity activity = home(false);
        Screens.tap(screen(activity), R.id.buttonEssayLessons);
        View root = screen(activity);
        assertEquals(string(R.string.EssayTitle), text(root, R.id.textViewAWLGameSelectTitle));
        // The essay set hides the word-types game.
        assertEquals(View.GONE, root.findViewById(R.id.buttonAWLWordTypes).getVisibility());
        // The short essay information shows first; a tap swaps in the long version.
        assertEquals(string(R.string.EssayInformation), text(root, R.id.textViewAWLGameSelectInstructions));
        Screens.tap(root, R.id.textViewAWLGameSelectInstructions);
        assertEquals(string(R.string.EssayInformationLong), text(root, R.id.textViewAWLGameSelectInstructions));
    }

    @Test
    public void whatsNewPopupClosesWithItsButtonAndShowsOnlyOnce() {
        // home(true) makes the what's-new popup due.
        MainActivity activity = home(true);
        PopupWindow whatsNew = popup();
        assertTrue(whatsNew.isShowing());
        Screens.tap(whatsNew.getContentView(), R.id.imageButtonTeacherBack);
        assertFalse(whatsNew.isShowing());

        // Going home again creates no new popup, so popup() still returns the same closed window.
        drawerHome(activity);
        assertTrue(Screens.shown(activity) instanceof AcademicWordListFragment);
        assertEquals(whatsNew, popup());
    }

    // ---- rules and branches the jobs rest on ----

    @Test
    public void gameModeOffHidesLevelsAndOpensEverySetAndGroupAndSetTenHasThreeGroups() {
        // With game mode off, levels and locks no longer apply.
        prefs("Settings").edit().putBoolean("GameMode", false).commit();
        MainActivity activity = home(false);
        View root = screen(activity);
        assertEquals(View.GONE, root.findViewById(R.id.textViewLevel).getVisibility());
        // Set 10 shows a percentage, not lock text, with no points at all.
        assertEquals("0%", text(root, R.id.textViewAWLSet10Completion));

        Screens.tap(root, R.id.buttonAWLSet10);
        View group = screen(activity);
        // Set 10 has its own group instructions, and only groups A to C are visible.
        assertEquals(string(R.string.AWLGroupInstructionsSet10), text(group, R.id.textViewAWLGroupSelectInstructions));
        assertEquals(View.VISIBLE, group.findViewById(R.id.buttonAWLGroupC).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.buttonAWLGroupD).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.buttonAWLGroupE).getVisibility());
        Screens.tap(group, R.id.buttonAWLGroupC);
        assertEquals("Set 10 Group C", text(screen(activity), R.id.textViewAWLGameSelectTitle));
    }

    @Test
    public void levelsAndSetLocksFollowTheScoreBounds() {
        // 8999 is just under the next level bound: Level 1, with set 2 next and set 3 locked.
        points(8999);
        View root = screen(home(false));
        assertEquals("Level 1", text(root, R.id.textViewLevel));
        assertEquals("Level 2", text(root, R.id.textViewAWLSet2Completion));
        assertEquals("", text(root, R.id.textViewAWLSet3Completion));

        // points() clears before it records, so this second launch sees only 105000, which reaches
        // Level 10 and opens set 10.
        points(105000);
        MainActivity activity = home(false);
        root = screen(activity);
        assertEquals("Level 10", text(root, R.id.textViewLevel));
        assertEquals(string(R.string.ProgressLevel10), text(root, R.id.textViewLevelUp));
        assertEquals("0%", text(root, R.id.textViewAWLSet10Completion));
        Screens.tap(root, R.id.buttonAWLSet10);
        assertEquals(10, Screens.shown(activity).getArguments().getInt("set"));
    }

    @Test
    public void groupLocksFollowTheSetScoreAsAChain() {
        // Group A at 100 and B at 60 give set 1 a score of 32: B and C open, D next, E locked.
        scores("1", "A", 100);
        scores("1", "B", 60);
        MainActivity activity = home(false);
        Screens.tap(screen(activity), R.id.buttonAWLSet1);
        View root = screen(activity);
        // (100 + 60) / 5 = 32.
        assertEquals("Set 1 | 32%", text(root, R.id.textViewSetCompletion));
        assertEquals("0%", text(root, R.id.textViewAWLGroupCCompletion));
        // The next group shows the set score it needs, 40% for D.
        assertEquals("40%", text(root, R.id.textViewAWLGroupDCompletion));
        assertEquals("", text(root, R.id.textViewAWLGroupECompletion));
        // A tap on locked E leaves the group screen showing.
        Screens.tap(root, R.id.buttonAWLGroupE);
        assertTrue(Screens.shown(activity) instanceof GroupFragment);
        Screens.tap(root, R.id.buttonAWLGroupC);
        assertEquals("Set 1 Group C", text(screen(activity), R.id.textViewAWLGameSelectTitle));
    }

    @Test
    public void noProgressRowForTodayShowsTheDatabaseErrorAndTurnsGameModeOff() throws Exception {
        // Today's row is refused only while the activity starts, then allowed again so later steps
        // behave normally.
        Screens.refuseProgressRows(true);
        MainActivity activity = home(false);
        Screens.refuseProgressRows(false);
        PopupWindow error = popup();
        assertEquals(string(R.string.database_error_title), text(error.getContentView(), R.id.textViewTeacherName));
        assertEquals(string(R.string.database_error), text(error.getContentView(), R.id.textViewTeacherInfo));
        Screens.tap(error.getContentView(), R.id.imageButtonTeacherBack);
        assertFalse(error.isShowing());

        View root = screen(activity);
        // After the error, game mode is off: the total score is hidden and set 9 opens with no
        // points.
        assertEquals(View.GONE, root.findViewById(R.id.textViewAWLTotalScore).getVisibility());
        Screens.tap(root, R.id.buttonAWLSet9);
        assertEquals(9, Screens.shown(activity).getArguments().getInt("set"));
    }

    // ---- helpers ----

    /** MainActivity after the first run, then the drawer's home item; clearVersion makes the what's-new popup due. */
    private MainActivity home(boolean clearVersion) {
        // MainActivity opens on the overall-progress screen; the word-list home is reached
        // afterwards through the drawer.
        Screens.pastFirstRun();
        MainActivity activity = Screens.start(MainActivity.class, null);
        if (clearVersion) {
            // VERSION_CODE is removed only after the start, so the what's-new popup is due when
            // the home screen is opened.
            prefs("Settings").edit().remove("VERSION_CODE").commit();
        }
        drawerHome(activity);
        return activity;
    }

    private void drawerHome(MainActivity activity) {
        ((NavigationView) activity.findViewById(R.id.navMain)).getMenu().performIdentifierAction(R.id.home, 0);
        Screens.idle();
    }

    private static View screen(MainActivity activity) {
        return Screens.shown(activity).getView();
    }

    private static void back(MainActivity activity) {
        // idle() lets the back-stack pop finish before the next view lookup.
        activity.onBackPressed();
        Screens.idle();
    }

    static PopupWindow popup() {
        // The latest popup Robolectric recorded for the app, which may be one that is already
        // dismissed.
        return shadowOf((Application) Screens.app()).getLatestPopupWindow();
    }

    static List<Object> items(PopupWindow window, int listId) {
        // Reads the adapter's entries, not drawn rows, so the list needs no layout pass.
        ListView list = window.getContentView().findViewById(listId);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }




    /** All five games of set `set`, in each group named, at this percentage. */
    private static void scores(String set, String groups, int percent) {
        for (String game : GAMES) {
            for (char group : groups.toCharArray()) {
                // One int for each game and group, keyed by set and letter; for example set "1"
                // and group 'A' give key "1A".
                prefs(game + "Score").edit().putInt(set + group, percent).commit();
            }
        }
    }

    /** Leaves only today's progress row with these points (none when negative). */
    private static void points(int points) {
        // The instance comes from the application, the same one the screens under test use.
        ProgressAccess progress = ProgressAccess.getInstance(Screens.app());
        progress.openDatabase();
        progress.clearProgress();
        if (points >= 0) {
            // Today's date is formatted in the default zone, which setup pins to UTC; the time is
            // recorded as zero.
            progress.recordProgress(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), points, "0:00:0");
        }
        progress.closeDatabase();
    }
}
