/*
 * Deletes a user-entered word once the delete dialog is confirmed. It then rebuilds the user word
 * list in the same popup and shows a toast naming the word.
 */
package org.dalrera.academicwordlist;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final UserWordLongClickListener parent;
    final String word;

    ConfirmDeleteListener(UserWordLongClickListener parent, String word) {
        this.parent = parent;
        this.word = word;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d(parent.controller.logTag, "deleting " + word);
        // The accessor is opened only for this delete and closed before the list is rebuilt;
        // populateUserWordsView opens it again through getTerms.
        UserWordsAccess userWordsAccess = UserWordsAccess.getInstance(parent.context);
        userWordsAccess.open();
        userWordsAccess.deleteWord(word);
        userWordsAccess.close();
        parent.controller.populateUserWordsView(parent.context, parent.window, parent.view);
        Toast userWordRemoved = Toast.makeText(parent.context, "'" + word + "' " + parent.context.getResources().getString(R.string.add_words_word_deleted), Toast.LENGTH_LONG);
        userWordRemoved.show();
    }
}
