/*
 * Stateless string helpers for timing results and quiz sentences. The time helpers split
 * colon-separated fields, parse them with Integer.parseInt and add or reformat them, carrying
 * tenths into seconds and seconds into minutes. A missing or non-numeric field throws. The keyword
 * helpers bold, unbracket or blank a keyword in both its given and its first-letter-capitalised
 * form, and the list variants apply them to each element in place.
 */
package org.dalrera.academicwordlist;

import android.util.Log;

import java.util.List;

public class ModifyStrings {

    /**
     * Inputs are "m:ss:t", where the last field is a single digit that carries at 10. With each
     * last field from 0 to 9, the sum is at most 45, which the chain below carries.
     */
    public String sumFiveTimes(String a, String b, String c, String d, String e ){
        Log.d("ModifyStrings", "findTotalTime" + a + b + c + d + e);
        String[] A = a.split(":");
        String[] B = b.split(":");
        String[] C = c.split(":");
        String[] D = d.split(":");
        String[] E = e.split(":");

        int a1 = Integer.parseInt(A[0]);
        int a2 = Integer.parseInt(A[1]);
        int a3 = Integer.parseInt(A[2]);
        int b1 = Integer.parseInt(B[0]);
        int b2 = Integer.parseInt(B[1]);
        int b3 = Integer.parseInt(B[2]);
        int c1 = Integer.parseInt(C[0]);
        int c2 = Integer.parseInt(C[1]);
        int c3 = Integer.parseInt(C[2]);
        int d1 = Integer.parseInt(D[0]);
        int d2 = Integer.parseInt(D[1]);
        int d3 = Integer.parseInt(D[2]);

        int tenths = a3 + b3 + c3 + d3 + Integer.parseInt(E[2]);
        int seconds = a2 + b2 + c2 + d2 + Integer.parseInt(E[1]);
        int minutes = a1 + b1 + c1 + d1 + Integer.parseInt(E[0]);
        // One branch carries the tens digit of tenths into seconds. For example, 23 tenths becomes
        // 3 with 2 seconds carried.
        if (tenths >= 40) { tenths %= 10; seconds += 4; }
        else if (tenths >= 30) { tenths %= 10; seconds += 3; }
        else if (tenths >= 20) { tenths %= 10; seconds += 2; }
        else if (tenths >= 10) { tenths %= 10; seconds += 1; }
        // Seconds reach at most 5 × 59 + 4 = 299. Five times of "0:59:9" give 295 + 4 = 299
        // seconds, which becomes 59 seconds plus 4 minutes, for a result of "4:59:5". Seconds are
        // below 60 after this branch, so the chain below then does nothing.
        if (seconds >= 240) { seconds %= 60; minutes += 4; }
        if (seconds >= 180) { seconds %= 60; minutes += 3; }
        else if (seconds >= 120) { seconds %= 60; minutes += 2; }
        else if (seconds >= 60) { seconds %= 60; minutes += 1; }

        // Seconds are zero-padded to two digits. Minutes have no upper bound, and tenths stay a
        // single digit.
        return String.format("%d:%02d:%d", minutes, seconds, tenths);

    }

    /*Format mm:ss to h:mm:ss*/
    public String formatHms(String time){
        String[] timeArray = time.split(":");

        int totalMinutes = Integer.parseInt(timeArray[0]);
        int seconds = Integer.parseInt(timeArray[1]);
        // For example, "125:07" gives 2 hours and 5 minutes, returned as "2:05:07". Seconds pass
        // through without any carry.
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        return String.format("%d:%02d:%02d", hours, minutes, seconds);
    }

