/*
 * Adds the word last opened from the test feedback to the "MyWords" preferences and disables its
 * button. The word is read from the controller's currentWord at tap time rather than fixed at
 * creation. It therefore matches the word FeedbackItemClickListener stored last.
 */
package org.dalrera.academicwordlist;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;

class FeedbackAddWordClickListener implements View.OnClickListener {
    final FeedbackItemClickListener parent;
    final SharedPreferences prefs;
    final Button addWordButton;

    FeedbackAddWordClickListener(FeedbackItemClickListener parent, SharedPreferences prefs, Button addWordButton) {
        this.parent = parent;
        this.prefs = prefs;
        this.addWordButton = addWordButton;
    }
    @Override
    public void onClick(View view) {
        Log.d(parent.controller.logTag, "buttonAWLSetPopupAddWord clicked" + parent.controller.currentWord);
        SharedPreferences.Editor prefsEdit = prefs.edit();
        prefsEdit.putString(parent.controller.currentWord, parent.controller.currentWord);
        prefsEdit.apply();
        addWordButton.setText(parent.context.getResources().getString(R.string.DictionaryThisWordAdded));
        addWordButton.setEnabled(false);
        addWordButton.setBackground(parent.context.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
    }
}
