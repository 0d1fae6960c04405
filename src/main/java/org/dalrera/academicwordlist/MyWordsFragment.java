/*
 * A hub for practising the user's own words: buttons open the word list or one of the tests (match
 * definitions, complete sentences, spelling, synonyms, word types). Each test opener collects two
 * word sources when tapped, the sorted keys of the "MyWords" preferences and the terms read
 * through UserWordsAccess, and checks that there are at least five words. If there are, it passes
 * them with a fixed set and group in the arguments of a new fragment that replaces the container
 * with a back-stack entry; otherwise it shows a short toast.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyWordsFragment extends Fragment {

    int setNumber;
    String groupName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("AWLMyWordsFragment", "Inflate Layout");

// Inflate the view for the fragment based on layout XML
        View rootView = inflater.inflate(R.layout.fragment_academic_word_list_my_words, container, false);

        // Fixed values sent as "set" and "group" to every test fragment opened from here.
        setNumber = 12;
        groupName = "myWords";

// Show myWords list
        Button buttonMyWordsList = (Button) rootView.findViewById(R.id.buttonMyWordsGroupWords);
        buttonMyWordsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLMyWordsFragment", "buttonMyWordsGroupWords clicked");

                ((MainActivity) getActivity()).openMyWordsPage(true);
            }
        });

// watch MyWords Match Definitions button
        Button matchVocabButton = (Button) rootView.findViewById(R.id.buttonMyWordsMatchDefinitions);
        matchVocabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLMyWordsFragment", "buttonMyWordsMatchDefinitions clicked");
// open the vocab test with the user's words
                openVocabTest(setNumber, groupName, "MatchDefinitions");
            }
        });

// watch MyWords Complete Sentences button
        Button completeSentencesButton = (Button) rootView.findViewById(R.id.buttonMyWordsCompleteSentences);
        completeSentencesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLMyWordsFragment", "buttonMyWordsCompleteSentences clicked");
// open the vocab test with the user's words
                openVocabTest(setNumber, groupName, "CompleteSentences");
            }
        });

// watch MyWords Spelling button
        Button spellingButton = (Button) rootView.findViewById(R.id.buttonMyWordsSpelling);
        spellingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLMyWordsFragment", "buttonMyWordsSpelling clicked");

// open the spelling test with the user's words
                openSpellingTest(setNumber, groupName);
            }
        });

// watch MyWords Synonyms button
        Button synonymsButton = (Button) rootView.findViewById(R.id.buttonMyWordsSynonyms);
        synonymsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLMyWordsFragment", "buttonMyWordsSynonyms clicked");

// open the synonyms test with the user's words
                openSynonymsTest(setNumber, groupName);
            }
        });

// watch MyWords Word Types button
        Button wordTypesButton = (Button) rootView.findViewById(R.id.buttonMyWordsWordTypes);
        wordTypesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLMyWordsFragment", "buttonMyWordsWordTypes clicked");

// open the word types test with the user's words
                openWordTypesTest(setNumber, groupName);
            }
        });


        return rootView;
    }

// Update MyWords on return
    @Override
    public void onResume() {
        super.onResume();
        Log.d("AWLMyWordsFragment", "onResume");

        // Set on each resume, so the title is restored when Back returns here from a test.
        String title = getString(R.string.AWLMyWords);
        getActivity().setTitle(title);

    }

    // launch the vocab fragment with selected set and group
    private void openVocabTest(int setN, String groupN, String gameN) {
        Log.d("AWLMyWordsFragment", "loadVocabTestFragment" + setN + groupN + gameN);

        // Both sources are reloaded on every tap, so words added since the view was created are
        // counted.
        String[] prefsData = loadMyWordKeys();
        String[] userData = loadUserWords(getActivity()).toArray(new String[0]);

        // The two sources are counted together: 3 saved keys plus 2 user words make 5 and open the
        // test, while 4 in total shows the toast.
        if (prefsData.length + userData.length >= 5) {
            Bundle args = new Bundle();
            args.putInt("set", setN);
            args.putString("group", groupN);
            args.putString("game", gameN);
            // An empty source is left out of the bundle, so the receiving fragment finds no key
            // rather than an empty array.
            if (prefsData.length > 0) args.putStringArray("myWords", prefsData);
            if (userData.length > 0) args.putStringArray("userWords", userData);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment frag = new VocabularyTestFragment();
            frag.setArguments(args);
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, frag)
                    .addToBackStack(null)
                    .commit();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT).show();
        }
    }

    // launch the synonyms test with selected set and group
    private void openSynonymsTest(int setN, String groupN) {
        Log.d("AWLMyWordsFragment", "loadSynonymsTestFragment" + setN + groupN);

        String[] prefsData = loadMyWordKeys();
        String[] userData = loadUserWords(getActivity()).toArray(new String[0]);

        // Only the preference keys count here: 4 keys with 10 user words still shows the toast,
        // which uses a message of its own.
        if (prefsData.length >= 5) {
            Bundle args = new Bundle();
            args.putInt("set", setN);
            args.putString("group", groupN);
            // Always present on this path, since at least five keys are needed to reach it.
            args.putStringArray("myWords", prefsData);
            if (userData.length > 0) args.putStringArray("userWords", userData);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment frag = new SynonymsTestFragment();
            frag.setArguments(args);
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, frag)
                    .addToBackStack(null)
                    .commit();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughSynonymEntries), Toast.LENGTH_SHORT).show();
        }
    }

    // launch the spelling test
    private void openSpellingTest(int setN, String groupN) {
        Log.d("AWLMyWordsFragment", "loadSpellingTestFragment" + setN + groupN);

        String[] prefsData = loadMyWordKeys();
        String[] userData = loadUserWords(getActivity()).toArray(new String[0]);

        // Uses the same combined count of five as openVocabTest.
        if (prefsData.length + userData.length >= 5) {
            Bundle args = new Bundle();
            args.putInt("set", setN);
            args.putString("group", groupN);
            if (prefsData.length > 0) args.putStringArray("myWords", prefsData);
            if (userData.length > 0) args.putStringArray("userWords", userData);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment frag = new AwlSpellingTestFragment();
            frag.setArguments(args);
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, frag)
                    .addToBackStack(null)
                    .commit();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT).show();
        }
    }

    // launch the word types test
    private void openWordTypesTest(int setN, String groupN) {
        Log.d("AWLMyWordsFragment", "loadWordTypesTestFragment" + setN + groupN);

        String[] prefsData = loadMyWordKeys();
        String[] userData = loadUserWords(getActivity()).toArray(new String[0]);

        // Uses the same rule: both sources together must give at least five words.
        if (prefsData.length + userData.length >= 5) {
            Bundle args = new Bundle();
            args.putInt("set", setN);
            args.putString("group", groupN);
            if (prefsData.length > 0) args.putStringArray("myWords", prefsData);
            if (userData.length > 0) args.putStringArray("userWords", userData);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            Fragment frag = new WordTypesFragment();
            frag.setArguments(args);
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, frag)
                    .addToBackStack(null)
                    .commit();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT).show();
        }
    }

    // load MyWords sharedPreferences keys, sorted
    private String[] loadMyWordKeys() {
        // Only the keys of the "MyWords" preferences are used and the values are ignored; an empty
        // file gives an empty array.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        ArrayList<String> listUnsorted = new ArrayList<>();
        for (Map.Entry<String, ?> v : prefs.getAll().entrySet()) {
            listUnsorted.add(v.getKey());
        }
        // Sorted in natural String order, which is case-sensitive, so uppercase initials come
        // before lowercase ones.
        Collections.sort(listUnsorted);
        return listUnsorted.toArray(new String[0]);
    }

    // get terms from UserWords database
    private List<String> loadUserWords(Context context) {
        Log.d("AWLMyWordsFragment", "getTerms");

        // The calls run in order: open, getAllWords, then getWords supplies the list, then close;
        // the list is returned after close, and every caller turns it into an array straight away.
        UserWordsAccess dao = UserWordsAccess.getInstance(context);
        dao.open();
        dao.getAllWords();
        List<String> terms = dao.getWords();
        dao.close();

        return terms;
    }

}
