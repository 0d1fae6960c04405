package org.dalrera.academicwordlist.WritingTask1;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.dalrera.academicwordlist.R;

/**
 * Handles a tap on a glossary term: shows its definitions, the link button and the definition back
 * button.
 */
class TermsItemClickListener implements AdapterView.OnItemClickListener {
    final List terms;

            final ListView termsListView;
            final Context context;
            final TextView titleView;
    final PopupWindow popupWindow;
    final TermsPopupActivity activity;
    final String colour;

            TermsItemClickListener(TermsPopupActivity activity, Context context, List terms, ListView termsListView, TextView titleView, PopupWindow popupWindow, String colour) {
                this.activity = activity;
                this.context = context;
                this.terms = terms;
                this.termsListView = termsListView;
                this.titleView = titleView;
                this.popupWindow = popupWindow;
                this.colour = colour;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                Log.d(activity.logTag, "listViewTerms clicked" + position);

                // Show the word's terms description and hide the words dictionary
                // Create a variable for the term associated with the position
                final String term = activity.showDefinition(context, terms, position, termsListView, titleView, popupWindow);

                // Get the link button and update the visibility to show the link button
                // Also show the back button (with id imageButtonTermsDefinitionBack)
                Button buttonTermsLink = (Button) popupWindow.getContentView().findViewById(R.id.buttonTermsPopupLink);


                // Only show the button if the link is not empty
                if (!TextUtils.isEmpty(activity.termLink)) {
                    buttonTermsLink.setVisibility(View.VISIBLE);
                    buttonTermsLink.setOnClickListener(new TermsLinkClickListener(this, term));
                } else {
                    buttonTermsLink.setVisibility(View.GONE);
                }

                // When back button is clicked, show terms dictionary and hide words
                final ImageButton buttonBack = (ImageButton) popupWindow.getContentView().findViewById(R.id.imageButtonTermsDefinitionBack);
                buttonBack.setVisibility(View.VISIBLE);

                // Each tap replaces the previous listeners with ones bound to this listener's
                // popup and views.
                buttonBack.setOnClickListener(new TermsBackClickListener(this, buttonBack, buttonTermsLink));
            }

        }
