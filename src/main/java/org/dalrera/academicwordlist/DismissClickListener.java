/*
 * Closes the whole feedback popup; the window is reached through the feedback Back listener's
 * item-click listener.
 */
package org.dalrera.academicwordlist;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final FeedbackBackClickListener parent;

    DismissClickListener(FeedbackBackClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
            parent.parent.window.dismiss();
    }
}
