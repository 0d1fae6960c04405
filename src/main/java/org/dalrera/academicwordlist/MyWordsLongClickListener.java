/*
 * Offers to remove a My Words entry after a long press, through a yes/no dialog. Short lists are
 * protected: with practice disabled and five or fewer entries in total, nothing happens. That
 * total counts both saved AWL words and user-entered words. Otherwise the word's types from the
 * AWL dictionary go to ConfirmRemoveListener, which uses them to pick the store to delete from.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

class MyWordsLongClickListener implements AdapterView.OnItemLongClickListener {
    final PopupController controller;
    final Context context;
    final boolean practiceDisabled;
    final ArrayAdapter adapter;
    final SharedPreferences prefs;
    final PopupWindow window;
    final TextView view;

    MyWordsLongClickListener(PopupController controller, Context context, boolean practiceDisabled, ArrayAdapter adapter, SharedPreferences prefs, PopupWindow window, TextView view) {
        this.controller = controller;
        this.context = context;
        this.practiceDisabled = practiceDisabled;
        this.adapter = adapter;
        this.prefs = prefs;
        this.window = window;
        this.view = view;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d(controller.logTag, "populateAWLMyWordsView, listViewAWLSet.setOnItemLongClickListener" + position);
        // For example, 3 saved words plus 2 user words make 5, so with practice disabled the press
        // is ignored; one more word makes the dialog appear.
        if (controller.getMyWords(context).size() + controller.getTerms(context).size() <= 5 && practiceDisabled) {
            // too small list to delete
        } else {
            // The adapter returns the text shown at the pressed position, which is the word
            // itself.
            final String word = (String) adapter.getItem(position);

            // Check to see if word is a user word
            AwlDictAccess awlAccess = AwlDictAccess.getInstance(context);
            awlAccess.open();
            awlAccess.loadEntries(context, word, false);
            //check for data
            ArrayList<String> wordTypes = new ArrayList<>(awlAccess.getWordTypes());
            awlAccess.close();

            AlertDialog.Builder builder;
            // Lollipop and later get the Material alert theme; earlier versions get the device
            // default light dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            }
            String deleteWord = context.getString(R.string.VocabularyBookRemoveWordTitle);
            String vocabularyRemoveWord = context.getString(R.string.VocabularyBookRemoveWordOption);
            builder.setTitle(deleteWord)
                    .setMessage(vocabularyRemoveWord)
                    .setPositiveButton(android.R.string.yes, new ConfirmRemoveListener(this, wordTypes, word))
                    .setNegativeButton(android.R.string.no, new CancelRemoveListener(this))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }
        // True marks the long press as handled, even when no dialog was shown, so no item click
        // follows it.
        return true;
    }

}
