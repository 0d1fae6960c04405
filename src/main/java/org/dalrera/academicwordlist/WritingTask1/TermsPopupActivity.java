/*
 * Builds and drives a glossary popup and a teacher-info popup. Each show method makes a helper
 * instance, whose create method makes a further helper; that helper's prepare method inflates the
 * layout, builds a focusable PopupWindow tinted by a colour name and wires its close button to
 * dismiss it, then the window and button are handed back through the getters. For the glossary,
 * populateTermsList fills a list from TermsDictionary; a click calls showDefinition, which swaps
 * in the definitions and stores termLink, and the back listener calls showGlossary and
 * populateTermsList to swap back.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.dalrera.academicwordlist.R;

/**
 * Extends Activity, but its methods run on instances made with new; resources and strings come
 * from the Context passed in.
 */
public class TermsPopupActivity extends Activity {
    /**
     * Constants
     */

    // Logtag
    String logTag = "PopupController";

    /**
     * Set by the prepare methods on a helper instance; callers read it through getPopupWindow.
     */
    private PopupWindow popupWindow;
      public ImageButton getBackButton() {
        return backButton;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Close button of the popup; it dismisses the window, is hidden by showDefinition and shown
     * again by showGlossary, so it must be set on the instance those run on.
     */
    private ImageButton backButton;
    /**
     * Most recent list from loadTerms; populateTermsList sorts this same list object in place.
     */
    List<String> terms;
    ListView definitionsListView;
    /**
     * Link of the first entry of the last term shown; TermsItemClickListener shows the link button
     * only when it is non-empty, and TermsLinkClickListener opens it.
     */
    String termLink;

    /**
     * This instance is the one later handed to the item listener, so it needs the close button for
     * showDefinition and showGlossary to hide and show.
     */
    public void showTermsPopup(final Context context, final String colour, final RelativeLayout parent, LayoutInflater inflater) {
        Log.d(logTag, "openTermsPopupView");

        TermsPopupActivity popupHelper = new TermsPopupActivity();
        // createTermsPopup makes a second helper whose prepareTermsPopupView builds the window;
        // the close button travels from that helper to popupHelper, then to this instance on the
        // next line.
        final PopupWindow popup = popupHelper.createTermsPopup(context, colour, R.layout.terms_popup, R.id.imageButtonTermsBack, inflater);

        // Get the backButton from popupHelper
        backButton = popupHelper.getBackButton();

        // Elevation is only available from API 21

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }

        // Posting queues the display on the parent's thread, so the popup is shown and filled
        // after the current work on that thread finishes.
        parent.post(new Runnable() {
            public void run() {
                popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
                TextView textViewTerms = (TextView) popup.getContentView().findViewById(R.id.textViewTermsList);
                textViewTerms.setMovementMethod(new ScrollingMovementMethod());
                // The first title is this fixed text; showGlossary later sets the glossary string
                // resource instead.
                textViewTerms.setText("Glossary");
                populateTermsList(context, colour, popup, textViewTerms);
                Log.d(logTag, "show popup");
                popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }

        });


    }

    /**
     * Rebuilds the term list on each call: loads every term, sorts it, and gives the same sorted
     * list to both the item listener and the adapter, so a clicked position indexes the term
     * displayed there. Runs when the popup first shows and again from the back button.
     */
    public void populateTermsList(final Context context, final String colour, final PopupWindow popup, final TextView popupTitleText) {
        Log.d(logTag, "populateTermsListView");

        ListView termsListView = (ListView) popup.getContentView().findViewById(R.id.listViewTerms);
        List<String> termsList = loadTerms(context);

        // sort the list
        Collections.sort(termsList);
        Log.d(logTag, "Size of list: " + Integer.toString(termsList.size()));

        // Needed on the second and later calls, because showDefinition hides this list.
        termsListView.setVisibility(View.VISIBLE);

        // Set listener to show word details
        termsListView.setOnItemClickListener(new TermsItemClickListener(this, context, termsList, termsListView, popupTitleText, popup, colour));
        // The sort uses String natural order, which is case-sensitive, so for example "Zone" is
        // listed before "axis".
        ArrayAdapter<String> termsAdapter = new ArrayAdapter<>(context, R.layout.terms_list_layout, termsList);
        Log.d(logTag, "listViewTerms setAdapter");
        termsListView.setAdapter(termsAdapter);
    }

