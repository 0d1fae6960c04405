/*
 * Gives the app one shared handle on the bundled Writing Task 1 terms database through
 * WritingTask1DatabaseHelper. Callers must call openDictionary before getAllTerms or loadEntries,
 * because both query the database field that it sets, and call closeDictionary when done. Query
 * results are kept in fields and read back through getters. getAllTerms fills the de-duplicated
 * term list. loadEntries fills three index-aligned lists of types, descriptions and links for one
 * term.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A handle to the database containing writing task 1 terms
 */

public class TermsDictionary {

    /**
     * Created on the first getInstance call. Contexts passed on later calls are ignored.
     */
    private static TermsDictionary instance;

    private SQLiteOpenHelper databaseHelper;
    private SQLiteDatabase database;

    private List<String> terms;
    private List<String> termTypes;
    private List<String> descriptions;
    private List<String> links;
    private String searchedTerm;

    private TermsDictionary(Context context) {
        databaseHelper = new WritingTask1DatabaseHelper(context);
    }

    //---Singleton accessor method---//
    public static TermsDictionary getInstance(Context context) {
        Log.d("DictAccess","getInstance");
        if (instance == null) {
            instance = new TermsDictionary(context);
        }
        return instance;
    }

    private Cursor queryAllTerms() {
        Log.d("DictAccess","searchTermsAllTerms");
        String sql = "SELECT term FROM terms";
        Log.d("DictAccess", "searchTermsAllTerms " + sql);
        return database.rawQuery(sql, null);
    }

    private Cursor queryEntriesForTerm(String term) {
        // The term is bound as a ? parameter rather than concatenated into the SQL text.
        String sql = "SELECT termtype, description, link FROM terms WHERE term = ?";
        Log.d("DictAccess", "searchTermsFromTerm " + sql + term);
        setSearchedTerm(term);
        return database.rawQuery(sql, new String[]{String.valueOf(term)});
    }

    private void setTerms(List<String> terms) {
        this.terms = terms;
    }

    private void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    private void setLinks(List<String> links) {
        this.links = links;
    }

    private void setSearchedTerm(String searchedTerm) {
        this.searchedTerm = searchedTerm;
    }

    private void setTermTypes(List<String> termTypes){
        this.termTypes = termTypes;
    }

    public void closeDictionary() {
        if (database != null) {
            Log.d("DictAccess","closeTerms");
            database.close();
        }
    }

    /**
     * Returns every term in query order with repeats removed and caches the result for getTerms.
     * Example: rows "axis", "trend", "axis" give ["axis", "trend"].
     */
    public List<String> getAllTerms(){
        Log.d("DictAccess","getTermsAllTerms");
        Cursor cursor;
        List<String> termsList = new ArrayList<>();

        cursor = queryAllTerms();

        // On an empty result, isAfterLast is already true after moveToFirst, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            termsList.add(cursor.getString(cursor.getColumnIndex("term")));
            cursor.moveToNext();
        }
        cursor.close();

        termsList = removeDuplicates(termsList);

        setTerms(termsList);

        return termsList;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    /**
     * context is not read; results come back through getTermTypes, getDescriptions and getLinks.
     */
    public void loadEntries(Context context, String term) {
        Log.d("DictAccess","getTermsEntries" + term);
        Cursor cursor = queryEntriesForTerm(term);
        readEntries(cursor);
    }

    public List<String> getLinks() {
        return links;
    }

    public List<String> getTermTypes() {
        return termTypes;
    }

    public List<String> getTerms() {
        return terms;
    }

    public void openDictionary() {
        Log.d("DictAccess","openTerms");
        // Requires the helper's database to open; the handle stays in the field until
        // closeDictionary.
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Keeps the first occurrence of each string in its original order. It modifies the given list
     * in place and returns that same list.
     */
    public List<String> removeDuplicates(List<String> termsList){
        Log.d("DictAccess","removeRepeats");

        LinkedHashSet<String> hs = new LinkedHashSet<>(termsList);

        termsList.clear();

        termsList.addAll(hs);

        return termsList;
    }

    /**
     * Builds three lists whose entries at the same index come from the same row, then closes the
     * cursor. Callers must not reuse the cursor afterwards.
     */
    public void readEntries(Cursor cursor){
        Log.d("DictAccess","searchDatabase");

        List<String> termTypes = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        List<String> links = new ArrayList<>();

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            termTypes.add(cursor.getString(cursor.getColumnIndex("termtype")));
            descriptions.add(cursor.getString(cursor.getColumnIndex("description")));
            links.add(cursor.getString(cursor.getColumnIndex("link")));
            cursor.moveToNext();
        }
        cursor.close();

        setTermTypes(termTypes);
        setDescriptions(descriptions);
        setLinks(links);

     }
}
