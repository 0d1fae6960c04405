/*
 * Opens the definitions of a My Words entry and sets the shared action button for it. The entry is
 * first looked up in the AWL dictionary. When VocabTestManager reports it absent, it is a
 * user-entered word: its definitions are read from the user store and the button becomes Edit.
 * Otherwise the button removes the word from My Words and audio is offered, unless the list is
 * small and practice is disabled. The back control returns to the list through
 * MyWordsDefinitionBackClickListener.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

class MyWordsItemClickListener implements AdapterView.OnItemClickListener {
    final PopupController controller;
    final Context context;
    final ArrayList words;
    final ListView listView;
    final TextView view;
    final PopupWindow window;
    final Button practiceButton;
    /**
     * When true, the practice button stays hidden and short lists cannot lose words.
     */
    final boolean practiceDisabled;

    MyWordsItemClickListener(PopupController controller, Context context, ArrayList words, ListView listView, TextView view, PopupWindow window, Button practiceButton, boolean practiceDisabled) {
        this.controller = controller;
        this.context = context;
        this.words = words;
        this.listView = listView;
        this.view = view;
        this.window = window;
        this.practiceButton = practiceButton;
        this.practiceDisabled = practiceDisabled;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        Log.d(controller.logTag, "populateAWLMyWordsView, listViewAWLSet" + position);

        String editWord = controller.showWordDefinitions(context, false, words, position, listView, this.view, window);
        boolean userWordChosen = new VocabTestManager().isWordAbsent(context, editWord);

        // Display the  my words removal UI
        practiceButton.setVisibility(View.GONE);
        final android.widget.ImageButton definitionAudioButton = window.getContentView().findViewById(R.id.imageButtonAWLSetAudio);
        // One button in the layout serves as add, remove or edit, depending on which list opened
        // the definitions.
        final android.widget.Button myWordsRemoveWordButton = window.getContentView().findViewById(R.id.buttonAWLSetPopupAddWord);
        if (userWordChosen) {
            String userWord = controller.showUserWordDefinitions(context, false, words, position, listView, this.view, window);
            myWordsRemoveWordButton.setVisibility(View.VISIBLE);
            myWordsRemoveWordButton.setEnabled(true);
            myWordsRemoveWordButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_yellow_trans_no_border));
            myWordsRemoveWordButton.setText(context.getResources().getString(R.string.add_words_edit));
            myWordsRemoveWordButton.setOnClickListener(new EditWordClickListener(this, userWord));
            definitionAudioButton.setVisibility(View.GONE);
        } else if (controller.getMyWords(context).size() <= 5 && practiceDisabled) {
            myWordsRemoveWordButton.setVisibility(View.GONE);
        } else {
            myWordsRemoveWordButton.setVisibility(View.VISIBLE);
            myWordsRemoveWordButton.setEnabled(true);
            myWordsRemoveWordButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
            myWordsRemoveWordButton.setText(context.getResources().getString(R.string.AWLMyWordsRemoveWord));
            // The button is passed along so the remove listener can grey it out; the list itself
            // refreshes only on Back.
            myWordsRemoveWordButton.setOnClickListener(new RemoveWordClickListener(this, editWord, myWordsRemoveWordButton));
            definitionAudioButton.setVisibility(View.VISIBLE);
            definitionAudioButton.setOnClickListener(new MyWordsAudioClickListener(this, editWord));
        }

        final android.widget.ImageButton definitionBackButton = window.getContentView().findViewById(R.id.imageButtonAWLSetDefinitionBack);
        definitionBackButton.setVisibility(View.VISIBLE);
        // Back is given the action button so it is hidden when the list returns.
        definitionBackButton.setOnClickListener(new MyWordsDefinitionBackClickListener(this, myWordsRemoveWordButton, definitionAudioButton, definitionBackButton));
    }


}
