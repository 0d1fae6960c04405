/*
 * Builds the settings screen. onCreateView inflates the layout and shows the action bar. It binds
 * a switch to the "GameMode" flag in the "Settings" preferences, so each toggle is written back at
 * once. It also wires a button that asks for confirmation and then empties the progress record
 * through ProgressAccess. onResume sets the activity title each time the fragment returns to view,
 * not only when its view is first built.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Settings screen: the "GameMode" switch of the "Settings" preferences (read with default true by
 * AllScoresFragment, GroupFragment and AcademicWordListFragment) and a button that clears the
 * progress record.
 */
public class SettingsFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // Declared final so both anonymous listeners below can capture the same preferences
        // object.
        final SharedPreferences settingsPrefs = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

        Switch gameModeSwitch = rootView.findViewById(R.id.switchSettingsGameMode);
        // The default of true matches the other readers of this flag, so a flag that was never
        // saved shows as on.
        gameModeSwitch.setChecked(settingsPrefs.getBoolean("GameMode", true));
        gameModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("SettingsFragment", "GameMode " + isChecked);
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // screens that read "GameMode" next already see the new value.
                settingsPrefs.edit().putBoolean("GameMode", isChecked).apply();
            }
        });

        Button clearProgressButton = rootView.findViewById(R.id.buttonSettingsClearProgress);
        clearProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle(getString(R.string.SettingsClearProgressTitle))
                        .setMessage(getString(R.string.SettingsClearProgressMessage))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The database is opened only for this one clear and closed
                                // straight after: open, clear, close is the order the other
                                // callers of ProgressAccess follow too.
                                ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
                                progressAccess.openDatabase();
                                progressAccess.clearProgress();
                                progressAccess.closeDatabase();
                                // The toast is shown only after closeDatabase returns, so it
                                // confirms a clear that has finished.
                                Toast.makeText(getActivity(), getString(R.string.SettingsProgressCleared), Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.SettingsTitle));
    }
}
