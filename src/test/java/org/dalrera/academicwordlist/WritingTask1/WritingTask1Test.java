/*
 * Starts MainWT1Activity with an "EXTRA" string, or none, and walks its home, lessons, online
 * lessons, band descriptors, tasks, glossary and submit screens. Each test checks the shown text,
 * the drawable resource ids, the WebView URLs, the intents started and the progress kept in
 * SharedPreferences files such as "MainWT1Scores". Progress and flags are written to preferences,
 * so several tests start a second activity to check that a fresh screen reads them back. Tests
 * navigate through helpers: wt1 starts the activity, screen gives the current fragment's view,
 * back pops through the back dispatcher, popup finds the topmost window, and drawer taps a
 * navigation item. appFor and storeInstalled register resolvers with the package manager shadow,
 * so email and store intents have a target; without them the app takes its fallback paths.
 */
package org.dalrera.academicwordlist.WritingTask1;

import static org.dalrera.academicwordlist.Screens.prefs;
import static org.dalrera.academicwordlist.Screens.string;
import static org.dalrera.academicwordlist.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.R;
import org.dalrera.academicwordlist.Screens;
import org.dalrera.academicwordlist.WritingTask2.MainWT2Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Writing Task 1 section, reached as a user reaches it: its screens, popups and what they store and start. */
@RunWith(RobolectricTestRunner.class)
public class WritingTask1Test {

    /**
     * Each online lesson's URL is this base followed by its numeric page id.
     */
    private static final String LESSON =
            "https://www.lessons-site.example/wp-admin/admin-ajax.php?action=h5p_embed&id=";
    /**
     * Task, answer, notes and image pages are assets under this folder, named by a task name and a
     * suffix.
     */
    private static final String PAGES = "file:///android_asset/task1/";
    /**
     * These are the fifteen lesson controls, in the same order as the page ids in the
     * online-lessons test; each one takes a tap and a long press.
     */
    private static final int[] LESSONS = {R.id.buttonLessonOverview, R.id.buttonLessonLearningVocabulary,
            R.id.buttonLessonKeyGrammar, R.id.buttonLessonTablesTrends, R.id.buttonLessonTablesStructure,
            R.id.buttonLessonAdverbs, R.id.buttonLessonTimeContrast, R.id.textViewOLPieChartsAnalysis,
            R.id.buttonLessonLinkingWords, R.id.buttonLessonMainTrends, R.id.buttonLessonContrastingData,
            R.id.buttonLessonProcessesTypes, R.id.buttonLessonProcessesIndustrial, R.id.buttonLessonMapsStructure,
            R.id.buttonLessonFloorPlans};

    // ---- one test a job ----

    @Test
    public void eachExtraOpensItsScreenAndNoneOrAnUnknownOneOpensTheHome() {
        // Both no extra and an extra the activity does not know open the home screen.
        assertTrue(Screens.shown(wt1(null)) instanceof MainWT1Fragment);
        MainWT1Activity unknown = wt1("openNothing");
        assertTrue(Screens.shown(unknown) instanceof MainWT1Fragment);
        // A back stack with no entries shows that the home was not pushed on top of another
        // screen.
        assertEquals(0, unknown.getSupportFragmentManager().getBackStackEntryCount());
        String[] extras = {"openWT1HomeFragment", "openWT1LessonsFragment", "openWT1OnlineLessonsFragment",
                "openWT1TasksFragment", "openWT1BDFragment", "openWT1SubmitFragment"};
        Class<?>[] screens = {MainWT1Fragment.class, WT1LessonsFragment.class, OnlineLessonsWT1Fragment.class,
                TasksFragment.class, BandDescriptorsFragment.class, SubmitFragment.class};
        // Each known extra opens its own screen on top of the home, so one back step must land on
        // the home again.
        for (int i = 0; i < extras.length; i++) {
            MainWT1Activity activity = wt1(extras[i]);
            assertEquals(extras[i], screens[i], Screens.shown(activity).getClass());
            back(activity);
            assertTrue(extras[i], Screens.shown(activity) instanceof MainWT1Fragment);
        }
    }

    @Test
    public void homeShowsTheOverallScoreAndTargetAndItsTilesLeadOn() {
        // These stored scores are the inputs to the overall percentage on the home screen.
        prefs("MainWT1Scores").edit().putInt("awl_score", 50).putInt("tasks_score", 7).putInt("lessons_score", 3)
                .putInt("bd_score", 10).commit();
        prefs("Settings").edit().putInt("Target", 8).commit();
        MainWT1Activity activity = wt1(null);
        View home = screen(activity);
        // (50 + 50 + 3 of 15 + 7 of 13 + 10 of 40) / 5 = (50 + 50 + 20 + 53 + 25) / 5
        assertEquals("39% complete", text(home, R.id.textViewMainTotalPercText));
        assertEquals(39, ((ProgressBar) home.findViewById(R.id.progressBarMainTotal)).getProgress());
        // A target of 8 selects the badge drawable eightback_green.
        assertEquals(R.drawable.eightback_green, badge(home));

        // Lessons and tasks tiles swap fragments inside this activity; submit and eBook start
        // other activities with their own extras.
        Screens.tap(home, R.id.imageButtonLessons);
        assertTrue(Screens.shown(activity) instanceof WT1LessonsFragment);
        back(activity);
        Screens.tap(screen(activity), R.id.imageButtonTasks);
        assertTrue(Screens.shown(activity) instanceof TasksFragment);
        back(activity);
        Screens.tap(screen(activity), R.id.imageButtonSubmit);
        assertStarted(activity, MainWT2Activity.class, "openSubmitFragment");
        Screens.tap(screen(activity), R.id.buttonEBook);
        assertStarted(activity, MainActivity.class, "openEBookFragment");
    }

