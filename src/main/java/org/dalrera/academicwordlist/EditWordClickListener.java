/*
 * Closes the My Words popup and opens the editing screen for a user-entered word. The cast
 * requires the context to be the MainActivity.
 */
package org.dalrera.academicwordlist;

import android.view.View;

class EditWordClickListener implements View.OnClickListener {
    final MyWordsItemClickListener parent;
    final String editWord;

    EditWordClickListener(MyWordsItemClickListener parent, String editWord) {
        this.parent = parent;
        this.editWord = editWord;
    }
    @Override
    public void onClick(View view) {
        parent.window.dismiss();
        ((MainActivity)parent.context).showWordDetail(editWord);
    }
}
