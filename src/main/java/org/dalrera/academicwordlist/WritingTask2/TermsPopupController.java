/*
 * Builds and drives two kinds of popup windows: a glossary that lists all dictionary terms and
 * swaps to one term's definitions, and a generic info popup showing a text and a name. Both are
 * inflated from a layout, tinted by an accent colour name and closed by their own back button. The
 * create methods use a second controller to inflate the window and copy its back button onto the
 * caller. showTermsPopup must run on an instance before that instance's showDefinition or
 * showGlossary, since both use the backButton it stores, and showDefinition must run before
 * showGlossary, which uses definitionsListView.
 */
package org.dalrera.academicwordlist.WritingTask2;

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
import android.view.ViewGroup;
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

public class TermsPopupController extends Activity {
    String logTag = "PopupController";
    private PopupWindow popupWindow;
    /**
     * Glossary back button; showTermsPopup copies it here from the controller that inflated the
     * window.
     */
    private ImageButton backButton;
    /**
     * Set by showDefinition and read by showGlossary, so it is null until a term has been opened.
     */
    ListView definitionsListView;
    /**
     * First link of the last term shown; TermsItemClickListener uses it to decide whether the link
     * button is visible, and TermsLinkClickListener opens it.
     */
    String linkAddress;
    /**
     * The list last returned by loadTerms; populateTermsList sorts this same object in place.
     */
    List<String> terms;

    /**
     * Loads the tapped term's entries and switches the popup from the term list to a definitions
     * list, returning the term. The three result lists are copied before the dictionary is closed.
     * They are read index by index up to termTypes.size(), so descriptions and links must be at
     * least that long, and links.get(0) requires at least one entry.
     */
    final String showDefinition(final Context c, List<String> termsList, final int position,
                           final ListView termsListView, final TextView popupTitleText, final PopupWindow popupWindow) {
        String term = termsList.get(position);
        List<String> termTypes, descriptions, links;
        DictionaryAccess dictionaryAccess = DictionaryAccess.getInstance(c);
        dictionaryAccess.open();
        dictionaryAccess.loadTermEntries(c, term);
        termTypes = new ArrayList<>(dictionaryAccess.getTermTypes());
        descriptions = new ArrayList<>(dictionaryAccess.getDescriptions());
        links = new ArrayList<>(dictionaryAccess.getLinks());
        dictionaryAccess.close();
        definitionsListView = popupWindow.getContentView().findViewById(R.id.listViewTermsWordDefinitions);
        // map keys read by the adapter
        String[] from = new String[] {"wordtype", "definition", "example"};

        // ids of the views the keys are bound to
        int[] to = new int[] { R.id.textViewTermsListTermType, R.id.textViewTermsListDescriptions };
        List<HashMap<String, String>>	listOfMaps = new ArrayList<>();

        // One row per entry: for entry i the map holds termTypes[i], descriptions[i] and links[i]
        // under the three keys; for example, a term with a noun sense and a verb sense gives two
        // rows.
        for (int i = 0; i < termTypes.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("wordtype", termTypes.get(i));
            map.put("definition", descriptions.get(i));
            map.put("example", links.get(i));
            listOfMaps.add(map);
        }
        // Only the first entry's link becomes the term's link, whatever later entries hold.
        linkAddress = links.get(0);
        TermTypeListAdapter adapter = new TermTypeListAdapter(c, listOfMaps, R.layout.terms_descriptions_list_layout, from, to);
        definitionsListView.setAdapter(adapter);
        // Hiding the term list and the glossary back button leaves the definitions, plus the
        // definition arrow the caller shows.
        termsListView.setVisibility(View.GONE);
        definitionsListView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        popupTitleText.setText(term);


        return term;
    }
    /**
     * Returns the list from DictionaryAccess without copying it and also keeps it in terms, so
     * sorting the result reorders the field too.
     */
    private List<String> loadTerms(Context c) {

        Log.d(logTag, "getTerms");
        DictionaryAccess dictionaryAccess = DictionaryAccess.getInstance(c);
        dictionaryAccess.open();
        dictionaryAccess.loadAllTerms();
        terms = dictionaryAccess.getAllTerms();
        dictionaryAccess.close();
        return terms;
    }