    public String boldKeyWord(String sentence, String keyword) {
        Log.d("ModifyStrings", "makeKeyWordBold" + sentence + keyword);
        String keywordNoSpace = keyword.trim();
        // String.replace wraps every literal match, including matches inside longer words. With
        // keyword " data ", "Data and database" becomes "Data and <b>data</b>base" here, and the
        // capitalised pass then gives "<b>Data</b> and <b>data</b>base".
        String keywordBoldLower = sentence.replace(keywordNoSpace, "<b>" + keywordNoSpace + "</b>");
        // An empty or all-space keyword makes substring(0, 1) throw
        // StringIndexOutOfBoundsException. The same holds in the other keyword helpers.
        String keywordNoSpaceCaps = keywordNoSpace.substring(0, 1).toUpperCase() +
                keywordNoSpace.substring(1);
        return keywordBoldLower.replace( keywordNoSpaceCaps, "<b>" + keywordNoSpaceCaps +"</b>");
    }

    public String removeKeyWordBrackets(String sentence, String keyword) {
        Log.d("ModifyStrings", "removeKeyWordBrackets" + sentence + keyword);
        String keywordNoSpace = keyword.trim();
        // Only bracketed matches change. For example, "The [data] show" with keyword "data" gives
        // "The data show".
        String keywordBrackLower = sentence.replace( "[" + keywordNoSpace + "]", "" + keywordNoSpace + "");
        String keywordNoSpaceCaps = keywordNoSpace.substring(0, 1).toUpperCase() +
                keywordNoSpace.substring(1);
        return keywordBrackLower.replace( "[" + keywordNoSpaceCaps + "]", "" + keywordNoSpaceCaps + "");
    }

    public List<String> removeKeyWordBracketsInList(List<String> list, String keyword) {
        Log.d("ModifyStrings", "removeKeyWordBracketsFromList" + keyword);
        // Works in place through list.set, so the list must support set, and the same list object
        // is returned.
        for (int i = 0; i<list.size(); i++){
            list.set(i, removeKeyWordBrackets(list.get(i), keyword));
        }
        return list;
    }

    public String blankKeyWord(String sentence, String keyword) {
        Log.d("ModifyStrings", "replaceKeyWordBlank" + sentence + keyword);
        String keywordNoSpace = keyword.trim();
        // Every match becomes six underscores, whatever the keyword length. For example, "Data
        // vary" with "data" gives "______ vary" through the capitalised pass.
        String blankKeywordSentenceLower = sentence.replace( keywordNoSpace, "______");
        String keywordNoSpaceCaps = keywordNoSpace.substring(0, 1).toUpperCase() +
                keywordNoSpace.substring(1);
        return blankKeywordSentenceLower.replace( keywordNoSpaceCaps, "______");
    }

    public List<String> blankKeyWordInList(List<String> list, String keyword) {
        Log.d("ModifyStrings", "replaceKeyWordBlankInList" + keyword);
        for (int i = 0; i<list.size(); i++){
            list.set(i, blankKeyWord(list.get(i), keyword));
        }
        return list;
    }

    public int timeToSeconds(String time) {
        String[] timeArray = time.split(":");

        // Minutes times 60 plus seconds, with any third field ignored; "2:05:3" gives 125.
        return Integer.parseInt(timeArray[0])*60+Integer.parseInt(timeArray[1]);
    }

    /**
     * Uses the same "m:ss:t" format as sumFiveTimes. For example, "0:59:7" + "0:00:5" gives
     * "1:00:2".
     */
    public String sumTwoTimes(String a, String b) {
        Log.d("ModifyStrings", "total2Times" + a + b);
        String[] A = a.split(":");
        String[] B = b.split(":");

        int a1 = Integer.parseInt(A[0]);
        int a2 = Integer.parseInt(A[1]);
        int a3 = Integer.parseInt(A[2]);
        int b1 = Integer.parseInt(B[0]);
        int b2 = Integer.parseInt(B[1]);
        int b3 = Integer.parseInt(B[2]);

        int tenths = a3 + b3;
        int seconds = a2 + b2;
        int minutes = a1 + b1;
        // Each tenths field is one digit, so the sum is at most 18 and one carry is enough.
        // Seconds then reach at most 59 + 59 + 1 = 119, which again needs only one carry.
        if (tenths >= 10) { tenths %= 10; seconds += 1; }
        if (seconds >= 60) { seconds %= 60; minutes += 1; }

        return String.format("%d:%02d:%d", minutes, seconds, tenths);

    }
}
