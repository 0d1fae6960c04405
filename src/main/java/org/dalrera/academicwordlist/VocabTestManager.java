package org.dalrera.academicwordlist;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the state of one test run: the word pool, the clues for the current word, its word types
 * and its synonyms. Each determine method replaces this state, so later calls such as
 * determineRandomWords draw from whichever pool was loaded last.
 */
public class VocabTestManager {

    private List<String> synonyms;
    private List<String> wordTypes;
    private ArrayList<String> words;
    private ArrayList<String> wordClues;
    private int distinctCount;

    // Populate list of words to test
    public List<String> determineTestWords(Context context, int sublist, String groupName) {
        Log.d("VocabTest", "determineTestWords" + sublist + groupName);

        List<String>  testWords;

        // Load AWL dictionary database connection
        AwlDictAccess awlDictAccess = AwlDictAccess.getInstance(context);
        awlDictAccess.open();

        // Include repeated words
        boolean showRepeated = true;
        awlDictAccess.loadSublistGroupWordsSpecial(sublist, groupName, showRepeated);

        testWords = awlDictAccess.getWords();
        awlDictAccess.close();

        // Remove duplicates from word list
        testWords = replaceDuplicates(testWords, true);

        // Randomise words
        Collections.shuffle(testWords);

        // The cast throws ClassCastException unless the loaded list is an ArrayList.
        // determineRandomWords clones this pool as an ArrayList.
        words = (ArrayList<String>) testWords;
        return words;
    }


    // Populate list of alternate words to test

    public List<String> determineTestWordsAlternate(Context context, int sublist, String groupName) {
        Log.d("VocabTest", "determineTestWords" + sublist + groupName);

        List<String>  testWords;

        // Load AWL dictionary database connection
        AwlDictAccess awlDictAccess = AwlDictAccess.getInstance(context);

        awlDictAccess.open();

        // Include repeated words
        boolean showRepeated = true;

        awlDictAccess.loadSublistGroupWords(sublist, groupName, showRepeated);

        testWords = awlDictAccess.getWords();

        awlDictAccess.close();

        // Remove duplicates, replacing with blank String
        testWords = replaceDuplicates(testWords, true);

        // Randomise
        Collections.shuffle(testWords);

        // Assign
        words = (ArrayList<String>) testWords;

        return words;
    }

    // Load the clues (definitions or examples) for a word, depending on the test type
    public List<String> determineWordClues(Context context, String awlWord, String groupName) {
        Log.d("VocabTest", "determineWordClues" + awlWord + groupName);

        List<String>  wordsClues = new ArrayList<String>();

        // Load AWL Dictionary access
        AwlDictAccess awlDictAccess = AwlDictAccess.getInstance(context);
        awlDictAccess.open();

        awlDictAccess.loadEntries(context, awlWord, true);

        // If word is not in the AWL dictionary, use the user words database
        if (isWordAbsent(context, awlWord)) {

            // Load User Words database access
            UserWordsAccess userWordsAccess = UserWordsAccess.getInstance(context);
            userWordsAccess.open();

            userWordsAccess.loadEntries(context, awlWord, true);

            // A null groupName throws NullPointerException here. Any other unknown name leaves the
            // clue list empty.
            switch (groupName) {
                case "MatchDefinitions":
                    wordsClues = userWordsAccess.getDefinitions();
                    break;
                case "CompleteSentences":
                    wordsClues = userWordsAccess.getExamples();

                    break;
                case "Spelling":
                    wordsClues = userWordsAccess.getDefinitions();
                    break;
                case "WordTypes":
                    wordsClues = userWordsAccess.getExamples();
                    // The WordTypes test also stores the word's types, which are read back through
                    // getWordTypes.
                    setWordTypes(userWordsAccess.getWordTypes());
                    break;
            }

            userWordsAccess.close();

        } else {

            switch (groupName) {
                case "MatchDefinitions":
                    wordsClues = awlDictAccess.getDefinitions();
                    break;
                case "CompleteSentences":
                    wordsClues = awlDictAccess.getExamples();
                    break;
                case "Spelling":
                    wordsClues = awlDictAccess.getDefinitions();
                    break;
                case "WordTypes":
                    wordsClues = awlDictAccess.getExamples();
                    setWordTypes(awlDictAccess.getWordTypes());
                    break;
            }

        }

        // Replace duplicates with blank strings
        wordsClues = replaceDuplicates(wordsClues, false);

        awlDictAccess.close();

        wordClues = (ArrayList<String>) wordsClues;
        return wordClues;

    }

    // Randomly determine words that will be used to test
    public ArrayList<String> determineRandomWords(int position, String chosenWord) {
        Log.d("VocabTest", "determineRandomWords" + position + chosenWord );

        // Copy words without the correct answer and shuffle them
        List<String> randomWords = (ArrayList) words.clone();
        // position - 1 is an int, so this removes by index, not by value. For example, with ten
        // words and position 3, index 2 goes and nine remain.
        randomWords.remove(position - 1);

        Collections.shuffle(randomWords);

        // Add chosen word to list
        randomWords.add(0, chosenWord);

        // Retrieve first four words
        ArrayList<String> finalWords = new ArrayList<>(randomWords.subList(0, 4));

        // Randomise again
        Collections.shuffle(finalWords);

        return finalWords;

    }

