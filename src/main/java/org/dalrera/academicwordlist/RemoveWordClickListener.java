/*
 * Drops a word from the "MyWords" preferences while its definitions stay open. The button turns
 * grey and disabled to show the word was removed. The list is not refreshed here; it is rebuilt
 * when Back calls populateMyWordsView.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;

class RemoveWordClickListener implements View.OnClickListener {
    final MyWordsItemClickListener parent;
    final String word;
    final Button removeButton;

    RemoveWordClickListener(MyWordsItemClickListener parent, String word, Button removeButton) {
        this.parent = parent;
        this.word = word;
        this.removeButton = removeButton;
    }
    @Override
    public void onClick(View view) {
        Log.d(parent.controller.logTag, "AWLMyWordsDefinitionsView, buttonAWLSetPopupRemoveWord" + word);
        SharedPreferences myWords = parent.context.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = myWords.edit();
        // Removing a key that is not present leaves the preferences unchanged.
        prefsEdit.remove(word);
        prefsEdit.apply();
        removeButton.setText(parent.context.getResources().getString(R.string.AWLMyWordsWordRemoved));
        removeButton.setBackground(parent.context.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
        removeButton.setEnabled(false);

    }
}