    /**
     * Swaps the popup from the term list to one term's entries and returns that term. position
     * must index the list the adapter shows, which populateTermsList guarantees by passing the
     * same list.
     */
    final String showDefinition(Context context, List<String> termsList, int position, ListView termsListView, TextView popupTitleText, PopupWindow popup) {

        String term = termsList.get(position);
        // The dictionary is opened, queried for this one term and closed within this call.
        TermsDictionary termsDictionary = TermsDictionary.getInstance(context);

        termsDictionary.openDictionary();
        termsDictionary.loadEntries(context, term);

        // Copies are taken before closeDictionary, so the rows below are built from these lists
        // rather than the dictionary's own.
        List<String> termTypes = new ArrayList<>(termsDictionary.getTermTypes());
        List<String> descriptions = new ArrayList<>(termsDictionary.getDescriptions());
        List<String> links = new ArrayList<>(termsDictionary.getLinks());
        termsDictionary.closeDictionary();

        // showGlossary later hides this definitions list.
        definitionsListView = (ListView) popup.getContentView().findViewById(R.id.listViewTermsWordDefinitions);

        // setup the adapter
        String[] fromList = {"wordtype", "definition", "example"};
        int[] toList = {R.id.textViewTermsListTermType, R.id.textViewTermsListDescriptions};
        List<HashMap<String, String>> listOfData = new ArrayList<HashMap<String, String>>();

        // The three lists are read as parallel: row i combines entry i of each, so descriptions
        // and links need at least as many entries as termTypes. A term with two entries gives two
        // rows.
        int size = termTypes.size();

        for (int i = 0; i < size; i++) {

            HashMap<String, String> entry = new HashMap<>();

            entry.put("wordtype", termTypes.get(i));
            entry.put("definition", descriptions.get(i));
            entry.put("example", links.get(i));

            listOfData.add(entry);
        }

        // Get the term link
        termLink = links.get(0);

        // termLink, set just above, comes from entry 0 alone, so a term with no entries makes
        // get(0) throw, and with several entries only the first one's link drives the link button.
        TermsListAdapter adapter = new TermsListAdapter(context, listOfData, R.layout.terms_descriptions_list_layout, fromList, toList);

        definitionsListView.setAdapter(adapter);
        termsListView.setVisibility(View.GONE);
        definitionsListView.setVisibility(View.VISIBLE);
        // The close button is hidden while a definition is shown; TermsItemClickListener shows the
        // separate definition back button instead.
        backButton.setVisibility(View.GONE);
        // The title becomes the term; showGlossary restores the glossary title.
        popupTitleText.setText(term);
        return term;
    }

    /**
     * Reverses showDefinition. It must run after showDefinition, which sets definitionsListView.
     * The close button is shown again.
     */
    final void showGlossary(Context context, ImageButton definitionBackButton, Button termLinkButton, TextView popupTitleText) {
        definitionBackButton.setVisibility(View.GONE);
        termLinkButton.setVisibility(View.GONE);
        // The term list itself is made visible again by populateTermsList, not here.
        definitionsListView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        popupTitleText.setText(context.getString(R.string.glossary));
    }

    /**
     * getAllTerms and getTerms both run between openDictionary and closeDictionary; the result is
     * also kept in terms as well as returned.
     */
    private List<String> loadTerms(Context context) {
        Log.d(logTag, "getTerms");
        TermsDictionary termsDictionary = TermsDictionary.getInstance(context);

        termsDictionary.openDictionary();
        termsDictionary.getAllTerms();
        terms = termsDictionary.getTerms();
        termsDictionary.closeDictionary();
        return terms;
    }

    /**
     * Delegates building to a new helper and copies that helper's close button here, so
     * getBackButton on this instance returns it. The returned window belongs to the helper, whose
     * close listener dismisses it.
     */
    public PopupWindow createTermsPopup(Context context, String colour, int popupLayout, int imageButtonCloseId, LayoutInflater inflater) {

        TermsPopupActivity popupHelper = new TermsPopupActivity();
        popupHelper.prepareTermsPopupView(context, colour, popupLayout, imageButtonCloseId, inflater);
        backButton = popupHelper.getBackButton();
        return popupHelper.getPopupWindow();

    }

