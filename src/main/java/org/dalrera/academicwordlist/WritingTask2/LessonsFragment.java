/*
 * Shows the lessons menu, a set of tappable rows that lead to other screens. Two rows swap a new
 * fragment into containerView with slide animations and a back-stack entry. One row asks the
 * hosting activity to show the glossary notice, and one starts MainActivity. The action bar is
 * hidden when the view is built, and onResume sets the activity title.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.R;

public class LessonsFragment extends Fragment {

    View rootView;

    @Override
    public void onResume(){
        Log.d("MainFragment", "onResume");

        // This runs each time the fragment returns to the foreground, so the title is set again
        // after another screen has replaced it.
        super.onResume();

        // set action bar title
        getActivity().setTitle(getString(R.string.lessons));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lessons, container, false);

        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();

        RelativeLayout relativeLayout;

        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutOnlineLessons);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment fragment = new OnlineLessonsFragment();
                String name = "OnlineLessonsFragment";

                // make animated transitions for fragment
                FragmentTransaction ft = fm.beginTransaction();

                // The arguments are enter, exit, pop-enter and pop-exit: the new screen slides in
                // from the right, and on Back the lessons screen slides back in from the left.
                ft.setCustomAnimations(
                        R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right);

                // replace removes the current fragment from containerView, and
                // addToBackStack(null) records the transaction so Back reverses it and returns to
                // this menu; the tag lets findFragmentByTag locate the new fragment.
                ft.replace(R.id.containerView, fragment, name)
                        .addToBackStack(null)
                        .commit();
            }
        });


        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutExaminers);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment fragment = new BandDescriptorsFragment();
                String name = "BandDescriptorsFragment";

                // make animated transitions for fragment
                FragmentTransaction ft = fm.beginTransaction();

                // This uses the same transition pattern as the online lessons row, with
                // BandDescriptorsFragment as the destination.
                ft.setCustomAnimations(
                        R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right);

                ft.replace(R.id.containerView, fragment, name)
                        .addToBackStack(null)
                        .commit();
            }
        });

        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutGlossary);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be MainWT2Activity; any other host throws
                // ClassCastException.
                Log.d("MainFragment", "buttonTermsPopup clicked");

                // this launches glossary popup
                ((MainWT2Activity)getActivity()).showNotice("teal");

            }
        });

        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutVocabulary);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity starts as a separate activity, so it is not recorded on this
                // fragment back stack.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }
}
