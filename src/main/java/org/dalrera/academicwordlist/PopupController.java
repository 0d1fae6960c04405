/*
 * Builds the app's popup windows and fills them with word lists and word definitions, working with
 * the listener classes that handle taps in those lists. A popup is made by a new PopupController
 * through createPopup, and the calling controller keeps that popup's close button in backButton.
 * The populate methods fill the list view and attach item listeners that hold this controller. A
 * tap leads to showWordDefinitions or showUserWordDefinitions, which hide the list, show the
 * definitions and store the definitions list and feedback views in fields. setDefinitionTitle and
 * the Back listeners read those fields later, so a definitions call must come first on the same
 * controller.
 */
package org.dalrera.academicwordlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PopupController extends Activity {

    /**
     * The word whose definitions are open in the feedback popup. FeedbackItemClickListener writes
     * it, and the feedback add and audio listeners read it at tap time.
     */
    String currentWord;
    /**
     * Feedback views that the definitions calls hide in feedback mode and
     * FeedbackBackClickListener shows again.
     */
    TextView timeFeedbackView, scoreFeedbackView, feedbackView, recordView;
    /**
     * The feedback popup's add-words button, stored by the feedback branch of the definitions
     * calls.
     */
    Button addWordButton;
    /**
     * The definitions list filled last; setDefinitionTitle and UserWordsBackClickListener hide it.
     */
    ListView definitionList;
    /**
     * backButton is the close button of the last popup this controller created.
     * definitionBackButton is the feedback popup's own back control and is set only in feedback
     * mode.
     */
    ImageButton backButton, definitionBackButton;
    String logTag = "PopupController";
    /**
     * Set only by preparePopupView, on the controller that owns the window.
     */
    private PopupWindow popupWindow;
    /**
     * Holds whatever getAWLSetWords or getTerms loaded last.
     */
    List<String> wordList;

    /**
     * The inner controller prepares the window and its close button, and only the window is
     * returned. The close button is copied into this controller's backButton so later calls can
     * hide or show it.
     */
    public PopupWindow createPopup(int popupView, int backButtonId, LayoutInflater inflater) {
        PopupController popupController = new PopupController();
        popupController.preparePopupView(popupView, backButtonId, inflater);
        backButton = popupController.getBackButton();
        return popupController.getPopupWindow();
    }

    public void preparePopupView(final int popupView, int backButtonId, LayoutInflater inflater) {
        View layout;
        Log.d(logTag, "preparePopupView inflate");
        layout = inflater.inflate(popupView, null);
        // WRAP_CONTENT in both directions, and focusable true, so the popup takes focus while
        // open.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);
        // With outside touches enabled and a background drawable set, a tap outside the window
        // dismisses it; the drawable is transparent so only the inflated layout shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Close button ids differ between layouts, so the caller names the one to use; tapping it
        // dismisses this window.
        backButton = popupWindow.getContentView().findViewById(backButtonId);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(logTag, "imageButtonTextSelectionBack clicked");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the teachers popup centred on parentLayout. Its text comes from the layout unless
     * versionCode matches the check below.
     */
    public void showAppInfoPopup(final Context context, int versionCode, final RelativeLayout parentLayout, LayoutInflater inflater) {
        Log.d(logTag, "Displaying appInfo popup");

        PopupController popupController = new PopupController();
        final PopupWindow window = popupController.createPopup(R.layout.teachers_popup, R.id.imageButtonTeacherBack, inflater);

        // Elevation is available from Lollipop on, so on older versions the popup is shown without
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setElevation(10.0f);
        }

        // Showing and filling the popup are posted to the parent's message queue, so they run
        // after the current pass rather than inside the caller's method.
        parentLayout.post(new Runnable() {
            public void run() {
                window.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                TextView teacherInfo = window.getContentView().findViewById(R.id.textViewTeacherInfo);
                teacherInfo.setMovementMethod(new ScrollingMovementMethod());
                TextView textViewTeacherName = window.getContentView().findViewById(R.id.textViewTeacherName);

                // Only versionCode 144 swaps in the what's-new title and text; any other code
                // keeps the layout's own strings.
                if (versionCode == 144) {
                    String whatsNewTitle = context.getString(R.string.WhatsNew);
                    teacherInfo.setText(context.getString(R.string.WhatsNewInfo));
                    textViewTeacherName.setText(whatsNewTitle);
                }
                Log.d(logTag, "Popup shown");
            }
        });

    }

    /**
     * Same flow as showAppInfoPopup with the generic layout, but the title and body are always the
     * caller's strings.
     */
    public void showGenericPopup(final Context context, final RelativeLayout parentLayout, LayoutInflater inflater, final String infoText, final String nameText) {
        Log.d(logTag, "Displaying appInfo popup");

        PopupController popupController = new PopupController();
        final PopupWindow window = popupController.createPopup(R.layout.generic_popup, R.id.imageButtonTeacherBack, inflater);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setElevation( 10.0f);
        }

        parentLayout.post(new Runnable() {
            public void run() {
                window.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                TextView teacherInfo = window.getContentView().findViewById(R.id.textViewTeacherInfo);
                teacherInfo.setMovementMethod(new ScrollingMovementMethod());
                TextView textViewTeacherName = window.getContentView().findViewById(R.id.textViewTeacherName);

                teacherInfo.setText(infoText);
                textViewTeacherName.setText(nameText);

                Log.d(logTag, "Generic Popup shown");
            }
        });

    }

    public ImageButton getBackButton() {
        return backButton;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Opens the My Words popup. The flag is passed through populateMyWordsView to the practice
     * button and to the list listeners, where it also blocks removals from short lists.
     */
    public void openMyWordsPopup(Context context, final boolean AWLSetPopupAWLPracticeDisabled,
                                 final RelativeLayout parentLayout, LayoutInflater inflater) {
        Log.d(logTag, "openAWLMyWordsPopupView");

        PopupController popupController = new PopupController();
        final PopupWindow window = popupController.createPopup(R.layout.awl_set_popup, R.id.imageButtonAWLSetBack, inflater);
        // The new popup's close button is kept here so showWordDefinitions can hide it while a
        // definition is open.
        backButton = popupController.getBackButton();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setElevation(10.0f);
        }

        String AWLMyWordsTitle = context.getString(R.string.AWLMyWords);
        // Populate list with saved words
        TextView listTitle = (TextView) window.getContentView().findViewById(R.id.textViewAWLSetList);
        listTitle.setText(AWLMyWordsTitle);
        populateMyWordsView(context, AWLSetPopupAWLPracticeDisabled, window, listTitle);

        Log.d(logTag, "show popup");
        window.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the user word popup in the same set layout. populateUserWordsView fills it and turns
     * the practice button into a button that leads to My Words.
     */
    public void openUserWordsPopup(Context context, final RelativeLayout parentLayout, LayoutInflater inflater) {
        Log.d(logTag, "openAWLMyWordsPopupView");

        PopupController popupController = new PopupController();
        final PopupWindow window = popupController.createPopup(R.layout.awl_set_popup, R.id.imageButtonAWLSetBack, inflater);
        backButton = popupController.getBackButton();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setElevation(10.0f);
        }

        String userWordsTitle = context.getString(R.string.add_words_user_words);
        // Populate list with user words
        TextView listTitle = (TextView) window.getContentView().findViewById(R.id.textViewAWLSetList);
        listTitle.setText(userWordsTitle);
        populateUserWordsView(context, window, listTitle);

        Log.d(logTag, "show popup");
        window.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
    }
    /**
     * Opens a set's word list. AWLSet 0 lists every word, and AWLSetSubList picks one group inside
     * the set, or the whole set when empty.
     */
    public void openAWLSetWordsPopup(final Context context, final int AWLSet, final String AWLSetSubList, final List<String> preloadedList, final RelativeLayout parentLayout, LayoutInflater inflater, String AWLListTitle) {
        Log.d(logTag, "openWordsInAWLSetPopupView" + AWLSet + AWLSetSubList);

        List<String> faveList = null;

        PopupController popupController = new PopupController();
        final PopupWindow window = popupController.createPopup(R.layout.awl_set_popup, R.id.imageButtonAWLSetBack, inflater);
        backButton = popupController.getBackButton();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setElevation(10.0f);
        }

        // the preloaded list is only used for sets 11 and 12
        TextView listTitle;
        // Both branches find the same title view and show AWLListTitle; they differ only in
        // whether preloadedList is handed on.
        if (AWLSet == 11 || AWLSet == 12) {
            listTitle = window.getContentView().findViewById(R.id.textViewAWLSetList);
            listTitle .setText(AWLListTitle);
            faveList = preloadedList;
        } else {
            listTitle = window.getContentView().findViewById(R.id.textViewAWLSetList);
            listTitle.setText(AWLListTitle);
        }
        // faveList stays null for other sets, so populateAWLSetListView reads their words from the
        // dictionary.
        populateAWLSetListView(context, AWLSet, AWLSetSubList, window, listTitle, faveList);

        Log.d(logTag, "show popup");
        window.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);

    }

    /**
     * Fills the set list and wires item clicks to AwlSetItemClickListener. That listener gets
     * preloadedList unchanged, so its Back can rebuild the list the same way.
     */
    public void populateAWLSetListView(final Context context, final int setNumber, final String setGroup, final PopupWindow window, final TextView listTitle, final List<String> preloadedList) {
        Log.d(logTag, "populateAWLSetListView" + setNumber + setGroup);
        final ListView listViewAWLSet = window.getContentView().findViewById(R.id.listViewAWLSet);
        final List<String> AWLWordList;
        // A non-null preloaded list is used as given, so the deduplication and sort below rewrite
        // the caller's list in place.
        if (preloadedList != null) {
            AWLWordList = preloadedList;
        } else {
            AWLWordList = getAWLSetWords(setNumber, setGroup, context);
        }
        // Duplicates are dropped through a HashSet, which loses order, and the sort then restores
        // natural string order: ["form", "area", "form"] becomes ["area", "form"].
        HashSet<String> hashSet = new HashSet<>(AWLWordList);
        AWLWordList.clear();
        AWLWordList.addAll(hashSet);
        Collections.sort(AWLWordList);
        Log.d(logTag, "Size of list: " + Integer.toString(AWLWordList.size()));

        listViewAWLSet.setVisibility(View.VISIBLE);
        // The listener holds the same list object the adapter shows, so a tapped position maps to
        // the word on screen.
        listViewAWLSet.setOnItemClickListener(new AwlSetItemClickListener(this, context, AWLWordList, listViewAWLSet, listTitle, window, setNumber, setGroup, preloadedList));
        ArrayAdapter AWLWordsAdapter = new ArrayAdapter<>(context, R.layout.awl_set_list_layout, AWLWordList);
        Log.d(logTag, "listViewAWLSet setAdapter");
        listViewAWLSet.setAdapter(AWLWordsAdapter);
    }

    /**
     * Fills the test feedback list with the given words, deduplicated and sorted in place as the
     * set list is, and wires taps to FeedbackItemClickListener.
     */
    public void populateFeedbackListView(final Context context, final int setNumber, final TextView listTitle, final String scoreText, final PopupWindow window, final List<String> AWLFeedbackWordList) {
        Log.d(logTag, "populateAWLFeedbackListView");
        final ListView listViewAWLFeedback = window.getContentView().findViewById(R.id.listViewFeedbackWords);
        HashSet<String> hashSet = new HashSet<>(AWLFeedbackWordList);
        AWLFeedbackWordList.clear();
        AWLFeedbackWordList.addAll(hashSet);
        Collections.sort(AWLFeedbackWordList);
        Log.d(logTag, "Size of list: " + Integer.toString(AWLFeedbackWordList.size()));

        listViewAWLFeedback.setVisibility(View.VISIBLE);
        // The list is passed twice: once as the clicked list and once as the list to rebuild from
        // on Back. scoreText travels with the listener and comes back here as scoreText.
        listViewAWLFeedback.setOnItemClickListener(new FeedbackItemClickListener(this, context, AWLFeedbackWordList, listViewAWLFeedback, listTitle, window, setNumber, AWLFeedbackWordList, scoreText));
        ArrayAdapter AWLWordsAdapter = new ArrayAdapter<>(context, R.layout.awl_feedback_list_layout, AWLFeedbackWordList);
        Log.d(logTag, "listViewAWLSet setAdapter");
        listViewAWLFeedback.setAdapter(AWLWordsAdapter);
    }

    /**
     * Builds the My Words list from the "MyWords" preference keys plus the user-entered words, or
     * shows a placeholder when both are empty.
     */
    void populateMyWordsView(final Context context, final boolean AWLSetPopupVocabTestPracticeDisabled, final PopupWindow window, final TextView listTitle) {
        Log.d(logTag, "populateAWLMyWordsView");
        final ListView listViewAWLSet = window.getContentView().findViewById(R.id.listViewAWLSet);
        SharedPreferences myWords = context.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        ArrayList<String> myWordsList = new ArrayList<>();
        List<String> userWords = getTerms(context);

        // The placeholder is shown only when both stores are empty; one saved word or one user
        // word is enough for the real list.
        if (myWords.getAll().size() == 0 && userWords.size() == 0) {
            myWordsList.add(context.getString(R.string.AWLMyWordsEmpty));
            ArrayAdapter AWLMyWordsAdapter = new ArrayAdapter<>(context, R.layout.awl_set_list_layout, myWordsList);
            listViewAWLSet.setAdapter(AWLMyWordsAdapter);
            // Back from a definition hid the list; the listeners of the last word removed would
            // still open that word from the placeholder.
            listViewAWLSet.setVisibility(View.VISIBLE);
            listViewAWLSet.setOnItemClickListener(null);
            listViewAWLSet.setOnItemLongClickListener(null);
        } else {
            // Only the keys are read; the stored values play no part in the list.
            Map<String, ?> savedWords = myWords.getAll();

            for (Map.Entry<String, ?> entry : savedWords.entrySet()) {
                myWordsList.add(entry.getKey());
            }

            // Saved AWL words and user words go into one list and are sorted together, so the two
            // kinds are interleaved rather than grouped.
            myWordsList.addAll(userWords);
            Collections.sort(myWordsList);
            final ArrayAdapter AWLMyWordsAdapter = new ArrayAdapter<>(context, R.layout.awl_set_list_layout, myWordsList);

            // The practice button belongs to the shared set layout. It is hidden when practice is
            // disabled, and MyWordsItemClickListener hides it while a definition is open.
            final android.widget.Button myWordsPracticeButton = window.getContentView().findViewById(R.id.buttonAWLMyWordsPractice);
            listViewAWLSet.setVisibility(View.VISIBLE);
            listViewAWLSet.setOnItemClickListener(new MyWordsItemClickListener(this, context, myWordsList, listViewAWLSet, listTitle, window, myWordsPracticeButton, AWLSetPopupVocabTestPracticeDisabled));
            // The long-press listener gets the adapter, to read the pressed word, and the
            // preferences it removes from.
            listViewAWLSet.setOnItemLongClickListener(new MyWordsLongClickListener(this, context, AWLSetPopupVocabTestPracticeDisabled, AWLMyWordsAdapter, myWords, window, listTitle));
            listViewAWLSet.setAdapter(AWLMyWordsAdapter);
            myWordsPracticeButton .setText(context.getString(R.string.AWLMyWordsPractice));
            if (AWLSetPopupVocabTestPracticeDisabled) {
                myWordsPracticeButton .setVisibility(View.GONE);
            } else {
                myWordsPracticeButton .setVisibility(View.VISIBLE);
                myWordsPracticeButton .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Practice needs at least five entries, counting both kinds. With 4
                        // entries a toast appears and the popup stays; with 5 the popup closes and
                        // practice starts with the whole list.
                        if (myWordsList.size() < 5) {
                            Log.d(logTag, "My Words Practice! clicked - too few words");
                            Toast myWordsToast = Toast.makeText(context, context.getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_LONG);
                            myWordsToast.show();
                        } else {
                            Log.d(logTag, "My Words Practice! clicked");
                            window.dismiss();
                            // The list is copied into an array for MainActivity, and the context
                            // must be that activity.
                            String[] practiceMyWordsList = myWordsList.toArray(new String[0]);
                            ((MainActivity) context).showMyWords(practiceMyWordsList);
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps a word to its raw audio resource name for the few words whose names cannot be used as
     * they are. Resource names must be lower-case identifiers, so Java keywords such as abstract,
     * final and finally take a 1 suffix. Spaces and the hyphen are dropped, and "In conclusion" is
     * also lower-cased. For example, "so-called" becomes "socalled", while any other word, such as
     * "area", is returned unchanged.
     */
    private String toAudioResourceName(String s) {
        s = s.equals("abstract") ? "abstract1" : s;
        s = s.equals("final") ? "final1" : s;
        s = s.equals("so-called") ? "socalled" : s;
        s = s.equals("for example") ? "forexample" : s;
        s = s.equals("In conclusion") ? "inconclusion" : s;
        s = s.equals("topic sentence") ? "topicsentence" : s;
        s = s.equals("thesis statement") ? "thesisstatement" : s;
        s = s.equals("conclusion paragraph") ? "conclusionparagraph" : s;
        s = s.equals("finally") ? "finally1" : s;
        return s;
    }

    /**
     * Loads a set's words from the AWL dictionary: set 0 means all words, an empty group the whole
     * sublist, and otherwise one group of that sublist. For example, setNumber 3 with group ""
     * loads all of sublist 3. The words are then read with getWords, kept in wordList and
     * returned.
     */
    private List<String> getAWLSetWords(final int setNumber, final String setGroup, Context context) {
        Log.d(logTag, "getAWLSetWords" + setNumber + setGroup);
        AwlDictAccess awlAccess = AwlDictAccess.getInstance(context);
        awlAccess.open();
        if (setNumber == 0) {
            awlAccess.getAllWords();
        } else {
            if (TextUtils.isEmpty(setGroup)) {
                awlAccess.loadSublistAllWords(setNumber);
            } else {
                awlAccess.loadSublistGroupWords(setNumber, setGroup, false);
            }
        }
        wordList = awlAccess.getWords();
        awlAccess.close();
        return wordList;
    }

    /**
     * Returns the saved AWL words, which are the "MyWords" keys, in a new sorted list.
     * User-entered words are not included; getTerms returns those.
     */
    final ArrayList getMyWords(Context context) {
        SharedPreferences myWords = context.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        ArrayList<String> myWordsList = new ArrayList<>();
        Map<String, ?> savedWords = myWords.getAll();
        for (Map.Entry<String, ?> entry : savedWords.entrySet()) {
            myWordsList.add(entry.getKey());
        }
        Collections.sort(myWordsList);
        return myWordsList;
    }

    /**
     * Returns every user-entered word from UserWordsAccess and also keeps it in wordList. Callers
     * such as populateUserWordsView add to and sort the returned list.
     */
    final List<String> getTerms(Context context) {
        Log.d(logTag, "getTerms");
        UserWordsAccess userWordsAccess = UserWordsAccess.getInstance(context);
        userWordsAccess.open();
        userWordsAccess.getAllWords();
        wordList = userWordsAccess.getWords();
        userWordsAccess.close();
        return wordList;
    }
        /**
         * Fills the user word list, or shows a placeholder when there are no user words. Taps open
         * a word's definitions, and long presses offer deletion.
         */
        void populateUserWordsView(final Context context, final PopupWindow window, final TextView listTitle) {
            Log.d(logTag, "populateAWLMyWordsView");
            final ListView listViewUserWordsSet = window.getContentView().findViewById(R.id.listViewAWLSet);
            List<String> myWordsList = getTerms(context);

            if (myWordsList.size() == 0) {
                // The placeholder is added to the list getTerms returned, so the list shows a
                // single line that is not a word.
                myWordsList.add(context.getString(R.string.add_words_empty));
                ArrayAdapter userWordsMyWordsAdapter = new ArrayAdapter<>(context, R.layout.awl_set_list_layout, myWordsList);
                listViewUserWordsSet.setAdapter(userWordsMyWordsAdapter);
                // The listeners of the last word deleted would still open that word from the
                // placeholder.
                listViewUserWordsSet.setOnItemClickListener(null);
                listViewUserWordsSet.setOnItemLongClickListener(null);
            } else {

                Collections.sort(myWordsList);
                final ArrayAdapter userWordsAdapter = new ArrayAdapter<>(context, R.layout.awl_set_list_layout, myWordsList);

                // The practice button slot is reused here: it closes this popup and calls
                // openMyWordsPage with false.
                final android.widget.Button myWordsEditButton = window.getContentView().findViewById(R.id.buttonAWLMyWordsPractice);
                listViewUserWordsSet.setVisibility(View.VISIBLE);

                // detail view
                listViewUserWordsSet.setOnItemClickListener(new UserWordsItemClickListener(this, context, myWordsList, listViewUserWordsSet, listTitle, window, myWordsEditButton));
                listViewUserWordsSet.setOnItemLongClickListener(new UserWordLongClickListener(this, userWordsAdapter, context, window, listTitle));
                listViewUserWordsSet.setAdapter(userWordsAdapter);
                myWordsEditButton.setText(context.getString(R.string.add_words_view_my_words));
                myWordsEditButton.setVisibility(View.VISIBLE);
                myWordsEditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                        ((MainActivity) context).openMyWordsPage(false);
                    }
                });
            }
        }

    //view definitions
    String showWordDefinitions(Context context, boolean vocabFeedback, List<String> wordList, int position, ListView listViewAWL, TextView listTitle, PopupWindow window) {
        // Shows the AWL dictionary definitions of the word at position in place of the word list
        // and returns that word. Each entry becomes one row of word type, definition, example and
        // synonym. The title shows the word, and the controls hidden depend on vocabFeedback.
        String chosenWord = wordList.get(position);
        AwlDictAccess awlAccess = AwlDictAccess.getInstance(context);
        awlAccess.open();
        // The load fills the accessor, and the four lists are copied out before it is closed.
        awlAccess.loadEntries(context, chosenWord, false);
        //populate list
        ArrayList<String> wordTypes = new ArrayList<>(awlAccess.getWordTypes());
        ArrayList<String> definitions = new ArrayList<>(awlAccess.getDefinitions());
        ArrayList<String> examples = new ArrayList<>(awlAccess.getExamples());
        ArrayList<String> synonyms = new ArrayList<>(awlAccess.getSynonyms());
        awlAccess.close();
        // The dictionary marks the key word as "[word]"; here it is shown in bold without brackets.
        ModifyStrings modifyStrings = new ModifyStrings();
        for (int i = 0; i < examples.size(); i++) {
            examples.set(i, modifyStrings.boldKeyWord(modifyStrings.removeKeyWordBrackets(examples.get(i), chosenWord), chosenWord));
        }
        //duplicates
        List<String> uniqueTypes = replaceDuplicates(wordTypes);
        List<String> uniqueDefinitions = replaceDuplicates(definitions);
        List<String> uniqueExamples = replaceDuplicates(examples);
        List<String> uniqueSynonymsFull = replaceNulls(synonyms);
        List<String> uniqueSynonyms = replaceSecondDuplicates(uniqueSynonymsFull);
        int definitionsNumber;

        WordListAdapter awlSetDefinitionAdapter;

        // The feedback popup and the set popup name their definitions lists differently; the one
        // chosen is kept in definitionList for the Back paths.
        definitionList = window.getContentView().findViewById(vocabFeedback ? R.id.listViewAWLFeedbackWordDefinitions : R.id.listViewAWLSetWordDefinitions);

        String[] from = {"wordtype", "definition", "example", "synonym"};
        int[] to = {R.id.textViewAWLListWordType, R.id.textViewAWLListDefinitions, R.id.textViewAWLListExamples, R.id.textViewAWLListSynonyms};

        //prepare data for listAdapter
        List<HashMap<String, String>> definitionsList = new ArrayList<>();
         // Rows are counted by word types, and the other lists are read at the same index, so all
         // four lists are expected to be as long as the type list. For types [noun, noun, verb],
         // the rows show noun, blank and verb.
         definitionsNumber = uniqueTypes.size();
        HashMap<String, String> listItem;
        for (int i = 0; i < definitionsNumber; i++) {
            listItem = new HashMap<>();
            listItem.put(from[0], uniqueTypes.get(i));
            listItem.put(from[1], uniqueDefinitions.get(i));
            listItem.put(from[2], uniqueExamples.get(i));
            listItem.put(from[3], uniqueSynonyms.get(i));
            definitionsList.add(listItem);
        }

        awlSetDefinitionAdapter = new WordListAdapter(context, definitionsList, R.layout.awl_set_definitions_list_layout, from, to);

        definitionList.setAdapter(awlSetDefinitionAdapter);
        // The word list is hidden rather than cleared, so Back can show it again after rebuilding
        // it.
        listViewAWL.setVisibility(View.GONE);
        definitionList.setVisibility(View.VISIBLE);

        // In feedback mode, the popup's back control, the score, time, feedback and record views
        // and its add-words button are hidden and stored in fields, where
        // FeedbackBackClickListener finds them. Otherwise only the popup's close button is hidden.
        if (vocabFeedback) {
            definitionBackButton = window.getContentView().findViewById(R.id.imageButtonAWLFeedbackDefinitionBack);
            definitionBackButton.setVisibility(View.GONE);
            timeFeedbackView = window.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
            scoreFeedbackView = window.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
            feedbackView = window.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
            recordView = window.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
            addWordButton = window.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);
            timeFeedbackView.setVisibility(View.GONE);
            scoreFeedbackView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
            addWordButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        listTitle.setText(chosenWord);
       return chosenWord;
    }

    /**
     * Does the same layout work as showWordDefinitions, but the entries come from the user word
     * store and examples are shown as stored, without key-word bolding.
     */
    String showUserWordDefinitions(Context context, boolean vocabFeedback, List<String> wordList, int position, ListView listViewAWL, TextView listTitle, PopupWindow window) {
        String chosenWord = wordList.get(position);
        UserWordsAccess userWordsAccess = UserWordsAccess.getInstance(context);
        userWordsAccess.open();
        userWordsAccess.loadEntries(context, chosenWord, false);
        //populate list
        ArrayList<String> wordTypes = new ArrayList<>(userWordsAccess.getWordTypes());
        ArrayList<String> definitions = new ArrayList<>(userWordsAccess.getDefinitions());
        ArrayList<String> examples = new ArrayList<>(userWordsAccess.getExamples());
        ArrayList<String> synonyms = new ArrayList<>(userWordsAccess.getSynonyms());
        userWordsAccess.close();
        //duplicates
        List<String> uniqueTypes = replaceDuplicates(wordTypes);
        List<String> uniqueDefinitions = replaceDuplicates(definitions);
        List<String> uniqueExamples = replaceDuplicates(examples);
        List<String> uniqueSynonymsFull = replaceNulls(synonyms);
        List<String> uniqueSynonyms = replaceSecondDuplicates(uniqueSynonymsFull);
        int definitionsNumber;
        WordListAdapter awlSetDefinitionAdapter;

        definitionList = window.getContentView().findViewById(vocabFeedback ? R.id.listViewAWLFeedbackWordDefinitions : R.id.listViewAWLSetWordDefinitions);

        String[] from = {"wordtype", "definition", "example", "synonym"};
        int[] to = {R.id.textViewAWLListWordType, R.id.textViewAWLListDefinitions, R.id.textViewAWLListExamples, R.id.textViewAWLListSynonyms};

        //prepare data for listAdapter
        List<HashMap<String, String>> definitionsList = new ArrayList<>();
        HashMap<String, String> listItem;
        definitionsNumber = uniqueTypes.size();
        for (int i = 0; i < definitionsNumber; i++) {
            listItem = new HashMap<>();
            listItem.put(from[0], uniqueTypes.get(i));
            listItem.put(from[1], uniqueDefinitions.get(i));
            listItem.put(from[2], uniqueExamples.get(i));
            listItem.put(from[3], uniqueSynonyms.get(i));
            definitionsList.add(listItem);
        }

        awlSetDefinitionAdapter = new WordListAdapter(context, definitionsList, R.layout.awl_set_definitions_list_layout, from, to);
        definitionList.setAdapter(awlSetDefinitionAdapter);
        listViewAWL.setVisibility(View.GONE);
        definitionList.setVisibility(View.VISIBLE);

        if (vocabFeedback) {
            definitionBackButton = window.getContentView().findViewById(R.id.imageButtonAWLFeedbackDefinitionBack);
            definitionBackButton.setVisibility(View.GONE);
            timeFeedbackView = window.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
            scoreFeedbackView = window.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
            feedbackView = window.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
            recordView = window.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
            addWordButton = window.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);
            timeFeedbackView.setVisibility(View.GONE);
            scoreFeedbackView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
            addWordButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        listTitle.setText(chosenWord);
        return chosenWord;
    }
    /**
     * Undoes a definitions view. It hides the given audio, back and add controls and
     * definitionList, shows backButton again outside feedback mode, and sets the list title from
     * the set number.
     */
    void setDefinitionTitle(Context context, boolean vocabFeedback, int setNumber, String setGroup, android.widget.ImageButton audioButton, android.widget.ImageButton definitionBackButton, android.widget.Button addWordButton, TextView listTitle) {
        audioButton.setVisibility(View.GONE);
        definitionBackButton.setVisibility(View.GONE);
        definitionList.setVisibility(View.GONE);
        addWordButton.setVisibility(View.GONE);
        if (!vocabFeedback) {
            backButton.setVisibility(View.VISIBLE);
        }
        //work out what the title was and show it again
        String AWLSetTitle;
        // Title examples: 0 gives the all-words title, 20 the essay title, 11 the random-words
        // title and 12 My Words. Set 3 gives "Set 3", or "Set 3 Group B" with group "B".
        if (setNumber == 0) {
            AWLSetTitle = context.getString(R.string.AWLAllWordsTitle);
        } else {
            if (setNumber == 20) {
                AWLSetTitle = context.getString(R.string.EssayTitle);
            } else if (setNumber == 11) {
                AWLSetTitle = context.getString(R.string.AWL20RandomWordsTitle);
            } else if (setNumber == 12) {
                AWLSetTitle = context.getString(R.string.AWLMyWords);
            } else {
                if (TextUtils.isEmpty(setGroup)) {
                    AWLSetTitle = "Set " + Integer.toString(setNumber);
                } else {
                    AWLSetTitle = "Set " + Integer.toString(setNumber) + " Group " + setGroup;
                }
            }
        }
        listTitle.setText(AWLSetTitle);
    }

    /**
     * Replaces each null with "" in place and returns the same list, so later equals calls on its
     * entries meet no null.
     */
    private List<String> replaceNulls(List<String> stringList) {
        Log.d(logTag, "replaceNullsFromList");
        int listSize = stringList.size();
        ArrayList<Integer> duplicateEntries = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            if (stringList.get(i) == null) {
                duplicateEntries.add(i);
            }
        }
        for (int i = 0; i < duplicateEntries.size(); i++) {
            stringList.set(duplicateEntries.get(i), "");
        }
        return stringList;
    }

    /**
     * Blanks every later copy of a string and keeps the first, changing the list in place: [a, b,
     * a, a] becomes [a, b, "", ""]. Entries are compared with equals, so none may be null.
     */
    private List<String> replaceDuplicates(List<String> stringList) {
        Log.d(logTag, "replaceDuplicatesFromList");
        int listSize = stringList.size();
        ArrayList<Integer> duplicateEntries = new ArrayList<>();
        for (int i = 0; i < listSize - 1; i++) {
            for (int j = i + 1; j < listSize; j++) {
                if (stringList.get(j).equals(stringList.get(i))) {
                    duplicateEntries.add(j);
                }
            }
        }
        for (int i = 0; i < duplicateEntries.size(); i++) {
            stringList.set(duplicateEntries.get(i), "");
        }
        return stringList;
    }

    //utility for processing synonyms
    private List<String> replaceSecondDuplicates(List<String> stringList) {
        // Blanks the earlier copies and keeps the last, in place: [a, a, b] becomes ["", a, b],
        // and [a, a, a] becomes ["", "", a].
        Log.d(logTag, "replaceSecondDuplicatesFromList");
        int listSize = stringList.size();
        ArrayList<Integer> duplicateEntries = new ArrayList<>();
        for (int i = 0; i < listSize - 1; i++) {
            for (int j = i + 1; j < listSize; j++) {
                if (stringList.get(j).equals(stringList.get(i))) {
                    duplicateEntries.add(i);
                }
            }
        }
        for (int i = 0; i < duplicateEntries.size(); i++) {
            stringList.set(duplicateEntries.get(i), "");
        }
        return stringList;
    }


    /**
     * Plays a word's raw audio resource, looked up by the name toAudioResourceName gives. Each
     * call creates its own player.
     */
    final void playAudio(Context context, String chosenWord) {
        Log.d(logTag, "imageButtonAWLSetAudio clicked" + chosenWord);
        String audioWord = toAudioResourceName(chosenWord);
        // The resource id is found by name among this package's raw resources.
        MediaPlayer mp = MediaPlayer.create(context, context.getResources().getIdentifier(audioWord, "raw", context.getPackageName()));
        mp.start(); // no need to call prepare(); create() does that for you
        // The completion listener releases the player once playback ends.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
    }




}
