package org.dalrera.academicwordlist;

public class ScoreCalculator {

    private final int baseMultiplier = 5;
    private final int recordMultiplier = 8;

    /**
     * A new record scores 8 per point and any other result 5, so 12 becomes 96 or 60.
     */
    public int applyMultiplier(Boolean newRecord, int score){
        if(newRecord){
            return score * recordMultiplier;
        }else{
            return score * baseMultiplier;
        }
    }

    public int scaleRatio(int questionNumber, int questionTotal, int percentage){

        return ((percentage * baseMultiplier * questionNumber)/ questionTotal  );
    }


}