    /**
     * Builds a focusable, wrap-content window from the inflated layout, with outside touches
     * enabled and a transparent background drawable. The layout must contain
     * relativeLayoutTermsPopup for the tint step.
     */
    public void prepareTermsPopupView(final Context context, String colour, int popupLayout, int imageButtonCloseId, LayoutInflater inflater) {
        Log.d(logTag, "preparePopupView inflate");

        //define the popup layout view
        View popupView = inflater.inflate(popupLayout, null);

        //define the popup window
        popupWindow = new PopupWindow(popupView,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);


        //define animation style
        popupWindow.setAnimationStyle(R.style.Animation);

        // Set outside touchable
        popupWindow.setOutsideTouchable(true);

        //set background of popup window to transparent
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set custom view depending on colour
        RelativeLayout popupLayoutRelative = (RelativeLayout) popupWindow.getContentView().findViewById(R.id.relativeLayoutTermsPopup);
        // A colour other than these six keeps the layout's own background; a null colour makes the
        // String switch throw NullPointerException.
        switch (colour) {
            case "red":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_red));
                break;
            case "purple":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_purple));
                break;
            case "yellow":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_yellow));
                break;
            case "green":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_green));
                break;
            case "teal":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_teal));
                break;
            case "blue":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_blue));
                break;
        }

        // Looked up in the new window's content, so imageButtonCloseId must be an id inside
        // popupLayout; its listener dismisses this instance's window.
        backButton = (ImageButton) popupWindow.getContentView().findViewById(imageButtonCloseId);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(logTag, "imageButtonTextSelectionBack clicked");
                // hide the popup window
                popupWindow.dismiss();

            }
        });

    }


    /**
     * Same as createTermsPopup but prepared for the teacher layout; the close button is again
     * copied to this instance.
     */
    public PopupWindow createTeacherPopup(Context context, String colour, int popupLayout, int imageButtonCloseId, LayoutInflater inflater) {

        TermsPopupActivity popupHelper = new TermsPopupActivity();
        popupHelper.prepareTeacherPopupView(context, colour, popupLayout, imageButtonCloseId, inflater);
        backButton = popupHelper.getBackButton();
        return popupHelper.getPopupWindow();

    }

    /**
     * Mirrors prepareTermsPopupView except that the tint goes on relativeLayoutTeachersPopup,
     * which popupLayout must contain.
     */
    public void prepareTeacherPopupView(final Context context, String colour, int popupLayout, int imageButtonCloseId, LayoutInflater inflater) {
        Log.d(logTag, "preparePopupView inflate");

        //define the popup layout view
        View popupView = inflater.inflate(popupLayout, null);

        //define the popup window
        popupWindow = new PopupWindow(popupView,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);


        //define animation style
        popupWindow.setAnimationStyle(R.style.Animation);

        // Set outside touchable
        popupWindow.setOutsideTouchable(true);

        //set background of popup window to transparent
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set custom view depending on colour
        RelativeLayout popupLayoutRelative = (RelativeLayout) popupWindow.getContentView().findViewById(R.id.relativeLayoutTeachersPopup);
        // Same colour mapping as the terms popup; unmatched names keep the layout background and
        // null throws.
        switch (colour) {
            case "red":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_red));
                break;
            case "purple":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_purple));
                break;
            case "yellow":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_yellow));
                break;
            case "green":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_green));
                break;
            case "teal":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_teal));
                break;
            case "blue":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_popup_blue));
                break;
        }

        // get the back button
        backButton = (ImageButton) popupWindow.getContentView().findViewById(imageButtonCloseId);

        //close the popup window on button click
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(logTag, "imageButtonTextSelectionBack clicked");

                // hide the popup window
                popupWindow.dismiss();
            }
        });
    }
    // Shows generic popup
    public void showTeacherInfoPopup(final Context context, final String colour, final RelativeLayout parent, LayoutInflater inflater, final String info, final String name) {

        // Unlike showTermsPopup, the close button is not copied to this instance; only the
        // returned window is used.
        Log.d(logTag, "Displaying appInfo popup");

        TermsPopupActivity popupHelper = new TermsPopupActivity();

        final PopupWindow popup = popupHelper.createTeacherPopup(context, colour, R.layout.generic_popup, R.id.imageButtonTeacherBack, inflater);
        // Elevation is only available from API 21

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }

        // As with the glossary, display waits for the posted runnable, and both texts are set just
        // after the popup is shown inside it.
        parent.post(new Runnable() {
            public void run() {
                // Displays the popup centred in the parent
                popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
                TextView infoTextView = (TextView) popup.getContentView().findViewById(R.id.textViewTeacherInfo);
                // Long info text scrolls within its TextView; the name view gets no scrolling
                // movement.
                infoTextView.setMovementMethod(new ScrollingMovementMethod());

                TextView nameTextView = (TextView) popup.getContentView().findViewById(R.id.textViewTeacherName);

                infoTextView.setText(info);
                nameTextView.setText(name);

                Log.d(logTag, "Generic Popup shown");

            }
        });
    }

}
