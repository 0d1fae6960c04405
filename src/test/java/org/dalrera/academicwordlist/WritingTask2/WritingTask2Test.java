/*
 * Drives the Writing Task 2 screens under Robolectric the way a user reaches them: by launching
 * MainWT2Activity with an "EXTRA" value, by drawer items, and by buttons on other activities. Each
 * test then checks which fragment shows, which intent was sent, or what was written to shared
 * preferences. State lives in the "Settings" and "MainScores" preference files and in per-screen
 * files such as "bdPreferences". Tests seed these files before a launch and read them back after a
 * tap. Intents are taken one at a time from Robolectric's started-activity record through sent(),
 * and popups are found as the last view the window manager holds. The rating-prompt tests write a
 * launch counter and two flags through home() before each fresh start, so every start reads the
 * values just written.
 */
package org.dalrera.academicwordlist.WritingTask2;

import static org.dalrera.academicwordlist.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.dalrera.academicwordlist.EBookFragment;
import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.R;
import org.dalrera.academicwordlist.Screens;
import org.dalrera.academicwordlist.WritingTask1.MainWT1Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Writing Task 2: each job reached from MainWT2Activity as a user reaches it, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WritingTask2Test {

    // ---- the jobs ----

    @Test
    public void eachWayInOpensItsScreen() {
        Screens.pastFirstRun();
        // Launched with no extra, the activity shows its home screen.
        assertTrue(Screens.shown(Screens.start(MainWT2Activity.class, null)) instanceof MainFragment);

        // From the main activity, each drawer item sends an intent to MainWT2Activity. reached()
        // builds the activity from that intent, so the extra it carries decides which screen
        // shows.
        MainActivity main = Screens.start(MainActivity.class, null);
        assertTrue(Screens.shown(reached(sentByItem(main, R.id.writing_task_2))) instanceof MainFragment);
        assertTrue(Screens.shown(reached(sentByItem(main, R.id.lessons))) instanceof LessonsFragment);
        assertTrue(Screens.shown(reached(sentByItem(main, R.id.tasks))) instanceof TasksFragment);
        assertTrue(Screens.shown(reached(sentByItem(main, R.id.submit))) instanceof FeedbackFragment);

        // The overall-progress screen has its own WT2 buttons. The intent each tap sends is taken
        // by sent() before the next tap, so every check reads the intent of the tap just made.
        MainActivity scores = Screens.start(MainActivity.class, "openOverallProgressFragment");
        View tiles = Screens.shown(scores).getView();
        Screens.tap(tiles, R.id.buttonWT2OnlineLessons);
        assertTrue(Screens.shown(reached(sent(scores))) instanceof OnlineLessonsFragment);
        Screens.tap(tiles, R.id.buttonWT2BD);
        assertTrue(Screens.shown(reached(sent(scores))) instanceof BandDescriptorsFragment);
        Screens.tap(tiles, R.id.buttonWT2Tasks);
        assertTrue(Screens.shown(reached(sent(scores))) instanceof TasksFragment);

        // Writing Task 1 reaches this activity in two ways: through its submit button and through
        // its own drawer's Writing Task 2 item.
        MainWT1Activity wt1 = Screens.start(MainWT1Activity.class, null);
        Screens.tap(wt1.findViewById(R.id.containerView), R.id.imageButtonSubmit);
        assertTrue(Screens.shown(reached(sent(wt1))) instanceof FeedbackFragment);
        assertTrue(Screens.shown(reached(sentByItem(wt1, R.id.writing_task_2))) instanceof MainFragment);

        // A value it does not know leaves the home in place, with nothing to go back to.
        MainWT2Activity unknown = Screens.start(MainWT2Activity.class, "openNoSuchFragment");
        assertTrue(Screens.shown(unknown) instanceof MainFragment);
        assertEquals(0, unknown.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void homeShowsProgressAndTargetAndOpensItsTiles() {
        // Scores and a Target of 6 are stored before launch so the home builds from them. With
        // these numbers the total shown is 50, and the badge is the six picture.
        scores().edit().putInt("awl_score", 50).putInt("lessons_score", 9).putInt("tasks_score", 6)
                .putInt("bd_score", 20).commit();
        settings().edit().putInt("Target", 6).commit();
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, null);
        View home = Screens.shown(activity).getView();

        assertEquals(activity.getString(R.string.writing_task_2), text(home, R.id.textViewHi));
        assertEquals(activity.getString(R.string.percentage_complete, 50), text(home, R.id.textViewMainTotalPercText));
        assertEquals(50, ((ProgressBar) home.findViewById(R.id.progressBarMainTotal)).getProgress());
        assertEquals(R.drawable.sixback_blue, drawn(home.findViewById(R.id.imageViewBand)));
        // Showing the home writes firstLoad as false in Settings.
        assertFalse(settings().getBoolean("firstLoad", true));

        Screens.tap(home, R.id.imageButtonLessons);
        assertTrue(Screens.shown(activity) instanceof LessonsFragment);
        // back() returns to the home after each tile, and the home's view is looked up again
        // through Screens.shown before the next tap.
        back(activity);
        Screens.tap(Screens.shown(activity).getView(), R.id.imageButtonTasks);
        assertTrue(Screens.shown(activity) instanceof TasksFragment);
        back(activity);
        Screens.tap(Screens.shown(activity).getView(), R.id.imageButtonSubmit);
        assertTrue(Screens.shown(activity) instanceof FeedbackFragment);
        back(activity);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonEBook);
        // The e-book is shown by MainActivity. The button sends an intent naming it with the
        // openEBookFragment extra, and building MainActivity from that intent shows EBookFragment.
        Intent eBook = sent(activity);
        assertEquals(MainActivity.class.getName(), eBook.getComponent().getClassName());
        assertEquals("openEBookFragment", eBook.getStringExtra("EXTRA"));
        assertTrue(Screens.shown(Robolectric.buildActivity(MainActivity.class, eBook).setup().get()) instanceof EBookFragment);
    }

    @Test
    public void ratingPromptShowsOnTheTwentiethLaunchAndWalksItsStages() {
        // The app's twentieth launch, then Writing Task 2 from the drawer.
        Screens.pastFirstRun();
        settings().edit().putInt("counter", 19).commit();
        MainWT2Activity activity = reached(sentByItem(Screens.start(MainActivity.class, null), R.id.writing_task_2));
        View home = Screens.shown(activity).getView();
        // The prompt is visible on the WT2 home reached from the drawer on this launch.
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayoutFeedback).getVisibility());

        // The first yes moves the prompt to its second stage: new text, a new positive label and a
        // visible remind button.
        Screens.tap(home, R.id.buttonFeedbackPositive);
        assertEquals(activity.getString(R.string.Feedback2Text), text(home, R.id.textViewFeedback));
        assertEquals(activity.getString(R.string.Feedback2Positive), text(home, R.id.buttonFeedbackPositive));
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonFeedbackRemind).getVisibility());
        Screens.tap(home, R.id.buttonFeedbackPositive);
        // No store app here: the toast says so, and the prompt is gone for good.
        assertEquals(activity.getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayoutFeedback).getVisibility());
        // Both flags change: showFeedback goes off and neverShowFeedback goes on.
        // ratingPromptStaysAway shows that either one alone keeps the prompt hidden on a later
        // twentieth launch.
        assertFalse(settings().getBoolean("showFeedback", true));
        assertTrue(settings().getBoolean("neverShowFeedback", false));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, null);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // The drawer is opened without animation, so only choosing the item can close it.
        drawer.openDrawer(GravityCompat.START, false);
        choose(activity, R.id.tasks);
        // Let the closing slide run its course: time passes and a frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Screens.idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(Screens.shown(activity) instanceof TasksFragment);

        // After the first item the drawer is no longer checked. Each assertScreen chooses an item
        // and checks the fragment now shown. The Task 1 submit item also lands on this activity's
        // FeedbackFragment.
        assertScreen(activity, R.id.lessons, LessonsFragment.class);
        assertScreen(activity, R.id.submit, FeedbackFragment.class);
        assertScreen(activity, R.id.t1_submit, FeedbackFragment.class);
        assertScreen(activity, R.id.writing_task_2, MainFragment.class);

        // Items that belong to other activities send an intent naming that activity, with the
        // EXTRA value that picks the screen there. Each assertSent call takes one intent, so the
        // next call reads only its own item's intent.
        assertSent(activity, R.id.overall_progress, MainActivity.class, "openOverallProgressFragment");
        assertSent(activity, R.id.home, MainActivity.class, "openHomeFragment");
        assertSent(activity, R.id.progress, MainActivity.class, "openProgressFragment");
        assertSent(activity, R.id.vocab_lessons, MainActivity.class, "openVocabLessonsFragment");
        assertSent(activity, R.id.essay_lessons, MainActivity.class, "openEssayLessonsFragment");
        assertSent(activity, R.id.settings, MainActivity.class, "openSettingsFragment");
        assertSent(activity, R.id.writing_task_1, MainWT1Activity.class, "openWT1HomeFragment");
        assertSent(activity, R.id.t1_lessons, MainWT1Activity.class, "openWT1LessonsFragment");
        assertSent(activity, R.id.t1_tasks, MainWT1Activity.class, "openWT1TasksFragment");

        // The stored Name must appear in the help mail's subject and body.
        settings().edit().putString("Name", "Ana").commit();
        choose(activity, R.id.contactus);
        assertHelpEmail(sent(activity), "Ana", R.string.email_body_2_support);

        // With no store app registered, review us ends the same way as the prompt's final yes: the
        // fail toast, plus the flags that hide the prompt for good.
        choose(activity, R.id.reviewus);
        assertEquals(activity.getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertFalse(settings().getBoolean("showFeedback", true));
        assertTrue(settings().getBoolean("neverShowFeedback", false));
    }

    @Test
    public void lessonsMenuOpensItsRows() {
        // Starts straight on the lessons menu through its EXTRA value, with no tap from the home.
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, "openLessonsFragment");
        Screens.tap(Screens.shown(activity).getView(), R.id.relativeLayoutOnlineLessons);
        assertTrue(Screens.shown(activity) instanceof OnlineLessonsFragment);
        back(activity);
        Screens.tap(Screens.shown(activity).getView(), R.id.relativeLayoutExaminers);
        assertTrue(Screens.shown(activity) instanceof BandDescriptorsFragment);
        back(activity);
        Screens.tap(Screens.shown(activity).getView(), R.id.relativeLayoutGlossary);
        // The glossary row opens a popup over the lessons menu instead of a new fragment, and the
        // popup's header reads Glossary.
        assertEquals("Glossary", text(popup(activity), R.id.textViewTermsList));
        Screens.tap(Screens.shown(activity).getView(), R.id.relativeLayoutVocabulary);
        Intent vocabulary = sent(activity);
        assertEquals(MainActivity.class.getName(), vocabulary.getComponent().getClassName());
        // The vocabulary row sends a bare intent to MainActivity with no extras at all, unlike the
        // e-book button.
        assertNull(vocabulary.getExtras());
    }

    @Test
    public void onlineLessonsOpenTheirPagesAndLongPressMarksThemComplete() {
        // buttons and pages pair by index: tapping buttons[i] must load the embed page whose id
        // parameter is pages[i]. The 18 buttons make up the lessons total.
        int[] buttons = {R.id.buttonLessonTaskResponse, R.id.buttonLessonCC, R.id.buttonLessonLexicalResource,
                R.id.buttonLessonGRA, R.id.buttonLessonOpinionEssayAnalysis, R.id.buttonLessonAPersonsWorth,
                R.id.buttonDiscussBothViews, R.id.buttonLessonTopicSentences1, R.id.buttonLessonTopicSentences2,
                R.id.buttonBodyParagraphs, R.id.buttonLessonLinkingIdeas1, R.id.buttonLessonLinkingIdeas2,
                R.id.buttonLessonReferencing, R.id.buttonLessonPassiveVoice, R.id.buttonLessonRelativeClauses1,
                R.id.buttonLessonRelativeClauses2, R.id.buttonLessonWhileClauses, R.id.buttonLessonNounClauses};
        int[] pages = {132, 133, 134, 135, 177, 136, 204, 200, 201, 202, 197, 206, 203, 155, 168, 179, 205, 198};
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, "openWT2OnlineLessonsFragment");
        for (int i = 0; i < buttons.length; i++) {
            Screens.tap(Screens.shown(activity).getView(), buttons[i]);
            // Each lesson opens in a WebViewFragment, whose webView field is read directly. The
            // action bar must be showing over it.
            WebViewFragment lesson = (WebViewFragment) Screens.shown(activity);
            assertEquals("https://www.courses.example/wp-admin/admin-ajax.php?action=h5p_embed&id=" + pages[i],
                    shadowOf(lesson.webView).getLastLoadedUrl());
            assertTrue(activity.getSupportActionBar().isShowing());
            back(activity);
            View list = Screens.shown(activity).getView();
            // A long press on a lesson in the list marks it: the button turns green and
            // lessons_score counts one more, so after button i the score equals i + 1.
            list.findViewById(buttons[i]).performLongClick();
            assertEquals(R.drawable.custom_button_green_trans_no_border, drawn(list.findViewById(buttons[i])));
            assertEquals(i + 1, scores().getInt("lessons_score", 0));
        }
        // With all 18 marked the total reads 100%. A long press on a marked lesson unmarks it: 17
        // of 18 is 94.4, shown and drawn as 94. Its Complete flag in onlineLessonsPreferences is
        // also written as false.
        View list = Screens.shown(activity).getView();
        assertEquals("100%", text(list, R.id.textViewLessonsTotalPercText));
        list.findViewById(R.id.buttonLessonGRA).performLongClick();
        assertEquals(R.drawable.custom_button_no_border, drawn(list.findViewById(R.id.buttonLessonGRA)));
        assertEquals("94%", text(list, R.id.textViewLessonsTotalPercText));
        assertEquals(94, ((ProgressBar) list.findViewById(R.id.progressBarLessonsTotal)).getProgress());
        assertFalse(Screens.app().getSharedPreferences("onlineLessonsPreferences", 0)
                .getBoolean("buttonLessonGRAComplete", true));

        // The details row toggles between two states. One is the long text with its note and
        // e-book button. The other is the learn more label, with the mark-complete hint and the
        // e-book button hidden.
        Screens.tap(list, R.id.relativeLayoutOnlineLessonsDetails);
        assertEquals(activity.getString(R.string.online_lessons_text), text(list, R.id.textViewBDDetails));
        assertEquals(View.VISIBLE, list.findViewById(R.id.textViewCoursesNote).getVisibility());
        Screens.tap(list, R.id.buttonEBook);
        assertEquals("openEBookFragment", sent(activity).getStringExtra("EXTRA"));
        Screens.tap(list, R.id.relativeLayoutOnlineLessonsDetails);
        assertEquals(activity.getString(R.string.learn_more), text(list, R.id.textViewBDDetails));
        assertEquals(View.GONE, list.findViewById(R.id.textViewOnlineLessonsMarkComplete).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.buttonEBook).getVisibility());
    }

    @Test
    public void bandDescriptorCellsShowTheirNoticesAndCountOnce() {
        // criteria, texts and titles pair by index. criteria build view ids such as
        // relativeLayoutTR9. texts and titles build string names such as ta_9 and
        // bd_task_response.
        String[] criteria = {"TR", "CC", "LR", "GRA"};
        String[] texts = {"ta", "cc", "lr", "gra"};
        String[] titles = {"bd_task_response", "bd_coherence_and_cohesion", "bd_lexical_resource", "bd_gra"};
        // Indexed by band number, so only entries 5 to 9 are read; the empty entries for 0 to 4
        // are never used.
        String[] colours = {"", "", "", "", "", "yellow", "green", "teal", "blue", "purple"};
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, "openWT2BDFragment");
        View grid = Screens.shown(activity).getView();
        // With no Target stored, the row for band 7 starts open and the row for band 9 starts
        // closed.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.relativeLayoutBD7Buttons).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.relativeLayoutBD9Buttons).getVisibility());
        int points = 0;
        for (int c = 0; c < criteria.length; c++) {
            View header = grid.findViewById(id("id", "relativeLayout" + criteria[c]));
            // A criterion's header shows a red notice with its _extra text, and its first tap adds
            // 5 to bd_score.
            assertNotice(activity, header, "red", string(titles[c] + "_extra"), string(titles[c]));
            points += 5;
            assertEquals(points, scores().getInt("bd_score", 0));
            // Each band from 9 down to 5 has one cell per criterion. A cell's first tap adds 1
            // point, turns its border green and stores criterion + band + Complete in
            // bdPreferences. That gives 5 + 5 = 10 points per criterion and 40 over the four,
            // which is the 100% checked after the loop.
            for (int band = 9; band >= 5; band--) {
                View row = grid.findViewById(id("id", "relativeLayoutBD" + band + "Buttons"));
                // A band button hides its row when the row is open, as the tap on buttonBD9 below
                // shows. So it is tapped only while the row is hidden.
                if (row.getVisibility() != View.VISIBLE) {
                    Screens.tap(grid, id("id", "buttonBD" + band));
                }
                View cell = row.findViewById(id("id", "relativeLayout" + criteria[c] + band));
                assertNotice(activity, cell, colours[band], string(texts[c] + "_" + band), string(titles[c]));
                assertEquals(++points, scores().getInt("bd_score", 0));
                assertEquals(R.drawable.custom_popup_green_boarder, drawn(cell));
                assertTrue(Screens.app().getSharedPreferences("bdPreferences", 0)
                        .getBoolean(criteria[c] + band + "Complete", false));
            }
        }
        assertEquals("100%", text(grid, R.id.textViewBDTotalPercText));
        assertEquals(100, ((ProgressBar) grid.findViewById(R.id.progressBarBDTotal)).getProgress());
        // Later taps show the notice again but add nothing.
        Screens.tap(grid, R.id.relativeLayoutTR);
        Screens.tap(grid, R.id.relativeLayoutGRA5);
        // Still 40: both the header and the cell were already counted in the loop.
        assertEquals(40, scores().getInt("bd_score", 0));

        // Row 9 is still open from the loop, so this tap closes it.
        Screens.tap(grid, R.id.buttonBD9);
        assertEquals(View.GONE, grid.findViewById(R.id.relativeLayoutBD9Buttons).getVisibility());
        // The details text toggles between bd_info and the learn more label.
        Screens.tap(grid, R.id.textViewBDDetails);
        assertEquals(activity.getString(R.string.bd_info), text(grid, R.id.textViewBDDetails));
        Screens.tap(grid, R.id.textViewBDDetails);
        assertEquals(activity.getString(R.string.learn_more), text(grid, R.id.textViewBDDetails));
    }

    @Test
    public void glossaryListsTermsAndShowsTheirDefinitions() {
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, "openLessonsFragment");
        Screens.tap(Screens.shown(activity).getView(), R.id.relativeLayoutGlossary);
        View glossary = popup(activity);
        ListView terms = glossary.findViewById(R.id.listViewTerms);
        // items() reads the five terms from the adapter, so the check does not depend on which
        // rows have been laid out.
        assertEquals(Arrays.asList("collocation", "complex sentence", "counter-argument", "thesis statement", "topic sentence"),
                items(terms));

        // Position 3 is thesis statement. Picking it puts the term in the header, hides the terms
        // list and its back button, and fills a definitions list of two entries.
        pick(terms, 3);
        assertEquals("thesis statement", text(glossary, R.id.textViewTermsList));
        assertEquals(View.GONE, terms.getVisibility());
        assertEquals(View.GONE, glossary.findViewById(R.id.imageButtonTermsBack).getVisibility());
        ListView definitions = glossary.findViewById(R.id.listViewTermsWordDefinitions);
        assertEquals(2, definitions.getAdapter().getCount());
        // Rows are built with the adapter's getView, as the ListView itself would build them, so
        // their text can be read.
        View first = definitions.getAdapter().getView(0, null, definitions);
        assertEquals("Useful Essay Term", text(first, R.id.textViewTermsListTermType));
        assertEquals("A sentence in the introduction that gives your main opinion or argument.",
                text(first, R.id.textViewTermsListDescriptions));
        assertEquals("Related to Task Response",
                text(definitions.getAdapter().getView(1, null, definitions), R.id.textViewTermsListTermType));
        // This term has a link button. Tapping it dismisses the popup and opens the colours page
        // in a WebViewFragment.
        Screens.tap(glossary, R.id.buttonTermsPopupLink);
        assertNull(popup(activity));
        assertEquals("file:///android_asset/colours.html",
                shadowOf(((WebViewFragment) Screens.shown(activity)).webView).getLastLoadedUrl());

        // Back from that page returns to the lessons menu, where the glossary is opened again from
        // the start.
        back(activity);
        Screens.tap(Screens.shown(activity).getView(), R.id.relativeLayoutGlossary);
        glossary = popup(activity);
        // collocation, at position 0, has no link button.
        pick((ListView) glossary.findViewById(R.id.listViewTerms), 0);
        assertEquals(View.GONE, glossary.findViewById(R.id.buttonTermsPopupLink).getVisibility());
        // The definition back button returns to the term list inside the same popup. The term
        // list's back button then closes the popup.
        Screens.tap(glossary, R.id.imageButtonTermsDefinitionBack);
        assertEquals(activity.getString(R.string.glossary), text(glossary, R.id.textViewTermsList));
        assertEquals(View.VISIBLE, glossary.findViewById(R.id.listViewTerms).getVisibility());
        assertEquals(View.GONE, glossary.findViewById(R.id.listViewTermsWordDefinitions).getVisibility());
        Screens.tap(glossary, R.id.imageButtonTermsBack);
        assertNull(popup(activity));
    }

    @Test
    public void tasksOpenTheirDetailsAndLongPressMarksThem() {
        // Twelve titles, tapped as buttonTask1 to buttonTask12. Each title is both the string name
        // for the header and the stem of the task page. violent_tv is the one exception: its page
        // is named violence_on_tv.
        String[] titles = {"gifts_for_young_people", "status_and_possessions", "learning_english", "obesity",
                "parents_who_work", "international_tourism", "attitude_in_tests", "sports_and_public_health",
                "endangered_animals", "violent_tv", "exploiting_animals", "studying_abroad"};
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, "openTasksFragment");
        for (int i = 0; i < titles.length; i++) {
            Screens.tap(Screens.shown(activity).getView(), id("id", "buttonTask" + (i + 1)));
            View details = Screens.shown(activity).getView();
            assertEquals(string(titles[i]), text(details, R.id.textViewTaskDetailsHeader));
            assertEquals("file:///android_asset/" + titles[i].replace("violent_tv", "violence_on_tv") + "_task.html",
                    shadowOf((WebView) details.findViewById(R.id.webViewTask)).getLastLoadedUrl());
            back(activity);
        }
        View list = Screens.shown(activity).getView();
        // One long press marks task 3: 1 of 12 is 8.3, shown as 8%, and task3Complete is stored. A
        // second press unmarks it, turns the button yellow and sets tasks_score back to 0.
        list.findViewById(R.id.buttonTask3).performLongClick();
        assertEquals(R.drawable.custom_button_green_trans_no_border, drawn(list.findViewById(R.id.buttonTask3)));
        assertEquals("8%", text(list, R.id.textViewTasksPercentage));
        assertEquals(8, ((ProgressBar) list.findViewById(R.id.progressBarTasksTotal)).getProgress());
        assertTrue(Screens.app().getSharedPreferences("tasksPreferences", 0).getBoolean("task3Complete", false));
        list.findViewById(R.id.buttonTask3).performLongClick();
        assertEquals(R.drawable.custom_popup_button_yellow, drawn(list.findViewById(R.id.buttonTask3)));
        assertEquals(0, scores().getInt("tasks_score", -1));

        // The details row toggles between the long text, with its guide, and the learn more label,
        // with the e-book note hidden.
        Screens.tap(list, R.id.relativeLayoutTasksDetails);
        assertEquals(activity.getString(R.string.tasks_details), text(list, R.id.textViewTasksDetails));
        assertEquals(View.VISIBLE, list.findViewById(R.id.textViewTasksGuide).getVisibility());
        Screens.tap(list, R.id.buttonEBook);
        assertEquals("openEBookFragment", sent(activity).getStringExtra("EXTRA"));
        Screens.tap(list, R.id.relativeLayoutTasksDetails);
        assertEquals(activity.getString(R.string.learn_more), text(list, R.id.textViewTasksDetails));
        assertEquals(View.GONE, list.findViewById(R.id.textViewEBookNote).getVisibility());
    }

    @Test
    public void taskDetailsOpenTheirPagesAndCompleteOnce() {
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, "openTasksFragment");
        // Task 10 is the violent_tv task, so its panels load the violence_on_tv pages.
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonTask10);
        View details = Screens.shown(activity).getView();
        assertPanel(details, R.id.buttonTaskAnswer, R.id.frameLayoutEssay, R.id.webViewEssay,
                "violence_on_tv_essay.html", R.string.tasks_essay, R.string.tasks_essay_close);
        assertPanel(details, R.id.buttonTaskNotes, R.id.frameLayoutNotes, R.id.webViewNotes,
                "violence_on_tv_notes.html", R.string.tasks_notes, R.string.tasks_notes_close);
        assertPanel(details, R.id.buttonTaskColours, R.id.frameLayoutColours, R.id.webViewColours,
                "colours.html", R.string.tasks_colours, R.string.tasks_colours_close);
        // The text size buttons set the default font size on the task page and on the panel pages
        // alike: large 20, small 14, medium 16.
        WebView task = details.findViewById(R.id.webViewTask);
        WebView notes = details.findViewById(R.id.webViewNotes);
        Screens.tap(details, R.id.buttonLargeText);
        assertEquals(20, task.getSettings().getDefaultFontSize());
        assertEquals(20, notes.getSettings().getDefaultFontSize());
        Screens.tap(details, R.id.buttonSmallText);
        assertEquals(14, task.getSettings().getDefaultFontSize());
        Screens.tap(details, R.id.buttonMediumText);
        assertEquals(16, notes.getSettings().getDefaultFontSize());

        // Completing a task returns to the task list and counts only once. Opening task 10 again
        // and completing it a second time leaves tasks_score at 1.
        Screens.tap(details, R.id.buttonTaskComplete);
        assertTrue(Screens.shown(activity) instanceof TasksFragment);
        assertEquals(1, scores().getInt("tasks_score", 0));
        assertEquals("8%", text(Screens.shown(activity).getView(), R.id.textViewTasksPercentage));
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonTask10);
        Screens.tap(Screens.shown(activity).getView(), R.id.buttonTaskComplete);
        assertTrue(Screens.shown(activity) instanceof TasksFragment);
        assertEquals(1, scores().getInt("tasks_score", 0));
    }

    @Test
    public void submitScreenOpensExamplesMarkingPagesAndHelp() {
        settings().edit().putString("Name", "Ana").commit();
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, "openSubmitFragment");
        View submit = Screens.shown(activity).getView();
        // The two feedback choices open marking pages in a browser, checked by assertBrowser as a
        // VIEW intent with the browsable category.
        Screens.tap(submit, R.id.imageButtonChooseFeedback);
        assertBrowser(sent(activity), "https://www.writingcoach.example/task-1-academic-marking.html");
        Screens.tap(submit, R.id.imageButtonChooseFeedback2);
        assertBrowser(sent(activity), "https://www.writingcoach.example/writing-marking.html");
        Screens.tap(submit, R.id.imageButtonHelp);
        assertHelpEmail(sent(activity), "Ana", R.string.email_body_2_help);
        // Example feedback is a fragment of its own, and the activity title changes to match it.
        Screens.tap(submit, R.id.imageButtonExampleFeedback);
        assertTrue(Screens.shown(activity) instanceof FeedbackExamplesFragment);
        assertEquals(activity.getString(R.string.example_feedback), activity.getTitle());
    }

    @Test
    public void exampleFeedbackPagesOpenAndClose() {
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, "openSubmitFragment");
        Screens.tap(Screens.shown(activity).getView(), R.id.imageButtonExampleFeedback);
        View examples = Screens.shown(activity).getView();
        // In both panels the button keeps a single label whether open or closed, so the same
        // string is passed for both labels.
        assertPanel(examples, R.id.buttonFeedbackNoErrors, R.id.frameLayoutNoErrors, R.id.webViewFeedbackNoErrors,
                "maryfeedback.html", R.string.feedback_no_errors_title, R.string.feedback_no_errors_title);
        assertPanel(examples, R.id.buttonFeedbackErrors, R.id.frameLayoutErrors, R.id.webViewFeedbackErrors,
                "maryfeedbackerrors.html", R.string.feedback_errors_title, R.string.feedback_errors_title);
    }

    // ---- the rules they rest on ----

    @Test
    public void ratingPromptStaysAwayOffEveryTwentiethLaunchAndOnceDeclined() {
        // Each case gives the launch count, showFeedback and neverShowFeedback. Launches of 19 and
        // 0 stay hidden. A launch of 20 stays hidden if showFeedback is off or neverShowFeedback
        // is on. Only 20 launches with showFeedback on and neverShowFeedback off shows the prompt.
        assertPrompt(View.GONE, 19, true, false);
        assertPrompt(View.GONE, 0, true, false);
        assertPrompt(View.GONE, 20, false, false);
        assertPrompt(View.GONE, 20, true, true);
        assertPrompt(View.VISIBLE, 20, true, false);
    }

    @Test
    public void ratingPromptAnswersEndItAsTheyShould() {
        // Not really, then yes: an e-mail to the support address, and the prompt is gone for good.
        canHandle(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        View home = promptShown();
        Screens.tap(home, R.id.buttonFeedbackNegative);
        assertEquals(string("Feedback3Text"), text(home, R.id.textViewFeedback));
        assertEquals(string("Feedback3Negative"), text(home, R.id.buttonFeedbackNegative));
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonFeedbackRemind).getVisibility());
        Screens.tap(home, R.id.buttonFeedbackPositive);
        // The mail is read from the application's shadow rather than an activity's, since
        // promptShown() does not return its activity.
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(string("Email"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(string("EmailFeedback"), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(settings().getBoolean("neverShowFeedback", false));

        // Remind me later hides it until the next launch sets showFeedback again.
        home = promptShown();
        Screens.tap(home, R.id.buttonFeedbackPositive);
        Screens.tap(home, R.id.buttonFeedbackRemind);
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayoutFeedback).getVisibility());
        assertFalse(settings().getBoolean("showFeedback", true));
        // Remind later clears only showFeedback; neverShowFeedback stays false.
        assertFalse(settings().getBoolean("neverShowFeedback", true));

        // A second no closes it for good.
        home = promptShown();
        Screens.tap(home, R.id.buttonFeedbackPositive);
        Screens.tap(home, R.id.buttonFeedbackNegative);
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayoutFeedback).getVisibility());
        assertTrue(settings().getBoolean("neverShowFeedback", false));
    }

    @Test
    public void storePageOpensWhereAStoreAppIsInstalled() {
        // The store intent views this app's own details page, found by package name. Registering a
        // handler for it makes both the prompt's second yes and the review us item start it,
        // instead of showing the fail toast.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Screens.app().getPackageName()));
        canHandle(store);
        View home = promptShown();
        Screens.tap(home, R.id.buttonFeedbackPositive);
        Screens.tap(home, R.id.buttonFeedbackPositive);
        // filterEquals compares the intent-matching fields (action, data, type, class and
        // categories) and ignores extras.
        assertTrue(store.filterEquals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        MainWT2Activity activity = Screens.start(MainWT2Activity.class, null);
        choose(activity, R.id.reviewus);
        assertTrue(store.filterEquals(sent(activity)));
        assertTrue(settings().getBoolean("neverShowFeedback", false));
    }

    @Test
    public void homeBadgeShowsEachWholeAndHalfBandAndKeepsItsPictureForOthers() {
        // targets and pictures pair by index. A half band such as 55 or 65 shows the picture of
        // the whole band below it. 4 is not a listed band and expects the seven picture.
        int[] targets = {5, 55, 6, 65, 7, 75, 8, 85, 9, 4};
        int[] pictures = {R.drawable.fiveback_blue, R.drawable.fiveback_blue, R.drawable.sixback_blue, R.drawable.sixback_blue,
                R.drawable.sevenback_blue, R.drawable.sevenback_blue, R.drawable.eightback_blue, R.drawable.eightback_blue,
                R.drawable.nineback_blue, R.drawable.sevenback_blue};
        MainWT2Activity activity = Screens.start(MainWT2Activity.class, null);
        for (int i = 0; i < targets.length; i++) {
            settings().edit().putInt("Target", targets[i]).commit();
            // Choosing the Writing Task 2 item shows the home again, and the home reads the Target
            // just written.
            choose(activity, R.id.writing_task_2);
            assertEquals(pictures[i], drawn(Screens.shown(activity).getView().findViewById(R.id.imageViewBand)));
        }
    }

    @Test
    public void bandDescriptorsOpenTheTargetRowAndTheBandBelowAHalfBand() {
        // Target 9 opens row 9 and closes row 7, which is open when no Target is stored.
        settings().edit().putInt("Target", 9).commit();
        View grid = Screens.shown(Screens.start(MainWT2Activity.class, "openWT2BDFragment")).getView();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.relativeLayoutBD9Buttons).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.relativeLayoutBD7Buttons).getVisibility());

        // Target 65 is a half band, so only row 6, the band below it, is open.
        settings().edit().putInt("Target", 65).commit();
        grid = Screens.shown(Screens.start(MainWT2Activity.class, "openWT2BDFragment")).getView();
        for (int band = 5; band <= 9; band++) {
            assertEquals(band == 6 ? View.VISIBLE : View.GONE,
                    grid.findViewById(id("id", "relativeLayoutBD" + band + "Buttons")).getVisibility());
        }
    }

    // ---- helpers ----

    private static SharedPreferences settings() {
        // Settings holds user values such as Target and Name, plus the rating prompt's counter and
        // flags.
        return Screens.app().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    private static SharedPreferences scores() {
        // MainScores holds awl_score, lessons_score, tasks_score and bd_score, which the tests
        // seed and check.
        return Screens.app().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
    }


    /**
     * Returns the resource id a view's picture was loaded from: an ImageView's drawable, or any
     * other view's background. Comparing resource ids lets a test check which picture is shown
     * without comparing drawables.
     */
    private static int drawn(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
                .getCreatedFromResId();
    }

    /** The intent the activity (or one of its screens) started last. */
    private static Intent sent(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one intent,
        // and a second call with no new start throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    /**
     * Builds MainWT2Activity from a sent intent through create, start and resume. It then idles so
     * the fragment chosen by the extra is in place before the caller reads it.
     */
    private static MainWT2Activity reached(Intent intent) {
        MainWT2Activity activity = Robolectric.buildActivity(MainWT2Activity.class, intent).setup().get();
        Screens.idle();
        return activity;
    }

    /**
     * Runs a drawer item's action through the navigation view's menu, as a tap would, then idles
     * so any fragment change or intent has happened.
     */
    private static void choose(Activity activity, int item) {
        NavigationView navigation = activity.findViewById(R.id.navMain);
        navigation.getMenu().performIdentifierAction(item, 0);
        Screens.idle();
    }

    /**
     * For items that leave the activity: chooses the item, then takes the intent it sent.
     */
    private static Intent sentByItem(Activity activity, int item) {
        choose(activity, item);
        return sent(activity);
    }

    private static void assertScreen(MainWT2Activity activity, int item, Class<? extends Fragment> screen) {
        choose(activity, item);
        assertTrue(screen.isInstance(Screens.shown(activity)));
    }

    private static void assertSent(Activity activity, int item, Class<?> target, String extra) {
        Intent intent = sentByItem(activity, item);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        assertEquals(extra, intent.getStringExtra("EXTRA"));
    }

    /**
     * onBackPressed pops the fragment back stack. Idling lets the previous fragment come back
     * before the caller reads Screens.shown.
     */
    private static void back(MainWT2Activity activity) {
        activity.onBackPressed();
        Screens.idle();
    }

    /**
     * Looks a resource up by name within this app's package. getIdentifier returns 0 when no
     * resource matches, and string() or a view lookup then fails.
     */
    private static int id(String type, String name) {
        return Screens.app().getResources().getIdentifier(name, type, Screens.app().getPackageName());
    }

    private static String string(String name) {
        return Screens.app().getString(id("string", name));
    }

    /** Taps the view and checks the notice it opens: its colour, text and title. */
    private static void assertNotice(Activity activity, View view, String colour, String body, String title) {
        // The notice is a popup over the activity. It is closed with its back button so that the
        // next popup() call finds the next notice, not this one.
        view.performClick();
        Screens.idle();
        View notice = popup(activity);
        assertEquals(id("drawable", "custom_popup_" + colour), drawn(notice.findViewById(R.id.relativeLayoutTeachersPopup)));
        assertEquals(body, text(notice, R.id.textViewTeacherInfo));
        assertEquals(title, text(notice, R.id.textViewTeacherName));
        Screens.tap(notice, R.id.imageButtonTeacherBack);
    }

    /** The button opens its panel on its page, then closes it, with the labels the screen gives. */
    private static void assertPanel(View root, int button, int frame, int page, String file, int closed, int open) {
        // closed is the label before the first tap and after the second; open is the label while
        // the panel shows its page.
        Screens.tap(root, button);
        assertEquals(View.VISIBLE, root.findViewById(frame).getVisibility());
        assertEquals("file:///android_asset/" + file, shadowOf((WebView) root.findViewById(page)).getLastLoadedUrl());
        assertEquals(root.getResources().getString(open), text(root, button));
        Screens.tap(root, button);
        assertEquals(View.GONE, root.findViewById(frame).getVisibility());
        assertEquals(root.getResources().getString(closed), text(root, button));
    }

    /** An e-mail chooser for a help mail to the support address from the named user. */
    private static void assertHelpEmail(Intent chooser, String name, int bodyEnd) {
        // The e-mail is the chooser's EXTRA_INTENT, addressed to the support address. Its subject
        // is the help subject, then " - ", then the name. Its body joins the first help line, the
        // name and the given ending with single spaces.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + string("email"), email.getDataString());
        assertEquals(string("email_subject_help") + " - " + name, email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(string("email_body_1_help") + " " + name + " " + Screens.app().getString(bodyEnd),
                email.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void assertBrowser(Intent intent, String page) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The browsable category is what assertBrowser uses to tell a page for a browser apart
        // from a plain VIEW intent.
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(page, intent.getDataString());
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    private static void pick(ListView list, int position) {
        // Passes the adapter's own row view and uses the position as the row id too, so the list's
        // item-click listener gets what a tap on that row would give it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle();
    }

    /** The home of a WT2 launch with this launch count and these prompt flags. */
    private static View home(int launches, boolean showFeedback, boolean never) {
        // Writes the launch counter and both prompt flags before a fresh start, so the new home
        // reads exactly these values.
        settings().edit().putInt("counter", launches).putBoolean("showFeedback", showFeedback)
                .putBoolean("neverShowFeedback", never).commit();
        return Screens.shown(Screens.start(MainWT2Activity.class, null)).getView();
    }

    private static void assertPrompt(int shown, int launches, boolean showFeedback, boolean never) {
        assertEquals(shown, home(launches, showFeedback, never).findViewById(R.id.relativeLayoutFeedback).getVisibility());
    }

    private static View promptShown() {
        // Twenty launches with showFeedback on and neverShowFeedback off is the one case that
        // shows the prompt.
        View home = home(20, true, false);
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayoutFeedback).getVisibility());
        return home;
    }

    /** Installs an app that handles the intent. */
    private static void canHandle(Intent intent) {
        // A minimal ResolveInfo with an arbitrary package and class name is enough for the shadow
        // package manager to report a handler for this exact intent.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        app.activityInfo.name = "other.app.Handler";
        shadowOf(Screens.app().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** The popup window shown over the activity, or null. */
    private static View popup(Activity activity) {
        // Robolectric's window manager lists the views added to it, and the last one is treated as
        // the topmost. When that view is the activity's own decor view, no popup is open.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View last = views.get(views.size() - 1);
        return last == activity.getWindow().getDecorView() ? null : last;
    }
}
