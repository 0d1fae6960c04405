/*
 * Shows a screen of nine collocation lessons, four everyday and five academic buttons, plus a
 * tappable details panel. A tap on a lesson opens a WebViewFragment in the activity's container,
 * loading that lesson's embed page. A long press toggles the lesson's completion flag in
 * SharedPreferences and moves the shared coll_score counter up or down. updateUI reads those flags
 * and the counter back to tint each button and draw the overall percentage bar. onCreateView must
 * run before updateUI, because updateUI works on the views and button fields that onCreateView
 * assigns.
 */
package org.dalrera.academicwordlist;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class CollocationsFragment extends Fragment{

    /**
     * The inflated layout is kept so that updateUI and the details listener can look up views
     * after onCreateView returns.
     */
    View rootView;

    /**
     * There is one field per lesson button. Each lesson's preference key is the same string as its
     * button's view id name, for example buttonEveryday1. setButtonState, the long-press listeners
     * and updateUI all use that same key.
     */
    Button everydayButton1;
    Button everydayButton2;
    Button everydayButton3;
    Button everydayButton4;
    Button academicButton1;
    Button academicButton2;
    Button academicButton3;
    Button academicButton4;
    Button academicButton5;
    /**
     * Tracks whether the details panel currently shows the long info text. It is boxed, so it must
     * be set in onCreateView before the first tap unboxes it.
     */
    Boolean detailsExpanded;

    /**
     * Tints a button green-translucent when its lesson is marked complete, and resets it to the
     * plain drawable otherwise. Both branches are needed because the same Button is re-tinted
     * after every toggle, in either direction.
     */
    private void setButtonState(Button button, String lessonID) {

        if (isLessonComplete(lessonID)) {
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        }
        else {
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_no_border));
        }
    }

    /**
     * Reads the flag stored under lessonID plus the suffix Complete in the private
     * onlineLessonsPreferences file. A lesson that was never toggled has no entry and counts as
     * not complete. The fragment must be attached, since this goes through getActivity().
     */
    private Boolean isLessonComplete(String lessonID) {

        SharedPreferences onlineLessonsPreferences = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);

        return onlineLessonsPreferences.getBoolean(lessonID + "Complete", false);

    }

    // Flips the lesson's completion flag and adjusts the collocation score accordingly
    private void toggleLessonComplete(String lessonID, View view) {

        // The flag is read before it is written, so this branch adds one to coll_score when a
        // lesson goes from incomplete to complete. The counter lives in the separate MainScores
        // file and is stepped, not recounted from the flags. The percentage in updateUI therefore
        // follows the flags only while every change goes through this method.
        if (!isLessonComplete(lessonID)) {
            setLessonComplete(lessonID, true);
            // Example: with three lessons already complete, coll_score 3 becomes 4 here.
            int collScore = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE).getInt("coll_score", 0) + 1;
            getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE).edit().putInt("coll_score", collScore).apply();
        }
        else {
            // On the reverse path, clearing a completed lesson lowers coll_score by one, for
            // example from 4 back to 3.
            setLessonComplete(lessonID, false);
            int collScore = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE).getInt("coll_score", 0) - 1;
            getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE).edit().putInt("coll_score", collScore).apply();
        }

        // Refreshes every button tint and the percentage together, so the long-pressed button
        // changes colour at once.
        updateUI();
    }

    /**
     * apply() updates the in-memory preferences immediately and writes to disk in the background,
     * so an isLessonComplete call right after this sees the new value.
     */
    private void setLessonComplete(String lessonID, Boolean bool) {

        SharedPreferences onlineLessonsPreferences = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);

        onlineLessonsPreferences.edit().putBoolean(lessonID + "Complete", bool).apply();
    }

    @Override
    public void onResume() {

        Log.d("CollocationsFrag", "onResume");
        super.onResume();

        // This runs on every resume, including when the user comes back from a lesson through the
        // back stack, so changes show without recreating the view.
        updateUI();

        // Because the title is set on every resume, it is restored whenever this fragment comes
        // back to the front.
        getActivity().setTitle(getString(R.string.online_lessons_title));

    }

    /**
     * Redraws all nine button tints and the overall percentage from the stored preferences. It
     * needs rootView and the button fields, so it must not run before onCreateView.
     */
    public void updateUI() {

        Log.d("CollocationsFrag", "updateUI");

        setButtonState(everydayButton1,"buttonEveryday1");
        setButtonState(everydayButton2,"buttonEveryday2");
        setButtonState(everydayButton3,"buttonEveryday3");
        setButtonState(everydayButton4,"buttonEveryday4");
        setButtonState(academicButton1,"buttonAca1");
        setButtonState(academicButton2,"buttonAca2");
        setButtonState(academicButton3,"buttonAca3");
        setButtonState(academicButton4,"buttonAca4");
        setButtonState(academicButton5,"buttonAca5");

        // Nine lessons in total
        int totlessScore = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE).getInt("coll_score", 0);
        // Integer division truncates: 4 completed lessons give 400 / 9 = 44, 8 give 88, and all 9
        // give 100.
        int totlessPercentage = (totlessScore*100)/9;

        // The same text is shown in the label and also handed to the progress bar drawer.
        String totlessPercentageText = totlessPercentage+ "%";
        ((TextView) rootView.findViewById(R.id.textViewCollTotalPercText)).setText(totlessPercentageText);

        ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
        ProgressBar totlessProgressBar = rootView.findViewById(R.id.progressBarCollTotal);
        // ProgressBarDrawer receives the activity, the percent text and the integer percentage for
        // the bar. A new drawer is created on each refresh.
        progressBarDrawer.setProgressBarDrawable(getActivity(),totlessPercentageText, totlessProgressBar, totlessPercentage);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collocations, container, false);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The cast requires the host activity to be an AppCompatActivity. The support action bar
        // is hidden each time this view is created.
        appCompatActivity.getSupportActionBar().hide();

        // Every lesson button below gets the same two listeners: a tap opens that lesson's page,
        // and a long press toggles its completion.
        everydayButton1 = rootView.findViewById(R.id.buttonEveryday1);
        everydayButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The WebViewFragment receives two arguments: mainLessons set to true, and the
                // address of this lesson's embed page.
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=425");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                // The four animations are enter, exit, pop-enter and pop-exit, so going back
                // slides the other way. addToBackStack(null) lets the back button return here,
                // which triggers onResume and a refresh.
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        everydayButton1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                toggleLessonComplete("buttonEveryday1", view);

                // Returning true consumes the long press, so the tap listener does not also open
                // the lesson.
                return true;
            }
        });

        // The second everyday lesson is wired like the first, with its own page and the key
        // buttonEveryday2.
        everydayButton2 = rootView.findViewById(R.id.buttonEveryday2);
        everydayButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=427");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        everydayButton2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                toggleLessonComplete("buttonEveryday2", view);

                return true;
            }
        });

        // The third everyday lesson uses the same pattern with the key buttonEveryday3.
        everydayButton3 = rootView.findViewById(R.id.buttonEveryday3);
        everydayButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=428");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        everydayButton3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                toggleLessonComplete("buttonEveryday3", view);

                return true;
            }
        });

        // The last everyday lesson uses the key buttonEveryday4.
        everydayButton4 = rootView.findViewById(R.id.buttonEveryday4);
        everydayButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=429");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        everydayButton4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                toggleLessonComplete("buttonEveryday4", view);

                return true;
            }
        });

        // The academic lessons follow the same pattern, and their keys use the prefix buttonAca,
        // starting here with buttonAca1.
        academicButton1 = rootView.findViewById(R.id.buttonAca1);
        academicButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=430");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        academicButton1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                toggleLessonComplete("buttonAca1", view);

                return true;
            }
        });


        // The second academic lesson uses the key buttonAca2.
        academicButton2 = rootView.findViewById(R.id.buttonAca2);
        academicButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=431");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        academicButton2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                toggleLessonComplete("buttonAca2", view);

                return true;
            }
        });

        // The third academic lesson uses the key buttonAca3.
        academicButton3 = rootView.findViewById(R.id.buttonAca3);
        academicButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=432");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        academicButton3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                toggleLessonComplete("buttonAca3", view);

                return true;
            }
        });

        // The fourth academic lesson uses the key buttonAca4.
        academicButton4 = rootView.findViewById(R.id.buttonAca4);
        academicButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=433");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        academicButton4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                toggleLessonComplete("buttonAca4", view);

                return true;
            }
        });

        // The fifth academic lesson, the ninth button overall, uses the key buttonAca5.
        academicButton5 = rootView.findViewById(R.id.buttonAca5);
        academicButton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=434");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        academicButton5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                toggleLessonComplete("buttonAca5", view);

                return true;
            }
        });

        // The panel starts collapsed on every new view, so the first tap on the details area
        // expands it.
        detailsExpanded = false;
        // The listener below captures this layout, and its layout transition animates the height
        // change when the details text grows or shrinks.
        RelativeLayout lessonsLayout = rootView.findViewById(R.id.relativeLayoutCollocationLessons);

        ((RelativeLayout)rootView.findViewById(R.id.relativeLayoutCollDetails)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView collDetails = rootView.findViewById(R.id.textViewCollDetails);
                TextView collMarkComplete = rootView.findViewById(R.id.textViewCollMarkComplete);

                // Expanding swaps in the long collocations info text and shows the mark-complete
                // text view.
                if (!detailsExpanded) {

                    collDetails.setText(R.string.collocations_info);
                    // CHANGING makes the layout animate size changes of its children, not only
                    // views being added or removed. This relies on the layout already having a
                    // LayoutTransition, since getLayoutTransition returns null when none is set.
                    lessonsLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    collMarkComplete.setVisibility(View.VISIBLE);
                    detailsExpanded = true;
                }
                else {

                    // Collapsing restores the learn-more prompt and sets the mark-complete view to
                    // GONE, so it takes no space.
                    collDetails.setText(R.string.learn_more);
                    lessonsLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    collMarkComplete.setVisibility(View.GONE);
                    detailsExpanded = false;
                }
            }
        });

        return rootView;

    }

}
