/*
 * Serves AWL dictionary rows from an SQLite database as parallel lists of words, word types,
 * definitions, examples and synonyms, all held by one shared instance. Callers get the instance
 * with getInstance and call open so the database field is set. They then call a load method, which
 * runs a private query, walks the cursor into temporary lists, may deduplicate them, and stores
 * them in fields that the getters return. A load replaces only the fields it sets, so a getter can
 * still return a list left by an earlier load. Synonyms either get a display prefix or, for
 * synonym exercises, are split into single comma-separated terms.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class AwlDictAccess {

	/**
	 * Built once in the constructor; open asks it for the database.
	 */
	private SQLiteOpenHelper dbHelper;
	/**
	 * Null until open runs, and every query goes through it, so calling a load method before open
	 * throws a NullPointerException.
	 */
	private SQLiteDatabase database;

	/**
	 * The one shared instance, created by the first getInstance call and kept for the life of the
	 * class.
	 */
	private static AwlDictAccess instance;

	/**
	 * Filled by the load methods and returned as-is by the getters; each load overwrites the
	 * fields it sets, so callers see the newest result.
	 */
	private List<String> definitions;
	private List<String> examples;
	private List<String> synonyms;
	private String currentWord;
	private List<String> wordTypes;

	/**
	 * Set by getAllWords, loadRandomWords, the sublist loaders and loadWordsForSynonyms.
	 */
	private List<String> words;

	/**
	 * Set only by loadRandomEntry, and all three come from the same randomly chosen row.
	 */
	private String wordType;
	private String definition;
	private String synonym;

	// Private constructor to avoid client applications using the constructor
	private AwlDictAccess(Context context) {
		dbHelper = new AwlDatabase(context);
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
	 * Rewrites the list in place and returns the same list. A null entry becomes an empty string,
	 * and any other entry, even an empty one, gets the prefix, so 'big, large' becomes 'Synonyms |
	 * big, large'.
	 */
	private List<String> addSynonymsPrefix(List<String> synonyms) {
		Log.d("DictAccess", "addSynonymsPrefix");
		for (int i = 0; i < synonyms.size(); i++) {
			synonyms.set(
					i,
					(synonyms.get(i) == null) ? "" : ("Synonyms | "
							+ synonyms.get(i)));
		}
		return synonyms;
	}

	/**
	 * Only the Context passed on the first call reaches the helper; contexts passed on later calls
	 * are ignored.
	 */
	public static AwlDictAccess getInstance(Context context) {
		Log.d("DictAccess", "getInstance");
		// Use lazy instantiation
		if (instance == null) {
			instance = new AwlDictAccess(context);
		}
		return instance;
	}

	private Cursor searchAllWords() {
		Log.d("DictAccess", "searchAWLAllWords");
		// Returns the word of every row outside sublist 20, so a word stored on several rows comes
		// back several times, which is why getAllWords deduplicates.
		String selectQuery = "SELECT word FROM AWL WHERE sublist NOT IN (20)";
		Log.d("DictAccess", "searchAWLAllWords " + selectQuery);
		return database.rawQuery(selectQuery, null);
	}

	private Cursor searchFromWord(String word) {
		String selectQuery = "SELECT wordtype, definition, example, synonym FROM AWL WHERE word = ?";
		Log.d("DictAccess", "searchAWLFromWord " + selectQuery
				+ word);
		setCurrentWord(word);
		return database.rawQuery(selectQuery, new String[] { String.valueOf(word) });
	}

	private Cursor searchFromWordComplete(String word) {
		String selectQuery = "SELECT word, wordtype, definition, example, synonym FROM AWL WHERE word = ?";
		Log.d("DictAccess", "searchAWLFromWordComplete "
				+ selectQuery + word);
		setCurrentWord(word);
		return database.rawQuery(selectQuery, new String[] { String.valueOf(word) });
	}

	/**
	 * Selects only the word column, so the cursor suits a word list and cannot be passed to
	 * loadFromCursor.
	 */
	private Cursor searchSublist(int sublist) {
		String selectQuery = "SELECT word FROM AWL WHERE sublist = '" + sublist + "'";
		Log.d("DictAccess", "searchAWLSublist " + selectQuery
				+ sublist);
		return database.rawQuery(selectQuery, null);
	}

	/**
	 * Selects all five columns for one sublist and group; the sublist number is written into the
	 * SQL text while the group is bound as a parameter.
	 */
	private Cursor searchSublistGroup(int sublist, String sublistGroup) {
		String selectQuery = "SELECT word, wordtype, definition, example, synonym FROM AWL WHERE sublist = '"
				+ sublist + "' AND sublistgroup = ?";
		Log.d("DictAccess", "searchAWLSublistGroup " + selectQuery);
		return database.rawQuery(selectQuery, new String[] { String.valueOf(sublistGroup) });
	}

	// Same as searchSublistGroup, but leaves out essay structure entries
	private Cursor searchSublistGroupFiltered(int sublist, String sublistGroup) {
		String selectQuery = "SELECT word, wordtype, definition, example, synonym FROM AWL WHERE sublist = '"
				+ sublist + "' AND sublistgroup = ? AND wordtype NOT IN ('essay structure')";
		Log.d("DictAccess", "searchAWLSublistGroup " + selectQuery);
		return database.rawQuery(selectQuery, new String[] { String.valueOf(sublistGroup) });
	}

	/**
	 * Reads wordtype, definition, example and synonym from every row into four lists and stores
	 * them. The cursor must hold those four columns, and it is closed here, so the caller must not
	 * use it afterwards.
	 */
	public void loadFromCursor(Cursor cursor, boolean makeSynonymsUnique) {
		Log.d("DictAccess", "searchDatabase" + makeSynonymsUnique);
		List<String> wordTypesTemp = new ArrayList<String>();
		List<String> definitionsTemp = new ArrayList<String>();
		List<String> examplesTemp = new ArrayList<String>();
		List<String> synonymsTemp = new ArrayList<String>();
		// On an empty cursor isAfterLast is already true, so the loop is skipped and empty lists
		// are stored.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			wordTypesTemp.add(cursor
					.getString(cursor
							.getColumnIndex("wordtype")));
			definitionsTemp
					.add(cursor
							.getString(cursor
									.getColumnIndex("definition")));
			examplesTemp
					.add(cursor
							.getString(cursor
									.getColumnIndex("example")));
			synonymsTemp
					.add(cursor
							.getString(cursor
									.getColumnIndex("synonym")));
			cursor.moveToNext();
		}
		cursor.close();

		// Word types are stored unchanged in both modes, one entry per row.
		setWordTypes(wordTypesTemp);

		List<String> synonymsTempWithPrefix;

		// With deduplication only definitions and synonyms shrink, while word types and examples
		// keep one entry per row, so positions across the lists need not match. For definitions A,
		// A, B the stored definitions become A, B, but the word types keep three entries.
		if (makeSynonymsUnique == true) {
			setDefinitions(removeRepeats(definitionsTemp));
			setExamples(examplesTemp);
			// The prefix is added before deduplication, so several null synonyms, each turned into
			// an empty string, collapse into one empty string.
			synonymsTempWithPrefix = removeRepeats(addSynonymsPrefix(synonymsTemp));
		} else {
			setDefinitions(definitionsTemp);
			setExamples(examplesTemp);
			synonymsTempWithPrefix = addSynonymsPrefix(synonymsTemp);
		}
		setSynonyms(synonymsTempWithPrefix);
	}

	/**
	 * Does nothing if open was never called.
	 */
	public void close() {
		if (database != null) {
			Log.d("DictAccess", "closeAWL");
			database.close();
		}
	}

	/**
	 * Collects the word column of every row outside sublist 20 and keeps the first occurrence of
	 * each word, in query order. The same list object is stored in words and returned.
	 */
	public List<String> getAllWords() {
		Log.d("DictAccess", "getAWLAllWords");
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
	 * Looks up all rows for word and hands them to loadFromCursor, which fills the word type,
	 * definition, example and synonym lists; words is left as it was.
	 */
	public void loadEntries(Context thisContext, String word,
			boolean makeSynonymsUnique) {
		Log.d("DictAccess", "getAWLEntries" + makeSynonymsUnique
				+ word);
		Cursor cursor = searchFromWord(word);
		loadFromCursor(cursor, makeSynonymsUnique);
	}

	public List<String> getExamples() {
		return examples;
	}

	/**
	 * Picks one random row of word whose synonym is set and stores its definition, synonym and
	 * word type in the single-value fields. If no row has a non-empty synonym, nextInt receives
	 * zero and throws IllegalArgumentException.
	 */
	public void loadRandomEntry(String word) {
		Log.d("DictAccess", "getAWLIndividualSynonymsEntry"
				+ word);

		List<String> wordTypesTemp = new ArrayList<String>();
		List<String> definitionsTemp = new ArrayList<String>();
		List<String> synonymsTemp = new ArrayList<String>();

		Cursor cursor = searchFromWord(word);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			wordTypesTemp.add(cursor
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
			cursor.moveToNext();
		}
		cursor.close();

		// Positions of rows whose synonym is null or empty, gathered in ascending order.
		List<Integer> emptySynonomyIndices = new ArrayList<Integer>();

		for (int i = 0; i < synonymsTemp.size(); i++) {
			if (synonymsTemp.get(i) == null || synonymsTemp.get(i).equals("")) {
				emptySynonomyIndices.add(i);
			}
		}

		if (emptySynonomyIndices.size() > 0) {
			int rowsDeleted = 0;
			for (int i = 0; i < emptySynonomyIndices.size(); i++) {
				// Each removal shifts later entries left by one, so the stored position is reduced
				// by the count already removed: for empty rows 1 and 3, position 1 goes first,
				// then 3 - 1 = 2. The subtraction yields an int, so List.remove(int) removes by
				// position, and all three lists lose the same row and stay aligned.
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
		// n lies between 0 and size - 1 and names the same row in all three lists.
		int n = rand.nextInt(definitionsTemp.size());
		definition = definitionsTemp.get(n);
		synonym = synonymsTemp.get(n);
		wordType = wordTypesTemp.get(n);
	}

	/**
	 * Shuffles the distinct words and keeps the first quizLength of them. quizLength must lie
	 * between 0 and the number of distinct words, or subList throws IndexOutOfBoundsException. The
	 * stored list is a subList view backed by the shuffled list.
	 */
	public void loadRandomWords(int quizLength) {
		Log.d("DictAccess", "getAWLRandomWords" + quizLength);

		List<String> words = getAllWords();

		Collections.shuffle(words);

		setWords(words.subList(0, quizLength));
	}

	/**
	 * Stores the distinct words of one sublist, in query order, and leaves the other list fields
	 * untouched.
	 */
	public void loadSublistAllWords(int sublist) {
		Log.d("DictAccess", "getAWLSublistAllWords" + sublist);

		List<String> words = new ArrayList<String>();
		Cursor cursor = searchSublist(sublist);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			words.add(cursor
					.getString(cursor
							.getColumnIndex("word")));
			cursor.moveToNext();
		}

		cursor.close();

		words = removeRepeats(words);
		words = removeRepeats(words);

		setWords(words);
	}

	/**
	 * Fills words, word types, definitions, examples and synonyms from one sublist group. With
	 * makeSynonymsUnique each list is deduplicated on its own, so the lists can differ in length
	 * and position i in one no longer names the same row as position i in another. Without it, all
	 * five lists hold one entry per row in matching order.
	 */
	public void loadSublistGroupWords(int sublist, String sublistGroup, boolean makeSynonymsUnique) {
		Log.d("DictAccess", "getAWLSublistGroupWords" + sublist
				+ sublistGroup + makeSynonymsUnique);

		List<String> wordsTemp = new ArrayList<String>();
		List<String> wordTypesTemp = new ArrayList<String>();
		List<String> definitionsTemp = new ArrayList<String>();
		List<String> examplesTemp = new ArrayList<String>();
		List<String> synonymsTemp = new ArrayList<String>();

		Cursor cursor = searchSublistGroup(sublist, sublistGroup);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			wordsTemp.add(cursor.getString(cursor.getColumnIndex("word")));
			wordTypesTemp.add(cursor.getString(cursor.getColumnIndex("wordtype")));
			definitionsTemp.add(cursor.getString(cursor.getColumnIndex("definition")));
			examplesTemp.add(cursor.getString(cursor.getColumnIndex("example")));
			synonymsTemp.add(cursor.getString(cursor.getColumnIndex("synonym")));
			cursor.moveToNext();
		}
		cursor.close();

		List<String> synonymsTempWithPrefix;

		if (makeSynonymsUnique == true) {
			setWords(removeRepeats(wordsTemp));
			setWordTypes(removeRepeats(wordTypesTemp));
			setDefinitions(removeRepeats(definitionsTemp));
			setExamples(removeRepeats(examplesTemp));
			synonymsTempWithPrefix = removeRepeats(addSynonymsPrefix(synonymsTemp));
		} else {
			setWords(wordsTemp);
			setWordTypes(wordTypesTemp);
			setDefinitions(definitionsTemp);
			setExamples(examplesTemp);
			synonymsTempWithPrefix = addSynonymsPrefix(synonymsTemp);
		}
		setSynonyms(synonymsTempWithPrefix);
	}

	public void loadSublistGroupWordsSpecial(int sublist, String sublistGroup, boolean makeSynonymsUnique) {
		Log.d("DictAccess", "getAWLSublistGroupWords" + sublist
				+ sublistGroup + makeSynonymsUnique);

		List<String> wordsTemp = new ArrayList<String>();
		List<String> wordTypesTemp = new ArrayList<String>();
		List<String> definitionsTemp = new ArrayList<String>();
		List<String> examplesTemp = new ArrayList<String>();
		List<String> synonymsTemp = new ArrayList<String>();

		Cursor cursor;
		// Only sublist 20 goes through the filtered query, so 'essay structure' rows are dropped
		// for that sublist alone.
		if (sublist != 20) {
			cursor = searchSublistGroup(sublist, sublistGroup);
		} else {
			cursor = searchSublistGroupFiltered(sublist, sublistGroup);
		}
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			wordsTemp.add(cursor.getString(cursor.getColumnIndex("word")));
			wordTypesTemp.add(cursor.getString(cursor.getColumnIndex("wordtype")));
			definitionsTemp.add(cursor.getString(cursor.getColumnIndex("definition")));
			examplesTemp.add(cursor.getString(cursor.getColumnIndex("example")));
			synonymsTemp.add(cursor.getString(cursor.getColumnIndex("synonym")));
			cursor.moveToNext();
		}
		cursor.close();

		List<String> synonymsTempWithPrefix;

		if (makeSynonymsUnique == true) {
			setWords(removeRepeats(wordsTemp));
			setWordTypes(removeRepeats(wordTypesTemp));
			setDefinitions(removeRepeats(definitionsTemp));
			setExamples(removeRepeats(examplesTemp));
			synonymsTempWithPrefix = removeRepeats(addSynonymsPrefix(synonymsTemp));
		} else {
			setWords(wordsTemp);
			setWordTypes(wordTypesTemp);
			setDefinitions(definitionsTemp);
			setExamples(examplesTemp);
			synonymsTempWithPrefix = addSynonymsPrefix(synonymsTemp);
		}
		setSynonyms(synonymsTempWithPrefix);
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
	 * Builds data for a synonym exercise. Rows come from one sublist group or, when
	 * customSublistGroupWords is non-null, from looking up each listed word in turn, in which case
	 * sublist and sublistGroup are not used. Rows without a synonym are dropped, and words,
	 * definitions and single synonym terms are stored; word types and examples are not changed.
	 */
	public void loadWordsForSynonyms(int sublist, String sublistGroup,
			List<String> customSublistGroupWords) {
		Log.d("DictAccess", "getAWLWordsForSynonyms" + sublist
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
		} else {
			for (int i = 0; i < customSublistGroupWords.size(); i++) {
				// A word with several rows adds all of them, and a word with no rows adds nothing.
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

		// The regex also trims spaces around each comma, so 'big , large,huge' yields big, large
		// and huge; a term shared by several rows survives only once after removeRepeats.
		ArrayList<String> newList = new ArrayList<String>();
		for (int i = 0; i < synonymsTemp.size(); i++) {
			newList.addAll(Arrays.asList(synonymsTemp.get(i).split(
					"\\s*,\\s*")));
		}

		// Each list is deduplicated on its own, so word, definition and synonym positions no
		// longer correspond.
		setWords(removeRepeats(wordsTemp));
		setDefinitions(removeRepeats(definitionsTemp));
		setSynonyms(removeRepeats(newList));
	}

	/**
	 * Must run before any load or query method; it opens the database through the helper, and each
	 * call replaces the stored reference.
	 */
	public void open() {
		Log.d("DictAccess", "openAWL");
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Keeps the first occurrence of each string in its original order, then refills the given list
	 * in place and returns that same list, so the caller's list changes too: [a, b, a, c] becomes
	 * [a, b, c]. A null entry is kept once, and the list must support clear and addAll.
	 */
	public List<String> removeRepeats(List<String> input) {
		Log.d("DictAccess", "removeRepeats");
		Set<String> set = new LinkedHashSet<String>(input);
		input.clear();
		input.addAll(set);
		return input;
	}
}
