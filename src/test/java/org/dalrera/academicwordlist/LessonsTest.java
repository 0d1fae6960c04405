/*
 * Robolectric tests of the vocabulary-lesson and collocation menus reached from the
 * overall-progress screen. menu() starts MainActivity and taps a tile on the first fragment shown.
 * Each test then checks that a long press toggles a lesson's completion in its background,
 * percentage and stored value, and that a second long press undoes it. A short tap opens the
 * lesson in a WebView, and the test checks the title or URL loaded.
 */
package org.dalrera.academicwordlist;

import static org.dalrera.academicwordlist.Screens.prefs;
import static org.dalrera.academicwordlist.Screens.string;
import static org.dalrera.academicwordlist.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vocabulary and collocation lesson menus, opened from the scores screen MainActivity starts on. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    @Test
    public void vocabularyLessonOpensItsPageAndALongPressMarksItComplete() throws Exception {
        MainActivity activity = menu(R.id.buttonVocabLessons);
        View menu = Screens.shown(activity).getView();
        assertEquals(string(R.string.VocabularyTitle), activity.getTitle().toString());
        // The lesson buttons sit in a collapsed section until its header is tapped.
        Screens.tap(menu, R.id.textViewVocabularyInContextExpandable);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layoutVocabularyInContext).getVisibility());

        View lesson = menu.findViewById(R.id.buttonVocabularyInContext3);
        lesson.performLongClick();
        // getCreatedFromResId tells which drawable resource the background was built from, here
        // the green "complete" style.
        assertEquals(R.drawable.custom_button_green_trans_no_border, shadowOf(lesson.getBackground()).getCreatedFromResId());
        assertEquals("11%", text(menu, R.id.textViewVocabPercentage));
        assertEquals(11, ((ProgressBar) menu.findViewById(R.id.progressBarVocabTotal)).getProgress());
        assertTrue(prefs("VocabularyPreferences").getBoolean("VocabularyInContext3Complete", false));
        // A second long press clears the flag, and the total goes back to 0%.
        lesson.performLongClick();
        assertEquals(R.drawable.custom_button_no_border, shadowOf(lesson.getBackground()).getCreatedFromResId());
        assertEquals("0%", text(menu, R.id.textViewVocabPercentage));

        Screens.tap(menu, R.id.buttonVocabularyInContext3);
        Fragment page = Screens.shown(activity);
        assertEquals("file:///android_asset/VocabularyInContext3.html",
                shadowOf((WebView) page.getView().findViewById(R.id.AppWebView)).getLastLoadedUrl());
        // open throws if the asset is absent, so this also checks that the page file loaded above
        // exists.
        Screens.app().getAssets().open("VocabularyInContext3.html").close();
        assertEquals(string(R.string.VocabularyInContext3), activity.getTitle().toString());
    }

    @Test
    public void collocationLessonOpensOnlineAndALongPressCountsIt() {
        MainActivity activity = menu(R.id.buttonColl);
        View menu = Screens.shown(activity).getView();
        assertEquals(string(R.string.online_lessons_title), activity.getTitle().toString());
        assertEquals("0%", text(menu, R.id.textViewCollTotalPercText));

        View lesson = menu.findViewById(R.id.buttonAca2);
        lesson.performLongClick();
        // "coll_score" counts completed collocation lessons; one shows as 11%, and nine show as
        // 100% on the overall-progress screen.
        assertEquals(1, prefs("MainScores").getInt("coll_score", 0));
        assertEquals("11%", text(menu, R.id.textViewCollTotalPercText));
        assertEquals(R.drawable.custom_button_green_trans_no_border, shadowOf(lesson.getBackground()).getCreatedFromResId());
        lesson.performLongClick();
        assertEquals(0, prefs("MainScores").getInt("coll_score", -1));

        // Each tap on the details area toggles between the info text with its mark-complete hint
        // and the short prompt.
        Screens.tap(menu, R.id.relativeLayoutCollDetails);
        assertEquals(string(R.string.collocations_info), text(menu, R.id.textViewCollDetails));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.textViewCollMarkComplete).getVisibility());
        Screens.tap(menu, R.id.relativeLayoutCollDetails);
        assertEquals(string(R.string.learn_more), text(menu, R.id.textViewCollDetails));
        assertEquals(View.GONE, menu.findViewById(R.id.textViewCollMarkComplete).getVisibility());

        Screens.tap(menu, R.id.buttonAca2);
        // The collocation lesson loads an online page, not a bundled asset.
        assertEquals("https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=431",
                shadowOf((WebView) Screens.shown(activity).getView().findViewById(R.id.AppWebView)).getLastLoadedUrl());
    }

    private static MainActivity menu(int button) {
        Screens.pastFirstRun();
        MainActivity activity = Screens.start(MainActivity.class, null);
        // Taps the tile on whatever fragment MainActivity shows first, the overall-progress
        // screen.
        Screens.tap(Screens.shown(activity).getView(), button);
        return activity;
    }



}
