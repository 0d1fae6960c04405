/*
 * Opens a feedback word's definitions in the test popup and sets up its add, audio and back
 * controls. The word is first looked up in the AWL dictionary. When VocabTestManager reports it
 * absent, the user word store is read instead and its definitions replace the first ones. The
 * chosen word goes into the controller's currentWord, which the add and audio listeners read when
 * tapped.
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

/**
 * Opens definitions for a word tapped in the test-feedback list. scoreText is the title text given
 * to populateFeedbackListView; Back shows it again and passes it back.
 */
class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    final PopupController controller;
    final Context context;
    final List list;
    final ListView listView;
    final TextView view;
    final PopupWindow window;
    /**
     * Sets 12 and 20 hide the add button, both here and on Back.
     */
    final int setNumber;
    final List preloaded;
    final String scoreText;

    FeedbackItemClickListener(PopupController controller, Context context, List list, ListView listView, TextView view, PopupWindow window, int setNumber, List preloaded, String scoreText) {
        this.controller = controller;
        this.context = context;
        this.list = list;
        this.listView = listView;
        this.view = view;
        this.window = window;
        this.setNumber = setNumber;
        this.preloaded = preloaded;
        this.scoreText = scoreText;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(controller.logTag, "listViewAWLSet clicked" + position);
        String chosenWord = controller.showWordDefinitions(context, true, list, position, listView, this.view, window);
        // currentWord is shared state: FeedbackAddWordClickListener and FeedbackAudioClickListener
        // read it at tap time instead of keeping their own copy.
        controller.currentWord = chosenWord;
        boolean wordAbsent = new VocabTestManager().isWordAbsent(context, chosenWord);
        // For a word absent from the dictionary, the definitions list is filled a second time from
        // the user word store. Both calls take the word at the same position of the same list, so
        // the stored word stays the same.
        if (wordAbsent) {
            chosenWord = controller.showUserWordDefinitions(context, true, list, position, listView, this.view, window);
            controller.currentWord = chosenWord;
        }

        final android.widget.Button addWordButton = window.getContentView().findViewById(R.id.buttonAWLPopupFeedbackAddWord);
        if (setNumber == 12 || setNumber == 20) {
            addWordButton.setVisibility(View.GONE);
        } else {
            addWordButton.setVisibility(View.VISIBLE);
            final SharedPreferences myWords = context.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
            // Saved words are "MyWords" keys; an already saved word gets a grey, disabled button
            // with no listener attached.
            if (myWords.contains(controller.currentWord)) {
                addWordButton.setText(context.getResources().getString(R.string.DictionaryThisWordAlreadyAdded));
                addWordButton.setEnabled(false);
                addWordButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
            } else {
                addWordButton.setText(context.getResources().getString(R.string.AWLPopupButtonSaveWord));
                addWordButton.setEnabled(true);
                addWordButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
                addWordButton.setOnClickListener(new FeedbackAddWordClickListener(this, myWords, addWordButton));
            }
        }

        final android.widget.ImageButton audioButton = window.getContentView().findViewById(R.id.imageButtonAWLFeedbackAudio);
        // Audio is offered only for words found in the dictionary; for user-entered words the
        // button is hidden.
        if (wordAbsent) {
            audioButton.setVisibility(View.GONE);
        } else {
            audioButton.setVisibility(View.VISIBLE);
            audioButton.setOnClickListener(new FeedbackAudioClickListener(this));
        }

        final android.widget.ImageButton definitionBackButton = window.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
        definitionBackButton.setVisibility(View.VISIBLE);
        // Back receives these three controls so setDefinitionTitle can hide them again.
        definitionBackButton.setOnClickListener(new FeedbackBackClickListener(this, audioButton, definitionBackButton, addWordButton));
    }
}
