/*
 * Opens a user-entered word's definitions, read only from the user word store, and turns the
 * shared add button into an Edit button for that word. The list's button that leads to My Words is
 * hidden while definitions are shown. Audio is never offered for these words, and Back returns to
 * the list through UserWordsBackClickListener.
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

import java.util.List;

class UserWordsItemClickListener implements AdapterView.OnItemClickListener {
    final PopupController controller;
    final Context context;
    final List list;
    final ListView listView;
    final TextView view;
    final PopupWindow window;
    /**
     * The My Words button from populateUserWordsView, hidden here and shown again when the list is
     * rebuilt.
     */
    final Button button;

    UserWordsItemClickListener(PopupController controller, Context context, List list, ListView listView, TextView view, PopupWindow window, android.widget.Button button) {
        this.controller = controller;
        this.context = context;
        this.list = list;
        this.listView = listView;
        this.view = view;
        this.window = window;
        this.button = button;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        Log.d(controller.logTag, "populateUserWordsView, listViewUserWordsSet" + position);
        String chosenWord = controller.showUserWordDefinitions(context, false, list, position, listView, this.view, window);
        button.setVisibility(View.GONE);
        // This is the same button the set and My Words views use for add or remove, so its text,
        // colour and enabled state are set each time.
        final android.widget.Button editWordButton = window.getContentView().findViewById(R.id.buttonAWLSetPopupAddWord);
        editWordButton.setVisibility(View.VISIBLE);
        editWordButton.setEnabled(true);
        editWordButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_yellow_trans_no_border));
        editWordButton.setText(context.getResources().getString(R.string.add_words_edit));
        editWordButton.setOnClickListener(new UserWordsEditClickListener(this, chosenWord));
        final android.widget.ImageButton definitionAudioButton = window.getContentView().findViewById(R.id.imageButtonAWLSetAudio);
        definitionAudioButton.setVisibility(View.GONE);
        final android.widget.ImageButton definitionBackButton = window.getContentView().findViewById(R.id.imageButtonAWLSetDefinitionBack);
        definitionBackButton.setVisibility(View.VISIBLE);
        definitionBackButton.setOnClickListener(new UserWordsBackClickListener(this, definitionAudioButton, definitionBackButton, editWordButton));
    }

}
