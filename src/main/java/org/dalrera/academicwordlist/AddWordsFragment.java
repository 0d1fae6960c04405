/*
 * Lets the user enter one or two dictionary entries for a word, then validates them and stores
 * them through UserWordsAccess. It can also reopen a stored word for editing when the "word"
 * argument is set. onCreateView inflates the layout, caches the input views in fields and wires
 * every button. A TextWatcher on the word field switches the find-online button between a browser
 * lookup and a warning toast. Saving runs the validators, then saveWord, which asks before
 * replacing a word already stored, and then saveEntryA and, when the second entry is shown,
 * saveEntryB. The secondEntryShown flag is the state that decides whether the second entry is
 * checked, saved, shown or hidden.
 */
package org.dalrera.academicwordlist;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AddWordsFragment extends Fragment {

    /**
     * Kept after inflation so the click listeners and saveEntryA/saveEntryB can look up views such
     * as the checked radio button later.
     */
    View rootView;

    RadioGroup wordTypeGroup;
    RadioGroup wordTypeGroupB;

    LinearLayout entryBLayout;

    // elements for the first entry
    EditText word, definitionField, exampleField, synonym1Field, synonym2Field, synonym3Field;
    Button findOnlineButton;
    Button addEntryButton;

    // elements for the second entry
    EditText definitionB, exampleB, synonym1B, synonym2B, synonym3B;

    // checkers
    boolean detailsExpanded;
    /**
     * Decides whether the save button validates and stores the second entry; only
     * toggleSecondEntry changes it after onCreateView.
     */
    boolean secondEntryShown;

    // variables for the first entry
    String partOfSpeech, definition, example, synonym1, synonym2, synonym3;

    // variables for the second entry
    String partOfSpeechB, definitionBText, exampleBText, synonym1BText, synonym2BText,
            synonym3BText;

    /**
     * The word being edited or saved. saveWord sets it from the word field, and the confirm-dialog
     * handler reads it later, so it must be a field rather than a local.
     */
    String currentWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("AddWordsFragment", "Inflate layout");

        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching here as well would add it to the container twice.
        rootView = inflater.inflate(R.layout.fragment_add_words, container, false);


        // Reset on every view creation because a recreated view starts with the tips collapsed and
        // the second entry hidden, matching these flags.
        detailsExpanded = false;
        secondEntryShown = false;


        entryBLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutWordEntryB);


        // get more details about the feature
        RelativeLayout details = rootView.findViewById(R.id.relativeLayoutAddWordsDetails);

        // Each click flips detailsExpanded and shows or hides the three tip texts together,
        // swapping the header text between the long info text and the learn-more label.
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView detailsText = (TextView) rootView.findViewById(R.id.textViewAddWordsDetails);
                TextView sourcesText = (TextView) rootView.findViewById(R.id.textViewAddWordsTip);
                TextView nextTimeText = (TextView) rootView.findViewById(R.id.textViewAddWordsTip2);
                TextView reviewWordsText = (TextView) rootView.findViewById(R.id.textViewAddWordsTip3);

                RelativeLayout addWordsLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutAddWords);

                if (!detailsExpanded) {

                    detailsText.setText(R.string.add_your_own_words_info);
                    // Enabling CHANGING lets the container animate its own size change as the tip
                    // texts appear or disappear, not only the children's visibility.
                    addWordsLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    sourcesText.setVisibility(View.VISIBLE);
                    nextTimeText.setVisibility(View.VISIBLE);
                    reviewWordsText.setVisibility(View.VISIBLE);

                    detailsExpanded = true;

                } else {

                    detailsText.setText(R.string.learn_more);
                    addWordsLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    sourcesText.setVisibility(View.GONE);
                    nextTimeText.setVisibility(View.GONE);
                    reviewWordsText.setVisibility(View.GONE);

                    detailsExpanded = false;
                
                }
            }
        });


        // button to find words online
        findOnlineButton = (Button) rootView.findViewById(R.id.buttonFindOnline);
        // Until something is typed in the word field, this listener only shows a toast; the
        // TextWatcher below replaces it on each text change.
        findOnlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getString(R.string.add_words_check_empty), Toast.LENGTH_LONG).show();
            }
        });


        // part of speech radio groups
        wordTypeGroup = (RadioGroup) rootView.findViewById(R.id.radioWordType);
        wordTypeGroupB = (RadioGroup) rootView.findViewById(R.id.radioWordTypeB);

        // save word button
        Button saveButton = (Button) rootView.findViewById(R.id.buttonSaveWord);

        // first entry
        word = (EditText) rootView.findViewById(R.id.editTextWord);
        definitionField = (EditText) rootView.findViewById(R.id.editTextDefinition);
        exampleField = (EditText) rootView.findViewById(R.id.editTextExample);
        synonym1Field = (EditText) rootView.findViewById(R.id.editTextSyn1);
        synonym2Field = (EditText) rootView.findViewById(R.id.editTextSyn2);
        synonym3Field = (EditText) rootView.findViewById(R.id.editTextSyn3);

        // second entry
        definitionB = (EditText) rootView.findViewById(R.id.editTextDefinitionB);
        exampleB = (EditText) rootView.findViewById(R.id.editTextExampleB);
        synonym1B = (EditText) rootView.findViewById(R.id.editTextSyn1B);
        synonym2B = (EditText) rootView.findViewById(R.id.editTextSyn2B);
        synonym3B = (EditText) rootView.findViewById(R.id.editTextSyn3B);


        // detect change in the word text field
        word.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit and installs a new listener each time. Non-empty text gives a
                // yellow button that opens a browser, and empty text gives a grey button that only
                // shows the toast again.
                if (s.length() != 0) {

                    findOnlineButton.setBackgroundResource(R.drawable.custom_button_yellow_no_border);

                    findOnlineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The URL is built when the button is pressed, not when the listener
                            // is installed, so it always uses the current word, e.g. typing "data"
                            // gives a path ending in "/english/data".
                            String website = "https://www.oxfordlearnersdictionaries.com/" +
                                    "us/definition/english/" + word.getText().toString();

                            Log.d("AddWordsFragment", "Find word online button pressed");

                            // open a URL to find the word online
                            Intent browserIntent = new Intent();
                            browserIntent.setAction(Intent.ACTION_VIEW);
                            // CATEGORY_BROWSABLE limits the match to activities that can be opened
                            // from a link, so the URL opens in a browser-type app.
                            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            browserIntent.setData(Uri.parse(website));
                            startActivity(browserIntent);
                        }
                    });

                } else {

                    findOnlineButton.setBackgroundResource(R.drawable.custom_button_grey_no_border);
                    findOnlineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findOnlineButton.setBackgroundResource(R.drawable.custom_button_grey_no_border);
                            Toast.makeText(getActivity(), getString(R.string.add_words_check_empty), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        // SAVE WORD button is pressed
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry A is always checked; entry B is checked only while it is visible, so
                // hidden second-entry fields never block a save.
                boolean allEntriesValid = false;

                // entry B is shown
                if (secondEntryShown) {
                    // The && short-circuits, so entry B is validated only when entry A passes, and
                    // the user sees at most one warning toast per press.
                    allEntriesValid = isWordEntryValid() && isEntryBValid();
                }
                else {
                    allEntriesValid = isWordEntryValid();
                }

                if (allEntriesValid) {
                    saveWord();
                }
            }
        });


        // add or remove the second entry
        addEntryButton = (Button) rootView.findViewById(R.id.buttonAddEntry);
        addEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSecondEntry();
            }
        });


        // restart
        Button restartButton = (Button) rootView.findViewById(R.id.buttonRestartEntry);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder;
                // Material dialog theme on Lollipop and later, the device default light dialog
                // theme on older versions; saveWord picks its theme the same way.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                }

                String restartTitle = getActivity().getString(R.string.add_words_restart);
                String restartMessage = getActivity().getString(R.string.add_words_restart_message);

                builder.setTitle(restartTitle)
                        .setMessage(restartMessage)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getActivity(), getString(R.string.add_words_fields_emptied), Toast.LENGTH_LONG).show();
                                // Confirming only empties the text fields; the radio selections
                                // and the visibility of the second entry stay as they were.
                                clearFields();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();

            }
        });


        // EDIT WORDS button is pressed
        Button editWordsButton = (Button) rootView.findViewById(R.id.buttonEditWords);

        editWordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AddWordsFragment", "buttonUserWordsEdit clicked");
                ((MainActivity) getActivity()).showMainMenu();
            }
        });


        // get word from bundle
        Bundle bundle = getArguments();
        // When a "word" argument is present, the fragment opens in edit mode with that word's
        // stored entries filled in; otherwise the form starts empty.
        if (bundle != null && bundle.containsKey("word")) {

            currentWord = getArguments().getString("word");
            // The TextWatcher is already attached, so the setText inside loadWord also turns the
            // find-online button yellow for the loaded word.
            loadWord(currentWord);

        }


        return rootView;
    }


    /**
     * Checks word, definition and example in that order and returns false at the first empty one,
     * so only that field's warning toast is shown. Synonyms are optional.
     */
    private boolean isWordEntryValid() {

        if (TextUtils.isEmpty(word.getText())) {
            Toast.makeText(getActivity(), getString(R.string.add_words_word_incomplete), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(definitionField.getText())) {
            Toast.makeText(getActivity(), getString(R.string.add_words_definition_incomplete), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(exampleField.getText())) {
            Toast.makeText(getActivity(), getString(R.string.add_words_example_incomplete), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * The second entry shares the word, so only its definition and example are required, in that
     * order.
     */
    private boolean isEntryBValid() {

        if (TextUtils.isEmpty(definitionB.getText())) {
            Toast.makeText(getActivity(), getString(R.string.add_words_definition_b_incomplete), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(exampleB.getText())) {
            Toast.makeText(getActivity(), getString(R.string.add_words_example_b_incomplete), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * Clears every text field of both entries, including the second entry's fields while they are
     * hidden.
     */
    private void clearFields() {

        // the first entry
        word.getText().clear();
        definitionField.getText().clear();
        exampleField.getText().clear();
        synonym1Field.getText().clear();
        synonym2Field.getText().clear();
        synonym3Field.getText().clear();

        // the second entry
        definitionB.getText().clear();
        exampleB.getText().clear();
        synonym1B.getText().clear();
        synonym2B.getText().clear();
        synonym3B.getText().clear();
    }


    /**
     * Flips between two states: visible second entry with a red remove button, or hidden second
     * entry with a purple add button. The flag is updated together with the view so that save and
     * validation follow what is on screen.
     */
    private void toggleSecondEntry() {

        if (!secondEntryShown) {

            addEntryButton.setBackgroundResource(R.drawable.custom_button_red_no_border);
            addEntryButton.setText(R.string.add_words_remove_entry);
            entryBLayout.setVisibility(View.VISIBLE);
            secondEntryShown = true;

        } else {

            addEntryButton.setBackgroundResource(R.drawable.custom_button_purple_no_border);
            addEntryButton.setText(R.string.add_words_add);
            entryBLayout.setVisibility(View.GONE);
            secondEntryShown = false;
        }
    }


    /**
     * Opens the database, loads the stored rows for the word and copies them into the form, then
     * closes the database. It runs from onCreateView, where secondEntryShown has just been set
     * false.
     */
    private void loadWord(String word) {

        UserWordsAccess userWordsAccess = UserWordsAccess.getInstance(getActivity());
        userWordsAccess.open();

        // get word information from the database
        userWordsAccess.loadEntryDetails(word);

        // this.word is the EditText field; the parameter named word is the text being loaded into
        // it.
        this.word.setText(word);

        // The getters take no word, so they are read after loadEntryDetails. The four lists are
        // used index by index: index 0 fills entry A and index 1 fills entry B.
        List<String> definitions = userWordsAccess.getDefinitions();
        List<String> examples = userWordsAccess.getExamples();
        List<String> synonyms = userWordsAccess.getSynonyms();
        List<String> partsOfSpeech = userWordsAccess.getWordTypes();

        // first entry
        fillEntryA(definitions, examples, synonyms, partsOfSpeech);

        // check if there is a second entry (word is stored twice)
        if (definitions.size() == 2) {
            // Only a size of exactly two fills the second entry; a single row leaves it hidden,
            // and rows past the second are not shown.
            fillEntryB(definitions, examples, synonyms, partsOfSpeech);
        }

        // Closed here because every read above is complete; nothing later in this path touches the
        // database.
        userWordsAccess.close();
    }


    private void fillEntryA(List<String> definitions, List<String> examples,
                            List<String> synonyms, List<String> partsOfSpeech) {

        // Index 0 assumes loadEntryDetails found at least one row for this word.
        definitionField.setText(definitions.get(0));
        exampleField.setText(examples.get(0));

        // select correct part of speech in radio menu
        String partOfSpeech = partsOfSpeech.get(0);

        // Stored values are lowercase; a value outside these six leaves the radio group's current
        // selection unchanged.
        if (partOfSpeech.equals("noun")) {
            wordTypeGroup.check(R.id.radioNoun);
        }
        else if (partOfSpeech.equals("verb")) {
            wordTypeGroup.check(R.id.radioVerb);
        }
        else if (partOfSpeech.equals("adjective")) {
            wordTypeGroup.check(R.id.radioAdj);
        }
        else if (partOfSpeech.equals("adverb")) {
            wordTypeGroup.check(R.id.radioAdv);
        }
        else if (partOfSpeech.equals("preposition")) {
            wordTypeGroup.check(R.id.radioPrep);
        }
        else if (partOfSpeech.equals("other")) {
            wordTypeGroup.check(R.id.radioOther);
        }

        // synonyms are stored in a single comma-separated string
        if (synonyms.size() > 0 && (synonyms.get(0) != null)) {

            // The pattern also eats the spaces around each comma, e.g. "big , large,huge" becomes
            // ["big", "large", "huge"]. split drops trailing empty strings but keeps a leading
            // one, so ",big" gives ["", "big"].
            List<String> items = Arrays.asList(synonyms.get(0).split("\\s*,\\s*"));

            for (int i=0; i < items.size(); i++) {

                if (items.get(i) == null || items.get(i).equals("")) {
                    continue;
                }

                // The position in the split list picks the field, so an empty item skipped above
                // leaves its field blank, e.g. ",big" puts "big" in the second field. Items past
                // the third are not shown.
                if (i == 0) synonym1Field.setText(items.get(i));
                if (i == 1) synonym2Field.setText(items.get(i));
                if (i == 2) synonym3Field.setText(items.get(i));
            }
        }
    }


    private void fillEntryB(List<String> definitions, List<String> examples,
                            List<String> synonyms, List<String> partsOfSpeech) {

        // Called while secondEntryShown is still false from onCreateView, so this toggle shows
        // entry B and turns the button into a remove button before the fields are filled.
        toggleSecondEntry();

        definitionB.setText(definitions.get(1));
        exampleB.setText(examples.get(1));

        // select correct part of speech in radio menu
        String partOfSpeech = partsOfSpeech.get(1);

        if (partOfSpeech.equals("noun")) {
            wordTypeGroupB.check(R.id.radioNounB);
        }
        else if (partOfSpeech.equals("verb")) {
            wordTypeGroupB.check(R.id.radioVerbB);
        }
        else if (partOfSpeech.equals("adjective")) {
            wordTypeGroupB.check(R.id.radioAdjB);
        }
        else if (partOfSpeech.equals("adverb")) {
            wordTypeGroupB.check(R.id.radioAdvB);
        }
        else if (partOfSpeech.equals("preposition")) {
            wordTypeGroupB.check(R.id.radioPrepB);
        }
        else if (partOfSpeech.equals("other")) {
            wordTypeGroupB.check(R.id.radioOtherB);
        }

        // synonyms are stored in a single comma-separated string
        if (synonyms.size() > 1 && (synonyms.get(1) != null)) {

            // Entry B's synonyms are at index 1, matching its definition and example; the size
            // check above keeps the get in range.
            List<String> items = Arrays.asList(synonyms.get(1).split("\\s*,\\s*"));

            for (int i=0; i < items.size(); i++) {

                if (items.get(i) == null || items.get(i).equals("")) {
                    continue;
                }

                if (i == 0) synonym1B.setText(items.get(i));
                if (i == 1) synonym2B.setText(items.get(i));
                if (i == 2) synonym3B.setText(items.get(i));
            }
        }
    }


    private void saveWord() {

        // Read once here so the existence check, the delete and both inserts all use the same
        // text, even though the dialog handlers run later.
        currentWord = word.getText().toString();

        UserWordsAccess userWordsAccess = UserWordsAccess.getInstance(getActivity());
        userWordsAccess.open();

        // The count of rows stored under this word decides the path: zero saves at once, while any
        // positive count first asks whether to replace.
        int wordCount = userWordsAccess.getWordCount(currentWord);

        // A count above zero means the word is already stored, so the user must confirm before it
        // is replaced. The database stays open until a button is pressed, and its handler closes it.
        if (wordCount > 0) {

            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
            }

            String wordExistsTitle = getActivity().getString(R.string.add_words_word_exists);
            String wordExistsMessage = getActivity().getString(R.string.add_words_save_dialogue);

            builder.setTitle(wordExistsTitle)
                    .setMessage(wordExistsMessage)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Replacing deletes the word first, then inserts the current entries.
                            // A word that had two stored entries and is saved with only entry A
                            // ends up with one row.
                            userWordsAccess.deleteWord(currentWord);
                            saveEntryA(userWordsAccess);

                            if (secondEntryShown) {
                                saveEntryB(userWordsAccess);
                            }

                            userWordsAccess.close();

                            Toast.makeText(getActivity(), "'"+currentWord+"' " + getString(R.string.add_words_save_result),
                                    Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining saves nothing and only releases the database kept open for
                            // this dialog.
                            userWordsAccess.close();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();

        } else {

            saveEntryA(userWordsAccess);

            if (secondEntryShown) {
                saveEntryB(userWordsAccess);
            }

            // The no-dialog path closes the database right after the inserts, since no later
            // handler needs it.
            userWordsAccess.close();

            Toast.makeText(getActivity(), "'"+currentWord+"' " + getString(R.string.add_words_save_result),
                    Toast.LENGTH_LONG).show();
        }
    }


    private void saveEntryA(UserWordsAccess userWordsAccess) {

        // The form text is copied into fields before insertion; getText().toString() yields an
        // empty string for an empty field.
        definition = definitionField.getText().toString();
        example = exampleField.getText().toString();
        synonym1 = synonym1Field.getText().toString();
        synonym2 = synonym2Field.getText().toString();
        synonym3 = synonym3Field.getText().toString();


        // save the type of the word
        // get the checked part of speech from the toggle buttons
        int selectedId;
        String word_type_string;

        selectedId = wordTypeGroup.getCheckedRadioButtonId();
        // The label of the checked radio button is read, not its id, so the mapping below depends
        // on the exact button text.
        word_type_string = ((RadioButton) rootView.findViewById(selectedId)).getText().toString();

        // Maps the capitalised button label to the lowercase value that fillEntryA matches on
        // load. A label outside these six cases leaves partOfSpeech holding its earlier value,
        // which is null before the first save.
        switch (word_type_string) {
            case "Noun":
                partOfSpeech = "noun";
                break;
            case "Verb":
                partOfSpeech = "verb";
                break;
            case "Adjective":
                partOfSpeech = "adjective";
                break;
            case "Adverb":
                partOfSpeech = "adverb";
                break;
            case "Preposition":
                partOfSpeech = "preposition";
                break;
            case "Other":
                partOfSpeech = "other";
                break;
        }


        // Only non-empty fields are joined, each followed by ", ", e.g. fields "big", empty,
        // "huge" give the list ["big", "huge"] and the string "big, huge, ".
        String synonymString = "";
        List<String> synonyms = new ArrayList<String>();

        // read synonyms from each entry and add to the pool of synonyms
        if (!TextUtils.isEmpty(synonym1Field.getText())) {
            synonyms.add(synonym1);
        }
        if (!TextUtils.isEmpty(synonym2Field.getText())) {
            synonyms.add(synonym2);
        }
        if (!TextUtils.isEmpty(synonym3Field.getText())) {
            synonyms.add(synonym3);
        }

        // remove the entry if it is null
        synonyms.removeAll(Collections.singletonList(null));

        // get synonyms as a comma-separated string
        Iterator<String> iter = synonyms.iterator();

        while (iter.hasNext()) {
            synonymString = synonymString + iter.next();
            synonymString = synonymString + ", ";
        }

        // remove the extra comma at the end of the string
        if (synonymString.length() > 0) {
            // Dropping the last two characters removes the final ", ", so "big, huge, " becomes
            // "big, huge", which fillEntryA can split back into the same items.
            synonymString = synonymString.substring(0, synonymString.length()-2);
        } else {
            // With no synonyms at all, null is stored instead of an empty string; fillEntryA skips
            // a null synonym value when it loads.
            synonymString = null;
        }


        // save the word in the database
        userWordsAccess.insertEntry(currentWord, partOfSpeech, definition, example, synonymString);

    }


    private void saveEntryB(UserWordsAccess userWordsAccess) {

        // Same steps as saveEntryA, but it reads the second entry's views and stores a second row
        // under the same currentWord.
        definitionBText = definitionB.getText().toString();
        exampleBText = exampleB.getText().toString();
        synonym1BText = synonym1B.getText().toString();
        synonym2BText = synonym2B.getText().toString();
        synonym3BText = synonym3B.getText().toString();


        // save the type of the word
        // get the checked part of speech from the toggle buttons

        int selectedId;
        String word_type_string;

        // Uses the second radio group and its own partOfSpeechB, so the two entries can hold
        // different parts of speech.
        selectedId = wordTypeGroupB.getCheckedRadioButtonId();
        word_type_string = ((RadioButton) rootView.findViewById(selectedId)).getText().toString();

        switch (word_type_string) {
            case "Noun":
                partOfSpeechB = "noun";
                break;
            case "Verb":
                partOfSpeechB = "verb";
                break;
            case "Adjective":
                partOfSpeechB = "adjective";
                break;
            case "Adverb":
                partOfSpeechB = "adverb";
                break;
            case "Preposition":
                partOfSpeechB = "preposition";
                break;
            case "Other":
                partOfSpeechB = "other";
                break;
        }


        String synonymString = "";
        List<String> synonyms = new ArrayList<String>();

        if (!TextUtils.isEmpty(synonym1B.getText())) {
            synonyms.add(synonym1BText);
        }
        if (!TextUtils.isEmpty(synonym2B.getText())) {
            synonyms.add(synonym2BText);
        }
        if (!TextUtils.isEmpty(synonym3B.getText())) {
            synonyms.add(synonym3BText);
        }

        // remove the entry if it is null
        synonyms.removeAll(Collections.singletonList(null));

        // get synonyms as a comma-separated string
        Iterator<String> iter = synonyms.iterator();

        while (iter.hasNext()) {
            synonymString = synonymString + iter.next();
            synonymString = synonymString + ", ";
        }

        // remove the extra comma at the end of the string
        if (synonymString.length() > 0) {
            synonymString = synonymString.substring(0, synonymString.length()-2);
        } else {
            synonymString = null;
        }


        // save the word in the database
        userWordsAccess.insertEntry(currentWord, partOfSpeechB, definitionBText, exampleBText, synonymString);
        
    }


    /**
     * Runs each time the fragment returns to the foreground, so the title is set again after
     * another screen has changed it.
     */
    @Override
    public void onResume() {

        Log.d("AddWordsFragment", "onResume");

        super.onResume();

        // getActivity() is used without a null check; at this point in onResume the fragment is
        // attached to its activity.
        getActivity().setTitle(getString(R.string.add_your_own_words));
    }
}
