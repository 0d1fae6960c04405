/*
 * Binds rows with the normal SimpleAdapter mapping, then adjusts each row. An empty term-type or
 * description TextView is hidden. A short term-type code is replaced with a readable label, for
 * example "lr" becomes "Related to Lexical Resource".
 */
package org.dalrera.academicwordlist.WritingTask1;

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

public class TermsListAdapter extends SimpleAdapter {

    private final Context context;
    List<HashMap<String,String>> entries;

    public TermsListAdapter(Context context, List<HashMap<String, String>> entries, int resource, String[] from, int[] to) {
        super(context, entries, resource, from, to);
        this.context = context;
        this.entries = entries;
        LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("CustDisAdptr","getView");

        // The superclass binds the row's data first, so getText below reads this row's values.
        // Because rows can be recycled, visibility is set explicitly in both branches.
        View view = super.getView(position, convertView, parent);

        TextView textViewTermsListTermType = view.findViewById(R.id.textViewTermsListTermType);
        TextView textViewTermsListDescription = view.findViewById(R.id.textViewTermsListDescriptions);

        if(TextUtils.isEmpty(textViewTermsListTermType.getText())){
            textViewTermsListTermType.setVisibility(View.GONE);
        } else {
            textViewTermsListTermType.setVisibility(View.VISIBLE);

            String termType = textViewTermsListTermType.getText().toString();

            // A code not listed here is left showing as stored.
            switch (termType) {
                case "term":
                    textViewTermsListTermType.setText("Useful Essay Term");
                    break;
                case "gra":
                    textViewTermsListTermType.setText("Related to Grammar");
                    break;
                case "lr":
                    textViewTermsListTermType.setText("Related to Lexical Resource");
                    break;
                case "cc":
                    textViewTermsListTermType.setText("Related to Coherence and Cohesion");
                    break;
                case "ta":
                    textViewTermsListTermType.setText("Related to Task Achievement");
                    break;
            }
        }

        if(TextUtils.isEmpty(textViewTermsListDescription.getText())){
            textViewTermsListDescription.setVisibility(View.GONE);
        } else{
            textViewTermsListDescription.setVisibility(View.VISIBLE);
        }

        return view;

    }
}
