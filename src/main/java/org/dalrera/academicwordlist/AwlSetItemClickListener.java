/*
 * Opens the definitions of a word tapped in a set list and wires the three controls shown over
 * them. showWordDefinitions swaps the list for the definitions and returns the chosen word. That
 * word is handed to new add, audio and back listeners, which reach the controller, context, window
 * and title view through this object. Because new audio and back listeners are attached on every
 * tap, those controls act on the word opened last.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

class AwlSetItemClickListener implements AdapterView.OnItemClickListener {
    final PopupController controller;
    final Context context;
    /**
     * The words as shown in the list, indexed by the tapped position.
     */
    final List list;
    final ListView listView;
    final TextView view;
    final PopupWindow window;
    final int setNumber;
    final String groupName;
    /**
     * The list given to populateAWLSetListView, or null; it is kept so Back can rebuild the list
     * the same way.
     */
    final List preloaded;

    AwlSetItemClickListener(PopupController controller, Context context, List list, ListView listView, TextView view, PopupWindow window, int setNumber, String groupName, List preloaded) {
        this.controller = controller;
        this.context = context;
        this.list = list;
        this.listView = listView;
        this.view = view;
        this.window = window;
        this.setNumber = setNumber;
        this.groupName = groupName;
        this.preloaded = preloaded;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(controller.logTag, "listViewAWLSet clicked" + position);
        String chosenWord = controller.showWordDefinitions(context, false, list, position, listView, this.view, window);

        final android.widget.Button addWordButton = window.getContentView().findViewById(R.id.buttonAWLSetPopupAddWord);
        // Sets 12 and 20, which setDefinitionTitle titles as My Words and essay, offer no add
        // button.
        if (setNumber == 12 || setNumber == 20) {
            addWordButton.setVisibility(View.GONE);
        } else {
            addWordButton.setVisibility(View.VISIBLE);
            final SharedPreferences myWords = context.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
            // Saved words are keys in "MyWords", so contains tells whether the word was already
            // added. In that case the button is shown grey and disabled, and no click listener is
            // attached to it.
            if (myWords.contains(chosenWord)) {
                addWordButton.setText(context.getResources().getString(R.string.DictionaryThisWordAlreadyAdded));
                addWordButton.setEnabled(false);
                addWordButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
            } else {
                addWordButton.setText(context.getResources().getString(R.string.AWLPopupButtonSaveWord));
                addWordButton.setEnabled(true);
                addWordButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
                // The add listener gets the same preferences object and button, so it can store
                // the word and grey the button in one step.
                addWordButton.setOnClickListener(new AwlAddWordClickListener(this, chosenWord, myWords, addWordButton));
            }
        }

        final android.widget.ImageButton definitionAudioButton = window.getContentView().findViewById(R.id.imageButtonAWLSetAudio);
        definitionAudioButton.setVisibility(View.VISIBLE);
        definitionAudioButton.setOnClickListener(new AwlAudioClickListener(this, chosenWord));

        final android.widget.ImageButton definitionBackButton = window.getContentView().findViewById(R.id.imageButtonAWLSetDefinitionBack);
        definitionBackButton.setVisibility(View.VISIBLE);
        // Back is given the three controls so setDefinitionTitle can hide them again.
        definitionBackButton.setOnClickListener(new AwlDefinitionBackClickListener(this, definitionAudioButton, definitionBackButton, addWordButton));
    }


}
