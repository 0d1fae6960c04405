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

/**
 * Shows each row with SimpleAdapter's own bindings, then swaps short term-type codes for readable
 * labels and hides empty fields.
 */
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
        View v = super.getView(position, convertView, parent);

        // and then add our custom changes
        // get the TextView for the item and update it

        View listViewTerm;
        listViewTerm = v;

        // Both views must exist in the row layout, or findViewById returns null and the getText
        // calls below throw.
        TextView tv = (TextView) listViewTerm.findViewById(R.id.textViewTermsListTermType);
        TextView ds = (TextView) listViewTerm.findViewById(R.id.textViewTermsListDescriptions);

        String tt;

        // Visibility is set in both branches because convertView is recycled, and a row hidden
        // earlier would otherwise stay GONE.
        if(TextUtils.isEmpty(tv.getText())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);

            tt = tv.getText().toString();

            // unknown term types keep their original text
            String ttd = null;
            // Matching is exact and case-sensitive, e.g. "tr" becomes "Related to Task Response"
            // but "TR" is left unchanged.
            switch (tt) {
                case "tr":
                    ttd = "Related to Task Response";
                    break;
                case "cc":
                    ttd = "Related to Coherence and Cohesion";
                    break;
                case "lr":
                    ttd = "Related to Lexical Resource";
                    break;
                case "gra":
                    ttd = "Related to Grammar";
                    break;

                case "term":
                    ttd = "Useful Essay Term";
                    break;
            }
            if (ttd != null) {
                tv.setText(ttd);
            }
        }

        if(TextUtils.isEmpty(ds.getText())) {
            ds.setVisibility(View.GONE);
        } else {
            ds.setVisibility(View.VISIBLE);
        }

        return v;
    }
}
