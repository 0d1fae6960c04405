/*
 * Returns from a user word's definitions to the user word list. It hides the audio, back and edit
 * controls and the definitions list, and shows the popup's close button again. It then restores
 * the list title and rebuilds the list.
 */
package org.dalrera.academicwordlist;

import android.util.Log;
import android.view.View;

class UserWordsBackClickListener implements View.OnClickListener {
    final UserWordsItemClickListener parent;
    final android.widget.ImageButton audioButton;
    final android.widget.ImageButton definitionBackButton;
    final android.widget.Button editButton;

    UserWordsBackClickListener(UserWordsItemClickListener parent, android.widget.ImageButton audioButton, android.widget.ImageButton definitionBackButton, android.widget.Button editButton) {
        this.parent = parent;
        this.audioButton = audioButton;
        this.definitionBackButton = definitionBackButton;
        this.editButton = editButton;
    }
    @Override
    public void onClick(View v) {
        Log.d(parent.controller.logTag, "populateAWLMyWordsView, imageButtonAWLSetDefinitionBack");
        audioButton.setVisibility(View.GONE);
        definitionBackButton.setVisibility(View.GONE);
        // definitionList and backButton are controller fields set by showUserWordDefinitions and
        // by the popup's creation, so both must have run on this controller.
        parent.controller.definitionList.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        parent.controller.backButton.setVisibility(View.VISIBLE);
        parent.view.setText(parent.context.getResources().getString(R.string.add_words_user_words));
        parent.controller.populateUserWordsView(parent.context, parent.window, parent.view);
    }
}
