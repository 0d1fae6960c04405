/*
 * Builds the progress screen: today's totals, an overall completion bar, a line chart of score and
 * time per session for a chosen period, and a pie chart of average score per game type. Session
 * rows come from the ProgressAccess singleton. Each load method opens it, asks it for a period,
 * reads its date, score and time getters into fields, then closes it, so drawLineChart always
 * plots the last period loaded. Per-game averages come instead from SharedPreferences files named
 * after each game type plus "Score". onResume loads the totals and the month rows and draws both
 * charts only when dates is non-empty; the period buttons reload rows and redraw just the line
 * chart.
 */
package org.dalrera.academicwordlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ProgressFragment extends Fragment {

    private final String tag = "ProgressFragment";
    private View rootView;
    private boolean isLoaded;
    /**
     * Session rows from the last load call, held as parallel lists: index i of dates, scores and
     * times belongs to the same session, and drawLineChart looks up dates by the position it has
     * reached in scores or times.
     */
    private List<String> times;
    private List<String> dates;
    private List<Integer> scores;

    /**
     * Set by loadTotalsSummary: totalScore from today's rows, totalPercent from
     * ProgressStatistics.getTotalPercentage.
     */
    private int totalScore;
    private int totalPercent;

    /**
     * Period selector buttons; the one whose period is loaded gets the dark blue background and
     * the rest get the transparent red one.
     */
    TextView weekButton;
    TextView monthButton;
    TextView yearButton;
    TextView allButton;
    TextView totalScoreView;

    /**
     * Averages each game type's stored scores and shows them as slices. If the five averages add
     * to zero, the chart is hidden and the two description strings are shown instead. Otherwise
     * only positive averages get slices, and the smallest is highlighted when there are at least
     * two.
     */
    private void drawPieChart(){
        Log.d("TAG", "drawPieChart");
        PieChart pieChartAveragePerc = rootView.findViewById(R.id.pieChartAveragePercentages);
        pieChartAveragePerc.setRotationEnabled(false);

        pieChartAveragePerc.setHoleRadius(35f);
        pieChartAveragePerc.setTransparentCircleRadius(50f);
        pieChartAveragePerc.setTransparentCircleAlpha(100);

        pieChartAveragePerc.getDescription().setEnabled(false);
        pieChartAveragePerc.setDrawEntryLabels(false);

        ArrayList<PieEntry> yValues = new ArrayList<>();
        ArrayList<Integer> averagesUnsorted = new ArrayList<>();
        ArrayList<Integer> averagesSorted = new ArrayList<>();

        averagesUnsorted.add(getAverageScoreFor("MatchDefinitions"));
        averagesUnsorted.add(getAverageScoreFor("CompleteSentences"));
        averagesUnsorted.add(getAverageScoreFor("Spelling"));
        averagesUnsorted.add(getAverageScoreFor("Synonyms"));
        averagesUnsorted.add(getAverageScoreFor("WordTypes"));


        int total = sumOf(averagesUnsorted);
        if (total == 0){

            TextView textViewPieDesc = rootView.findViewById(R.id.textViewPieDesc);
            String text = getString(R.string.ProgressPieDesc) + " " + getString(R.string.ProgressPieDesc2);
            textViewPieDesc.setText(text);
            pieChartAveragePerc.setVisibility(View.GONE);

        } else {
            pieChartAveragePerc.setVisibility(View.VISIBLE);

            ArrayList<String> descriptions = new ArrayList<>();

            descriptions.add("Match the Definitions");
            descriptions.add("Complete the Sentences");
            descriptions.add("Spelling");
            descriptions.add("Synonyms");
            descriptions.add("Word Types");

            //exclude all zero values from the chart and from the sorted list
            for(int i = 0; i < averagesUnsorted.size(); i++)
            {
                // Using the same index i for descriptions and averagesUnsorted keeps each label
                // with its own value when a type is skipped. averagesSorted is not sorted: it
                // holds the kept values in slice order, so a position in it is the slice index
                // used for highlighting below.
                if(averagesUnsorted.get(i) > 0) {
                    averagesSorted.add(averagesUnsorted.get(i));
                    yValues.add(new PieEntry(averagesUnsorted.get(i), descriptions.get(i)));
                }
            }
            PieDataSet pieDataSet = new PieDataSet(yValues, getString(R.string.ProgressPieGameType));
            pieDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // The value is an int average carried as a float, so the cast drops nothing
                    // and 72 prints as "72%".
                    return String.format("%d%%", (long)value);
                }
            });
            pieDataSet.setSliceSpace(4f);
            pieDataSet.setValueTextSize(16f);
            pieDataSet.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            pieDataSet.setLabel("");

            Legend pieChartLegend = pieChartAveragePerc.getLegend();
            pieChartLegend.setDrawInside(false);
            pieChartLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);

            pieChartLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            pieChartLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
            pieChartLegend.setForm(Legend.LegendForm.CIRCLE);
            pieChartLegend.setTextColor(getResources().getColor(R.color.colorAccent));

            // Colours are matched to slices by position, so when a game type has no slice, the
            // types after it take the earlier colours.
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(getActivity(), R.color.colorWebGreen));
            colors.add(ContextCompat.getColor(getActivity(), R.color.BGOrange));
            colors.add(ContextCompat.getColor(getActivity(), R.color.colorWebRed));
            colors.add(ContextCompat.getColor(getActivity(), R.color.colorWebTeal));
            colors.add(ContextCompat.getColor(getActivity(), R.color.colorWebPurple));
            pieDataSet.setColors(colors);

            pieChartAveragePerc.setData(new PieData(pieDataSet));

            //get the index of lowest value

           if(averagesSorted.size() >1) {
                // Collections.min finds the lowest kept average and indexOf returns its first
                // position, so on a tie the earlier slice wins; kept values [80, 55, 55] give
                // slice 1. The false argument highlights without calling the chart's selection
                // listener.
                int minPos = averagesSorted.indexOf(Collections.min(averagesSorted));
                pieChartAveragePerc.highlightValue(minPos, 0, false);
            }
            pieChartAveragePerc.invalidate();

        }

    }



    /**
     * Plots two curves against one x axis measured in fractional days from now: score on the left
     * axis, and time in seconds on the right axis shown as m:ss. It reads the dates, scores and
     * times fields, so a load method must run first, and dates must be at least as long as scores
     * and times.
     */
    private void drawLineChart(){
        //populate scoreEntries and timeEntries
        //need to convert times to integers so that they can be plotted

        LineChart lineChartView = rootView.findViewById(R.id.lineChartProgress);

        List<Entry> scoreEntries = new ArrayList<>();

        int i = 0;
        for (int score : scores) {
            Log.d("TAG", "scoreEntries.add(dates.get(" + i + "), score");
            // x is the session's day offset from now, e.g. about -3.75 for a date three days back
            // when it is 18:00 UTC; y is the raw score.
            scoreEntries.add(new Entry(getDaysFromToday(dates.get(i)), score));
            i++;
        }

        lineChartView.setExtraBottomOffset(25);
        lineChartView.setExtraTopOffset(25);


        LineDataSet scoreDataSet = new LineDataSet(scoreEntries, "");
        scoreDataSet.setColor(getResources().getColor(R.color.BGRed));
        scoreDataSet.setLineWidth(5f);

        scoreDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        scoreDataSet.setDrawFilled(true);
        scoreDataSet.setFillColor(getResources().getColor(R.color.colorWhiteTrans));
        scoreDataSet.setLabel("Score");
        scoreDataSet.setCircleColor(getResources().getColor(R.color.BGRed));
        scoreDataSet.setCircleRadius(5f);
        scoreDataSet.setCircleHoleColor(getResources().getColor(R.color.BGRed));


        List<Entry> timeEntries = new ArrayList<>();

        //need to change time to numeric value otherwise LineChart fails to draw
        ModifyStrings modifyStrings = new ModifyStrings();

        i = 0;
        for (String time : times) {
            Log.d("TAG", "timeEntries.add(dates.get(" + i + "), score");
            // timeToSeconds turns the stored time string into a number, because chart entries need
            // a numeric y.
            timeEntries.add(new Entry(getDaysFromToday(dates.get(i)), modifyStrings.timeToSeconds(time)));
            i++;
        }

        LineDataSet timeDataSet = new LineDataSet(timeEntries, "");
        timeDataSet.setColor(getResources().getColor(R.color.BGBlue));
        timeDataSet.setLineWidth(5f);
        timeDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        timeDataSet.setDrawFilled(true);
        timeDataSet.setFillColor(getResources().getColor(R.color.colorAccentTrans));
        timeDataSet.setLabel("Time");
        timeDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                //truncate to whole seconds
                long seconds = (long) value;
                // Seconds are split into minutes and two-digit seconds, e.g. 125.7 truncates to
                // 125 and prints "2:05".
                long minutes = seconds / 60;
                seconds = seconds % 60;
                return String.format("%d:%02d", minutes, seconds);


            }
        });

        timeDataSet.setCircleColor(getResources().getColor(R.color.BGBlue));
        timeDataSet.setCircleHoleColor(getResources().getColor(R.color.BGBlue));
        timeDataSet.setCircleRadius(5f);

        Legend lineChartLegend = lineChartView.getLegend();
        lineChartLegend.setEnabled(true);
        lineChartLegend.setDrawInside(true);
        lineChartLegend.setTextColor(getResources().getColor(R.color.colorAccent));


        XAxis lineChartXAxis = lineChartView.getXAxis();
        lineChartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChartXAxis.setEnabled(true);
        lineChartXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Adds the day offset back to the current time, which lands on the stored date's
                // UTC midnight. The label is then formatted in the device's default time zone.
                Date date = new Date(System.currentTimeMillis() + (long) (value * DateUtils.DAY_IN_MILLIS));
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy");
                return dateFormat.format(date);
            }
        });
        // A granularity of 1 keeps x labels at least one day apart even though the offsets are
        // fractional.
        lineChartXAxis.setGranularity(1f);
        lineChartXAxis.setDrawGridLines(false);
        lineChartXAxis.setLabelRotationAngle(315);
        lineChartXAxis.setGridColor(getResources().getColor(R.color.colorAccent));
        lineChartXAxis.setTextColor(getResources().getColor(R.color.colorAccent));


        YAxis scoreLeft = lineChartView.getAxisLeft();
        YAxis scoreRight = lineChartView.getAxisRight();

        scoreRight.setTextColor(getResources().getColor(R.color.colorAccent));
        scoreLeft.setTextColor(getResources().getColor(R.color.colorAccent));


        scoreRight.setGridColor(getResources().getColor(R.color.colorAccent));
        scoreLeft.setGridColor(getResources().getColor(R.color.colorAccent));

        // Both axes start at zero, so the score and time curves share a zero baseline.
        scoreRight.setAxisMinimum(0f);
        scoreLeft.setAxisMinimum(0f);

        scoreRight.setDrawGridLines(false);

        // Only the right axis uses the m:ss formatter, because the time set is tied to it below;
        // the left axis shows plain score values.
        scoreRight.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                //truncate to whole seconds
                long seconds = (long) value;
                long minutes = seconds / 60;
                seconds = seconds % 60;

                return String.format("%d:%02d", minutes, seconds);

            }
        });



        // These calls give LEFT for the score set and RIGHT for the time set, so each curve is
        // scaled on its own axis.
        scoreDataSet.setAxisDependency(lineChartView.getAxisLeft().getAxisDependency());

        timeDataSet.setAxisDependency(lineChartView.getAxisRight().getAxisDependency());

        //finalise it all
        LineData lineData = new LineData();

        lineData.addDataSet(timeDataSet);
        lineData.addDataSet(scoreDataSet);

        lineChartView.getDescription().setEnabled(false);
        lineChartView.setData(lineData);
        lineChartView.invalidate();

        lineChartView.animateX(1000, Easing.Linear);


    }

    /**
     * Fractional days from now to UTC midnight of a "yyyy-MM-dd" date, the day the rows are
     * stored under. Today's own date comes out slightly negative: at 18:00 UTC it is -0.75, and
     * yesterday is then -1.75.
     */
    private float getDaysFromToday(String date){
        Date todayDate = Calendar.getInstance().getTime();
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


        // If the string does not parse, the stack trace is printed and dateCompare stays null, so
        // the getTime call below throws NullPointerException.
        Date dateCompare = null;
        try {
            dateCompare = myFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Dividing the millisecond difference by 1000, 60, 60 and 24 gives days; e.g. 172800000 ms
        // gives 2.0.
        double days = (dateCompare.getTime()-todayDate.getTime())/1000.00/60.00/60.00/24.00;


        return (float) days;
    }

    /**
     * Marks the All button as selected and replaces the session lists with every row
     * ProgressAccess.loadAll returns.
     */
    private void loadAllData() {
        Log.d("TAG", "getAllData()");
        resetButtonBackgrounds();
        allButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_blue_no_border));

        // The shared ProgressAccess instance is opened before loadAll and closed only after the
        // three getters are read. Every load method here uses this same open, load, read, close
        // order.
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openDatabase();

        progressAccess.loadAll();

        dates = progressAccess.getDates();
        scores = progressAccess.getScores();
        times = progressAccess.getTimes();



        progressAccess.closeDatabase();
    }
    /**
     * Averages only the nonzero stored scores for a game type, since getPreferenceValues drops
     * zeros. For example, 80 and 65 with every other sublist unplayed give 145 / 2 = 72 by integer
     * division; with no scores at all the result is 0.
     */
    private int getAverageScoreFor(String type){
        Map<String, String> scoresTotal = getPreferenceValues(type+"Score");

        int total = 0;
        for(String key : scoresTotal.keySet())
        {
            String score = scoresTotal.get(key);
            if (score!=null){
                total += Integer.parseInt(score);
            }
        }

        //avoid a divide by zero error if there are no scores
        if(scoresTotal.size() == 0){
            return 0;
        } else {
            return total/scoresTotal.size();
        }
    }
    /**
     * Collects the nonzero values of one preferences file into a map keyed by sublist id. It
     * checks "1A" to "11E" plus "20A", 56 keys in all. A file name containing "Time" is read as
     * strings; one containing "Score" is read as ints turned to text.
     */
    private Map<String, String> getPreferenceValues(String type){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(type, Context.MODE_PRIVATE);
        Map<String, String> prefers = new HashMap<>();

        String value = "";
        // j < 12 stops at list 11; list 20 is checked only for sublist A, after the loop.
        for (int j = 1; j < 12; j++) {
            for(int i = 1; i < 6; i++){
                String key = "";
                if (i==1){key = j+"A";}
                if (i==2){key = j+"B";}
                if (i==3){key = j+"C";}
                if (i==4){key = j+"D";}
                if (i==5){key = j+"E";}

                if (type.contains("Time")) {
                    value = sharedPreferences.getString(key, null);
                } else if (type.contains("Score")){
                    // A missing score key reads as 0 and becomes "0", which the check below drops,
                    // so unplayed sublists and zero scores are treated the same.
                    value = Integer.toString(sharedPreferences.getInt(key, 0));
                }

                // Null, empty and "0" values are skipped, so the map size counts only sublists
                // with a real value; getAverageScoreFor divides by that size.
                if(value != null && !value.isEmpty() && !value.equals("0")) {
                    prefers.put(key, value);
                }
            }
        }
        if (type.contains("Time")) {
            value = sharedPreferences.getString("20A", null);
        } else if (type.contains("Score")){
            value = Integer.toString(sharedPreferences.getInt("20A", 0));
        }
        if(value != null && !value.isEmpty() && !value.equals("0")) {
            prefers.put("20A", value);
        }

        return prefers;
    }

    /**
     * Loads rows for the period ProgressAccess.loadMonth selects; onResume uses this period by
     * default.
     */
    private void loadMonthData() {
        Log.d("TAG", "getMonthData()");
        resetButtonBackgrounds();
        monthButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_blue_no_border));

        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openDatabase();

        progressAccess.loadMonth();

        dates = progressAccess.getDates();
        scores = progressAccess.getScores();
        times = progressAccess.getTimes();

        progressAccess.closeDatabase();
    }

    /**
     * Loads rows for the period selected by loadWeek, in the same order of calls as loadAllData.
     */
    private void loadWeekData() {
        Log.d("TAG", "getWeekData()");
        resetButtonBackgrounds();
        weekButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_blue_no_border));

        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openDatabase();

        progressAccess.loadWeek();

        dates = progressAccess.getDates();
        scores = progressAccess.getScores();
        times = progressAccess.getTimes();

        progressAccess.closeDatabase();
    }

    /**
     * Loads rows for the period selected by loadYear, in the same order of calls as loadAllData.
     */
    private void loadYearData() {
        Log.d("TAG", "getYearData()");
        resetButtonBackgrounds();
        yearButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_blue_no_border));

        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openDatabase();

        progressAccess.loadYear();

        dates = progressAccess.getDates();
        scores = progressAccess.getScores();
        times = progressAccess.getTimes();

        progressAccess.closeDatabase();
    }

    /**
     * Fills the summary panel: today's total score and time from ProgressAccess, then the overall
     * percentage, the word figure and the progress bar from ProgressStatistics.
     */
    private void loadTotalsSummary(){
        Log.d("TAG", "loadData()");

        TextView totalWordsText = rootView.findViewById(R.id.textViewProgTotalWords);
        TextView totalTimeText = rootView.findViewById(R.id.textViewProgTotalTime);
        TextView totalPercentageText = rootView.findViewById(R.id.textViewProgTotalPercent);
        totalScoreView = rootView.findViewById(R.id.textViewProgTotalScore);

        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openDatabase();

        Log.d("TAG", "getDayValues()");
        progressAccess.loadToday();

        totalScore = 0;
        // When today's load gives no score rows, totalScore stays 0, the score text keeps its
        // previous value and the toast is shown.
        if(progressAccess.getScores().size() > 0) {
            Log.d("TAG", "getTotalScore()");
            totalScore = progressAccess.getTotalScore();
            totalScoreView.setText(Integer.toString(totalScore));
        }else {
            Toast.makeText(getActivity(), "There has been an error opening the database. Please try again soon.", Toast.LENGTH_LONG).show();
        }

        // Total time is read before closeDatabase, while the instance is still open after
        // loadToday.
        totalTimeText.setText(new ModifyStrings().formatHms(progressAccess.getTotalTime()));


        progressAccess.closeDatabase();

        ProgressStatistics progressStatistics = new ProgressStatistics();

        // getTotalPercentage is called three times in this method, and each call reads every
        // sublist score from preferences again.
        int perc = progressStatistics.getTotalPercentage(getActivity());
        // The word figure is the percentage times 570 divided by 100, e.g. 50 gives 285; a zero
        // percentage shows "-" instead.
        String words = perc > 0 ? Integer.toString(perc*570/100) : "-";
        totalWordsText.setText(words);

        totalPercentageText.setText(Integer.toString(progressStatistics.getTotalPercentage(getActivity()))+ "%");

        ProgressBar totalProgressBar = rootView.findViewById(R.id.progressBarProgTotal);

        totalPercent = progressStatistics.getTotalPercentage(getActivity());
        String percentage = totalPercent + "%";
        ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
        progressBarDrawer.setProgressBarDrawable(getActivity(), percentage, totalProgressBar, totalPercent);

    }

    /**
     * Returns all four period buttons to the unselected background; each load method calls this
     * before marking its own button, so exactly one stays highlighted.
     */
    private void resetButtonBackgrounds(){
        weekButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_red_trans_no_border));
        monthButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_red_trans_no_border));
        yearButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_red_trans_no_border));
        allButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_red_trans_no_border));
    }
    /**
     * Adds the values of the list; an empty list gives 0.
     */
    public static int sumOf(List<Integer> a){
        int sum = 0;
        for(int i : a)
            sum += i;
        return sum;
    }

    /**
     * Runs each time the screen becomes visible, so the totals and charts are rebuilt from current
     * data. When no session dates come back, neither chart is drawn.
     */
    @Override
    public void onResume() {
        Log.d("ProgressFragment", "onResume");
        super.onResume();

        getActivity().setTitle(getString(R.string.ProgressTitle));
        loadTotalsSummary();
        loadMonthData();

        if(dates != null && !dates.isEmpty()) {
            drawLineChart();
            drawPieChart();
        }

    }




    /**
     * Inflates the layout into rootView, which every other method reads, and wires the buttons.
     * Data loading waits for onResume, which runs after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_progress, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        isLoaded = false;

        //initialise button views
        weekButton = rootView.findViewById(R.id.buttonProgressWeek);
        monthButton = rootView.findViewById(R.id.buttonProgressMonth);
        yearButton = rootView.findViewById(R.id.buttonProgressYear);
        allButton = rootView.findViewById(R.id.buttonProgressAll);

        //add on click listeners to each button
        weekButton.setOnClickListener(new View.OnClickListener() {
            // Each period button reloads its rows and redraws only the line chart; the pie chart
            // is built from preferences, not from period rows, so it stays as drawn.
            @Override
            public void onClick(View v) {
                loadWeekData();
                drawLineChart();
            }
        });

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMonthData();
                drawLineChart();
            }
        });

        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadYearData();
                drawLineChart();
            }
        });

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAllData();
                drawLineChart();
            }
        });

        // Registered while the view is being created, before the fragment is started, because the
        // activity result API does not allow registration after that.
        ActivityResultLauncher<Intent> launcher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    result.getData();
                                }
                            }
                        }
                );

        Button buttonOpenSettings = rootView.findViewById(R.id.buttonOpenSettings);
        buttonOpenSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Settings screen through the launcher registered above.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                launcher.launch(intent);
            }
        });



        return rootView;
    }
}
