/*
 * Robolectric tests of MainActivity itself: launch counting, the overall-progress screen, the
 * rating prompt's stages, the what's-new and database-error popups, drawer and toolbar navigation,
 * "EXTRA" routing, About, Settings and the e-book screen. Most tests start through launch(), which
 * stores a launch counter and version 144 so that only the behaviour under test appears. Popups
 * are found by scanning the window manager's root views. Started activities are taken one at a
 * time from Robolectric's queue. Setup empties the shared progress record, and teardown restores
 * the default time zone, which one test changes.
 */
package org.dalrera.academicwordlist;

import static org.dalrera.academicwordlist.Screens.prefs;
import static org.dalrera.academicwordlist.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.dalrera.academicwordlist.WritingTask1.MainWT1Activity;
import org.dalrera.academicwordlist.WritingTask2.MainWT2Activity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

/** The jobs MainActivity offers: launches, overall progress, rating prompt, drawer, toolbar, EXTRA, About, e-book. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Captured when JUnit builds the instance for each test, before any test changes the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void noProgress() {
        // The progress record is one database for the whole run (ProgressAccess keeps its first context).
        ProgressAccess progress = ProgressAccess.getInstance(Screens.app());
        progress.openDatabase();
        progress.clearProgress();
        progress.closeDatabase();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }


    private static MainActivity launch(int storedCounter) {
        Screens.pastFirstRun();
        // The counter is the value before this launch increments it; storing VERSION_CODE 144
        // marks what's new as seen, so that popup stays away.
        prefs("Settings").edit().putInt("counter", storedCounter).putInt("VERSION_CODE", 144).commit();
        return Screens.start(MainActivity.class, null);
    }


    /** The text of the view with this id in the popup now shown over the activity, or null. */
    private static String popupText(int id) {
        // The last matching window wins, and the result is null when no popup holds the view.
        String found = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = window.findViewById(id);
            // DecorView roots belong to activities; skipping them limits the search to popup
            // windows, so a view with the same id in the activity layout is ignored.
            if (!window.getClass().getSimpleName().equals("DecorView") && view instanceof TextView) {
                found = ((TextView) view).getText().toString();
            }
        }
        return found;
    }

    /** Taps the close button of the popup now shown. */
    private static void closePopup() {
        // Taps the close button in every window that has one.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.imageButtonTeacherBack) != null) {
                Screens.tap(window, R.id.imageButtonTeacherBack);
            }
        }
    }

    /** Opens the drawer, taps the item and lets the drawer slide shut. */
    private static void drawer(MainActivity activity, int item) {
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        // The drawer opens without animation; the item's handler then closes it with a slide.
        drawerLayout.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.navMain)).getMenu().performIdentifierAction(item, 0);
        // 50 frames of 20 ms advance the clock by one second, and computeScroll each frame lets
        // the slide run to the end.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawerLayout.computeScroll();
        }
        Screens.idle();
    }

    private static void assertStarted(MainActivity activity, Class<?> type, String extra) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The "EXTRA" string tells the started activity which screen to open.
        assertEquals(extra, intent.getStringExtra("EXTRA"));
    }

    /** Lets an app on the device answer intents of this scheme, as a store or a mail app would. */
    private static void installAppFor(String action, String scheme) throws Exception {
        // An invented component registered with the package manager, with a filter so intent
        // resolution finds a handler for the scheme.
        ComponentName app = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(Screens.app().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(Screens.app().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void laterLaunchShowsOverallProgressAndCountsItOnce() {
        Screens.pastFirstRun();
        prefs("Settings").edit().putInt("counter", 4).commit();
        // A stored counter of 4 becomes 5 on this launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        assertTrue(Screens.shown(controller.get()) instanceof AllScoresFragment);
        assertEquals(5, prefs("Settings").getInt("counter", 0));

        // Recreation neither counts a second launch nor adds a second fragment: the counter stays
        // 5 and one fragment remains.
        MainActivity recreated = controller.recreate().get();
        Screens.idle();
        assertEquals(5, recreated.launchCounter);
        assertEquals(5, prefs("Settings").getInt("counter", 0));
        assertTrue(Screens.shown(recreated) instanceof AllScoresFragment);
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void overallProgressShowsEachPartsShare() {
        prefs("MainScores").edit().putInt("coll_score", 4).putInt("tasks_score", 5).putInt("lessons_score", 9)
                .putInt("bd_score", 40).commit();
        prefs("MainWT1Scores").edit().putInt("tasks_score", 13).putInt("lessons_score", 3).putInt("bd_score", 10).commit();
        prefs("VocabularyPreferences").edit().putBoolean("VocabularyInContext3Complete", true)
                .putBoolean("VocabularyAcademicVocabulary2Complete", true).commit();
        // Every game gets 100 for each group of lists 1 and 20 and 90 for list 10; list 10's D and
        // E are written but not counted.
        for (String game : new String[] {"MatchDefinitions", "CompleteSentences", "Spelling", "Synonyms", "WordTypes"}) {
            SharedPreferences.Editor scores = prefs(game + "Score").edit();
            for (String group : new String[] {"A", "B", "C", "D", "E"}) {
                scores.putInt("1" + group, 100).putInt("10" + group, 90).putInt("20" + group, 100);
            }
            scores.commit();
        }
        View root = launch(2).findViewById(R.id.containerView);

        // List 1 gives 100 and list 10 (groups A to C only) 90, over ten lists; list 20 is not counted.
        assertEquals("19% complete", text(root, R.id.textViewAWLTotalPercText));
        assertEquals("44%", text(root, R.id.textViewCollTotalPercText));
        // Two vocabulary lessons marked complete show 22%.
        assertEquals("22%", text(root, R.id.textViewVocabLessonsTotalPercText));
        assertEquals("100%", text(root, R.id.textViewWT1TasksTotalPercText));
        assertEquals("20%", text(root, R.id.textViewWT1OnlineLessonsTotalPercText));
        assertEquals("25%", text(root, R.id.textViewWT1BDTotalPercText));
        assertEquals("41%", text(root, R.id.textViewWT2TasksTotalPercText));
        assertEquals("50%", text(root, R.id.textViewWT2OnlineLessonsTotalPercText));
        assertEquals("100%", text(root, R.id.textViewWT2BDTotalPercText));
        // The progress bars carry the same integers as the texts.
        assertEquals(44, ((ProgressBar) root.findViewById(R.id.progressBarCollTotal)).getProgress());
        assertEquals(19, ((ProgressBar) root.findViewById(R.id.progressBarAWLTotal)).getProgress());
    }

    @Test
    public void overallProgressTilesOpenTheirParts() {
        MainActivity activity = launch(2);
        int[] fragmentTiles = {R.id.buttonAWL, R.id.buttonColl, R.id.buttonVocabLessons};
        Class<?>[] fragments = {AcademicWordListFragment.class, CollocationsFragment.class, VocabularyLessonsFragment.class};
        for (int i = 0; i < fragmentTiles.length; i++) {
            Screens.tap(Screens.shown(activity).getView(), fragmentTiles[i]);
            assertEquals(fragments[i], Screens.shown(activity).getClass());
            // Going back returns to the overall-progress screen before the next tile.
            activity.onBackPressed();
        }
        View root = Screens.shown(activity).getView();
        // The writing-task tiles start other activities instead of showing fragments; each intent
        // names the screen to open.
        Screens.tap(root, R.id.buttonWT1Tasks);
        assertStarted(activity, MainWT1Activity.class, "openWT1TasksFragment");
        Screens.tap(root, R.id.buttonWT1OnlineLessons);
        assertStarted(activity, MainWT1Activity.class, "openWT1OnlineLessonsFragment");
        Screens.tap(root, R.id.buttonWT1BD);
        assertStarted(activity, MainWT1Activity.class, "openWT1BDFragment");
        Screens.tap(root, R.id.buttonWT2Tasks);
        assertStarted(activity, MainWT2Activity.class, "openTasksFragment");
        Screens.tap(root, R.id.buttonWT2OnlineLessons);
        assertStarted(activity, MainWT2Activity.class, "openWT2OnlineLessonsFragment");
        Screens.tap(root, R.id.buttonWT2BD);
        assertStarted(activity, MainWT2Activity.class, "openWT2BDFragment");
    }

    @Test
    public void whatsNewShowsOnceForVersion144() {
        // No VERSION_CODE is stored yet, so the popup is due on this start.
        Screens.pastFirstRun();
        Screens.start(MainActivity.class, null);
        assertEquals(Screens.app().getString(R.string.WhatsNew), popupText(R.id.textViewTeacherName));
        assertEquals(144, prefs("Settings").getInt("VERSION_CODE", 0));

        closePopup();
        // The second start finds 144 stored and shows no popup.
        Screens.start(MainActivity.class, null);
        assertNull(popupText(R.id.textViewTeacherName));
    }

    @Test
    public void databaseErrorShowsOnlyWhenTodaysProgressCannotBeWritten() throws Exception {
        // A zone whose date is not SQLite's UTC date('now') still finds today's one row.
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour >= 12 ? "Etc/GMT-14" : "Etc/GMT+12"));
        launch(2);
        // With a row written normally, no error popup shows.
        assertNull(popupText(R.id.textViewTeacherName));
        launch(3);
        ProgressAccess progress = ProgressAccess.getInstance(Screens.app());
        progress.openDatabase();
        progress.loadAll();
        progress.closeDatabase();
        // Two launches on the same day leave a single dated row.
        assertEquals(1, progress.getDates().size());

        progress.openDatabase();
        progress.clearProgress();
        progress.closeDatabase();
        // With the record empty and today's row refused, the launch cannot write progress and
        // shows the error popup.
        Screens.refuseProgressRows(true);
        launch(4);
        Screens.refuseProgressRows(false);
        assertEquals(Screens.app().getString(R.string.database_error_title), popupText(R.id.textViewTeacherName));
        assertEquals(Screens.app().getString(R.string.database_error), popupText(R.id.textViewTeacherInfo));
    }

    @Test
    public void overallProgressExtraOpensOnceThoughTheActivityIsRecreated() {
        Screens.pastFirstRun();
        Intent intent = new Intent(Screens.app(), MainActivity.class).putExtra("EXTRA", "openOverallProgressFragment");
        // The intent keeps its "EXTRA" through recreation; one back-stack entry shows the screen
        // was not opened twice.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Screens.idle();
        MainActivity recreated = controller.recreate().get();
        Screens.idle();
        assertEquals(1, recreated.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void ratingPromptOnLaunch15LeadsToTheStore() throws Exception {
        // A handler for market links lets the second positive answer reach the store.
        installAppFor(Intent.ACTION_VIEW, "market");
        MainActivity activity = launch(14);
        View prompt = activity.findViewById(R.id.relativeLayoutFeedback);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        Screens.tap(prompt, R.id.buttonFeedbackPositive);
        assertEquals(Screens.app().getString(R.string.Feedback2Text), text(prompt, R.id.textViewFeedback));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.buttonFeedbackRemind).getVisibility());
        Screens.tap(prompt, R.id.buttonFeedbackPositive);

        // The store link names the app's own package.
        assertEquals("market://details?id=org.dalrera.academicwordlist",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, prompt.getVisibility());
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));
    }

    @Test
    public void ratingPromptStagesAndWhenItShows() throws Exception {
        // No store on the device: a toast instead.
        View prompt = launch(29).findViewById(R.id.relativeLayoutFeedback);
        Screens.tap(prompt, R.id.buttonFeedbackPositive);
        Screens.tap(prompt, R.id.buttonFeedbackPositive);
        assertEquals(Screens.app().getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));
        // Never again, even on a later due launch.
        assertEquals(View.GONE, launch(44).findViewById(R.id.relativeLayoutFeedback).getVisibility());

        // Not enjoying it: the e-mail ask, then the feedback mail.
        prefs("Settings").edit().clear().commit();
        installAppFor(Intent.ACTION_SENDTO, "mailto");
        MainActivity activity = launch(14);
        prompt = activity.findViewById(R.id.relativeLayoutFeedback);
        // A negative first answer leads to the e-mail ask, whose positive button opens a feedback
        // mail.
        Screens.tap(prompt, R.id.buttonFeedbackNegative);
        assertEquals(Screens.app().getString(R.string.Feedback3Text), text(prompt, R.id.textViewFeedback));
        assertEquals(Screens.app().getString(R.string.Feedback3Positive), text(prompt, R.id.buttonFeedbackPositive));
        Screens.tap(prompt, R.id.buttonFeedbackPositive);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Screens.app().getString(R.string.Email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(Screens.app().getString(R.string.EmailFeedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));

        // Remind later hides it for this launch only; "No, thanks" at stage 2 ends it for good.
        prefs("Settings").edit().clear().commit();
        prompt = launch(29).findViewById(R.id.relativeLayoutFeedback);
        Screens.tap(prompt, R.id.buttonFeedbackNegative);
        // Remind-later hides the prompt and sets "showFeedback" false while leaving
        // "neverShowFeedback" false, so launch 45 shows it again.
        Screens.tap(prompt, R.id.buttonFeedbackRemind);
        assertEquals(View.GONE, prompt.getVisibility());
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        assertFalse(prefs("Settings").getBoolean("neverShowFeedback", false));
        prompt = launch(44).findViewById(R.id.relativeLayoutFeedback);
        Screens.tap(prompt, R.id.buttonFeedbackNegative);
        // Two negative answers end the prompt for good.
        Screens.tap(prompt, R.id.buttonFeedbackNegative);
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));

        // Not on launches between.
        prefs("Settings").edit().clear().commit();
        // Launch 16 falls between due launches, so no prompt shows.
        assertEquals(View.GONE, launch(15).findViewById(R.id.relativeLayoutFeedback).getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity activity = launch(2);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        int[] items = {R.id.overall_progress, R.id.home, R.id.progress, R.id.vocab_lessons, R.id.essay_lessons, R.id.settings};
        Class<?>[] screens = {AllScoresFragment.class, AcademicWordListFragment.class, ProgressFragment.class,
                VocabularyLessonsFragment.class, AcademicWordListOptionsFragment.class, SettingsFragment.class};
        // Each drawer item shows its fragment, and the drawer has finished closing afterwards.
        for (int i = 0; i < items.length; i++) {
            drawer(activity, items[i]);
            assertEquals(screens[i], Screens.shown(activity).getClass());
            assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        }

        // The writing-task items start the matching activity, naming the screen in "EXTRA".
        drawer(activity, R.id.writing_task_2);
        assertStarted(activity, MainWT2Activity.class, "openHomeFragment");
        drawer(activity, R.id.lessons);
        assertStarted(activity, MainWT2Activity.class, "openLessonsFragment");
        drawer(activity, R.id.tasks);
        assertStarted(activity, MainWT2Activity.class, "openTasksFragment");
        drawer(activity, R.id.submit);
        assertStarted(activity, MainWT2Activity.class, "openSubmitFragment");
        drawer(activity, R.id.writing_task_1);
        assertStarted(activity, MainWT1Activity.class, "openWT1HomeFragment");
        drawer(activity, R.id.t1_lessons);
        assertStarted(activity, MainWT1Activity.class, "openWT1LessonsFragment");
        drawer(activity, R.id.t1_tasks);
        assertStarted(activity, MainWT1Activity.class, "openWT1TasksFragment");
        drawer(activity, R.id.t1_submit);
        assertStarted(activity, MainWT1Activity.class, "openWT1SubmitFragment");

        // Without a store app, the review item shows the failure toast and sets both flags so the
        // prompt never returns.
        drawer(activity, R.id.reviewus);
        assertEquals(Screens.app().getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        // Once a store handler is installed, the same item opens the store link.
        installAppFor(Intent.ACTION_VIEW, "market");
        drawer(activity, R.id.reviewus);
        assertEquals("market://details?id=org.dalrera.academicwordlist",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The stored name is put into both the mail subject and its body.
        prefs("Settings").edit().putString("Name", "Ana").commit();
        drawer(activity, R.id.contactus);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The mail intent is wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + Screens.app().getString(R.string.email), mail.getDataString());
        assertEquals("Help request - Ana", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello, my name is Ana and I have a question about the app:", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void toolbarMenuOpensAboutSettingsAndProgress() {
        MainActivity activity = launch(2);
        drawer(activity, R.id.progress);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        int[] items = {R.id.additional_menu_about, R.id.additional_menu_settings, R.id.additional_menu_progress};
        Class<?>[] screens = {AboutFragment.class, SettingsFragment.class, ProgressFragment.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only when an item was found and handled.
            assertTrue(toolbar.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(screens[i], Screens.shown(activity).getClass());
        }
    }

    @Test
    public void extraValuesOpenTheirScreens() {
        Screens.pastFirstRun();
        String[] extras = {"openHomeFragment", "openProgressFragment", "openVocabLessonsFragment",
                "openEssayLessonsFragment", "openOverallProgressFragment", "openEBookFragment", "openSettingsFragment"};
        Class<?>[] screens = {AcademicWordListFragment.class, ProgressFragment.class, VocabularyLessonsFragment.class,
                AcademicWordListOptionsFragment.class, AllScoresFragment.class, EBookFragment.class, SettingsFragment.class};
        for (int i = 0; i < extras.length; i++) {
            MainActivity activity = Screens.start(MainActivity.class, extras[i]);
            assertEquals(extras[i], screens[i], Screens.shown(activity).getClass());
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
        Screens.start(MainActivity.class, "openAllWordsFragment");
        assertEquals(Screens.app().getString(R.string.AWLAllWordsTitle), popupText(R.id.textViewAWLSetList));
        Screens.start(MainActivity.class, "openMyWordsFragment");
        assertEquals(Screens.app().getString(R.string.AWLMyWords), popupText(R.id.textViewAWLSetList));

        MainActivity activity = Screens.start(MainActivity.class, "openSomethingElse");
        assertTrue(Screens.shown(activity) instanceof AllScoresFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backRefreshesTheScreenItReturnsTo() {
        MainActivity activity = launch(2);
        drawer(activity, R.id.progress);
        // The score changes while another screen is showing, so going back must read it again: 9
        // lessons show as 100%.
        prefs("MainScores").edit().putInt("coll_score", 9).commit();
        activity.onBackPressed();
        Fragment shown = Screens.shown(activity);
        assertTrue(shown instanceof AllScoresFragment);
        assertEquals("100%", text(shown.getView(), R.id.textViewCollTotalPercText));
        assertEquals(Screens.app().getString(R.string.all_scores), activity.getTitle().toString());
    }

    @Test
    public void aboutOpensTheWebsiteAndTheCredits() {
        MainActivity activity = launch(2);
        // About is opened from the toolbar while the settings screen is showing.
        drawer(activity, R.id.settings);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.additional_menu_about, 0);
        View root = Screens.shown(activity).getView();
        assertEquals("About Us", activity.getTitle().toString());

        Screens.tap(root, R.id.buttonAboutUsWebsite);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The website intent carries the browsable category.
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Screens.app().getString(R.string.httpDalreRa), browser.getDataString());

        int[] buttons = {R.id.buttonSam, R.id.buttonThanksDictionary, R.id.buttonThanksTom};
        int[][] texts = {{R.string.SamMorgan, R.string.SamAbout}, {R.string.AboutUsThanksDictionary, R.string.AboutUsDictionary},
                {R.string.AboutUsThanksTom, R.string.AboutUsTom}};
        // Each credit button opens a popup with a name and a text; closing it leaves no popup
        // open.
        for (int i = 0; i < buttons.length; i++) {
            Screens.tap(root, buttons[i]);
            assertEquals(Screens.app().getString(texts[i][0]), popupText(R.id.textViewTeacherName));
            assertEquals(Screens.app().getString(texts[i][1]), popupText(R.id.textViewTeacherInfo));
            closePopup();
            assertNull(popupText(R.id.textViewTeacherName));
        }
    }

    @Test
    public void settingsGameModeUnlocksTheWordListAndClearProgressEmptiesTheRecord() {
        MainActivity activity = launch(2);
        drawer(activity, R.id.settings);
        View settings = Screens.shown(activity).getView();
        // The flag has never been saved, so the switch shows the default of on.
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchSettingsGameMode)).isChecked());
        // Game mode on, no points yet: set 2 and group B stay locked.
        drawer(activity, R.id.home);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLSet2);
        assertTrue(Screens.shown(activity) instanceof AcademicWordListFragment);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLSet1);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLGroupB);
        assertTrue(Screens.shown(activity) instanceof GroupFragment);

        drawer(activity, R.id.settings);
        // Tapping the switch turns game mode off and writes the flag through its listener.
        Screens.tap(Screens.shown(activity).getView(), R.id.switchSettingsGameMode);
        assertFalse(prefs("Settings").getBoolean("GameMode", true));
        drawer(activity, R.id.home);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLSet2);
        // Set 2 and group B now open with no points.
        assertTrue(Screens.shown(activity) instanceof GroupFragment);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonAWLGroupB);
        assertTrue(Screens.shown(activity) instanceof AcademicWordListOptionsFragment);

        ProgressAccess progress = ProgressAccess.getInstance(Screens.app());
        progress.openDatabase();
        // A row from another day with 900 points gives the clear something to remove.
        progress.recordProgress("2020-01-01", 900, "3:00:0");
        progress.closeDatabase();
        drawer(activity, R.id.settings);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonSettingsClearProgress);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(Screens.app().getString(R.string.SettingsProgressCleared), ShadowToast.getTextOfLatestToast());
        drawer(activity, R.id.progress);
        // After the clear, the progress screen shows zero points and zero time.
        assertEquals("0", text(Screens.shown(activity).getView(), R.id.textViewProgTotalScore));
        assertEquals("0:00:00", text(Screens.shown(activity).getView(), R.id.textViewProgTotalTime));
    }

    @Test
    public void eBookScreenDownloadsCopiesAndOpensCourses() {
        Screens.pastFirstRun();
        MainActivity activity = Screens.start(MainActivity.class, "openEBookFragment");
        View root = Screens.shown(activity).getView();
        // The shadow records every request enqueued with the download service.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));

        Screens.tap(root, R.id.buttonEBookWritingTask1);
        // The first tap shows a toast that the download waits for a connection.
        assertEquals("Download will begin when you have an internet connection.", ShadowToast.getTextOfLatestToast());
        Screens.tap(root, R.id.buttonEBookWritingTask2);
        // Both taps enqueued a request, the Task 1 e-book first.
        assertEquals(2, downloads.getRequestCount());
        assertEquals("https://www.examprep.example/wp-content/uploads/2020/09/IELTS-Writing-Task-1-eBook.pdf",
                shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals("IELTS-Writing-Task-2-eBook.pdf", shadowOf(downloads.getRequest(1)).getTitle().toString());

        // Completion of id 0, the first request, shows no toast; only id 1, the latest request,
        // does.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Screens.idle();
        assertFalse("Download Completed. Check your Downloads folder.".equals(ShadowToast.getTextOfLatestToast()));
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        Screens.idle();
        assertEquals("Download Completed. Check your Downloads folder.", ShadowToast.getTextOfLatestToast());

        Screens.tap(root, R.id.buttonCopy);
        // The copy button puts the discount code on the clipboard and confirms it with a toast.
        assertEquals("WTAC2020", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Screens.app().getString(R.string.discount_code_copy_toast), ShadowToast.getTextOfLatestToast());

        int[] courses = {R.id.buttonCoursesWritingTask1, R.id.buttonCoursesWritingTask2, R.id.buttonCoursesTask12,
                R.id.buttonCoursesWritingTask1Plus, R.id.buttonCoursesWritingTask2Plus, R.id.buttonCoursesTask12Plus};
        String[] pages = {"course-writing-task-1-preparation", "course-writing-task-2-preparation",
                "ielts-complete-academic-writing-course", "course-writing-task-1-preparation-plus",
                "course-writing-task-2-preparation-plus", "ielts-complete-academic-writing-plus-course"};
        // Each course button opens a browsable page, named in the same order as the buttons.
        for (int i = 0; i < courses.length; i++) {
            Screens.tap(root, courses[i]);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertTrue(page.hasCategory(Intent.CATEGORY_BROWSABLE));
            assertEquals("https://www.examprep.example/" + pages[i] + ".html", page.getDataString());
        }
    }
}
