/*
 * Negative button of the delete-word dialog; it does nothing, so the dialog closes and the word
 * stays.
 */
package org.dalrera.academicwordlist;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final UserWordLongClickListener parent;

    CancelDeleteListener(UserWordLongClickListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
