/*
 * Plays the audio of the My Words entry whose definitions are open, using the word fixed when the
 * entry was tapped.
 */
package org.dalrera.academicwordlist;

import android.view.View;

class MyWordsAudioClickListener implements View.OnClickListener {
    final MyWordsItemClickListener parent;
    final String word;

    MyWordsAudioClickListener(MyWordsItemClickListener parent, String word) {
        this.parent = parent;
        this.word = word;
    }
    @Override
    public void onClick(View v) {
        parent.controller.playAudio(parent.context, word);
    }
}
