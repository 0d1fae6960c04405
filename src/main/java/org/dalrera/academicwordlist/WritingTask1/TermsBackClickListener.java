package org.dalrera.academicwordlist.WritingTask1;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * Returns from a term's definitions to the sorted glossary list.
 */
class TermsBackClickListener implements View.OnClickListener {

final TermsItemClickListener itemClickListener;
            final ImageButton imageButton;
    final Button linkButton;
            TermsBackClickListener(TermsItemClickListener listener, ImageButton button, Button button1) {
                this.itemClickListener = listener;
                this.imageButton = button;
                this.linkButton = button1;
            }
            @Override
            public void onClick(View v) {

                Log.d(itemClickListener.activity.logTag, "imageButtonTermsDefinitionBack clicked");

                // Hide the definition controls and show the close button
                itemClickListener.activity.showGlossary(itemClickListener.context, imageButton, linkButton, itemClickListener.definitionView);

                // Then populate the terms list again
                itemClickListener.activity.populateTermsList(itemClickListener.context, itemClickListener.colour, itemClickListener.popupWindow, itemClickListener.definitionView);

            }
        }