    /**
     * Reverses showDefinition's view swap but does not show the term list again; populateTermsList
     * does that, so callers need both, as TermsBackClickListener does.
     */
    final void showGlossary(final Context c, final ImageButton definitionsBackButton,
                                    final Button termsLinkButton, TextView popupTitleText) {
        definitionsBackButton.setVisibility(View.GONE);
        termsLinkButton.setVisibility(View.GONE);
        definitionsListView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        popupTitleText.setText(c.getString(R.string.glossary));

    }

    public void showAppInfoPopup(final Context c, final String accentColor, final RelativeLayout rl,
                                 LayoutInflater layoutInflater, final String appText, final String teacherName) {
        Log.d(logTag, "Displaying appInfo popup");
        // A separate controller builds this window, so none of this instance's fields change.
        TermsPopupController termsPopupController = new TermsPopupController();

        final PopupWindow popupWindow = termsPopupController.createPopupWindow(c, accentColor, R.layout.generic_popup,
                R.id.imageButtonTeacherBack, layoutInflater);
        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10);
        }
        // Showing is deferred to rl's message queue, so showAtLocation runs later on the UI thread
        // with rl as anchor; the text views are filled after the popup is shown.
        rl.post(new Runnable() {
            public void run() {
                popupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
                TextView teacherInfo = popupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);
                teacherInfo.setMovementMethod(new ScrollingMovementMethod());
                TextView teacherNameTV = popupWindow.getContentView().findViewById(R.id.textViewTeacherName);
                teacherInfo.setText(appText);
                teacherNameTV.setText(teacherName);
                Log.d(logTag, "Generic Popup shown");
            }
        });
    }

    public ImageButton getBackButton() {
        return backButton;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Unlike showAppInfoPopup, this copies the inflated back button onto this instance and binds
     * the list through TermsPopupController.this. The item listener and later showDefinition and
     * showGlossary calls therefore use this object's state.
     */
    public void showTermsPopup(final Context c, final String accentColor, final RelativeLayout rl, final LayoutInflater layoutInflater) {
        Log.d(logTag, "openTermsPopupView");
        TermsPopupController termsPopupController = new TermsPopupController();

        final PopupWindow popupWindow = termsPopupController.createTermsPopupWindow(c, accentColor, R.layout.terms_popup,
                R.id.imageButtonTermsBack, layoutInflater);
        backButton = termsPopupController.getBackButton();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10);
        }
        rl.post(new Runnable() {
            public void run() {
                popupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
                    TextView termslistTextView = popupWindow.getContentView().findViewById(R.id.textViewTermsList);
                    termslistTextView.setMovementMethod(new ScrollingMovementMethod());
                    termslistTextView.setText("Glossary");
                    TermsPopupController.this.populateTermsList(c, accentColor, popupWindow, termslistTextView);
                    Log.d(logTag, "show popup");
                    popupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);

                }
        });

    }

    /**
     * Reloads every term on each call and sorts it in natural String order, which is
     * case-sensitive, so "Zeta" comes before "alpha". A fresh item listener and adapter are then
     * bound to that same sorted list, so a tapped position maps to the term shown there.
     */
    public void populateTermsList( final Context c, final String accentColor, final PopupWindow popupWindow, final TextView popupTitleText) {
        Log.d(logTag, "populateTermsListView");

        final ListView listViewTerms = popupWindow.getContentView().findViewById(R.id.listViewTerms);
        final List<String> terms = loadTerms(c);
        Collections.sort(terms);
        Log.d(logTag, "Size of list: " + Integer.toString(terms.size()));
        listViewTerms.setVisibility(View.VISIBLE);
        listViewTerms.setOnItemClickListener(new TermsItemClickListener(this, c, terms, listViewTerms, popupTitleText, popupWindow, accentColor));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(c, R.layout.terms_list_layout, terms);
        Log.d(logTag, "listViewTerms setAdapter");
        listViewTerms.setAdapter(arrayAdapter);
    }

    /**
     * Inflation happens on a new controller; only its window is returned, and its back button is
     * stored on the instance this is called on.
     */
    public PopupWindow createPopupWindow(Context c, String accentColor, int layoutId,
                                                int imageButtonId, LayoutInflater layoutInflater) {
        TermsPopupController termsPopupController = new TermsPopupController();
        termsPopupController.preparePopupView(c, accentColor, layoutId, imageButtonId, layoutInflater);
        backButton = termsPopupController.getBackButton();
        return termsPopupController.getPopupWindow();
    }

    public void preparePopupView(Context c, String accentColor, int layoutId,
                                        int imageButtonId, LayoutInflater layoutInflater) {
        Log.d(logTag, "preparePopupView inflate");
        // Inflated with a null parent because the popup has no parent view, so root layout
        // parameters in the XML are ignored.
        View layout = layoutInflater.inflate(layoutId, null);
        // The last argument makes the window focusable, so it receives key input such as Back;
        // together with setOutsideTouchable, a touch outside closes it.
        popupWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);