    // Determine a random selection of word types that includes the correct ones
    public ArrayList<String> determineRandomWordTypes(List<String> wordTypes) {
        Log.d("VocabTest", "determineRandomWordTypes");

        // Chosen the word types to choose from
        List<String> wordTypesList = new ArrayList<>();
        wordTypesList.add("noun");
        wordTypesList.add("verb");
        wordTypesList.add("adjective");
        wordTypesList.add("preposition");
        wordTypesList.add("adverb");

        // Remove duplicates
        Set<String> singleWordTypes = new LinkedHashSet<String>(wordTypes);
        wordTypes.clear();
        wordTypes.addAll(singleWordTypes);

        // Remove correct word types
        wordTypesList.removeAll(wordTypes);

        // Shuffle remaining types
        Collections.shuffle(wordTypesList);

        // Add correct word types at the start
        wordTypesList.addAll(0, wordTypes);

        // Get new list of final wordtypes
        ArrayList<String> finalList = new ArrayList<>(wordTypesList.subList(0, 4));

        // Randomise again
        Collections.shuffle(finalList);

        return finalList;
    }

    // Replace repeated entries with blank strings, optionally counting differing pairs

    private List<String> replaceDuplicates(List<String> listContainingDuplicates, boolean distinctItems) {
        Log.d("VocabTest", "replaceDuplicatesFromList" + distinctItems);

        List<String> listWithoutDuplicates = listContainingDuplicates;

        int n = listWithoutDuplicates.size();
        int i;

        ArrayList<Integer> listDuplicatesIndex = new ArrayList<Integer>();
         int countDistinct = 1;

        for (i = 0; i < n - 1; i ++) {
            int j;

           for (j = i + 1; j < n; j ++) {

               if (!(listWithoutDuplicates.get(j).equals(listWithoutDuplicates.get(i)))) {
                   if (distinctItems) countDistinct++;
               } else {
                   listDuplicatesIndex.add(j);
               }
            }

        }

        distinctCount = countDistinct;

            // Blanking waits until the scan ends, so "" placeholders never take part in the
            // comparisons.
            for (i = 0; i < listDuplicatesIndex.size(); i ++){

               listWithoutDuplicates.set(listDuplicatesIndex.get(i), "");

            }

        return listWithoutDuplicates;
    }


    // Getters and setters ////////////////////////////////

    private void setSynonyms(List<String> synonyms){
        Log.d("VocabTest", "setSynonyms");
        this.synonyms = synonyms;
    }

    public List<String> getSynonyms(){
        Log.d("VocabTest", "getSynonyms");
        return synonyms;
    }

    // SYNONYMS /////////////////////////////////////////////////////////////////////////////////////

    // Load words and their synonyms for the synonym test

    public List<String> determineSynonymWords(Context context, int sublist, String group, List<String> list) {
        Log.d("VocabTest", "determineSynonymWords" +  sublist + group );

        List<String>  synWords;

        AwlDictAccess awlDictAccess = AwlDictAccess.getInstance(context);

        awlDictAccess.open();

        awlDictAccess.loadWordsForSynonyms(sublist, group, list);

        synWords = awlDictAccess.getWords();

        setSynonyms(awlDictAccess.getSynonyms());

        awlDictAccess.close();

        words = (ArrayList<String>) synWords;

        return words;
    }

    /**
     * Returns exactly three entries in fixed order: synonym, definition, word type.
     */
    public List<String> determineSynonymsFromWord(Context context, String chosenWord) {
        Log.d("VocabTest", "determineSynonymsFromWord" + chosenWord );

        List<String> synonymsAndDefs = new ArrayList<>();

        AwlDictAccess awlDictAccess = AwlDictAccess.getInstance(context);

        awlDictAccess.open();

        awlDictAccess.loadRandomEntry(chosenWord);

        synonymsAndDefs.add(awlDictAccess.getSynonym());
        synonymsAndDefs.add(awlDictAccess.getDefinition());
        synonymsAndDefs.add(awlDictAccess.getWordType());

        awlDictAccess.close();

        return synonymsAndDefs;

    }

    public void setWordTypes(List<String> wordTypes){
        this.wordTypes = wordTypes;
    }

    public List<String> getWordTypes(){
        return wordTypes;
    }

    public void setWords(List<String> words){
        this.words = new ArrayList<>(words);
    }

    // Confirm if word added to user dictionary is officially AWL word or not
    public boolean isWordAbsent(Context context, String word) {

        boolean isWordAbsent;

        AwlDictAccess awlDictAccess = AwlDictAccess.getInstance(context);
        awlDictAccess.open();

        awlDictAccess.loadEntries(context,word, true);
        if (awlDictAccess.getDefinitions().isEmpty() || awlDictAccess.getDefinitions() == null) {
            isWordAbsent = true;
        } else {
            isWordAbsent = false;
        }

        awlDictAccess.close();

        return isWordAbsent;
    }
}
