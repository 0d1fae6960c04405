/*
 * Opens each shipped database through its access singleton, runs a known load and checks the rows
 * that come back, closing the database at the end of each test. The word list is checked for a
 * group's words, a word's types and examples, the essay-set spelling rows and a random draw. The
 * two glossaries are checked for their term lists and for one term's types and links.
 */
package org.dalrera.academicwordlist;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;

import org.dalrera.academicwordlist.WritingTask1.TermsDictionary;
import org.dalrera.academicwordlist.WritingTask2.DictionaryAccess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The databases built from src/main/sql open through the app's own access classes and hold the
 * rows the games and glossaries read.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedDatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wordListHoldsTheGroupsTheGamesOpen() {
        AwlDictAccess awl = AwlDictAccess.getInstance(context);
        awl.open();
        // Sublist 1, group A gives these four words in this order.
        awl.loadSublistGroupWords(1, "A", true);
        assertEquals(Arrays.asList("analyse", "approach", "available", "concept"), awl.getWords());
        awl.loadEntries(context, "approach", false);
        assertEquals(Arrays.asList("noun", "verb"), awl.getWordTypes());
        // The second example has the headword set in square brackets.
        assertEquals("Temperatures [approach] forty degrees in the summer months.", awl.getExamples().get(1));
        // The spelling test of the essay set leaves out the 'essay structure' rows.
        awl.loadSublistGroupWordsSpecial(20, "A", true);
        assertEquals(Arrays.asList("In conclusion", "for example", "finally"), awl.getWords());
        // The random-words game draws 20 words from outside the essay set.
        awl.loadRandomWords(20);
        // Only the count is checked, since the draw is random.
        assertEquals(20, awl.getWords().size());
        awl.close();
    }

    @Test
    public void taskOneGlossaryGivesATermsDefinitionsWithTheirTypes() {
        TermsDictionary terms = TermsDictionary.getInstance(context);
        terms.openDictionary();
        assertEquals(Arrays.asList("overview", "trend", "passive voice", "paraphrase", "linking words"), terms.getAllTerms());
        terms.loadEntries(context, "overview");
        assertEquals(Arrays.asList("term", "ta"), terms.getTermTypes());
        // Links pair with the types by position: the second entry has no link and gives null.
        assertEquals(Arrays.asList("file:///android_asset/task1/line_profits_report.html", null), terms.getLinks());
        terms.closeDictionary();
    }

    @Test
    public void taskTwoGlossaryGivesATermsDefinitionsWithTheirTypes() {
        DictionaryAccess terms = DictionaryAccess.getInstance(context);
        terms.open();
        // Only the count of terms is checked here, not their order.
        assertEquals(5, terms.loadAllTerms().size());
        terms.loadTermEntries(context, "thesis statement");
        assertEquals(Arrays.asList("term", "tr"), terms.getTermTypes());
        assertEquals("file:///android_asset/colours.html", terms.getLinks().get(0));
        terms.close();
    }
}
