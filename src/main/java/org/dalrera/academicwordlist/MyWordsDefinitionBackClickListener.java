/*
 * Leaves a My Words definition and returns to the list, hiding the action button that served the
 * open word.
 */
package org.dalrera.academicwordlist;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

class MyWordsDefinitionBackClickListener implements View.OnClickListener {
    final MyWordsItemClickListener parent;
    final Button actionButton;
    final ImageButton audioButton;
    final ImageButton definitionBackButton;

    MyWordsDefinitionBackClickListener(MyWordsItemClickListener parent, Button actionButton, ImageButton audioButton, ImageButton definitionBackButton) {
        this.parent = parent;
        this.actionButton = actionButton;
        this.audioButton = audioButton;
        this.definitionBackButton = definitionBackButton;
    }

    @Override
    public void onClick(View v) {
        // The action button is the remove or edit button, or is already hidden when the list was
        // too short for removal.
        actionButton.setVisibility(View.GONE);
        Log.d(parent.controller.logTag, "populateAWLMyWordsView, imageButtonAWLSetDefinitionBack");
        // Set 12 restores the My Words title. The practice button is passed in the add-button
        // slot, so it is hidden here; populateMyWordsView shows it again unless practice is
        // disabled.
        parent.controller.setDefinitionTitle(parent.context, false, 12, null, audioButton, definitionBackButton, parent.practiceButton, parent.view);
        parent.controller.populateMyWordsView(parent.context, parent.practiceDisabled, parent.window, parent.view);
    }
}
