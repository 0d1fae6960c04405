/*
 * Plays the audio for the controller's currentWord, read at tap time; FeedbackItemClickListener
 * sets that word whenever a feedback word is opened.
 */
package org.dalrera.academicwordlist;

import android.util.Log;
import android.view.View;

class FeedbackAudioClickListener implements View.OnClickListener {
    final FeedbackItemClickListener parent;

    FeedbackAudioClickListener(FeedbackItemClickListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View view) {
        Log.d(parent.controller.logTag, "imageButtonAWLSetAudio clicked" + parent.controller.currentWord);
        parent.controller.playAudio(parent.context, parent.controller.currentWord);

    }
}
