/*
 * First-run screen that collects the user's name and target score, stores both in the private
 * "Settings" preferences, and then replaces itself with AllScoresFragment. The name and score
 * fields are filled only inside the next-button listener, just before they are saved. The info
 * button shows a message through the host MainActivity. The action bar stays hidden while this
 * screen is shown.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FirstLoadFragment extends Fragment {
    View rootView;
    EditText nameInput;
    Button targetInfoButton;
    Button nextButton;
    private SharedPreferences preferences;

    String userName;
    /**
     * Encoded band score. Whole bands 5 to 9 are stored as they are, and half bands as ten times
     * their value, so 6.5 becomes 65. It stays 0 until a button label matches.
     */
    int targetScore;

    @Override
    public void onResume() {
        Log.d("FirstLoadFragment", "onResume");

        super.onResume();
        getActivity().setTitle(getString(R.string.app_name));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        Log.d("FirstLoadFragment", "Inflate layout");
        // The action bar is hidden here, and EBookFragment shows it again.
        rootView = inflater.inflate(R.layout.fragment_first_load, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        nameInput = (EditText) rootView.findViewById(R.id.editTextName);

        targetInfoButton = (Button) rootView.findViewById(R.id.buttonWhatTarget);
        targetInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FirstLoadFragment", "buttonWhatTarget clicked");

                // Assumes the host activity is MainActivity; any other host makes this cast throw
                // ClassCastException.
                MainActivity mainActivity =(MainActivity) getActivity();

                mainActivity.showMessage(getActivity()
                        , getString(R.string.target_info)
                        , getString(R.string.what_is_my_target));
            }
        });

        //Button to save user name and target and go to the next page
        RadioGroup radioGroupTarget = (RadioGroup) rootView
                .findViewById(R.id.radioTarget);
        nextButton = (Button) rootView.findViewById(R.id.buttonWelcomeNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FirstLoadFragment", "buttonBegin clicked");

                // Only a non-empty name goes on. Spaces alone pass, because TextUtils.isEmpty
                // checks length, not content. An empty field shows the warning toast instead.
                if (!TextUtils.isEmpty(nameInput.getText().toString())) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, so this step
                    // relies on one button in the group being checked.
                    int checkedButton = radioGroupTarget.getCheckedRadioButtonId();
                    RadioButton radioButton = rootView.findViewById(checkedButton);

                    String targetButton = radioButton.getText().toString();
                    // Maps the label text to the encoded score. A label outside these nine leaves
                    // targetScore at its previous value.
                    switch (targetButton) {
                        case "5":
                            targetScore = 5;
                            break;
                        case "6":
                            targetScore = 6;
                            break;
                        case "7":
                            targetScore = 7;
                            break;
                        case "8":
                            targetScore = 8;
                            break;
                        case "9":
                            targetScore = 9;
                            break;
                        case "5.5":
                            targetScore = 55;
                            break;
                        case "6.5":
                            targetScore = 65;
                            break;
                        case "7.5":
                            targetScore = 75;
                            break;
                        case "8.5":
                            targetScore = 85;
                            break;
                    }
                    userName = nameInput.getText().toString();
                    preferences = getActivity()
                            .getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    // Each apply() queues its write in the background and returns at once. Both
                    // keys go to the same "Settings" file.
                    preferences.edit().putString("Name", userName).apply();
                    preferences.edit().putInt("Target", targetScore).apply();

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    AllScoresFragment listFragment = new AllScoresFragment();
                    // replace is called without addToBackStack, so Back does not return to this
                    // screen. The new fragment can later be found by the tag "AWLFragment".
                    fragmentManager.beginTransaction()
                            .replace(R.id.containerView, listFragment, "AWLFragment")
                            .commit();
                } else {
                    Toast warningToast = Toast.makeText(getActivity()
                            , getResources().getString(R.string.Warning)
                            , Toast.LENGTH_SHORT);
                    warningToast.show();
                }
            }
        });

        return rootView;
    }

}
