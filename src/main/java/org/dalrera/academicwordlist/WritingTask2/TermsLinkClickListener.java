/*
 * Opens the current term's link inside the app. On a tap it builds a WebViewFragment with the
 * controller's linkAddress and swaps it into the activity's content container with back-stack
 * support. It then closes the terms popup.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.academicwordlist.R;

class TermsLinkClickListener implements View.OnClickListener {
    final TermsItemClickListener itemListener;
    final String term;

    TermsLinkClickListener(TermsItemClickListener itemListener, String term) {
        this.itemListener = itemListener;
        this.term = term;
    }

    @Override
    public void onClick(View v) {
        Log.d(itemListener.popupController.logTag, "buttonTermsLink clicked" +  term);
        Bundle args = new Bundle();
        args.putBoolean("mainLessons", false);
        // linkAddress is read at click time, so it comes from the controller's most recent
        // showDefinition call.
        args.putString("address", itemListener.popupController.linkAddress);

        // The popup's context must be a MainWT2Activity, or this cast throws ClassCastException.
        MainWT2Activity activity = (MainWT2Activity) itemListener.context;
        FragmentManager fm = activity.getSupportFragmentManager();
        // The "mainLessons" flag set to false and the "address" string are the only arguments the
        // web fragment receives.
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(args);

        fm.beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right
                )
                .replace(R.id.containerView, fragment)
                .addToBackStack(null)
                .commit();
        itemListener.popupWindow.dismiss();
    }
}
