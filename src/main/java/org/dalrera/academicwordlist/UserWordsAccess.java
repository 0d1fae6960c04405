/*
 * Manages the user's own word entries in the UserWords database, with the same read paths as the
 * AWL dictionary class plus inserting, counting and deleting rows. One shared instance keeps the
 * open database and the lists filled by the load methods. Callers get it through getInstance and
 * call open. They then run inserts, deletes, or a load followed by the getters, and call close
 * when done. Loads turn cursor rows into parallel lists that may be deduplicated, and synonym
 * loads split each synonym string into single terms.
 */
package org.dalrera.academicwordlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class UserWordsAccess {

	private SQLiteOpenHelper dbHelper;
	/**
	 * Null until open runs; every query, insert and delete goes through it.
	 */
	private SQLiteDatabase database;

	private static UserWordsAccess instance;

	private List<String> definitions;
	private List<String> examples;
	private List<String> synonyms;
	private String currentWord;
	private List<String> wordTypes;

	private List<String> words;

	/**
	 * Set only by loadRandomEntry, and all three come from the same randomly chosen row.
	 */
	private String wordType;
	private String definition;
	private String synonym;

	// Private constructor to avoid client applications using the constructor
	private UserWordsAccess(Context context) {
		dbHelper = new UserWordsDatabaseHelper(context);
	}

	private void setDefinitions(List<String> definitions) {
		this.definitions = definitions;
	}

	private void setExamples(List<String> examples) {
		this.examples = examples;
	}

	private void setSynonyms(List<String> synonyms) {
		this.synonyms = synonyms;
	}

	private void setCurrentWord(String currentWord) {
		this.currentWord = currentWord;
	}

	private void setWordTypes(List<String> wordTypes) {
		this.wordTypes = wordTypes;
	}

	private void setWords(List<String> words) {
		this.words = words;
	}

	/**
	 * Changes the list in place: null entries become empty strings, and all other entries, empty
	 * ones included, gain the 'Synonyms | ' prefix.
	 */
	private List<String> addSynonymsPrefix(List<String> synonyms) {
		Log.d("UserWordsAccess", "addSynonymsPrefix");
		for (int i = 0; i < synonyms.size(); i++) {
			synonyms.set(
					i,
					(synonyms.get(i) == null) ? "" : ("Synonyms | "
							+ synonyms.get(i)));
		}
		return synonyms;
	}

	/**
	 * Only the Context from the first call reaches the helper.
	 */
	public static UserWordsAccess getInstance(Context context) {
		Log.d("UserWordsAccess", "getInstance");
		// Use lazy instantiation
		if (instance == null) {
			instance = new UserWordsAccess(context);
		}
		return instance;
	}

	private Cursor searchAllWords() {
		Log.d("UserWordsAccess", "searchUserWordsAllWords");
		// Returns the words of every row outside sublist 20, which includes the rows insertEntry
		// adds under sublist 30.
		String selectQuery = "SELECT word FROM UserWords WHERE sublist NOT IN (20)";
		Log.d("UserWordsAccess", "searchUserWordsAllWords " + selectQuery);
		return database.rawQuery(selectQuery, null);
	}

	private Cursor searchFromWord(String word) {
		String selectQuery = "SELECT wordtype, definition, example, synonym FROM UserWords WHERE word = ?";
		Log.d("UserWordsAccess", "searchUserWordsFromWord " + selectQuery
				+ word);
		setCurrentWord(word);
		return database.rawQuery(selectQuery, new String[] { String.valueOf(word) });
	}

	private Cursor searchFromWordComplete(String word) {
		String selectQuery = "SELECT word, wordtype, definition, example, synonym FROM UserWords WHERE word = ?";
		Log.d("UserWordsAccess", "searchUserWordsFromWordComplete "
				+ selectQuery + word);
		setCurrentWord(word);
		return database.rawQuery(selectQuery, new String[] { String.valueOf(word) });
	}

	private Cursor searchSublistGroup(int sublist, String sublistGroup) {
		String selectQuery = "SELECT word, wordtype, definition, example, synonym FROM UserWords WHERE sublist = '"
				+ sublist + "' AND sublistgroup = ?";
		Log.d("UserWordsAccess", "searchUserWordsSublistGroup " + selectQuery);
		return database.rawQuery(selectQuery, new String[] { String.valueOf(sublistGroup) });
	}
	
	/**
	 * Stores one row for key with the given fields; every entry goes under sublist 30 and group
	 * 'A', so searchAllWords includes it.
	 */
	public void insertEntry(String key, String wordType, String definition,
			String example, String synonym) {
		ContentValues values = new ContentValues();
		values.put("sublist", 30);
		values.put("sublistgroup",
				"A");
		values.put("word", key);
		values.put("wordType",
				wordType);
		values.put("definition",
				definition);
		values.put("example",
				example);
		values.put("synonym",
				synonym);
		database.insert("UserWords", null,
				values);
	}

	/**
	 * Removes every row of the table, but lists already loaded into fields are kept.
	 */
	public void deleteAll() {
		database.execSQL("DELETE FROM UserWords");
	}

	public void close() {
		if (database != null) {
			Log.d("UserWordsAccess", "closeUserWords");
			database.close();
		}
	}

	/**
	 * Returns the number of rows removed. In SQLite, LIKE matches ASCII letters
	 * case-insensitively, and any % or _ in word acts as a wildcard.
	 */
	public int deleteWord(String word) {
		String wheres = "word LIKE ?";
		String[] whereArgs = new String[] { word };
		return database.delete("UserWords", wheres, whereArgs);
	}

	/**
	 * Counts rows whose word equals the argument exactly: zero means the word is not stored yet,
	 * and a word stored on several rows returns more than one.
	 */
	public int getWordCount(String word) {
		Cursor c = database
				.rawQuery(
						"SELECT word FROM UserWords WHERE word = ?",
						new String[] { String.valueOf(word) });
		int recordCount = c.getCount();
		c.close();
		return recordCount;
	}

	/**
	 * Returns the distinct words outside sublist 20 in query order, the same list object it stores
	 * in words.
	 */
	public List<String> getAllWords() {
		Log.d("UserWordsAccess", "getUserWordsAllWords");
		List<String> words = new ArrayList<String>();
		Cursor cursor = searchAllWords();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			words.add(cursor
					.getString(cursor
							.getColumnIndex("word")));
			cursor.moveToNext();
		}
		cursor.close();
		words = removeRepeats(words);
		setWords(words);
		return words;
	}

	public String getDefinition() {
		return definition;
	}

	public List<String> getDefinitions() {
		return definitions;
	}

	/**
	 * Fills word types, definitions, examples and synonyms from every row of word through
	 * loadFromCursor; words is left alone.
	 */
	public void loadEntries(Context thisContext, String word,
			boolean makeSynonymsUnique) {
		Log.d("UserWordsAccess", "getUserWordsEntries" + makeSynonymsUnique
				+ word);
		Cursor cursor = searchFromWord(word);
		loadFromCursor(cursor, makeSynonymsUnique);
	}

	public List<String> getExamples() {
		return examples;
	}

	/**
	 * Stores the definition, synonym and word type of one random row of word whose synonym is
	 * neither null nor empty. With no such row, nextInt(0) throws IllegalArgumentException.
	 */
	public void loadRandomEntry(String word) {
		Log.d("UserWordsAccess", "getUserWordsIndividualSynonymsEntry" + word);
		
		List<String> wordTypesTemp = new ArrayList<String>();
		List<String> definitionsTemp = new ArrayList<String>();
		List<String> synonymsTemp = new ArrayList<String>();

		Cursor cursor = searchFromWord(word);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			wordTypesTemp.add(cursor
					.getString(cursor
							.getColumnIndex("wordtype")));
			definitionsTemp.add(cursor
					.getString(cursor
							.getColumnIndex("definition")));
			synonymsTemp
					.add(cursor
							.getString(cursor
									.getColumnIndex("synonym")));
			cursor.moveToNext();
		}
		cursor.close();

		List<Integer> emptySynonomyIndices = new ArrayList<Integer>();

		for (int i = 0; i < synonymsTemp.size(); i++) {
			if (synonymsTemp.get(i) == null || synonymsTemp.get(i).equals("")) {
				emptySynonomyIndices.add(i);
			}
		}

		// Positions come in ascending order, and each removal shifts the rest down by one, hence
		// the subtraction: empty rows 0 and 2 are removed at 0 and then at 1. The int result
		// selects removal by position, keeping the three lists aligned.
		if (emptySynonomyIndices.size() > 0) {
			int rowsDeleted = 0;
			for (int i = 0; i < emptySynonomyIndices.size(); i++) {
				wordTypesTemp.remove(emptySynonomyIndices.get(i)
						- rowsDeleted);
				definitionsTemp.remove(emptySynonomyIndices.get(i)
						- rowsDeleted);
				synonymsTemp.remove(emptySynonomyIndices.get(i)
						- rowsDeleted);
				rowsDeleted++;
			}
		}

		Random rand = new Random();
		int n = rand.nextInt(definitionsTemp.size());
		definition = definitionsTemp.get(n);
		synonym = synonymsTemp.get(n);
		wordType = wordTypesTemp.get(n);

	}

	/**
	 * Loads every row of word into the four list fields with raw values, with no prefix and no
	 * deduplication and with nulls kept, so position i in each list comes from the same row.
	 */
	public void loadEntryDetails(String word) {
		Log.d("UserWordsAccess", "getUserWordsIndividualSynonymsEntry" + word);
		List<String> wordTypesTemp = new ArrayList<String>();
		List<String> definitionsTemp = new ArrayList<String>();
		List<String> synonymsTemp = new ArrayList<String>();
		List<String> examplesTemp = new ArrayList<String>();
		Cursor cursor = searchFromWord(word);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			wordTypesTemp
					.add(cursor
							.getString(cursor
									.getColumnIndex("wordtype")));
			definitionsTemp
					.add(cursor
							.getString(cursor
									.getColumnIndex("definition")));
			synonymsTemp
					.add(cursor
							.getString(cursor
									.getColumnIndex("synonym")));
			examplesTemp
					.add(cursor
							.getString(cursor
									.getColumnIndex("example")));
			cursor.moveToNext();
		}
		cursor.close();
		setDefinitions(definitionsTemp);
		setSynonyms(synonymsTemp);
		setWordTypes(wordTypesTemp);
		setExamples(examplesTemp);
	}

	public String getSynonym() {
		return synonym;
	}

	public List<String> getSynonyms() {
		return synonyms;
	}

	public String getWordType() {
		return wordType;
	}

	public List<String> getWordTypes() {
		return wordTypes;
	}

	public List<String> getWords() {
		return words;
	}

	/**
	 * Builds synonym exercise data from one sublist group or, when customSublistGroupWords is
	 * non-null, from each listed word's rows in turn. Rows lacking a synonym are dropped, and
	 * synonym strings are split at commas and the spaces around them. Words, definitions and terms
	 * are each deduplicated on its own, so their positions no longer line up.
	 */
	public void loadWordsForSynonyms(int sublist, String sublistGroup,
			List<String> customSublistGroupWords) {
		Log.d("UserWordsAccess", "getUserWordsWordsForSynonyms" + sublist
				+ sublistGroup);
		
		List<String> wordsTemp = new ArrayList<String>();
		List<String> definitionsTemp = new ArrayList<String>();
		List<String> synonymsTemp = new ArrayList<String>();

		Cursor cursor;

		if (customSublistGroupWords == null) {
			cursor = searchSublistGroup(sublist, sublistGroup);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				wordsTemp
						.add(cursor.getString(cursor
								.getColumnIndex("word")));
				definitionsTemp
						.add(cursor
								.getString(cursor
										.getColumnIndex("definition")));
				synonymsTemp
						.add(cursor
								.getString(cursor
										.getColumnIndex("synonym")));
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			for (int i = 0; i < customSublistGroupWords.size(); i++) {
				cursor = searchFromWordComplete(customSublistGroupWords.get(i));

				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					wordsTemp
							.add(cursor
									.getString(cursor
											.getColumnIndex("word")));
					definitionsTemp
							.add(cursor
									.getString(cursor
											.getColumnIndex("definition")));
					synonymsTemp
							.add(cursor
									.getString(cursor
											.getColumnIndex("synonym")));
					cursor.moveToNext();
				}
				cursor.close();
			}
		}

		List<Integer> emptySynonomyIndices = new ArrayList<Integer>();

		for (int i = 0; i < synonymsTemp.size(); i++) {
			if (synonymsTemp.get(i) == null || synonymsTemp.get(i).equals("")) {
				emptySynonomyIndices.add(i);
			}
		}

		if (emptySynonomyIndices.size() > 0) {
			int rowsDeleted = 0;
			for (int i = 0; i < emptySynonomyIndices.size(); i++) {
				wordsTemp
						.remove(emptySynonomyIndices.get(i) - rowsDeleted);
				definitionsTemp.remove(emptySynonomyIndices.get(i)
						- rowsDeleted);
				synonymsTemp.remove(emptySynonomyIndices.get(i)
						- rowsDeleted);
				rowsDeleted++;
			}
		}

		// A row holding 'quick, fast ,rapid' adds quick, fast and rapid.
		ArrayList<String> newList = new ArrayList<String>();
		for (int i = 0; i < synonymsTemp.size(); i++) {
			newList.addAll(Arrays.asList(synonymsTemp.get(i).split(
					"\\s*,\\s*")));
		}

		setWords(removeRepeats(wordsTemp));
		setDefinitions(removeRepeats(definitionsTemp));
		setSynonyms(removeRepeats(newList));
	}

	/**
	 * Must precede every other database call; the helper opens the database file.
	 */
	public void open() {
		Log.d("UserWordsAccess", "openUserWords");
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Deduplicates in place, keeping first occurrences in order, and returns the same list, which
	 * must support clear and addAll.
	 */
	public List<String> removeRepeats(List<String> input) {
		Log.d("UserWordsAccess", "removeRepeats");
		Set<String> set = new LinkedHashSet<String>(input);
		input.clear();
		input.addAll(set);
		return input;
	}

	/**
	 * Reads the four columns from each cursor row and closes the cursor. With makeSynonymsUnique
	 * only definitions and prefixed synonyms are deduplicated, while word types and examples keep
	 * one entry per row. An empty cursor stores empty lists.
	 */
	public void loadFromCursor(Cursor cursor, boolean makeSynonymsUnique) {
		Log.d("UserWordsAccess", "searchUserWordsDatabase" + makeSynonymsUnique);
		
		List<String> wordTypesTemp = new ArrayList<String>();
		List<String> definitionsTemp = new ArrayList<String>();
		List<String> examplesTemp = new ArrayList<String>();
		List<String> synonymsTemp = new ArrayList<String>();

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			wordTypesTemp.add(cursor.getString(cursor
					.getColumnIndex("wordtype")));
			definitionsTemp.add(cursor.getString(cursor
					.getColumnIndex("definition")));
			examplesTemp.add(cursor.getString(cursor
					.getColumnIndex("example")));
			synonymsTemp.add(cursor.getString(cursor
					.getColumnIndex("synonym")));
			cursor.moveToNext();
		}
		cursor.close();

		setWordTypes(wordTypesTemp);

		List<String> synonymsTempWithPrefix;

		if (makeSynonymsUnique == true) {
			setDefinitions(removeRepeats(definitionsTemp));
			setExamples(examplesTemp);
			synonymsTempWithPrefix = removeRepeats(addSynonymsPrefix(synonymsTemp));
		} else {
			setDefinitions(definitionsTemp);
			setExamples(examplesTemp);
			synonymsTempWithPrefix = addSynonymsPrefix(synonymsTemp);
		}
		setSynonyms(synonymsTempWithPrefix);
	}
}