// Removes default black background
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout popupLayoutRelative = popupWindow.getContentView().findViewById(R.id.relativeLayoutTeachersPopup);
        // Names must match exactly and in lower case. Any other name keeps the layout's own
        // background, and a null name throws NullPointerException from the String switch.
        switch (accentColor) {

            case "purple":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_purple));
                break;
            case "yellow":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_yellow));
                break;
            case "red":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_red));
                break;
            case "blue":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_blue));
                break;
            case "teal":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_teal));
                break;
            case "green":
                popupLayoutRelative.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_green));

                break;
        }
        // The layout must contain a button with imageButtonId; tapping it only dismisses this
        // window.
        backButton = popupWindow.getContentView().findViewById(imageButtonId);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d(logTag, "imageButtonTextSelectionBack clicked");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Works like createPopupWindow but inflates through prepareTermsPopupView, and it writes the
     * back button to this instance explicitly.
     */
    public PopupWindow createTermsPopupWindow(Context c, String accentColor, int layoutId,
                                                int imageButtonId, LayoutInflater layoutInflater) {
        TermsPopupController termsPopupController = new TermsPopupController();
        termsPopupController.prepareTermsPopupView(c, accentColor, layoutId, imageButtonId, layoutInflater);
        this.backButton = termsPopupController.getBackButton();
        return termsPopupController.getPopupWindow();
    }

    /**
     * Mirrors preparePopupView, except that the tinted root must be relativeLayoutTermsPopup
     * instead of relativeLayoutTeachersPopup.
     */
    public void prepareTermsPopupView(Context c, String accentColor, int layoutId,
                                        int imageButtonId, LayoutInflater layoutInflater) {
        Log.d(logTag, "preparePopupView inflate");
        View layout = layoutInflater.inflate(layoutId, null);
        popupWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);

// Removes default black background
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout rl = popupWindow.getContentView().findViewById(R.id.relativeLayoutTermsPopup);
        switch (accentColor) {

            case "purple":
                rl.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_purple));
                break;
            case "yellow":
                rl.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_yellow));
                break;
            case "red":
                rl.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_red));
                break;
            case "blue":
                rl.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_blue));
                break;
            case "teal":
                rl.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_teal));
                break;
            case "green":
                rl.setBackground(ContextCompat.getDrawable(c, R.drawable.custom_popup_green));
                break;
        }
        backButton = popupWindow.getContentView().findViewById(imageButtonId);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d(logTag, "imageButtonTextSelectionBack clicked");
                popupWindow.dismiss();
            }
        });
    }
}
