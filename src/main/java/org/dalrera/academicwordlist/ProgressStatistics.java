/*
 * Computes completion percentages and study times from SharedPreferences. Each game type has its
 * own Score file and Time file, keyed by list number plus sublist letter, such as "3B". getScore
 * combines one sublist's game scores, getAverageScore averages a list's sublists, and
 * getTotalPercentage averages lists 1 to 10, each level calling the one below. The time methods
 * read a sublist's five game times, treat missing ones as "00:00:00", add them with ModifyStrings
 * and write the sum into the given TextView. No state is kept between calls.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressStatistics {

    /**
     * Reads each game's score for one sublist, with 0 as the default, so an unplayed game lowers
     * the result.
     */
    public int getScore(Context context, int presentListNumber, String presentSublistLetter){
        Log.d("AWLShowTimesAndScores", "getScoreFromPreferences");

        //Read Match the Definitions score
        SharedPreferences sharedPreferencesMatchDefinitions;

        sharedPreferencesMatchDefinitions = context.getSharedPreferences("MatchDefinitionsScore",
                Context.MODE_PRIVATE);
        // The key joins number and letter, e.g. 3 and "B" give "3B"; every file below is read with
        // the same key.
        int scoreDefinitions = sharedPreferencesMatchDefinitions.getInt(presentListNumber + presentSublistLetter, 0);

        //Read Complete the Sentences score
        SharedPreferences sharedPreferencesCompleteSentences;

        sharedPreferencesCompleteSentences = context.getSharedPreferences(
                "CompleteSentencesScore",
                Context.MODE_PRIVATE);
        int scoreSentences = sharedPreferencesCompleteSentences.getInt(presentListNumber + presentSublistLetter, 0);

        //Read Spelling score
        SharedPreferences sharedPreferencesSpelling;

        sharedPreferencesSpelling = context.getSharedPreferences(
                "SpellingScore",
                Context.MODE_PRIVATE);
        int scoreSpelling = sharedPreferencesSpelling.getInt(presentListNumber + presentSublistLetter, 0);

        //Read Synonyms score
        SharedPreferences sharedPreferencesSynonyms;

        sharedPreferencesSynonyms = context.getSharedPreferences(
                "SynonymsScore",
                Context.MODE_PRIVATE);
        int scoreSynonyms = sharedPreferencesSynonyms.getInt(presentListNumber + presentSublistLetter, 0);

        //Read Word Types score
        SharedPreferences sharedPreferencesWordTypes;

        sharedPreferencesWordTypes = context.getSharedPreferences(
                "WordTypesScore",
                Context.MODE_PRIVATE);
        int scoreWordType = sharedPreferencesWordTypes.getInt(presentListNumber + presentSublistLetter, 0);

        //Calculate actual score
        int score = scoreDefinitions + scoreSentences + scoreSpelling + scoreSynonyms;
        // Other lists divide all five games by 5; list 20 leaves out word types and divides by 4.
        // For example, 80, 60, 100, 40 and 70 give 350 / 5 = 70, while for list 20 the first four
        // give 280 / 4 = 70. Integer division truncates.
        score = presentListNumber != 20 ? (score + scoreWordType) / 5 :  score / 4;

        return score;
    }

    /**
     * Averages one list's sublist scores: list 10 uses A to C and divides by 3, and any other list
     * uses A to E and divides by 5. For example, list 10 with 90, 60 and 45 gives 195 / 3 = 65.
     */
    public int getAverageScore(Context context, int listNumber) {
        Log.d("AWLShowTimesAndScores", "showAverageOfTotalPercentages");

        // each score is a percentage
        int percentageA = getScore(context, listNumber, "A");
        int percentageB = getScore(context, listNumber, "B");
        int percentageC;
        int percentageD;
        int percentageE;

        if(listNumber != 10){
            percentageC = getScore(context, listNumber, "C");
            percentageD = getScore(context, listNumber, "D");
            percentageE = getScore(context, listNumber, "E");
            return (percentageA + percentageB + percentageC + percentageD + percentageE) / 5;
        } else {
            percentageC = getScore(context, listNumber, "C");
            return (percentageA + percentageB + percentageC) / 3;
        }
    }

    /**
     * Shows one sublist's combined getScore value as "N%" text and as a bar, drawn through
     * ProgressBarDrawer.drawProgressBar.
     */
    public void showBestScore(Context context, int presentListNumber, String presentSublistLetter,TextView textView, ProgressBar progressBar) {
        Log.d("AWLShowTimesAndScores", "showBestScores");


        int result = getScore(context, presentListNumber, presentSublistLetter);

        String percentage = result + "%";
        ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
        progressBarDrawer.drawProgressBar(context, textView, percentage, progressBar, result);

    }

    /**
     * Weights lists 1 to 10 equally and truncates, so a list with no scores adds 0; one list at
     * 100 and nine at 0 give 10. Each call makes 48 getScore calls (nine lists of five sublists
     * plus three for list 10), and each of those reads five preference files.
     */
    public int getTotalPercentage(Context context) {
        Log.d("AWLShowTimesAndScores", "showTotalPercentage");

        //Start with the percentages for each list
        int averagePercentageList1 = getAverageScore(context, 1);
        int averagePercentageList2 = getAverageScore(context, 2);
        int averagePercentageList3 = getAverageScore(context, 3);
        int averagePercentageList4 = getAverageScore(context, 4);
        int averagePercentageList5 = getAverageScore(context, 5);
        int averagePercentageList6 = getAverageScore(context, 6);
        int averagePercentageList7 = getAverageScore(context, 7);
        int averagePercentageList8 = getAverageScore(context, 8);
        int averagePercentageList9 = getAverageScore(context, 9);
        int averagePercentageList10 = getAverageScore(context, 10);

        return (averagePercentageList1 + averagePercentageList2 + averagePercentageList3 + averagePercentageList4 + averagePercentageList5 + averagePercentageList6 + averagePercentageList7 + averagePercentageList8 + averagePercentageList9 + averagePercentageList10) / 10;


    }

    /**
     * Totals a whole list's time by calling getTotalTime for sublists A to E and adding the five
     * results. It uses getTotalTime, not showTotalTime, because the latter can return the display
     * string in place of a zero time, and that would then be passed to sumFiveTimes. Each
     * getTotalTime call also writes to textView, so the text changes five times before the final
     * setText.
     */
    public String showTotalTimeText(Context context, int presentListNumber, TextView textView) {

            String totalTimeA = getTotalTime(context, presentListNumber, "A", textView);
            String totalTimeB = getTotalTime(context, presentListNumber, "B", textView);
            String totalTimeC = getTotalTime(context, presentListNumber, "C", textView);
            String totalTimeD = getTotalTime(context, presentListNumber, "D", textView);
            String totalTimeE = getTotalTime(context, presentListNumber, "E", textView);

            totalTimeA = TextUtils.isEmpty(totalTimeA) ? "00:00:00" : totalTimeA;
            totalTimeB = TextUtils.isEmpty(totalTimeB) ? "00:00:00" : totalTimeB;
            totalTimeC = TextUtils.isEmpty(totalTimeC) ? "00:00:00" : totalTimeC;
            totalTimeD = TextUtils.isEmpty(totalTimeD) ? "00:00:00" : totalTimeD;
            totalTimeE = TextUtils.isEmpty(totalTimeE) ? "00:00:00" : totalTimeE;

            ModifyStrings modifyStrings = new ModifyStrings();
            String timeCombine = modifyStrings.sumFiveTimes(totalTimeA, totalTimeB, totalTimeC, totalTimeD, totalTimeE);
            // Only a sum exactly equal to "0:00:0" is replaced by the AWLTotalTime string; the
            // value shown is also the value returned.
            if(timeCombine.equals("0:00:0"))

                timeCombine = context.getString(R.string.AWLTotalTime);
            textView.setText(timeCombine);


        return timeCombine;
    }


    /**
     * Adds one sublist's five game times and shows the sum, replacing a "0:00:0" sum with the
     * AWLTotalTime string. Unlike getTotalTime, it can return that display string instead of a
     * time.
     */
    public String showTotalTime(Context context, int presentListNumber, String presentSublistLetter, TextView textView) {
        Log.d("AWLShowTimesAndScores", "showTotalTimes");

        //Read Match the Definitions time
        SharedPreferences sharedPreferencesMatchDefinitions;
        sharedPreferencesMatchDefinitions = context.getSharedPreferences(
                "MatchDefinitionsTime",
                Context.MODE_PRIVATE);
        String totalTimeMatchDefinitions = sharedPreferencesMatchDefinitions.getString(presentListNumber + presentSublistLetter,
                null);

        //Read Complete the Sentences time
        SharedPreferences sharedPreferencesCompleteSentences;
        String totalTimeCompleteSentences;
        sharedPreferencesCompleteSentences = context.getSharedPreferences(
                "CompleteSentencesTime",
                Context.MODE_PRIVATE);
        totalTimeCompleteSentences = sharedPreferencesCompleteSentences.getString(presentListNumber + presentSublistLetter,
                null);

        //Read Spelling time
        SharedPreferences sharedPreferencesSpelling;
        sharedPreferencesSpelling = context.getSharedPreferences(
                "SpellingTime",
                Context.MODE_PRIVATE);
        String totalTimeSpelling = sharedPreferencesSpelling.getString(
                presentListNumber + presentSublistLetter,
                null);

        //Read Synonyms time
        SharedPreferences sharedPreferencesSynonyms;

        sharedPreferencesSynonyms = context.getSharedPreferences(
                "SynonymsTime",
                Context.MODE_PRIVATE);
        String totalTimeSynonyms = sharedPreferencesSynonyms.getString(
                presentListNumber + presentSublistLetter,
                null);

        //Read Word Types time
        SharedPreferences sharedPreferencesWordTypes;

        sharedPreferencesWordTypes = context.getSharedPreferences(
                "WordTypesTime",
                Context.MODE_PRIVATE);
        String totalTimeWordTypes = sharedPreferencesWordTypes.getString(
                presentListNumber + presentSublistLetter,
                null);

        // TextUtils.isEmpty treats null and "" alike, so a game with no stored time adds
        // "00:00:00".
        totalTimeMatchDefinitions = TextUtils.isEmpty(totalTimeMatchDefinitions) ? "00:00:00" : totalTimeMatchDefinitions;
        totalTimeCompleteSentences = TextUtils.isEmpty(totalTimeCompleteSentences) ? "00:00:00" : totalTimeCompleteSentences;
        totalTimeSpelling = TextUtils.isEmpty(totalTimeSpelling) ? "00:00:00" : totalTimeSpelling;
        totalTimeSynonyms = TextUtils.isEmpty(totalTimeSynonyms) ? "00:00:00" : totalTimeSynonyms;
        totalTimeWordTypes = TextUtils.isEmpty(totalTimeWordTypes) ? "00:00:00" : totalTimeWordTypes;

        ModifyStrings modifyStrings = new ModifyStrings();
        String timeCombine = modifyStrings.sumFiveTimes(totalTimeMatchDefinitions, totalTimeCompleteSentences, totalTimeSpelling, totalTimeSynonyms, totalTimeWordTypes);
        if(timeCombine.equals("0:00:0"))
                timeCombine = context.getString(R.string.AWLTotalTime);
        textView.setText(timeCombine);

        return  timeCombine;
    }

    /**
     * Reads and adds the same five times as showTotalTime, but always shows and returns the raw
     * sum, so the result can be passed to another sumFiveTimes call in showTotalTimeText.
     */
    public String getTotalTime(Context context, int presentListNumber, String presentSublistLetter, TextView textView) {
        Log.d("AWLShowTimesAndScores", "showTotalTimes");

        //Read Match the Definitions time
        SharedPreferences sharedPreferencesMatchDefinitions;
        sharedPreferencesMatchDefinitions = context.getSharedPreferences(
                "MatchDefinitionsTime",
                Context.MODE_PRIVATE);
        String totalTimeMatchDefinitions = sharedPreferencesMatchDefinitions.getString(presentListNumber + presentSublistLetter,
                null);

        //Read Complete the Sentences time
        SharedPreferences sharedPreferencesCompleteSentences;
        String totalTimeCompleteSentences;
        sharedPreferencesCompleteSentences = context.getSharedPreferences(
                "CompleteSentencesTime",
                Context.MODE_PRIVATE);
        totalTimeCompleteSentences = sharedPreferencesCompleteSentences.getString(presentListNumber + presentSublistLetter,
                null);

        //Read Spelling time
        SharedPreferences sharedPreferencesSpelling;
        sharedPreferencesSpelling = context.getSharedPreferences(
                "SpellingTime",
                Context.MODE_PRIVATE);
        String totalTimeSpelling = sharedPreferencesSpelling.getString(
                presentListNumber + presentSublistLetter,
                null);

        //Read Synonyms time
        SharedPreferences sharedPreferencesSynonyms;

        sharedPreferencesSynonyms = context.getSharedPreferences(
                "SynonymsTime",
                Context.MODE_PRIVATE);
        String totalTimeSynonyms = sharedPreferencesSynonyms.getString(
                presentListNumber + presentSublistLetter,
                null);

        //Read Word Types time
        SharedPreferences sharedPreferencesWordTypes;

        sharedPreferencesWordTypes = context.getSharedPreferences(
                "WordTypesTime",
                Context.MODE_PRIVATE);
        String totalTimeWordTypes = sharedPreferencesWordTypes.getString(
                presentListNumber + presentSublistLetter,
                null);

        totalTimeMatchDefinitions = TextUtils.isEmpty(totalTimeMatchDefinitions) ? "00:00:00" : totalTimeMatchDefinitions;
        totalTimeCompleteSentences = TextUtils.isEmpty(totalTimeCompleteSentences) ? "00:00:00" : totalTimeCompleteSentences;
        totalTimeSpelling = TextUtils.isEmpty(totalTimeSpelling) ? "00:00:00" : totalTimeSpelling;
        totalTimeSynonyms = TextUtils.isEmpty(totalTimeSynonyms) ? "00:00:00" : totalTimeSynonyms;
        totalTimeWordTypes = TextUtils.isEmpty(totalTimeWordTypes) ? "00:00:00" : totalTimeWordTypes;

        ModifyStrings modifyStrings = new ModifyStrings();
        String timeCombine = modifyStrings.sumFiveTimes(totalTimeMatchDefinitions, totalTimeCompleteSentences, totalTimeSpelling, totalTimeSynonyms, totalTimeWordTypes);

        textView.setText(timeCombine);

        return  timeCombine;
    }
}
