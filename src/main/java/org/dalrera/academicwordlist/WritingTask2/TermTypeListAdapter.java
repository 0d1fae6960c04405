/*
 * Binds glossary rows through SimpleAdapter's standard mapping from keys to views, then adjusts
 * each row. A short type code in the type TextView is replaced by a readable label. The type and
 * description views are hidden when their text is empty.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.dalrera.academicwordlist.R;

public class TermTypeListAdapter extends SimpleAdapter {
    private final Context context;
    List<HashMap<String,String>> items;

    public TermTypeListAdapter(Context context,
                                    List<HashMap<String, String>> items, int resource,
                                    String[] from, int[] to) {

        super(context, items, resource, from, to);

        this.context = context;
        this.items = items;

        LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("CustDisAdptr", "getView");


        // this will load standard text and link
        View view = super.getView(position, convertView, parent);

        // and then add our custom changes
        // get the TextView for the item and update it

        TextView textViewTermsListTermType = (TextView) view.findViewById(R.id.textViewTermsListTermType);
        TextView textViewTermsListDescription = (TextView) view.findViewById(R.id.textViewTermsListDescriptions);

        String termType;

        // Visibility is set in both branches because convertView may be a recycled row that an
        // earlier empty item left GONE.
        if(TextUtils.isEmpty(textViewTermsListTermType.getText())) {
            textViewTermsListTermType.setVisibility(View.GONE);
        } else {
            textViewTermsListTermType.setVisibility(View.VISIBLE);

            termType = textViewTermsListTermType.getText().toString();

            // unknown term types keep their original text
            String label = null;
            // For example, a bound text of cc becomes Related to Coherence and Cohesion; a code
            // outside the five cases leaves label null, so the text stays unchanged.
            switch (termType) {
                case "tr":
                    label = "Related to Task Response";
                    break;
                case "cc":
                    label = "Related to Coherence and Cohesion";
                    break;
                case "lr":
                    label = "Related to Lexical Resource";
                    break;
                case "gra":
                    label = "Related to Grammar";
                    break;

                case "term":
                    label = "Useful Essay Term";
                    break;
            }
            if (label != null) {
                // super.getView rebinds the raw code for every row, so a recycled view never
                // carries an old label into this lookup.
                textViewTermsListTermType.setText(label);
            }
        }

        // Rows without a description collapse this view, so no blank line is shown.
        if(TextUtils.isEmpty(textViewTermsListDescription.getText())) {
            textViewTermsListDescription.setVisibility(View.GONE);
        } else {
            textViewTermsListDescription.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
