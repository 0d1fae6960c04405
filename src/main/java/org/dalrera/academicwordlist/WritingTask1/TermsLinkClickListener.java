/*
 * Opens the current term's web link inside the app. On click it passes the address to a
 * WebViewFragment that replaces the main container, then dismisses the glossary popup.
 * TermsItemClickListener attaches it only when the shown term has a non-empty link.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.academicwordlist.R;

class TermsLinkClickListener implements View.OnClickListener {

final TermsItemClickListener itemClickListener;
    /**
     * Used only in the log message; the address comes from the activity's termLink.
     */
    final String term;
            TermsLinkClickListener(TermsItemClickListener listener, String term) {
                this.itemClickListener = listener;
                this.term = term;
            }
            @Override
            public void onClick(View v) {

                // Log if the button is clicked
                Log.d(itemClickListener.activity.logTag, "buttonTermsLink clicked" + term);

                // The popup's context must be a MainWT1Activity for the cast below. The back stack
                // entry lets Back return from the page to the previous fragment, and the popup is
                // dismissed only after the transaction is committed.
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", false);
                // termLink is read at click time, so it holds the link of the last term passed to
                // showDefinition.
                bundle.putString("address", itemClickListener.activity.termLink);

                // Instantiate the Webview passing the address string as bundle
                FragmentManager fm = ((MainWT1Activity) itemClickListener.context).getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(bundle);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left,
                                R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragment)
                        .addToBackStack(null)
                        .commit();


                // Close the popup
                itemClickListener.popupWindow.dismiss();

            }
        }
