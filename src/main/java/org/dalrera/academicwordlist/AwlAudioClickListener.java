/*
 * Plays the pronunciation of one word through the set-list listener's controller, using the word
 * fixed when its definitions were opened.
 */
package org.dalrera.academicwordlist;

import android.view.View;

class AwlAudioClickListener implements View.OnClickListener {
    final AwlSetItemClickListener parent;
    final String word;

    AwlAudioClickListener(AwlSetItemClickListener parent, String word) {
        this.parent = parent;
        this.word = word;
    }
    @Override
    public void onClick(View v) {
        parent.controller.playAudio(parent.context, word);
    }
}
