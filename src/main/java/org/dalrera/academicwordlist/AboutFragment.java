/*
 * Shows the about screen: it inflates the layout, makes the host's action bar visible, and wires
 * one button to open a web page and three credit buttons to a popup. Each credit button calls
 * showTeacherPopup with a fixed key, and that method builds a popup centered over the
 * layout_about_us layout and fills its name and body text for that key. onResume sets the activity
 * title each time the fragment returns to the foreground.
 */
package org.dalrera.academicwordlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {

    /**
     * Set in onCreateView and read by showTeacherPopup to find the popup's anchor, so the popup
     * can only be shown after the view exists.
     */
    View rootView;

    /**
     * The host must be an AppCompatActivity with a support action bar, because the cast and show()
     * run without any check.
     */
    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // manually add the layout to blend into the containerView
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();


        // Define the onClick listener for the website button
        Button websiteButton = rootView.findViewById(R.id.buttonAboutUsWebsite);
        websiteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("AboutFragment", "ExampleSchool button pressed");
                // An ACTION_VIEW intent in CATEGORY_BROWSABLE lets the system choose an app that
                // can open the URI parsed from the website string resource.
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse(getResources().getString(R.string.httpDalreRa)));
                startActivity(browserIntent);
            }
        });
        // The three credit buttons differ only in the key they pass to showTeacherPopup, and each
        // key must match a case in its switch.
        Button teacherButton = rootView.findViewById(R.id.buttonSam);
        Button dictionaryThanksButton = rootView.findViewById(R.id.buttonThanksDictionary);
        Button contributorThanksButton = rootView.findViewById(R.id.buttonThanksTom);

        teacherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTeacherPopup("Jordan");
            }
        });

        dictionaryThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTeacherPopup("Dictionary");

            }
        });

        contributorThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTeacherPopup("Casey");

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle((getString(R.string.AboutUsTitle)));
    }

    // Shows a popup with details about the chosen teacher or credited source
    public void showTeacherPopup(String teacher) {
        // This view serves only as the anchor for showAtLocation, which centers the popup in the
        // window with zero offsets.
        RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.layout_about_us);

        Log.d("AboutFragment", "TeacherInfoPopup begins");

        // No parent is given when inflating because the popup window holds the view. Passing true
        // to the constructor makes the popup focusable, and WRAP_CONTENT sizes it to its content.
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.teachers_popup, null);

        // Initialize a new instance of popup window
        final PopupWindow mPopupWindow = new PopupWindow(
                customView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
        );
        mPopupWindow.setAnimationStyle(R.style.Animation);


        // Closes the popup window when touch outside of it - when looses focus
        mPopupWindow.setOutsideTouchable(true);
        // Giving the popup a background, even a transparent one, lets outside touches dismiss it
        // on older platform versions, and the layout's own shape still shows through.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Get a reference for the custom view close button
        ImageButton closeButton = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageButtonTeacherBack);

        // Set a click listener for the popup window close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss the popup window
                mPopupWindow.dismiss();
            }
        });


        // Set an elevation value for popup window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21, so older devices show the popup without the
            // shadow.
            mPopupWindow.setElevation(10.0f);
        }


        // Finally, show the popup window at the center location of root relative layout
        mPopupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
        Log.d("AboutFragment", "Popup shown");

        // The text views are filled after showAtLocation. This works because they belong to the
        // content view already on screen, and they redraw when their text changes.
        TextView bodyTextView = mPopupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);
        // critical for allowing scroll
        bodyTextView.setMovementMethod(new ScrollingMovementMethod());
        TextView nameTextView = mPopupWindow.getContentView().findViewById(R.id.textViewTeacherName);

        // An unknown key matches no case, so both text views keep the text defined in
        // teachers_popup.
        switch (teacher) {
            case "Jordan":


                bodyTextView.setText(getResources().getString(R.string.SamAbout));
                nameTextView.setText(getResources().getString(R.string.SamMorgan));

                break;

            case "Dictionary":


                bodyTextView.setText(getResources().getString(R.string.AboutUsDictionary));
                nameTextView.setText(getResources().getString(R.string.AboutUsThanksDictionary));

                break;

            case "Casey":


                // Passing the resource ids straight to setText gives the same result as looking up
                // the strings first.
                bodyTextView.setText(R.string.AboutUsTom);
                nameTextView.setText(R.string.AboutUsThanksTom);

                break;
        }


    }

}
