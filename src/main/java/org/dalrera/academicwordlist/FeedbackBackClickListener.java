/*
 * Returns the test-feedback popup from a word's definitions to its feedback view. It shows the
 * score, time, feedback and record views and the popup's add-words button again;
 * showWordDefinitions hid these and kept them in controller fields. It therefore works only after
 * that call on the same controller. The popup's own back control is then set to dismiss the whole
 * window, and the word list is rebuilt from the stored list.
 */
package org.dalrera.academicwordlist;

import android.util.Log;
import android.view.View;
import android.widget.Button;

class FeedbackBackClickListener implements View.OnClickListener {
    final FeedbackItemClickListener parent;
    final android.widget.ImageButton audioButton;
    final android.widget.ImageButton definitionBackButton;
    final Button addWordButton;

    FeedbackBackClickListener(FeedbackItemClickListener parent, android.widget.ImageButton audioButton, android.widget.ImageButton definitionBackButton, Button addWordButton) {
        this.parent = parent;
        this.audioButton = audioButton;
        this.definitionBackButton = definitionBackButton;
        this.addWordButton = addWordButton;
    }
    @Override
    public void onClick(View v) {
        Log.d(parent.controller.logTag, "imageButtonAWLFeedbackDefinitionBack clicked");
        // Set 12 is passed with the feedback flag, so the close button is left alone; the score
        // text the title showed before the definitions then comes back.
        parent.controller.setDefinitionTitle(parent.context, true, 12, null, audioButton, definitionBackButton, addWordButton, parent.view);
        parent.view.setText(parent.scoreText);
        parent.controller.timeFeedbackView.setVisibility(View.VISIBLE);
        parent.controller.scoreFeedbackView.setVisibility(View.VISIBLE);
        parent.controller.feedbackView.setVisibility(View.VISIBLE);
        parent.controller.recordView.setVisibility(View.VISIBLE);
        // Sets 12 and 20 keep the add-words button hidden, as in FeedbackItemClickListener.
        if (parent.setNumber != 12 && parent.setNumber != 20) {
            parent.controller.addWordButton.setVisibility(View.VISIBLE);
        }

        parent.controller.definitionBackButton.setVisibility(View.VISIBLE);
        parent.controller.definitionBackButton.setOnClickListener(new DismissClickListener(this));
        // populateFeedbackListView passes its own list here, so for a listener made there the list
        // is rebuilt with the same score text.
        if (parent.preloaded !=null) {

            parent.controller.populateFeedbackListView(parent.context, parent.setNumber, parent.view, parent.scoreText, parent.window, parent.preloaded);
        }
    }
}
