/*
 * Negative button of the remove-word dialog; it does nothing, leaving My Words unchanged when the
 * dialog closes.
 */
package org.dalrera.academicwordlist;

import android.content.DialogInterface;

class CancelRemoveListener implements DialogInterface.OnClickListener {
    final MyWordsLongClickListener parent;

    CancelRemoveListener(MyWordsLongClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