    @Test
    public void ratingPromptShowsOnTheTwentiethLaunchAndAStoreRatingEndsIt() {
        Screens.pastFirstRun();
        // The next MainActivity start makes this the twentieth launch, which arms the prompt that
        // the WT1 home then shows.
        prefs("Settings").edit().putInt("counter", 19).commit();
        Screens.start(MainActivity.class, null); // the twentieth launch
        // With a store app registered, the second positive answer can open the store page.
        storeInstalled();
        MainWT1Activity activity = wt1(null);
        View home = screen(activity);
        assertEquals(View.VISIBLE, visibility(home, R.id.relativeLayoutFeedback));

        // The first positive answer moves the prompt to its second question and shows the remind
        // button.
        Screens.tap(home, R.id.buttonFeedbackPositive);
        assertEquals(string(R.string.Feedback2Text), text(home, R.id.textViewFeedback));
        assertEquals(View.VISIBLE, visibility(home, R.id.buttonFeedbackRemind));
        // The second positive answer opens this app's store page, hides the panel and sets both
        // flags, so the prompt never shows again.
        Screens.tap(home, R.id.buttonFeedbackPositive);
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(View.GONE, visibility(home, R.id.relativeLayoutFeedback));
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));
        // A fresh WT1 home reads the flags and keeps the prompt hidden.
        assertEquals(View.GONE, visibility(screen(wt1(null)), R.id.relativeLayoutFeedback));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTheDrawerCloses() {
        // The stored name is put into the subject and body of the contact email.
        prefs("Settings").edit().putString("Name", "Ann").commit();
        MainWT1Activity activity = wt1(null);
        // These ten items leave WT1: the first six (i < 6) start MainActivity, and the rest start
        // MainWT2Activity; writing_task_2 opens that activity's home.
        int[] others = {R.id.overall_progress, R.id.home, R.id.progress, R.id.vocab_lessons, R.id.essay_lessons,
                R.id.settings, R.id.writing_task_2, R.id.lessons, R.id.tasks, R.id.submit};
        String[] extras = {"openOverallProgressFragment", "openHomeFragment", "openProgressFragment",
                "openVocabLessonsFragment", "openEssayLessonsFragment", "openSettingsFragment", "openHomeFragment",
                "openLessonsFragment", "openTasksFragment", "openSubmitFragment"};
        for (int i = 0; i < others.length; i++) {
            drawer(activity, others[i]);
            assertStarted(activity, i < 6 ? MainActivity.class : MainWT2Activity.class, extras[i]);
            // After every item, the drawer must have closed.
            assertFalse(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
        }
        // These items stay inside WT1 and swap the shown fragment.
        drawer(activity, R.id.t1_lessons);
        assertTrue(Screens.shown(activity) instanceof WT1LessonsFragment);
        drawer(activity, R.id.t1_tasks);
        assertTrue(Screens.shown(activity) instanceof TasksFragment);
        drawer(activity, R.id.writing_task_1);
        assertTrue(Screens.shown(activity) instanceof MainWT1Fragment);
        drawer(activity, R.id.t1_submit);
        assertTrue(Screens.shown(activity) instanceof SubmitFragment);

        drawer(activity, R.id.contactus);
        // Contact starts a chooser that wraps a mailto intent; the subject ends in " - Ann".
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:" + string(R.string.email), email.getDataString());
        assertEquals(string(R.string.email_subject_help) + " - Ann", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(" Ann " + string(R.string.email_body_2_support)));

        // With no store app, review shows the failure toast and still sets neverShowFeedback.
        drawer(activity, R.id.reviewus);
        assertEquals(string(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));
        // Once a store is registered, the same item starts an intent with the market scheme.
        storeInstalled();
        drawer(activity, R.id.reviewus);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void lessonsMenuLeadsToItsScreensTheGlossaryAndVocabulary() {
        MainWT1Activity activity = wt1(null);
        Screens.tap(screen(activity), R.id.imageButtonLessons);
        Screens.tap(screen(activity), R.id.relativeLayoutOnlineLessons);
        assertTrue(Screens.shown(activity) instanceof OnlineLessonsWT1Fragment);
        back(activity);
        Screens.tap(screen(activity), R.id.relativeLayoutExaminers);
        assertTrue(Screens.shown(activity) instanceof BandDescriptorsFragment);
        back(activity);
        Screens.tap(screen(activity), R.id.relativeLayoutGlossary);
        // The glossary opens as a popup window, not a fragment, so it is found through the window
        // manager.
        assertNotNull(popup(activity).findViewById(R.id.listViewTerms));
        Screens.tap(screen(activity), R.id.relativeLayoutVocabulary);
        Intent vocabulary = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vocabulary.getComponent().getClassName());
        // The vocabulary tile starts MainActivity with no extra, so it opens its default screen.
        assertNull(vocabulary.getStringExtra("EXTRA"));
    }

    @Test
    public void onlineLessonsOpenTheirPagesAndALongPressMarksOneComplete() {
        MainWT1Activity activity = wt1("openWT1OnlineLessonsFragment");
        // These page ids line up with LESSONS; the eighth lesson uses page 128.
        int[] pages = {244, 245, 246, 249, 250, 256, 258, 260, 128, 266, 267, 273, 274, 281, 282};
        for (int i = 0; i < LESSONS.length; i++) {
            Screens.tap(screen(activity), LESSONS[i]);
            assertTrue(Screens.shown(activity) instanceof WebViewFragment);
            WebView page = screen(activity).findViewById(R.id.webview);
            assertEquals(LESSON + pages[i], shadowOf(page).getLastLoadedUrl());
            // The splash text shows while the lesson page is loading.
            assertEquals(View.VISIBLE, visibility(screen(activity), R.id.textViewSplash2));
            // The activity's webView field must point at the page just opened.
            assertTrue(activity.webView == page);
            back(activity);
        }

        View lessons = screen(activity);
        // Marking one lesson gives 1 of 15, which is 6.67% and is shown truncated as "6%".
        lessons.findViewById(R.id.buttonLessonAdverbs).performLongClick();
        assertTrue(prefs("onlineLessonsWT1Preferences").getBoolean("buttonLessonAdverbsComplete", false));
        assertEquals(1, prefs("MainWT1Scores").getInt("lessons_score", 0));
        assertEquals("6%", text(lessons, R.id.textViewLessonsTotalPercText));
        assertEquals(6, ((ProgressBar) lessons.findViewById(R.id.progressBarLessonsTotal)).getProgress());
        assertEquals(R.drawable.custom_button_green_trans_no_border, background(lessons, R.id.buttonLessonAdverbs));

        // Tapping the details panel swaps in the online-lessons text, and the eBook button then
        // starts MainActivity.
        Screens.tap(lessons, R.id.relativeLayoutOnlineLessonsDetails);
        assertEquals(string(R.string.t1_online_lessons_text), text(lessons, R.id.textViewDetails));
        Screens.tap(lessons, R.id.buttonEBook);
        assertStarted(activity, MainActivity.class, "openEBookFragment");
    }

    @Test
    public void bandDescriptorsOpenTheTargetBandAndACellItsPopupScoringOnce() {
        // With a target of 6, only band 6's cells open on entry.
        prefs("Settings").edit().putInt("Target", 6).commit();
        MainWT1Activity activity = wt1("openWT1BDFragment");
        View descriptors = screen(activity);
        assertEquals(View.VISIBLE, visibility(descriptors, R.id.relativeLayoutBD6Buttons));
        assertEquals(View.GONE, visibility(descriptors, R.id.relativeLayoutBD7Buttons));

        // Opening cell CC6 shows a popup with the criterion name, the band-6 text and the green
        // popup drawable.
        Screens.tap(descriptors, R.id.relativeLayoutCC6);
        View popup = popup(activity);
        assertEquals(string(R.string.t1_bd_coherence_and_cohesion), text(popup, R.id.textViewTeacherName));
        assertEquals(string(R.string.t1_cc_6), text(popup, R.id.textViewTeacherInfo));
        assertEquals(R.drawable.custom_popup_green, background(popup, R.id.relativeLayoutTeachersPopup));
        popup.findViewById(R.id.imageButtonTeacherBack).performClick();
        Screens.tap(descriptors, R.id.relativeLayoutCC6);
        Screens.tap(descriptors, R.id.relativeLayoutLR);
        // The taps on CC6, CC6 again and LR leave a bd_score of 6, and 6 of 40 is the 15% shown.
        assertEquals(6, prefs("MainWT1Scores").getInt("bd_score", 0));
        assertEquals("15%", text(descriptors, R.id.textViewBDTotalPercText));

        // The band 9 button toggles its panel: the first tap opens it and the second closes it.
        Screens.tap(descriptors, R.id.buttonBD9);
        assertEquals(View.VISIBLE, visibility(descriptors, R.id.relativeLayoutBD9Buttons));
        Screens.tap(descriptors, R.id.buttonBD9);
        assertEquals(View.GONE, visibility(descriptors, R.id.relativeLayoutBD9Buttons));
        Screens.tap(descriptors, R.id.textViewBDDetails);
        assertEquals(string(R.string.t1_bd_info), text(descriptors, R.id.textViewBDDetails));

        // On a fresh screen, both opened cells carry the green border, so viewed cells are read
        // back from preferences.
        View again = screen(wt1("openWT1BDFragment"));
        assertEquals(R.drawable.custom_popup_green_boarder, background(again, R.id.relativeLayoutCC6));
        assertEquals(R.drawable.custom_popup_green_boarder, background(again, R.id.relativeLayoutLR));
    }

    @Test
    public void glossaryListsTheTermsAndShowsOnesDefinitionsAndLink() {
        MainWT1Activity activity = wt1("openWT1LessonsFragment");
        Screens.tap(screen(activity), R.id.relativeLayoutGlossary);
        View popup = popup(activity);
        ListView terms = popup.findViewById(R.id.listViewTerms);
        assertEquals("Glossary", text(popup, R.id.textViewTermsList));
        // The terms are listed in alphabetical order.
        assertEquals(Arrays.asList("linking words", "overview", "paraphrase", "passive voice", "trend"), items(terms));

        // Position 1 is "overview"; the heading becomes the term, and the definitions replace the
        // term list.
        terms.performItemClick(null, 1, 1);
        ListView definitions = popup.findViewById(R.id.listViewTermsWordDefinitions);
        assertEquals("overview", text(popup, R.id.textViewTermsList));
        assertEquals(View.VISIBLE, definitions.getVisibility());
        assertEquals(View.GONE, terms.getVisibility());
        // Each definition row shows its own type; "overview" has two rows.
        assertEquals("Useful Essay Term", text(row(definitions, 0), R.id.textViewTermsListTermType));
        assertEquals("Related to Task Achievement", text(row(definitions, 1), R.id.textViewTermsListTermType));
        assertEquals(View.VISIBLE, visibility(popup, R.id.buttonTermsPopupLink));

        Screens.tap(popup, R.id.imageButtonTermsDefinitionBack);
        // Back returns the heading to the glossary string and shows the term list and the popup's
        // own back button.
        assertEquals(string(R.string.glossary), text(popup, R.id.textViewTermsList));
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals(View.VISIBLE, visibility(popup, R.id.imageButtonTermsBack));

        terms.performItemClick(null, 1, 1);
        // The link opens the linked task's report page in a WebViewFragment without the loading
        // splash, and closes the popup.
        Screens.tap(popup, R.id.buttonTermsPopupLink);
        assertTrue(Screens.shown(activity) instanceof WebViewFragment);
        assertEquals(PAGES + "line_profits_report.html", url(screen(activity), R.id.webview));
        assertEquals(View.GONE, visibility(screen(activity), R.id.textViewSplash2));
        assertNull(popup(activity));
    }

    @Test
    public void tasksOpenTheirDetailsAndALongPressMarksAndUnmarksOne() {
        MainWT1Activity activity = wt1(null);
        Screens.tap(screen(activity), R.id.imageButtonTasks);
        Screens.tap(screen(activity), R.id.buttonTask5);
        assertTrue(Screens.shown(activity) instanceof TaskDetailsFragment);
        // Task 5's header is t1_p1; it is the fifth entry in the task tables below.
        assertEquals(string(R.string.t1_p1), text(screen(activity), R.id.textViewTaskDetailsHeader));
        back(activity);

        View tasks = screen(activity);
        // Marking task 2 gives 1 of 13, which is 7.69% and is shown as "7%"; the button turns
        // green.
        tasks.findViewById(R.id.buttonTask2).performLongClick();
        assertTrue(prefs("tasksWT1Preferences").getBoolean("task2Complete", false));
        assertEquals("7%", text(tasks, R.id.textViewTasksPercentage));
        assertEquals(7, ((ProgressBar) tasks.findViewById(R.id.progressBarTasksTotal)).getProgress());
        assertEquals(R.drawable.custom_button_green_trans_no_border, background(tasks, R.id.buttonTask2));
        // A second long press clears the flag, takes the score back to 0 and restores the yellow
        // drawable.
        tasks.findViewById(R.id.buttonTask2).performLongClick();
        assertFalse(prefs("tasksWT1Preferences").getBoolean("task2Complete", true));
        assertEquals(0, prefs("MainWT1Scores").getInt("tasks_score", -1));
        assertEquals(R.drawable.custom_popup_button_yellow, background(tasks, R.id.buttonTask2));

        // The first tap on details shows the guide and the eBook button; the second tap shows the
        // learn-more text and hides eBook again.
        Screens.tap(tasks, R.id.relativeLayoutTasksDetails);
        assertEquals(string(R.string.t1_tasks_details), text(tasks, R.id.textViewTasksDetails));
        assertEquals(View.VISIBLE, visibility(tasks, R.id.textViewTasksGuide));
        Screens.tap(tasks, R.id.buttonEBook);
        assertStarted(activity, MainActivity.class, "openEBookFragment");
        Screens.tap(tasks, R.id.relativeLayoutTasksDetails);
        assertEquals(string(R.string.t1_learn_more), text(tasks, R.id.textViewTasksDetails));
        assertEquals(View.GONE, visibility(tasks, R.id.buttonEBook));
    }

    @Test
    public void taskDetailsShowTheTaskItsAnswerNotesAndZoomAndCompleteGoesBack() {
        MainWT1Activity activity = wt1("openWT1TasksFragment");
        // Task 3 is the line_profits task: its diagram and task pages load on entry, and the
        // activity's webView field points at the task page.
        Screens.tap(screen(activity), R.id.buttonTask3);
        View task = screen(activity);
        assertEquals(string(R.string.t1_l5), text(task, R.id.textViewTaskDetailsHeader));
        assertEquals(PAGES + "line_profits_image.html", url(task, R.id.webViewDiagram));
        assertEquals(PAGES + "line_profits_task.html", url(task, R.id.webViewTask));
        assertTrue(activity.webView == task.findViewById(R.id.webViewTask));

        // Large text sets the task page's default font size to 20.
        Screens.tap(task, R.id.buttonLargeText);
        assertEquals(20, ((WebView) task.findViewById(R.id.webViewTask)).getSettings().getDefaultFontSize());
        // The answer and notes buttons each load their page, show its frame, and change their
        // label to the close text.
        Screens.tap(task, R.id.buttonTaskAnswer);
        assertEquals(PAGES + "line_profits_report.html", url(task, R.id.webViewEssay));
        assertEquals(View.VISIBLE, visibility(task, R.id.frameLayoutEssay));
        assertEquals(string(R.string.t1_tasks_report_close), text(task, R.id.buttonTaskAnswer));
        Screens.tap(task, R.id.buttonTaskNotes);
        assertEquals(PAGES + "line_profits_notes.html", url(task, R.id.webViewNotes));
        assertEquals(string(R.string.t1_tasks_notes_close), text(task, R.id.buttonTaskNotes));

        // The view button pushes TaskImageFragment with the same image page.
        Screens.tap(task, R.id.buttonTaskView);
        assertTrue(Screens.shown(activity) instanceof TaskImageFragment);
        assertEquals(PAGES + "line_profits_image.html", url(screen(activity), R.id.webViewImage));
        back(activity);

        // Complete marks the task, returns to the task list, and counts 1 of 13 as 7%.
        Screens.tap(screen(activity), R.id.buttonTaskComplete);
        assertTrue(Screens.shown(activity) instanceof TasksFragment);
        assertTrue(prefs("tasksWT1Preferences").getBoolean("task3Complete", false));
        assertEquals("7%", text(screen(activity), R.id.textViewTasksPercentage));
    }

    @Test
    public void submitLeadsToExampleFeedbackTheMarkingPageAndHelpByEmail() {
        prefs("Settings").edit().putString("Name", "Ann").commit();
        MainWT1Activity activity = wt1("openWT1SubmitFragment");
        Screens.tap(screen(activity), R.id.imageButtonChooseFeedback);
        // The marking tile opens the marking page in the browser through ACTION_VIEW.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.writing-coach.example/task-1-academic-marking.html", browser.getDataString());
        Screens.tap(screen(activity), R.id.imageButtonHelp);
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + string(R.string.email), email.getDataString());
        // The help email body ends with the stored name followed by the help text.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(" Ann " + string(R.string.email_body_2_help)));
        Screens.tap(screen(activity), R.id.imageButtonExampleFeedback);
        assertTrue(Screens.shown(activity) instanceof FeedbackExamplesFragment);
    }

    @Test
    public void exampleFeedbackPagesOpenAndClose() {
        MainWT1Activity activity = wt1("openWT1SubmitFragment");
        Screens.tap(screen(activity), R.id.imageButtonExampleFeedback);
        View examples = screen(activity);
        // Each button opens its own example page in its own frame.
        Screens.tap(examples, R.id.buttonFeedbackNoErrors);
        assertEquals(View.VISIBLE, visibility(examples, R.id.frameLayoutNoErrors));
        assertEquals("file:///android_asset/maryfeedback.html", url(examples, R.id.webViewFeedbackNoErrors));
        Screens.tap(examples, R.id.buttonFeedbackErrors);
        assertEquals(View.VISIBLE, visibility(examples, R.id.frameLayoutErrors));
        assertEquals("file:///android_asset/maryfeedbackerrors.html", url(examples, R.id.webViewFeedbackErrors));
        // A second tap on each button closes its frame again.
        Screens.tap(examples, R.id.buttonFeedbackNoErrors);
        Screens.tap(examples, R.id.buttonFeedbackErrors);
        assertEquals(View.GONE, visibility(examples, R.id.frameLayoutNoErrors));
        assertEquals(View.GONE, visibility(examples, R.id.frameLayoutErrors));
    }


    // ---- the rules, branches and error paths the jobs rest on ----

    @Test
    public void targetBadgeAndOpenBandFollowWholeAndHalfBands() {
        // Each half-band value (55, 65, 75, 85) must give the same badge and the same open band
        // panel as the whole band just below it.
        int[] targets = {5, 55, 6, 65, 7, 75, 8, 85, 9};
        int[] badges = {R.drawable.fiveback_green, R.drawable.fiveback_green, R.drawable.sixback_green,
                R.drawable.sixback_green, R.drawable.sevenback_green, R.drawable.sevenback_green,
                R.drawable.eightback_green, R.drawable.eightback_green, R.drawable.nineback_green};
        int[] bands = {R.id.relativeLayoutBD5Buttons, R.id.relativeLayoutBD5Buttons, R.id.relativeLayoutBD6Buttons,
                R.id.relativeLayoutBD6Buttons, R.id.relativeLayoutBD7Buttons, R.id.relativeLayoutBD7Buttons,
                R.id.relativeLayoutBD8Buttons, R.id.relativeLayoutBD8Buttons, R.id.relativeLayoutBD9Buttons};
        for (int i = 0; i < targets.length; i++) {
            prefs("Settings").edit().putInt("Target", targets[i]).commit();
            View home = screen(wt1(null));
            assertEquals("target " + targets[i], badges[i], badge(home));
            View descriptors = screen(wt1("openWT1BDFragment"));
            assertEquals("target " + targets[i], View.VISIBLE, visibility(descriptors, bands[i]));
        }
    }

    @Test
    public void ratingPromptWaitsForItsCountAndFlagsAndEachAnswerEndsItAsWritten() {
        // The prompt stays hidden below a count of 20, when showFeedback is false, or when
        // neverShowFeedback is true.
        assertEquals(View.GONE, prompt(19, true, false).getVisibility());
        assertEquals(View.GONE, prompt(20, false, false).getVisibility());
        assertEquals(View.GONE, prompt(40, true, true).getVisibility());

        View feedback = prompt(40, true, false);
        // A negative answer to the first question moves to the third text, whose positive button
        // offers an email.
        Screens.tap(feedback, R.id.buttonFeedbackNegative);
        assertEquals(string(R.string.Feedback3Text), text(feedback, R.id.textViewFeedback));
        assertEquals(string(R.string.Feedback3Positive), text(feedback, R.id.buttonFeedbackPositive));
        Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // An app must answer ACTION_SENDTO; with it registered, the positive answer sends an email
        // from the application context and sets neverShowFeedback.
        appFor(sendTo);
        Screens.tap(feedback, R.id.buttonFeedbackPositive);
        Intent email = shadowOf((Application) Screens.app()).getNextStartedActivity();
        assertEquals(string(R.string.Email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(string(R.string.t1_EmailFeedback), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));

        feedback = prompt(40, true, false);
        Screens.tap(feedback, R.id.buttonFeedbackPositive);
        // Remind hides the panel and clears showFeedback only, so the prompt can come back later.
        Screens.tap(feedback, R.id.buttonFeedbackRemind);
        assertEquals(View.GONE, feedback.getVisibility());
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        assertFalse(prefs("Settings").getBoolean("neverShowFeedback", true));

        feedback = prompt(40, true, false);
        Screens.tap(feedback, R.id.buttonFeedbackPositive);
        // A negative answer to the second question hides the panel and sets neverShowFeedback.
        Screens.tap(feedback, R.id.buttonFeedbackNegative);
        assertEquals(View.GONE, feedback.getVisibility());
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));

        feedback = prompt(40, true, false); // no store on the device
        Screens.tap(feedback, R.id.buttonFeedbackPositive);
        // No store is registered in this test, so the second positive answer shows the failure
        // toast, and the prompt is still ended.
        Screens.tap(feedback, R.id.buttonFeedbackPositive);
        assertEquals(string(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));
    }

    @Test
    public void everyLessonKeepsItsOwnMarkAndAllFifteenMakeAHundred() {
        MainWT1Activity activity = wt1("openWT1OnlineLessonsFragment");
        for (int button : LESSONS) {
            screen(activity).findViewById(button).performLongClick();
        }
        // Each lesson adds one point, so all fifteen give 15, and a fresh screen shows 100% with
        // every button green.
        assertEquals(15, prefs("MainWT1Scores").getInt("lessons_score", 0));
        activity = wt1("openWT1OnlineLessonsFragment");
        View lessons = screen(activity);
        assertEquals("100%", text(lessons, R.id.textViewLessonsTotalPercText));
        for (int button : LESSONS) {
            assertEquals(R.drawable.custom_button_green_trans_no_border, background(lessons, button));
        }
        // Two taps on details open the panel and then return it to the learn-more text, with eBook
        // hidden.
        Screens.tap(lessons, R.id.relativeLayoutOnlineLessonsDetails);
        Screens.tap(lessons, R.id.relativeLayoutOnlineLessonsDetails);
        assertEquals(string(R.string.t1_learn_more), text(lessons, R.id.textViewDetails));
        assertEquals(View.GONE, visibility(lessons, R.id.buttonEBook));

        // The splash shows while a page loads and goes when it is done.
        Screens.tap(lessons, R.id.buttonLessonOverview);
        WebView page = screen(activity).findViewById(R.id.webview);
        // At 40% progress the splash image still shows; at 100% it is hidden.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, visibility(screen(activity), R.id.imageViewSplash));
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, visibility(screen(activity), R.id.imageViewSplash));
    }

    @Test
    public void everyBandCellOpensItsColourAndTextAndAllFortyPointsMakeAHundred() {
        MainWT1Activity activity = wt1("openWT1BDFragment");
        View descriptors = screen(activity);
        // Any band panel that is still closed is opened, so that every band cell is shown before
        // it is tapped.
        for (int band = 9; band >= 5; band--) {
            if (visibility(descriptors, id("relativeLayoutBD" + band + "Buttons")) != View.VISIBLE) {
                Screens.tap(descriptors, id("buttonBD" + band));
            }
        }
        // The criterion ids, string-name parts and display names are in matching order; TR's texts
        // use "ta" and "task_achievement".
        String[] criteria = {"TR", "CC", "LR", "GRA"};
        String[] texts = {"ta", "cc", "lr", "gra"};
        String[] overviews = {"task_achievement", "coherence_and_cohesion", "lexical_resource", "gra"};
        int[] names = {R.string.t1_bd_task_achievement, R.string.t1_bd_coherence_and_cohesion,
                R.string.t1_bd_lexical_resource, R.string.t1_bd_gra};
        // Band cells 5 to 9 take these five popup drawables in order, and each criterion's
        // overview cell is red.
        int[] colours = {R.drawable.custom_popup_yellow, R.drawable.custom_popup_green, R.drawable.custom_popup_teal,
                R.drawable.custom_popup_blue, R.drawable.custom_popup_purple};
        // Four criteria, each with one overview cell and five band cells, make 24 cells; opening
        // all of them reaches 40 points and sets flags such as GRA5Complete.
        for (int c = 0; c < 4; c++) {
            openAndCheck(activity, descriptors, "relativeLayout" + criteria[c], R.drawable.custom_popup_red,
                    "t1_bd_" + overviews[c] + "_extra", names[c]);
            for (int band = 5; band <= 9; band++) {
                openAndCheck(activity, descriptors, "relativeLayout" + criteria[c] + band, colours[band - 5],
                        "t1_" + texts[c] + "_" + band, names[c]);
            }
        }
        assertEquals(40, prefs("MainWT1Scores").getInt("bd_score", 0));
        assertEquals("100%", text(descriptors, R.id.textViewBDTotalPercText));
        assertTrue(prefs("bdWT1Preferences").getBoolean("GRA5Complete", false));
    }

    @Test
    public void everyTaskOpensItsOwnShippedPagesAndAllThirteenMakeAHundred() throws Exception {
        // These task names and headers follow buttonTask1 to buttonTask13 in order.
        String[] names = {"table_spending", "table_tourists", "line_profits", "line_population", "pie_spending",
                "pie_attractions", "bar_egypt", "bar_music", "processes_industrial", "processes_natural", "map_village",
                "map_island", "floorplan_museum"};
        int[] headers = {R.string.t1_t5, R.string.t1_t6, R.string.t1_l5, R.string.t1_l_extra, R.string.t1_p1,
                R.string.t1_p2, R.string.t1_b1, R.string.t1_b2, R.string.t1_pr2, R.string.t1_pr4, R.string.t1_m4,
                R.string.t1_m5, R.string.t1_m6};
        MainWT1Activity activity = wt1("openWT1TasksFragment");
        for (int i = 0; i < 13; i++) {
            Screens.tap(screen(activity), id("buttonTask" + (i + 1)));
            View task = screen(activity);
            assertEquals(string(headers[i]), text(task, R.id.textViewTaskDetailsHeader));
            assertEquals(PAGES + names[i] + "_task.html", url(task, R.id.webViewTask));
            Screens.tap(task, R.id.buttonTaskAnswer);
            Screens.tap(task, R.id.buttonTaskNotes);
            // The view step pushes the image fragment, so the image URL is read from the new
            // screen while the others come from the task view.
            Screens.tap(task, R.id.buttonTaskView);
            List<String> pages = Arrays.asList(url(task, R.id.webViewDiagram), url(task, R.id.webViewEssay),
                    url(task, R.id.webViewNotes), url(screen(activity), R.id.webViewImage));
            assertEquals(Arrays.asList(PAGES + names[i] + "_image.html", PAGES + names[i] + "_report.html",
                    PAGES + names[i] + "_notes.html", PAGES + names[i] + "_image.html"), pages);
            for (String page : pages) {
                // AssetManager.open throws when an asset is missing, so each loaded page must be
                // shipped with the app.
                activity.getAssets().open(page.substring("file:///android_asset/".length())).close();
            }
            // The first back leaves the image screen and the second leaves the task details; only
            // then is the long press made on the task list.
            back(activity);
            back(activity);
            screen(activity).findViewById(id("buttonTask" + (i + 1))).performLongClick();
        }
        // All thirteen tasks marked give 100%.
        assertEquals("100%", text(screen(activity), R.id.textViewTasksPercentage));
    }

    @Test
    public void aTaskCountsOnceTheTextSizesApplyAndTheAnswerAndNotesClose() {
        MainWT1Activity activity = wt1("openWT1TasksFragment");
        // Completing task 1 twice leaves a tasks_score of 1, so a repeat does not count again.
        for (int time = 0; time < 2; time++) {
            Screens.tap(screen(activity), R.id.buttonTask1);
            Screens.tap(screen(activity), R.id.buttonTaskComplete);
        }
        assertEquals(1, prefs("MainWT1Scores").getInt("tasks_score", 0));
        Screens.tap(screen(activity), R.id.buttonTask1);
        View task = screen(activity);
        int[] buttons = {R.id.buttonSmallText, R.id.buttonMediumText};
        int[] sizes = {14, 16};
        // Small and medium text set the default font size to 14 and 16 on all three of the task's
        // pages.
        for (int i = 0; i < 2; i++) {
            Screens.tap(task, buttons[i]);
            for (int page : new int[] {R.id.webViewTask, R.id.webViewEssay, R.id.webViewNotes}) {
                assertEquals(sizes[i], ((WebView) task.findViewById(page)).getSettings().getDefaultFontSize());
            }
        }
        // Two taps each on answer and notes open and then close both frames, and the labels return
        // to their opening text.
        for (int time = 0; time < 2; time++) {
            Screens.tap(task, R.id.buttonTaskAnswer);
            Screens.tap(task, R.id.buttonTaskNotes);
        }
        assertEquals(View.GONE, visibility(task, R.id.frameLayoutEssay));
        assertEquals(View.GONE, visibility(task, R.id.frameLayoutNotes));
        assertEquals(string(R.string.t1_tasks_report), text(task, R.id.buttonTaskAnswer));
        assertEquals(string(R.string.t1_tasks_notes), text(task, R.id.buttonTaskNotes));
    }

    @Test
    public void aTermWithoutALinkHidesTheLinkButtonAndCloseShutsTheGlossary() {
        MainWT1Activity activity = wt1("openWT1LessonsFragment");
        Screens.tap(screen(activity), R.id.relativeLayoutGlossary);
        View popup = popup(activity);
        ((ListView) popup.findViewById(R.id.listViewTerms)).performItemClick(null, 2, 2);
        assertEquals("paraphrase", text(popup, R.id.textViewTermsList));
        assertEquals(View.GONE, visibility(popup, R.id.buttonTermsPopupLink));
        Screens.tap(popup, R.id.imageButtonTermsDefinitionBack);
        // Back from the definitions, then back from the term list, closes the glossary popup.
        Screens.tap(popup, R.id.imageButtonTermsBack);
        assertNull(popup(activity));
    }

    // ---- helpers ----

    private static MainWT1Activity wt1(String extra) {
        // The extra is sent under the "EXTRA" key; null starts the activity with no extra.
        return Screens.start(MainWT1Activity.class, extra);
    }

    private static View screen(MainWT1Activity activity) {
        // requireView throws if the shown fragment has no view yet.
        return Screens.shown(activity).requireView();
    }

    private static void back(MainWT1Activity activity) {
        // Back goes through the dispatcher, and idling lets the fragment pop finish before the
        // next lookup.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.idle();
    }

    private static int id(String name) {
        // Resolves a view id by its name at run time, for ids that the tests build from strings.
        return Screens.app().getResources().getIdentifier(name, "id", Screens.app().getPackageName());
    }

    /** Starts the WT1 home at this launch count with these prompt flags; returns the prompt's panel. */
    private static View prompt(int counter, boolean showFeedback, boolean neverShowFeedback) {
        // commit writes the flags synchronously, so the activity started next reads them.
        prefs("Settings").edit().putInt("counter", counter).putBoolean("showFeedback", showFeedback)
                .putBoolean("neverShowFeedback", neverShowFeedback).commit();
        return screen(wt1(null)).findViewById(R.id.relativeLayoutFeedback);
    }

    /** Taps a band-descriptor cell and checks the popup it opens, then closes the popup. */
    private static void openAndCheck(MainWT1Activity activity, View descriptors, String cell, int colour, String info,
                                     int name) {
        // The cell's name is the message of each assertion, so a failure shows which of the 24
        // cells broke.
        Screens.tap(descriptors, id(cell));
        View popup = popup(activity);
        assertEquals(cell, colour, background(popup, R.id.relativeLayoutTeachersPopup));
        assertEquals(cell, string(activity.getResources().getIdentifier(info, "string", activity.getPackageName())),
                text(popup, R.id.textViewTeacherInfo));
        assertEquals(cell, string(name), text(popup, R.id.textViewTeacherName));
        // The popup is closed and the looper idled, so the next cell's popup is the topmost
        // window.
        popup.findViewById(R.id.imageButtonTeacherBack).performClick();
        Screens.idle();
    }



    private static String url(View root, int id) {
        // Reads the last URL the WebView shadow was asked to load.
        return shadowOf((WebView) root.findViewById(id)).getLastLoadedUrl();
    }


    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static int background(View root, int id) {
        // Reads the resource id the view's background drawable was created from, so drawables are
        // compared by id.
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int badge(View home) {
        // Reads the resource id of the band badge's image drawable.
        return shadowOf(((ImageView) home.findViewById(R.id.imageViewBand)).getDrawable()).getCreatedFromResId();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter, with no view to reuse.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    private static void assertStarted(MainWT1Activity activity, Class<?> type, String extra) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(extra, intent.getStringExtra("EXTRA"));
    }

    /** Opens the drawer and taps one of its items; then lets the drawer's slide run, drawing the screen once. */
    private static void drawer(MainWT1Activity activity, int item) {
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        // The drawer is opened without animation and idled, so the navigation menu is live before
        // an item is tapped.
        drawerLayout.openDrawer(GravityCompat.START, false);
        Screens.idle();
        ((NavigationView) activity.findViewById(R.id.navMain)).getMenu().performIdentifierAction(item, 0);
        // The main looper is run one second ahead so the drawer's closing slide can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Screens.idle();
    }

    /** The topmost popup window shown over the activity, or null when none is open. */
    private static View popup(MainWT1Activity activity) {
        // The window manager shadow lists views in the order they were added, so the last one is
        // the topmost window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View top = windows.get(windows.size() - 1);
        // When the topmost window is the activity's own decor view, no popup is open.
        return top == activity.getWindow().getDecorView() ? null : top;
    }

    /** An app on the device that answers this intent. */
    private static void appFor(Intent intent) {
        // A ResolveInfo with a placeholder package and activity name is enough for the package
        // manager to find an app for the intent.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "app";
        app.activityInfo.name = "App";
        shadowOf(Screens.app().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** An app store on the device, so that the store page can open. */
    private static void storeInstalled() {
        // This registers an app for the store intent for this package, the same intent the rating
        // and review paths start.
        appFor(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Screens.app().getPackageName())));
    }
}
