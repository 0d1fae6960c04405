/*
 * Closes the user word popup and opens the detail screen for the word; the cast requires the
 * context to be the MainActivity.
 */
package org.dalrera.academicwordlist;

import android.view.View;

class UserWordsEditClickListener implements View.OnClickListener {
    final UserWordsItemClickListener parent;
    final String word;

    UserWordsEditClickListener(UserWordsItemClickListener parent, String word) {
        this.parent = parent;
        this.word = word;
    }
    @Override
    public void onClick(View view) {
        parent.window.dismiss();
        ((MainActivity)parent.context).showWordDetail(word);
    }
}
