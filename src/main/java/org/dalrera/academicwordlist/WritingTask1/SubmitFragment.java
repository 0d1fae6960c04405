package org.dalrera.academicwordlist.WritingTask1;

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

import org.dalrera.academicwordlist.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SubmitFragment extends Fragment {

    int target;
    String userName;
    String emailBody;
    View rootView;

    @Override
    public void onResume() {

        super.onResume();

        // Update the title of the toolbar
        getActivity().setTitle(getString(R.string.submit_title));

    }

    /**
     * Opens an email to the help address with userName in the subject. userName is only filled in
     * onCreateView, so it is empty before that or when no name is saved.
     */
    public void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        //Set data only "mailto" so that only email apps are used (instead of sms etc..)
        emailIntent.setData(Uri.parse("mailto:" + getString(R.string.email)));

        // Set subject line
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_help) + " - " + userName);
        // Set full text of the email
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        // Let the user pick the email app
        startActivity(Intent.createChooser(emailIntent, "Send email..."));

    }

    /**
     * Reads the saved name and target after the click listeners are set. The listeners only read
     * userName when clicked, so the order is harmless.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_submit, container, false);

        // Initialise the button for examples
        RelativeLayout exampleFeedback = (RelativeLayout) rootView.findViewById(R.id.imageButtonExampleFeedback);
        // Replaces the current screen with the example feedback screen and adds it to the back
        // stack, so Back returns here.
        exampleFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reference the FeedbackExamplesFragment
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FeedbackExamplesFragment fragment = new FeedbackExamplesFragment();
                // Replace the current fragment with an animation
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left,
                                R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragment, "ExampleFeedbackWT1Fragment")
                        .addToBackStack(null)
                        .commit();

            }

        });

        // Initialise the button for submission

        RelativeLayout rlChooseFeedback = (RelativeLayout) rootView.findViewById(R.id.imageButtonChooseFeedback);
        // Opens the marking page in a browsable app. startActivity throws
        // ActivityNotFoundException if no app can handle it.
        rlChooseFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://www.writing-coach.example/task-1-academic-marking.html"));
                startActivity(intent);

            }

        });

        RelativeLayout rlHelp = (RelativeLayout) rootView.findViewById(R.id.imageButtonHelp);
        rlHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The body is rebuilt on each click, so it always uses the current userName.
                emailBody = getString(R.string.email_body_1_help) + " " + userName + " " + getString(R.string.email_body_2_help);
                sendFeedbackEmail();

            }

        });

        // Get student name and target from the respective shared preferences
        SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Name defaults to "" and Target to 7 when not saved.
        userName = settings.getString("Name", "");
        target = settings.getInt("Target", 7);

        // Return the inflated root view
        return rootView;

    }

}
