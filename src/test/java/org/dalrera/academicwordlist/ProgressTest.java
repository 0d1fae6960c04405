/*
 * Checks the progress screen end to end under Robolectric. Each test seeds the shared UserProgress
 * record through ProgressAccess and the per-game score preferences, then opens the progress
 * fragment in MainActivity. It then reads the totals, the line chart's points, the pie's slices
 * and the toasts straight from the shown views. Setup makes UTC the default zone and empties the
 * record before each test, and teardown restores the zone, because the record outlives a single
 * test while the chart dates follow the default zone.
 */
package org.dalrera.academicwordlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

/** The progress screen: totals, the line chart of the UserProgress rows by range, the pie of game averages. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    /**
     * Zone in force when the test object is built, put back after each test so the UTC switch does
     * not reach other test classes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity activity;
    private View root;

    @Before
    public void sameDateAsSqlite() {
        // Progress rows are dated by the UTC day; in UTC the chart labels read the same dates.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Screens.pastFirstRun();
        // Emptied here because the record lasts the whole run; without this, rows seeded by one
        // test would show in the next test's totals and lines.
        clearRecord();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The progress record is one database for the whole run (ProgressAccess keeps its first context). */
    private static void clearRecord() {
        // Each helper opens and closes around its one change, so none of them leaves the database
        // open when the screen starts.
        ProgressAccess progress = ProgressAccess.getInstance(Screens.app());
        progress.openDatabase();
        progress.clearProgress();
        progress.closeDatabase();
    }

    /** A day's row as the games record it; rows of earlier days go in while today has none. */
    private static void record(int daysAgo, int score, String time) {
        ProgressAccess progress = ProgressAccess.getInstance(Screens.app());
        progress.openDatabase();
        // The date is the ISO yyyy-MM-dd form of the UTC day, e.g. daysAgo 3 gives the date three
        // UTC days before today.
        progress.recordProgress(LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo).toString(), score, time);
        progress.closeDatabase();
    }

    /**
     * Writes the game + "Score" preferences from pairs {key, value, key, value, ...}, each value
     * parsed as an int, so keys must come in pairs; commit writes synchronously, so the screen
     * opened next reads them.
     */
    private static void scores(String game, String... keys) {
        SharedPreferences.Editor editor = Screens.app().getSharedPreferences(game + "Score", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keys.length; i += 2) {
            editor.putInt(keys[i], Integer.parseInt(keys[i + 1]));
        }
        editor.commit();
    }

    private void openProgress() {
        // Starts MainActivity with the extra that makes it show the progress fragment, and keeps
        // that fragment's view for the lookups below.
        activity = Screens.start(MainActivity.class, "openProgressFragment");
        root = Screens.shown(activity).getView();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Days back and values of one line of the chart: {days, y, days, y, ...}. */
    private float[] line(int dataSet) {
        List<Entry> entries = ((LineDataSet) ((LineChart) root.findViewById(R.id.lineChartProgress)).getData()
                .getDataSetByIndex(dataSet)).getValues();
        float[] points = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            // Rounds each x up to a whole number, e.g. -3.0 stays -3 and -2.4 becomes -2, so
            // points compare to whole days with zero tolerance.
            points[2 * i] = (float) Math.ceil(entries.get(i).getX());
            points[2 * i + 1] = entries.get(i).getY();
        }
        return points;
    }

    /**
     * Six rows: two today, and one each at 3, 20, 200 and 500 days back, so each range button
     * keeps a different subset. The first two time fields read as minutes and seconds: 10:00:0 is
     * 600 and 2:05:0 is 125 on the time line.
     */
    private void seedDays() {
        record(500, 1000, "10:00:0");
        record(200, 2000, "20:00:0");
        record(20, 150, "1:30:0");
        record(3, 50, "0:45:0");
        record(0, 300, "2:05:0");
        record(0, 100, "1:00:0");
    }

    @Test
    public void progressShowsTotalsChartsAndOpensSystemSettings() {
        seedDays();
        for (String game : new String[] {"MatchDefinitions", "CompleteSentences", "Spelling", "Synonyms"}) {
            scores(game, "1A", "100", "1B", "100", "1C", "100", "1D", "100", "1E", "100");
        }
        openProgress();
        assertEquals("Progress", activity.getTitle().toString());
        // Scores summed over all six rows: 1000 + 2000 + 150 + 50 + 300 + 100 = 3600.
        assertEquals("3600", text(R.id.textViewProgTotalScore));
        // Seconds summed: 600 + 1200 + 90 + 45 + 125 + 60 = 2120, shown as 0 hours, 35 minutes, 20
        // seconds.
        assertEquals("0:35:20", text(R.id.textViewProgTotalTime));
        // Four games of five at 100 in list 1 of ten: 8%, of the 570 words about 45.
        assertEquals("8%", text(R.id.textViewProgTotalPercent));
        assertEquals("45", text(R.id.textViewProgTotalWords));
        // The month: score and seconds a day (today's two games added up in one row).
        assertArrayEquals(new float[] {-20, 150, -3, 50, 0, 400}, line(1), 0f);
        assertArrayEquals(new float[] {-20, 90, -3, 45, 0, 185}, line(0), 0f);
        PieChart pie = root.findViewById(R.id.pieChartAveragePercentages);
        assertEquals(View.VISIBLE, pie.getVisibility());
        // One slice per game that has scores; all four have them here.
        assertEquals(4, pie.getData().getDataSetByIndex(0).getEntryCount());

        // The settings button starts the system settings screen, read back as the next activity
        // started.
        Screens.tap(root, R.id.buttonOpenSettings);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rangeButtonsRedrawTheLineWithTheirDays() {
        seedDays();
        openProgress();
        // Week keeps the rows at -3 and 0 and drops the one 20 days back.
        Screens.tap(root, R.id.buttonProgressWeek);
        assertArrayEquals(new float[] {-3, 50, 0, 400}, line(1), 0f);
        // Year adds the row 200 days back but not the one at 500.
        Screens.tap(root, R.id.buttonProgressYear);
        assertArrayEquals(new float[] {-200, 2000, -20, 150, -3, 50, 0, 400}, line(1), 0f);
        Screens.tap(root, R.id.buttonProgressAll);
        assertArrayEquals(new float[] {-500, 1000, -200, 2000, -20, 150, -3, 50, 0, 400}, line(1), 0f);
        // Time line over all rows, with the same x values as the score line.
        assertArrayEquals(new float[] {-500, 600, -200, 1200, -20, 90, -3, 45, 0, 185}, line(0), 0f);
        // Month again gives the same three points as at opening, so a range's points do not depend
        // on the range shown before it.
        Screens.tap(root, R.id.buttonProgressMonth);
        assertArrayEquals(new float[] {-20, 150, -3, 50, 0, 400}, line(1), 0f);
    }

    @Test
    public void chartLabelsReadAsMinutesAndSecondsAndDates() {
        // No rows are seeded, yet the chart has a Time line: opening the screen writes today's
        // row, as the last test shows by making that write fail.
        openProgress();
        LineChart chart = root.findViewById(R.id.lineChartProgress);
        LineDataSet time = (LineDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals("Time", time.getLabel());
        // 125 seconds read as minutes:seconds, 2:05, both on the time values and on the right
        // axis.
        assertEquals("2:05", time.getValueFormatter().getFormattedValue(125f));
        assertEquals("2:05", chart.getAxisRight().getValueFormatter().getFormattedValue(125f));
        // x is days back from now: -3 reads as the date three days ago in dd MMM yy, built here
        // from 3 × 86400000 ms, which matches the UTC day only because setup made UTC the default
        // zone.
        assertEquals(new java.text.SimpleDateFormat("dd MMM yy").format(new java.util.Date(
                System.currentTimeMillis() - 3 * 86400000L)), chart.getXAxis().getValueFormatter().getFormattedValue(-3f));
    }

    @Test
    public void pieAveragesEachGamesNonZeroScoresAndHighlightsTheLowest() {
        // MatchDefinitions averages 80 and 60 to 70; WordTypes averages to 50 because its 0 is
        // left out; CompleteSentences has no scores and gets no slice.
        scores("MatchDefinitions", "1A", "80", "2B", "60");
        scores("Spelling", "11E", "40");
        scores("Synonyms", "20A", "90");
        scores("WordTypes", "3C", "50", "4D", "0");
        openProgress();
        PieDataSet slices = ((PieChart) root.findViewById(R.id.pieChartAveragePercentages)).getData().getDataSetByIndex(0);
        String[] labels = {"Match the Definitions", "Spelling", "Synonyms", "Word Types"};
        float[] averages = {70, 40, 90, 50};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], slices.getEntryForIndex(i).getLabel());
            assertEquals(averages[i], slices.getEntryForIndex(i).getValue(), 0f);
        }
        assertEquals("40%", slices.getValueFormatter().getFormattedValue(40f));
        PieChart pie = root.findViewById(R.id.pieChartAveragePercentages);
        // Highlighted x 1 is the second slice, Spelling, which has the lowest average at 40.
        assertEquals(1f, pie.getHighlighted()[0].getX(), 0f);
        // With scores present, the description text is empty.
        assertEquals("", text(R.id.textViewPieDesc));
    }

    @Test
    public void noScoresShowTheTextAndAnUnreadableDayTheToast() throws Exception {
        openProgress();
        // Without any score the pie is gone, the two description strings show joined by a space,
        // and the word total reads -.
        assertEquals(View.GONE, root.findViewById(R.id.pieChartAveragePercentages).getVisibility());
        assertEquals(Screens.app().getString(R.string.ProgressPieDesc) + " " + Screens.app().getString(R.string.ProgressPieDesc2),
                text(R.id.textViewPieDesc));
        assertEquals("-", text(R.id.textViewProgTotalWords));

        // Today's row cannot be written.
        clearRecord();
        Screens.refuseProgressRows(true);
        openProgress();
        // Dropped straight after opening and before the check, so later tests can still write rows
        // to the same record.
        Screens.refuseProgressRows(false);
        assertEquals("There has been an error opening the database. Please try again soon.", ShadowToast.getTextOfLatestToast());
    }
}
