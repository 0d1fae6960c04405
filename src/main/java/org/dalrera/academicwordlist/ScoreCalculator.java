package org.dalrera.academicwordlist;

public class ScoreCalculator {

    private final int baseMultiplier = 5;
    private final int extendedMultiplier = 8;

    /**
     * Extended lists score 8 per point and others score 5, so 12 becomes 96 or 60.
     */
    public int applyMultiplier(Boolean extendedList, int score){
        if(extendedList){
            return score * extendedMultiplier;
        }else{
            return score * baseMultiplier;
        }
    }

    public int scaleRatio(int quizScore, int incorrectTotal, int numberOfQuestionsInQuiz){

        return ((numberOfQuestionsInQuiz * baseMultiplier * quizScore)/ incorrectTotal  );
    }


}
