/*
 * Reads glossary terms from a SQLite database and caches the results in lists that callers read
 * back through getters. getInstance creates one shared instance. open must run before loadAllTerms
 * or loadTermEntries, because both query through the handle that open sets, and close releases
 * that handle. loadAllTerms caches the de-duplicated term list. loadTermEntries looks up one term,
 * and fillFromCursor stores its type, description and link columns as three parallel lists that
 * replace those from the previous lookup.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DictionaryAccess {
    private SQLiteDatabase database;
    private SQLiteOpenHelper dbHelper;
    private String searchTerm;
    private List<String> allTerms;
    /**
     * These three lists are parallel, so position i in each holds the columns of one matching row;
     * they stay null until the first lookup.
     */
    private List<String> termTypes;
    private List<String> descriptions;
    private List<String> links;
    private static DictionaryAccess instance;

    private DictionaryAccess(Context context) {
        dbHelper = new TermsDatabaseHelper(context);
    }

    /**
     * The instance is created lazily, and the context passed on the first call builds the database
     * helper; contexts passed on later calls are ignored.
     */
    public static DictionaryAccess getInstance(Context context) {
        Log.d("DictAccess", "getInstance");
        if (instance == null) {
            instance = new DictionaryAccess(context);
        }
        return instance;
    }

    private Cursor queryAllTerms() {
        Log.d("DictAccess", "searchTermsAllTerms") ;
        String query;

        query = "SELECT term FROM terms";

        Log.d("DictAccess", "searchTermsAllTerms " + query);

        return database.rawQuery(query, null);
    }

    /**
     * The term is bound as a query argument instead of being joined into the SQL text, so quotes
     * in a term match literally; the term is also recorded as the last searched term.
     */
    private Cursor queryTerm(String searchTerm) {
        String query;

        query = "SELECT termtype, description, link " +
                "FROM terms " +
                "WHERE term = ?";

        Log.d("DictAccess", "searchTermsFromTerm " + query + searchTerm);
        setSearchTerm(searchTerm);

        return database.rawQuery(query, new String[]{searchTerm});
    }

    private void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    private void setAllTerms(List<String> allTerms) {
        this.allTerms = allTerms;
    }

    private void setTermTypes(List<String> termTypes) {
        this.termTypes = termTypes;
    }

    private void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    private void setLinks(List<String> links) {
        this.links = links;
    }


    public void close() {
        if (database != null) {
            Log.d("DictAccess", "closeTerms") ;
            database.close();
        }
    }

    public List<String> loadAllTerms() {
        Log.d("DictAccess", "getTermsAllTerms") ;

        List<String> terms;
        terms = new ArrayList<>();

        Cursor cursor = queryAllTerms();

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing and an empty list is cached and returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            terms.add(cursor.getString(cursor.getColumnIndex("term")));
            cursor.moveToNext();
        }

        cursor.close();
        terms = removeDuplicates(terms);
        setAllTerms(terms);

        return terms;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public void loadTermEntries(Context context, String searchTerm) {
        Log.d("DictAccess", "getTermsEntries" + searchTerm);

        Cursor cursor;
        cursor = queryTerm(searchTerm);
        fillFromCursor(cursor);
    }

    public List<String> getLinks() {
        return links;
    }

    public List<String> getTermTypes() {
        return termTypes;
    }

    public List<String> getAllTerms() {
        return allTerms;
    }

    public void open() {
        Log.d("DictAccess", "openTerms") ;
        database = dbHelper.getWritableDatabase();
    }

    /**
     * This modifies and returns the list it is given, not a copy; for example [cat, dog, cat, ant]
     * becomes [cat, dog, ant], because LinkedHashSet keeps first-insertion order.
     */
    public List<String> removeDuplicates(List<String> terms) {
        // Store unique items in result, keeping their order.
        Log.d("DictAccess", "removeRepeats");

        LinkedHashSet<String> result = new LinkedHashSet<>(terms);

        terms.clear();
        terms.addAll(result);

        return terms;
    }

    /**
     * Each row is read into the three lists in step, then the cursor is closed; the cursor must
     * contain termtype, description and link columns.
     */
    public void fillFromCursor(Cursor cursor) {
        Log.d("DictAccess", "searchDatabase");

        List<String> termTypes;
        List<String> descriptions;
        List<String> links;

        termTypes = new ArrayList<>();
        descriptions = new ArrayList<>();
        links = new ArrayList<>();

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            termTypes.add(cursor.getString(cursor.getColumnIndex("termtype")));
            descriptions.add(cursor.getString(cursor.getColumnIndex("description")));
            links.add(cursor.getString(cursor.getColumnIndex("link")));
            cursor.moveToNext();
        }

        cursor.close();

        // New lists are assigned, so lists returned by earlier getter calls keep the previous
        // lookup's rows.
        setTermTypes(termTypes);
        setDescriptions(descriptions);
        setLinks(links);
    }

}
