/*
 * Leaves a word's definitions and returns to the set list it came from. setDefinitionTitle first
 * hides the audio, back and add controls and the definitions list and puts the set's title back.
 * populateAWLSetListView then refills and shows the word list.
 */
package org.dalrera.academicwordlist;

import android.util.Log;
import android.view.View;
import android.widget.Button;

class AwlDefinitionBackClickListener implements View.OnClickListener {
    final AwlSetItemClickListener parent;
    final android.widget.ImageButton audioButton;
    final android.widget.ImageButton definitionBackButton;
    final Button addWordButton;

    AwlDefinitionBackClickListener(AwlSetItemClickListener parent, android.widget.ImageButton audioButton, android.widget.ImageButton definitionBackButton, Button addWordButton) {
        this.parent = parent;
        this.audioButton = audioButton;
        this.definitionBackButton = definitionBackButton;
        this.addWordButton = addWordButton;
    }
    @Override
    public void onClick(View v) {
        Log.d(parent.controller.logTag, "imageButtonAWLSetDefinitionBack clicked" + parent.setNumber + parent.groupName);
        parent.controller.setDefinitionTitle(parent.context, false, parent.setNumber, parent.groupName, audioButton, definitionBackButton, addWordButton, parent.view);
        // With a preloaded list, the same list object is reused, already deduplicated and sorted;
        // with null, the words are read again from the dictionary by set number and group.
        if (parent.preloaded !=null) {
            parent.controller.populateAWLSetListView(parent.context, parent.setNumber, parent.groupName, parent.window, parent.view, parent.preloaded);
        } else {
            parent.controller.populateAWLSetListView(parent.context, parent.setNumber, parent.groupName, parent.window, parent.view, null);
        }
    }
}
