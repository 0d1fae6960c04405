/*
 * Reacts to a tap on a glossary term by having the popup controller load and show that term's
 * definitions. It then sets up the popup's link button and definition back arrow for that term.
 * The controller, context, term list, views, window and colour are kept here so the back and link
 * listeners it creates can reach them.
 */
package org.dalrera.academicwordlist.WritingTask2;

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

class TermsItemClickListener implements AdapterView.OnItemClickListener {
    final TermsPopupController popupController;
    final Context context;
    /**
     * This is the same sorted list the adapter displays, so a tapped position indexes the tapped
     * term.
     */
    final List terms;
    final ListView termsListView;
    final TextView titleView;
    final PopupWindow popupWindow;
    final String color;

    TermsItemClickListener(TermsPopupController termsPopupController, Context context, List<String> terms, ListView termsListView,
                           TextView titleView, PopupWindow popupWindow, String color) {
        this.popupController = termsPopupController;
        this.context = context;
        this.terms = terms;
        this.termsListView = termsListView;
        this.titleView = titleView;
        this.popupWindow = popupWindow;
        this.color = color;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Log.d(popupController.logTag, "listViewTerms clicked" +  position);

        // This call must come before the link check, because showDefinition sets
        // popupController.linkAddress to this term's first link.
        final String term = popupController.showDefinition(context, terms, position,
                termsListView, titleView, popupWindow);
        final Button linkButton = popupWindow.getContentView().findViewById(R.id.buttonTermsPopupLink);
        // A null or empty address hides the button, so a term without a link offers nothing to
        // open.
        if (!TextUtils.isEmpty(popupController.linkAddress)) {
            linkButton.setVisibility(View.VISIBLE);
            linkButton.setOnClickListener(new TermsLinkClickListener(this, term));
        } else {
            linkButton.setVisibility(View.GONE);
        }
        final ImageButton definitionBackButton = popupWindow.getContentView().
                findViewById(R.id.imageButtonTermsDefinitionBack);
        definitionBackButton.setVisibility(View.VISIBLE);
        // New listeners replace those from an earlier tap, so each one refers to the latest term.
        definitionBackButton.setOnClickListener(new TermsBackClickListener(this, definitionBackButton, linkButton));
    }
}
