/*
 * Saves one dictionary word into the "MyWords" preferences when its add button is tapped. It then
 * greys out and disables that button, so the same word cannot be added twice from this view. The
 * word is stored as both key and value, but only the key is read back elsewhere, as the My Words
 * list.
 */
package org.dalrera.academicwordlist;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;

class AwlAddWordClickListener implements View.OnClickListener {
    final AwlSetItemClickListener parent;
    final String word;
    final SharedPreferences prefs;
    final Button addWordButton;

    AwlAddWordClickListener(AwlSetItemClickListener parent, String word, SharedPreferences prefs, Button addWordButton) {
        this.parent = parent;
        this.word = word;
        this.prefs = prefs;
        this.addWordButton = addWordButton;
    }
    @Override
    public void onClick(View view) {
        Log.d(parent.controller.logTag, "buttonAWLSetPopupAddWord clicked" + word);
        SharedPreferences.Editor prefsEdit = prefs.edit();
        prefsEdit.putString(word, word);
        prefsEdit.apply();
        addWordButton.setText(parent.context.getResources().getString(R.string.DictionaryThisWordAdded));
        addWordButton.setEnabled(false);
        addWordButton.setBackground(parent.context.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
    }
}
