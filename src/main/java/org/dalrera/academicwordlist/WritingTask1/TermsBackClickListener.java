/*
 * Handles the back button on a term's definition view in the glossary popup and returns the popup
 * to the sorted term list. It borrows the context, title view, colour and popup from the
 * TermsItemClickListener that created it, so both steps below act on that same popup.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

class TermsBackClickListener implements View.OnClickListener {

final TermsItemClickListener itemClickListener;
            final ImageButton definitionBackButton;
    final Button linkButton;
            TermsBackClickListener(TermsItemClickListener itemClickListener, ImageButton definitionBackButton, Button linkButton) {
                this.itemClickListener = itemClickListener;
                this.definitionBackButton = definitionBackButton;
                this.linkButton = linkButton;
            }
            /**
             * Order matters: showGlossary hides the definition controls set up by showDefinition
             * and restores the close button, then populateTermsList reloads the terms and makes
             * the list visible again.
             */
            @Override
            public void onClick(View v) {

                Log.d(itemClickListener.activity.logTag, "imageButtonTermsDefinitionBack clicked");

                // Hide the definition controls and show the close button
                itemClickListener.activity.showGlossary(itemClickListener.context, definitionBackButton, linkButton, itemClickListener.titleView);

                // Then populate the terms list again
                itemClickListener.activity.populateTermsList(itemClickListener.context, itemClickListener.colour, itemClickListener.popupWindow, itemClickListener.titleView);

            }
        }
