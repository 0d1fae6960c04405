/*
 * Binds each word-list item's map values into the row's text views through SimpleAdapter. It
 * renders examples as HTML and hides whichever of the four detail views is left empty.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class WordListAdapter extends SimpleAdapter {

    private final Context context;
    List<HashMap<String, String>> items;

    public WordListAdapter(Context context, List<HashMap<String,String>> items, int resource, String[] from, int[] to) {
        super(context, items, resource, from, to);
        this.context = context;
        this.items = items;
        LayoutInflater.from(context);
    }

    /**
     * Examples carry the key word in <b> tags, so they are shown as HTML.
     */
    @Override
    public void setViewText(TextView v, String text) {
        if (v.getId() == R.id.textViewAWLListExamples) {
            // Html.fromHtml turns the tags into styled spans; every other view keeps the
            // plain-text binding.
            v.setText(Html.fromHtml(text));
        } else {
            super.setViewText(v, text);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("CustDisAdptr", "getView");
        // super.getView inflates or reuses the row and binds the texts first, so the checks below
        // see this item's values.
        View v = super.getView(position, convertView, parent);

        TextView wordsTypeText = v.findViewById(R.id.textViewAWLListWordType);
        TextView definitionsText = v.findViewById(R.id.textViewAWLListDefinitions);
        TextView examplesText = v.findViewById(R.id.textViewAWLListExamples);
        TextView synonymsText = v.findViewById(R.id.textViewAWLListSynonyms);

        // A recycled row may have been hidden for an earlier item, so each view is set back to
        // VISIBLE when it has text, not only hidden when empty. GONE removes a view from the
        // layout, so it leaves no gap.
        if (TextUtils.isEmpty(wordsTypeText.getText())) {

            wordsTypeText.setVisibility(View.GONE);

        } else {

            wordsTypeText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(definitionsText.getText())) {

            definitionsText.setVisibility(View.GONE);

        } else {

            definitionsText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(examplesText.getText())) {

            examplesText.setVisibility(View.GONE);

        } else {

            examplesText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(synonymsText.getText())) {

            synonymsText.setVisibility(View.GONE);

        } else {

            synonymsText.setVisibility(View.VISIBLE);
        }
        return v;
    }

}
