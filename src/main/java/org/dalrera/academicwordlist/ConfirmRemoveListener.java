/*
 * Removes a word from My Words once the removal dialog is confirmed. The word types found for it
 * in the AWL dictionary decide which store it is removed from. No types means a user-entered word,
 * which is deleted from the user word database; otherwise its key is dropped from the "MyWords"
 * preferences. The My Words list is then rebuilt and a toast names the word.
 */
package org.dalrera.academicwordlist;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final MyWordsLongClickListener parent;
    final List wordTypes;
    final String word;

    ConfirmRemoveListener(MyWordsLongClickListener parent, List wordTypes, String word) {
        this.parent = parent;
        this.wordTypes = wordTypes;
        this.word = word;
    }

    public void onClick(DialogInterface dialog, int which) {
        // if there are no awl word types, delete from user word list
        if (wordTypes.size() == 0) {
            UserWordsAccess userWordsAccess = UserWordsAccess.getInstance(parent.context);
            userWordsAccess.open();
            userWordsAccess.deleteWord(word);
            userWordsAccess.close();
        } else {
            Log.d(parent.controller.logTag, "deleting " + word);
            SharedPreferences.Editor prefsEdit = parent.prefs.edit();
            prefsEdit.remove(word);
            prefsEdit.apply();
        }
        // Rebuilding reuses the long-press listener's practice flag, window and title, so the list
        // keeps its earlier mode.
        parent.controller.populateMyWordsView(parent.context, parent.practiceDisabled, parent.window, parent.view);
        Toast wordRemoved = Toast.makeText(parent.context, "'" + word + "' " + parent.context.getResources().getString(R.string.AWLMyWordsRemoved), Toast.LENGTH_LONG);
        wordRemoved.show();
    }
}
