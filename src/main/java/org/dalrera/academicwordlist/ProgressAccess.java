/*
 * Gives the app one shared access point to the UserProgress table, where each row holds a date, a
 * score and a time string. openDatabase must be called before the other methods, because every
 * query and insert uses the database field it fills. loadToday, loadWeek, loadMonth, loadYear and
 * loadAll each first make sure today has a row. They then run a query and copy the rows into three
 * parallel lists that the getters return. recordProgress merges a new result into today's row or
 * adds one, and the total methods reload all rows and sum them.
 */
package org.dalrera.academicwordlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ProgressAccess {

    /**
     * Created on the first getInstance call; later calls return the same instance and ignore their
     * context.
     */
    private static ProgressAccess instance;
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * These are parallel lists: index i of each describes the same row. They stay null until the
     * first load, and each load replaces them rather than appending.
     */
    private List<String> dates;
    private List<Integer> scores;
    private List<String> times;

    private ProgressAccess(Context context) {
        dbHelper = new UserProgressDbHelper(context);
    }

    /**
     * Adds a row for today's UTC date with score 0 and time 0:00:0, so period queries always
     * include today.
     */
    private void insertDefaultProgress() {

        Date date = Calendar.getInstance().getTime();
        // Stored as yyyy-MM-dd text of the UTC day so that string comparison against SQLite's
        // date() output, which is UTC, matches and sorts correctly.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String todayDate = dateFormat.format(date);

        ContentValues values = new ContentValues();
        values.put("date", todayDate);
        values.put("score", 0);
        values.put("time", "0:00:0");

        database.insert("UserProgress", null, values);
    }

    public static ProgressAccess getInstance(Context context) {
        Log.d("ProgAccess", "getInstance");
        if (instance == null) {
            instance = new ProgressAccess(context);
        }
        return instance;
    }

    private Cursor queryAll() {

        String sql = "SELECT * FROM UserProgress";

        Log.d("ProgAccess", "searchAllProgress " + sql);
        return database.rawQuery(sql, null);

    }

    /**
     * In SQLite, date('now') is the current UTC date, which matches the format that
     * insertDefaultProgress writes.
     */
    private Cursor queryToday() {

        String sql = "SELECT * FROM UserProgress WHERE date = date('now')";

        // if date column value is todays date
        Log.d("ProgAccess", "searchDayProgress " + sql);
        return database.rawQuery(sql, null);
    }

    /**
     * BETWEEN is inclusive at both ends, so -29 days through today spans 30 calendar days. The
     * week and year queries likewise cover 7 and 365 days.
     */
    private Cursor queryMonth() {

        String sql = "SELECT * FROM UserProgress WHERE date BETWEEN date('now', '-29 days') AND date('now')";

        Log.d("ProgAccess", "searchMonthProgress " + sql);
        return database.rawQuery(sql, null);

    }

    private Cursor queryWeek() {

        String sql = "SELECT * FROM UserProgress WHERE date BETWEEN date('now', '-6 days') AND date('now')";

        Log.d("ProgAccess", "searchWeekProgress " + sql);
        return database.rawQuery(sql, null);
    }

    private Cursor queryYear() {
        String sql = "SELECT * FROM UserProgress WHERE date BETWEEN date('now', '-364 days') AND date('now')";

        Log.d("ProgAccess", "searchYearProgress " + sql);
        return database.rawQuery(sql, null);
    }

    private void setDates(List<String> dates) {
        this.dates = dates;
    }

    private void setScores(List<Integer> scores) {
        this.scores = scores;
    }

    private void setTimes(List<String> times) {
        this.times = times;
    }

    /**
     * Counts today's rows and closes the cursor before returning.
     */
    public boolean hasTodayProgress() {

        Cursor cursor = queryToday();

        int count = cursor.getCount();

        cursor.close();

        return count > 0;
    }

    /**
     * Removes every row, today's included; the next load call inserts a fresh zero row for today.
     */
    public void clearProgress() {

        String sql = "DELETE FROM " + "UserProgress";
        database.execSQL(sql);

    }

    /**
     * Does nothing when openDatabase was never called.
     */
    public void closeDatabase() {

        if (database != null) {
            Log.d("ProgAccess", "closeUserProgress");
            database.close();
        }
    }

    public void loadAll() {

        if (!hasTodayProgress()) {

            insertDefaultProgress();

        }

        Cursor cursor = queryAll();

        loadFromCursor(cursor);

    }

    public List<String> getDates() {
        return dates;
    }

    public void loadToday() {

        if (!hasTodayProgress()) {

            insertDefaultProgress();

        }

        Cursor cursor = queryToday();

        loadFromCursor(cursor);

    }

    public void loadMonth() {

        if (!hasTodayProgress()) {

            insertDefaultProgress();

        }

        Cursor cursor = queryMonth();

        loadFromCursor(cursor);

    }

    public List<Integer> getScores() {
        return scores;
    }


    public List<String> getTimes() {
        return times;
    }


    /**
     * Reloads all rows first, so as a side effect the lists returned by the getters become the
     * full history.
     */
    public int getTotalScore() {
        loadAll();

        int score = 0;

        for (Integer userScore : scores) {
            score = score + userScore;
        }

        return score;
    }

    public String getTotalTime() {
        loadAll();

        ModifyStrings modifyStrings = new ModifyStrings();

        String time = "00:00:00";

        // Folds each stored time into a running total that starts at 00:00:00, using sumTwoTimes.
        for (String userTime : times) {
            time = modifyStrings.sumTwoTimes(time, userTime);
        }

        return time;

    }

    public void loadWeek() {

        if (!hasTodayProgress()) {

            insertDefaultProgress();

        }

        Cursor cursor = queryWeek();

        loadFromCursor(cursor);

    }

    public void loadYear() {

        if (!hasTodayProgress()) {

            insertDefaultProgress();

        }

        Cursor cursor = queryYear();

        loadFromCursor(cursor);

    }

    public void openDatabase() {
        Log.d("ProgAccess", "openUserProgress");
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Copies the date, score and time of each row by column name, and closes any non-null cursor.
     * A null or empty cursor yields three empty lists rather than keeping the old ones.
     */
    public void loadFromCursor(Cursor cursor) {

        List<String> dates = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        List<String> times = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    dates.add(date);

                    int score = cursor.getInt(cursor.getColumnIndex("score"));
                    scores.add(score);

                    String time = cursor.getString(cursor.getColumnIndex("time"));
                    times.add(time);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        setDates(dates);
        setScores(scores);
        setTimes(times);

    }

    /**
     * Assumes at most one row per date. The branch is chosen by whether today's row exists, so
     * date should be today's UTC date in yyyy-MM-dd form for the update to hit that row.
     */
    public void recordProgress(String date, int score, String time) {

        if (hasTodayProgress()) {

            loadToday();

            // Only the first of today's rows is read, while the update below writes to every row
            // matching date.
            int totalTodayScore = getScores().get(0);
            String totalTodayTime = getTimes().get(0);

            ModifyStrings modifyStrings = new ModifyStrings();

            // The three zero times only pad sumFiveTimes, so the result is today's stored time
            // plus the new time.
            totalTodayTime = modifyStrings.sumFiveTimes(totalTodayTime, time, "00:00:00", "00:00:00", "00:00:00");

            ContentValues values = new ContentValues();
            values.put("score", totalTodayScore + score);
            values.put("time", totalTodayTime);

            database.update("UserProgress", values, "date = ?", new String[]{date});
        }

        // addProgress
        else {

            // With no row for today, the new result is stored as given.
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("score", score);
            values.put("time", time);

            database.insert("UserProgress", null, values);

        }

    }

}
