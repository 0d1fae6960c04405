/*
 * Handles the back arrow in a term's definition view by switching the shared popup back to the
 * glossary list, using the state held by the item listener that created it.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

class TermsBackClickListener implements View.OnClickListener {
    final TermsItemClickListener itemListener;
    final ImageButton definitionBackButton;
    final Button linkButton;

    TermsBackClickListener(TermsItemClickListener itemListener, ImageButton definitionBackButton, Button linkButton) {
        this.itemListener = itemListener;
        this.definitionBackButton = definitionBackButton;
        this.linkButton = linkButton;
    }

    @Override
    public void onClick(View v) {
        Log.d(itemListener.popupController.logTag, "imageButtonTermsDefinitionBack clicked");
        // showGlossary hides the definitions, arrow and link button; populateTermsList then
        // reloads, sorts, rebinds and shows the terms list.
        itemListener.popupController.showGlossary(itemListener.context, definitionBackButton, linkButton, itemListener.titleView);
        itemListener.popupController.populateTermsList(itemListener.context, itemListener.color,
                itemListener.popupWindow, itemListener.titleView);
    }
}
