/*
 * Shows the Writing Task 1 lessons menu with four tiles. The online lessons and band descriptors
 * tiles replace the content of containerView with a new fragment and add the change to the back
 * stack. The glossary tile asks the host, which must be a MainWT1Activity, to show a popup. The
 * vocabulary tile starts MainActivity without an extra. The action bar is hidden whenever the view
 * is created.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.R;

public class WT1LessonsFragment extends Fragment {

    View rootView;

    @Override
    public void onResume() {
        Log.d("MainWT1Fragment", "onResume");
        super.onResume();
        // Resets the title on each resume, so it is correct again after the user comes back from a
        // child fragment.
        getActivity().setTitle(getString(R.string.lessons));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.wt1_fragment_lessons, container, false);

        // Requires an AppCompatActivity host that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.hide();

        RelativeLayout relativeLayout = rootView.findViewById(R.id.relativeLayoutOnlineLessons);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                OnlineLessonsWT1Fragment onlineLessonsFragment = new OnlineLessonsWT1Fragment();
                // addToBackStack(null) lets Back restore this menu, with the reverse slide
                // animations playing on the way out.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, onlineLessonsFragment, "OnlineLessonsWT1Fragment").addToBackStack(null).commit();
            }
        });

        relativeLayout = rootView.findViewById(R.id.relativeLayoutExaminers);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                BandDescriptorsFragment bandDescriptorsFragment = new BandDescriptorsFragment();
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, bandDescriptorsFragment, "BandDescriptorsWT1Fragment").addToBackStack(null).commit();

            }
        });


        relativeLayout = rootView.findViewById(R.id.relativeLayoutGlossary);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below fails unless the host is a MainWT1Activity; the "teal" string is
                // passed through to its popup method.
                Log.d("MainWT1Fragment", "buttonTermsPopup clicked");
                ((MainWT1Activity)getActivity()).showPopupMessage("teal");
            }
        });

        relativeLayout = rootView.findViewById(R.id.relativeLayoutVocabulary);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "EXTRA" is attached, unlike the e-book button on the main screen, so
                // MainActivity opens with its default screen.
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
            }
        });
        return rootView;
    }

}
