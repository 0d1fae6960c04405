/*
 * Shows a submission screen with four tappable panels: one opens an example-feedback screen inside
 * the activity, two open fixed marking web pages in a browser, and one starts a help email.
 * onCreateView inflates the layout, wires the click handlers, and then reads the user's name and
 * target score from the private "Settings" preferences. The handlers read userName only when
 * tapped, so loading it after wiring them is enough. The help handler fills emailBody before
 * calling sendFeedbackEmail, which reads it.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.academicwordlist.R;

public class FeedbackFragment extends Fragment {
    /**
     * Read from "Settings" under "Name"; it is an empty string when nothing is stored, so the
     * subject and body then carry no name.
     */
    String userName;
    /**
     * Stays null until the help panel's handler builds it just before sendFeedbackEmail reads it.
     */
    String emailBody;
    int targetScore;
    View rootView;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the title comes back after the example screen
        // is popped off the back stack.
        getActivity()
                .setTitle(getString(R.string.submit_title));
    }

    public void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto: URI lets only email apps answer the intent.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + getString(R.string.email)));
        // With userName "Alex" the subject is the help subject string followed by " - Alex"; an
        // empty name leaves it ending in " - ".
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_help) + " - " + userName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_submit, container, false);


        RelativeLayout exampleFeedback = rootView.findViewById(R.id.imageButtonExampleFeedback);
        exampleFeedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment fragment = new FeedbackExamplesFragment();

                // The first two animations play when moving forward and the last two when the back
                // stack pops; addToBackStack lets Back return to this screen.
                fm.beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left,
                                R.anim.slide_out_to_right
                        )
                        .replace(R.id.containerView, fragment, "ExampleFeedbackFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });
        RelativeLayout rlChooseFeedback = rootView.findViewById(R.id.imageButtonChooseFeedback);
        rlChooseFeedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // ACTION_VIEW with CATEGORY_BROWSABLE on an https address hands the page to a
                // browser; the next panel does the same for a second page.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://www.writingcoach.example/task-1-academic-marking.html"));
                startActivity(intent);
            }
        });
        RelativeLayout rlChooseFeedback2 = rootView.findViewById(R.id.imageButtonChooseFeedback2);
        rlChooseFeedback2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://www.writingcoach.example/writing-marking.html"));
                startActivity(intent);
            }
        });
        RelativeLayout rlHelp = rootView.findViewById(R.id.imageButtonHelp);
        rlHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For the name "Alex" the body is the first help string, then " Alex ", then the
                // second help string.
                emailBody = getString(R.string.email_body_1_help) +
                        " " + userName + " " + getString(R.string.email_body_2_help);
                sendFeedbackEmail();
            }
        });
        SharedPreferences sharedPref = getActivity()
                .getSharedPreferences("Settings", Context.MODE_PRIVATE);
        userName = sharedPref.getString("Name", "");
        // targetScore falls back to 7 when no "Target" value has been saved.
        targetScore = sharedPref.getInt("Target", 7);


        return rootView;
    }
}
