/*
 * Hosts a navigation drawer, a toolbar options menu and one fragment container, containerView, for
 * the vocabulary side of the app. onCreate picks a first fragment from the stored "firstLoad" flag
 * and the saved state, raises a launch counter kept in preferences, and may then swap in another
 * fragment named by the intent's "EXTRA" string. Drawer and menu items either replace the
 * container with slide animations and a back-stack entry, or start the Writing Task 1 or 2
 * activity with its own "EXTRA" value. Popup methods hand work to a new PopupController on each
 * call, anchored on the main_layout view. The "Settings" preferences carry firstLoad, counter,
 * showFeedback, neverShowFeedback and Name.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.dalrera.academicwordlist.WritingTask1.MainWT1Activity;
import org.dalrera.academicwordlist.WritingTask2.MainWT2Activity;

/*
* This is the MainActivity class for app. It hosts the navigation drawer and the fragments shown in containerView.
* It implements PassDataListener to receive a reference to a WebView
*
*/

public class MainActivity extends AppCompatActivity implements WebViewFragment.PassDataListener
{
    /**
     * Found in onCreate after the first-fragment choice, and used by the drawer listener to close
     * the drawer before it acts.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;  
    /**
     * Same manager that getSupportFragmentManager() returns. Assigned in onCreate, so the drawer
     * and menu handlers that use it must run after that.
     */
    FragmentManager fragmentManager;
    /**
     * Bundle key for launchCounter across recreation. The preferences hold the same value under
     * the literal "counter", not through this field.
     */
    private static String counterKey ="counter";
    /**
     * Assigned only in the fresh, non-first-load branch of onCreate. Menu paths that show scores
     * build new AllScoresFragment instances and do not store them here.
     */
    private AllScoresFragment allScoresFragment;
    /**
     * Captured only in the fresh, non-first-load branch of onCreate. It stays null on the
     * first-load and restored paths.
     */
    Intent startIntent = null;    
    /**
     * Views looked up right after setContentView. They are null if the layout lacks those ids.
     */
    private View waitScreen;
    private View mainScreen;
    /**
     * Launch count after this creation's increment. A recreation reads it back from the bundle
     * instead of preferences, so rotating the screen does not count as a new launch.
     */
    public int launchCounter;
    /**
     * pendingUrl and webView are set together by onPassData from WebViewFragment.
     */
    String pendingUrl; 
    WebView webView;
    /**
     * True only when onCreate ran with saved state. Both first-load and fresh-launch paths set it
     * false.
     */
    Boolean restored;
    /**
     * Holds the last listener handed out, so the next createBackStackListener call can unregister
     * it before making a new one.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

   /**
    * Each call returns a new listener object and unregisters the one before. After every
    * back-stack change it looks up whatever fragment now sits in containerView.
    */
   private FragmentManager.OnBackStackChangedListener createBackStackListener() {
        Log.d("MainWT2Activity","OnBackStackChangedListener");
            // Replaces the listener registered before, so each back-stack change refreshes once.
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            // The new listener is only stored and returned here. Each caller must pass it to
            // addOnBackStackChangedListener for it to take effect.
            backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {

                    FragmentManager manager = getSupportFragmentManager();
                    if (manager != null) {
                        Fragment currFrag = manager.findFragmentById(R.id.containerView);
                        // onResume is called by hand so the fragment now on screen reruns its
                        // refresh code after a push or a Back pop. Otherwise a fragment shown
                        // again by popping could keep stale data.
                        currFrag.onResume();
                    }
                }
            };
            return backStackListener;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background. This
     * flag is separate from showFeedback, which onCreate sets back to true.
     */
    private void setNeverShowFeedback() {
        Log.d("MainWT2Activity", "neverShowFeedBack");
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putBoolean("neverShowFeedback", Boolean.TRUE);
        editor.apply();
    }

    /**
     * Clears showFeedback only until the next fresh creation, because both fresh branches of
     * onCreate store it as true again.
     */
    private void hideFeedback() {
        Log.d("MainWT2Activity","removeFeedBack");
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putBoolean("showFeedback", Boolean.FALSE);
        editor.apply();
    }

    /**
     * Passes versionCode through to the app-info popup. The popup is anchored on main_layout and
     * inflated with the system LayoutInflater.
     */
    public void showSetPopup(int versionCode){

        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);
        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.main_layout);
        new PopupController().showAppInfoPopup(MainActivity.this, versionCode, mRelativeLayout, inflater);
    }

    /**
     * Opens MyWordsFragment with set 12, the same code showWordList titles as My Words, plus the
     * given words. No tag is given, so findFragmentByTag cannot locate it.
     */
    public void showMyWords(String[] myWords){

        Bundle args = new Bundle();
        args.putInt("set",12);
        args.putStringArray("myWords",myWords);
        FragmentManager frManager = getSupportFragmentManager();
        // enter and exit play when this transaction is applied. popEnter and popExit play when
        // Back pops it, so the slide runs the other way.
        FragmentTransaction transaction =  frManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_from_right,  // enter
                        R.anim.slide_out_to_left,  // exit
                        R.anim.slide_in_from_left,   // popEnter
                        R.anim.slide_out_to_right  // popExit
                );
        Fragment selectedFragment;
        selectedFragment = new MyWordsFragment();
        selectedFragment.setArguments(args);
        transaction.replace(R.id.containerView,selectedFragment);
        // With a back-stack entry, Back restores the fragment that was replaced instead of leaving
        // the activity.
        transaction.addToBackStack(null).commit();
    }

    /**
     * Shows AddWordsFragment for one word passed as the "word" argument. It uses the same slide
     * animations and back-stack entry as showMyWords.
     */
    public void showWordDetail(String word){

        Bundle args = new Bundle();
        args.putString("word",word);
        FragmentManager frManager = getSupportFragmentManager();
        FragmentTransaction transaction =  frManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_from_right,  // enter
                        R.anim.slide_out_to_left,  // exit
                        R.anim.slide_in_from_left,   // popEnter
                        R.anim.slide_out_to_right  // popExit
                );
        Fragment selectedFragment;
        selectedFragment = new AddWordsFragment();
        selectedFragment.setArguments(args);
        transaction.replace(R.id.containerView,selectedFragment);
        transaction.addToBackStack(null).commit();
    }


    /**
     * Fills an already-created PopupWindow through PopupController. The title view, score text and
     * word list are passed unchanged.
     */
    public void showGroupPopup(int setNumber, TextView listTitle, String scoreText, PopupWindow window, List<String> wordList){

                  new PopupController().populateFeedbackListView(MainActivity.this, setNumber, listTitle, scoreText, window, wordList);
    }

    /**
     * fromWords is passed straight to PopupController.openMyWordsPopup. The popup is anchored on
     * main_layout.
     */
    public void openMyWordsPage(boolean fromWords){

        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);
        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.main_layout);
        new PopupController().openMyWordsPopup(MainActivity.this, fromWords ,mRelativeLayout, inflater);
    }

    /**
     * The popup is built with the caller's context, while the anchor view and inflater come from
     * this activity.
     */
    public void showMessage(final Context context,String title, String message){

        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);
        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.main_layout);
        new PopupController().showGenericPopup(context ,mRelativeLayout, inflater,  title,  message);
    }

    /**
     * Builds a title, then opens the word-set popup. Codes 11, 12, 20 and 0 map to string
     * resources. Any other value, including negatives, gives "Set N". For example, group 3 with
     * subGroup "B" gives "Set 3 Group B", and group 3 with "" or null gives "Set 3".
     */
    public void showWordList(int group, String subGroup, List<String> preloadedList){
        Resources res;
        String groupString;
        if(group == 11){
            res = getResources();
            groupString = res.getString(R.string.AWL20RandomWordsTitle);
        }else if(group == 12){
            res = getResources();
            groupString = res.getString(R.string.AWLMyWords);
        }else if( group == 20){
            res = getResources();
            groupString = res.getString(R.string.EssayTitle);
        }else if (group != 0){
            // TextUtils.isEmpty is true for both null and "", so a null subGroup drops the group
            // suffix.
            if(TextUtils.isEmpty(subGroup)){
                groupString = "Set " + Integer.toString(group);
            }else{
                groupString = "Set " + Integer.toString(group) + " Group " + subGroup;
            }
        }else{
            res = getResources();
            groupString = res.getString(R.string.AWLAllWordsTitle);
        }

        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);
        // preloadedList and subGroup go to the popup unchanged, together with the numeric group.
        // The popup receives the title as its last argument.
        new PopupController().openAWLSetWordsPopup(MainActivity.this, group, subGroup, preloadedList,
                mRelativeLayout, inflater, groupString );
    }

    public void showMainMenu(){

        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);
        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.main_layout);
        new PopupController().openUserWordsPopup(MainActivity.this, mRelativeLayout, inflater);
    }

    @Override
    public void onPassData(WebView wv, String url){

        // Only stores the WebView and URL handed over by the fragment. Nothing here loads the URL.
        Log.d("LOG", "hello " + url);
        webView = wv;
        pendingUrl = url;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d("MainWT2Activity","setContentView");
        // The layout must be inflated before any findViewById call below. Otherwise those lookups
        // return null.
        setContentView(R.layout.activity_main);
        waitScreen = findViewById(R.id.screen_wait);
        mainScreen = findViewById(R.id.screen_main);

        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        // "firstLoad" defaults to true, so this branch runs on every new creation until that flag
        // is stored as false. A recreation restores its first-load screen and counter below.
        if (prefs.getBoolean("firstLoad", true) && savedInstanceState == null) {//checking if it is first launch
            restored = false;//activity was not restored from saved state
            Log.d("MainWT2Activity","FirstLoad");

            // FirstLoadFragment is added with no back-stack entry, so it forms the base of the
            // container. Back with an empty stack leaves the activity.
            FragmentManager frManager = getSupportFragmentManager();
            Fragment selectedFragment;
            FragmentTransaction transaction = frManager.beginTransaction();
            selectedFragment = new FirstLoadFragment();
            transaction.add(R.id.containerView,selectedFragment,"FirstLoadFragment");
            transaction.commit();

            // Reads, pre-increments, then stores the counter. A stored 4 becomes 5 in both the
            // field and preferences, and a first run goes from the default 0 to 1.
            launchCounter = prefs.getInt("counter", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // showFeedback is set to true on every fresh creation. This overrides an earlier
            // hideFeedback, but not the separate neverShowFeedback flag.
            editor.putBoolean("showFeedback", Boolean.TRUE);
            editor.putInt("counter",++launchCounter);
            editor.apply();

        }else {

            // Reached when firstLoad is false or the activity is being recreated. A null bundle
            // here means a fresh launch after first load.
            if(savedInstanceState == null) {

                restored = false;//activity was not restored from saved state
                Log.d("MainWT2Activity","Loading AWLFragment");

                FragmentManager frManager = getSupportFragmentManager();
                allScoresFragment = new AllScoresFragment();
                FragmentTransaction transaction = frManager.beginTransaction();
                // Tagged "AllScoresFragment" and added without a back-stack entry, so later
                // replacements return to it on Back.
                transaction.add(R.id.containerView,allScoresFragment,"AllScoresFragment");
                transaction.commit();

                launchCounter = prefs.getInt("counter", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("showFeedback", Boolean.TRUE);
                editor.putInt("counter",++launchCounter);
                editor.apply();
                startIntent = getIntent();

            }else{
                // On recreation the fragment manager restores its own fragments, so no transaction
                // is made here. The counter comes from the bundle saved in onSaveInstanceState,
                // without an increment.
                restored = true;//activity was restored from saved state
                launchCounter = savedInstanceState.getInt(counterKey, 0);
            }
        }

        // Runs for all three creation paths, after the container has its first fragment.
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navMain);
        fragmentManager = getSupportFragmentManager();

        // Each drawer item is tested in its own if. Items either replace containerView with a
        // back-stack entry or start another activity.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        Log.d("MainWT2Activity","menu item selected");
                        // Closes the drawer before acting, so the drawer does not stay open over
                        // the new screen or the activity being started.
                        drawerLayout.closeDrawers();

                        if (menuItem.getItemId() == R.id.overall_progress){
                            Log.d("MainWT2Activity", "overall_progress");
                            // A fresh listener is registered before the transaction. When the
                            // commit changes the back stack, the listener calls onResume on the
                            // fragment that now fills the container.
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(
                                            R.anim.slide_in_from_right,  // enter
                                            R.anim.slide_out_to_left,  // exit
                                            R.anim.slide_in_from_left,   // popEnter
                                            R.anim.slide_out_to_right  // popExit
                                    )
                                    .replace(R.id.containerView, new AllScoresFragment(), "AllScoresFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }
                        // Uses the tag "AllScoresFragment" while placing an
                        // AcademicWordListFragment. A findFragmentByTag lookup with that tag can
                        // therefore return either fragment type.
                        if (menuItem.getItemId() == R.id.home){
                            Log.d("MainWT2Activity", "home");
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(
                                            R.anim.slide_in_from_right,  // enter
                                            R.anim.slide_out_to_left,  // exit
                                            R.anim.slide_in_from_left,   // popEnter
                                            R.anim.slide_out_to_right  // popExit
                                    )
                                    .replace(R.id.containerView, new AcademicWordListFragment(), "AllScoresFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }

                        // This branch registers no listener. Any listener registered by an earlier
                        // navigation stays active and still fires for this change.
                        if (menuItem.getItemId() == R.id.progress){

                            FragmentManager frManager = getSupportFragmentManager();
                            Fragment selectedFragment;
                            FragmentTransaction transaction = frManager.beginTransaction()
                                    .setCustomAnimations(
                                            R.anim.slide_in_from_right,  // enter
                                            R.anim.slide_out_to_left,  // exit
                                            R.anim.slide_in_from_left,   // popEnter
                                            R.anim.slide_out_to_right  // popExit
                                    );
                            selectedFragment= new ProgressFragment();
                            transaction.replace(R.id.containerView,selectedFragment,"ProgressFragment");
                            transaction.addToBackStack(null).commit();
                        }
                        if (menuItem.getItemId() == R.id.vocab_lessons){
                            Log.d("MainWT2Activity", "lessons");
                            FragmentManager frManager = getSupportFragmentManager();
                            Fragment selectedFragment;
                            FragmentTransaction transaction = frManager.beginTransaction()
                                    .setCustomAnimations(
                                            R.anim.slide_in_from_right,  // enter
                                            R.anim.slide_out_to_left,  // exit
                                            R.anim.slide_in_from_left,   // popEnter
                                            R.anim.slide_out_to_right  // popExit
                                    );
                            selectedFragment= new VocabularyLessonsFragment();
                            transaction.replace(R.id.containerView,selectedFragment,"VocabFragment");
                            transaction.addToBackStack(null).commit();
                        }
                        // Set 20 with group "A" opens the options screen for the essay vocabulary.
                        // showWordList uses code 20 for its essay title.
                        if (menuItem.getItemId() == R.id.essay_lessons){
                            Bundle args = new Bundle();
                            args.putInt("set",20);
                            args.putString("group","A");
                            FragmentManager frManager = getSupportFragmentManager();
                            Fragment selectedFragment;
                            FragmentTransaction transaction = frManager.beginTransaction()
                                    .setCustomAnimations(
                                            R.anim.slide_in_from_right,  // enter
                                            R.anim.slide_out_to_left,  // exit
                                            R.anim.slide_in_from_left,   // popEnter
                                            R.anim.slide_out_to_right  // popExit
                                    );
                            selectedFragment= new AcademicWordListOptionsFragment();
                            selectedFragment.setArguments(args);
                            transaction.replace(R.id.containerView, selectedFragment);
                            transaction.addToBackStack(null).commit();
                        }
                        // Starts MainWT2Activity on top of this one. The "EXTRA" value names the
                        // fragment it should open, and this activity stays beneath it on the task
                        // stack.
                        if (menuItem.getItemId() == R.id.writing_task_2){
                            Log.d("MainWT2Activity", "lessons");
                            Intent intent = new Intent(MainActivity.this, MainWT2Activity.class);
                            intent.putExtra("EXTRA", "openHomeFragment");
                            startActivity(intent);
                        }
                        if (menuItem.getItemId() == R.id.lessons){
                            Intent intent = new Intent(MainActivity.this, MainWT2Activity.class);
                            intent.putExtra("EXTRA", "openLessonsFragment");
                            startActivity(intent);
                        }
                        if (menuItem.getItemId() == R.id.tasks){
                            Intent intent = new Intent(MainActivity.this, MainWT2Activity.class);
                            intent.putExtra("EXTRA", "openTasksFragment");
                            startActivity(intent);
                        }
                        if (menuItem.getItemId() == R.id.submit){
                            Intent intent = new Intent(MainActivity.this, MainWT2Activity.class);
                            intent.putExtra("EXTRA", "openSubmitFragment");
                            startActivity(intent);
                        }


                        // Same pattern for the Writing Task 1 activity, with its own "openWT1..."
                        // values.
                        if (menuItem.getItemId() == R.id.writing_task_1){
                            Log.d("MainWT2Activity", "wt1_lessons");
                            Intent intent = new Intent(MainActivity.this, MainWT1Activity.class);
                            intent.putExtra("EXTRA", "openWT1HomeFragment");
                            startActivity(intent);
                        }

                        if (menuItem.getItemId() == R.id.t1_lessons){
                            Intent intent = new Intent(MainActivity.this, MainWT1Activity.class);
                            intent.putExtra("EXTRA", "openWT1LessonsFragment");
                            startActivity(intent);
                        }

                        if (menuItem.getItemId() == R.id.t1_tasks){
                            Intent intent = new Intent(MainActivity.this, MainWT1Activity.class);
                            intent.putExtra("EXTRA", "openWT1TasksFragment");
                            startActivity(intent);
                        }

                        if (menuItem.getItemId() == R.id.t1_submit){
                            Intent intent = new Intent(MainActivity.this, MainWT1Activity.class);
                            intent.putExtra("EXTRA", "openWT1SubmitFragment");
                            startActivity(intent);
                        }

                        if (menuItem.getItemId() == R.id.reviewus){
                            // Builds a store URI with the package name. queryIntentActivities
                            // checks that some app can handle it before starting, which avoids an
                            // ActivityNotFoundException. If none can, a toast is shown.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                if(getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                                }
                            // Both feedback flags are written whether or not a store app opened.
                            hideFeedback();
                            setNeverShowFeedback();
                        }

                        if (menuItem.getItemId() == R.id.contactus){

                                SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
                                // Name defaults to "", so with no stored name the subject ends in
                                // " - " and the body has two spaces where the name goes.
                                String name = prefs.getString("Name", "");
                                String emailBody = getString(R.string.email_body_1_help) + " " + name +
                                        " " + getString(R.string.email_body_2_support);

                                // ACTION_SENDTO with a mailto URI limits the handlers to email
                                // apps. The chooser lets the user pick one.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse("mailto:"+ getString(R.string.email)));
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_help) + " - " + name);
                                emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
                                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                        }
                        if (menuItem.getItemId() == R.id.settings){
                            Log.d("MainWT2Activity", "settings");
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(
                                            R.anim.slide_in_from_right,  // enter
                                            R.anim.slide_out_to_left,  // exit
                                            R.anim.slide_in_from_left,   // popEnter
                                            R.anim.slide_out_to_right  // popExit
                                    )
                                    .replace(R.id.containerView, new SettingsFragment())
                                    .addToBackStack(null)
                                    .commit();
                        }
                        // Returning false leaves the tapped item unmarked as selected in the
                        // NavigationView.
                        return false;
                    }
                } );

        Log.d("MainWT2Activity","setup toolbar");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The Toolbar becomes the action bar, so onCreateOptionsMenu and onOptionsItemSelected
        // handle its menu.
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.additional_menu);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // syncState matches the hamburger icon to the drawer's current state, and the added
        // listener keeps it animating as the drawer moves.
        toggle.syncState();//needed for animation of icon
        drawerLayout.addDrawerListener(toggle);
        
        // Runs after the first fragment is queued. For a fresh launch with "openSettingsFragment",
        // AllScoresFragment is added first, then replaced by SettingsFragment with a back-stack
        // entry, so Back shows the scores again.
        if (getIntent().getExtras() != null) {
            if(getIntent().getStringExtra("EXTRA") != null) {
                String fragName = getIntent().getStringExtra("EXTRA");

                // Each case matches one exact string sent by a caller's Intent. An unknown string
                // leaves the container as it is.
                switch (fragName) {

                    case "openHomeFragment":

                        FragmentTransaction fragTransaction = null;
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragTransaction =fragmentManager.beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_from_right,  // enter
                                        R.anim.slide_out_to_left,  // exit
                                        R.anim.slide_in_from_left,   // popEnter
                                        R.anim.slide_out_to_right  // popExit
                                )
                                .replace(R.id.containerView, new AcademicWordListFragment(), "AllScoresFragment");
                        fragTransaction.addToBackStack(null);
                        fragTransaction.commit();
                        break;

                    case "openProgressFragment":

                        FragmentTransaction fragTransaction1 = null;
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragTransaction1 =fragmentManager.beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_from_right,  // enter
                                        R.anim.slide_out_to_left,  // exit
                                        R.anim.slide_in_from_left,   // popEnter
                                        R.anim.slide_out_to_right  // popExit
                                )
                                .replace(R.id.containerView, new ProgressFragment(), "ProgressFragment");
                        fragTransaction1.addToBackStack(null);
                        fragTransaction1.commit();
                        break;

                    case "openAllWordsFragment":
                        // Group 0 with no subgroup and no preloaded list opens the all-words popup
                        // under the AWLAllWordsTitle string.
                        showWordList(0, "",null);
                        break;

                    case "openVocabLessonsFragment":

                        FragmentTransaction fragTransaction2 = null;
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragTransaction2 =fragmentManager.beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_from_right,  // enter
                                        R.anim.slide_out_to_left,  // exit
                                        R.anim.slide_in_from_left,   // popEnter
                                        R.anim.slide_out_to_right  // popExit
                                )
                                .replace(R.id.containerView, new VocabularyLessonsFragment(), "VocabFragment");
                        fragTransaction2.addToBackStack(null);
                        fragTransaction2.commit();
                        break;

                    case "openEssayLessonsFragment":

                        Bundle args = new Bundle();
                        args.putInt("set", 20);
                        args.putString("group", "A");

                        FragmentManager frManager1 = getSupportFragmentManager();
                        Fragment selectedFragment1;

                        FragmentTransaction fragTransaction3 = null;
                        fragTransaction3 = frManager1.beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_from_right,  // enter
                                        R.anim.slide_out_to_left,  // exit
                                        R.anim.slide_in_from_left,   // popEnter
                                        R.anim.slide_out_to_right  // popExit
                                );
                        selectedFragment1 = new AcademicWordListOptionsFragment();
                        selectedFragment1.setArguments(args);
                        // Tagged "EssayVocabFragment" here, while the drawer's essay item adds the
                        // same fragment with no tag.
                        fragTransaction3.replace(R.id.containerView, selectedFragment1, "EssayVocabFragment");
                        fragTransaction3.addToBackStack(null).commit();
                        break;

                    case "openMyWordsFragment":
                        openMyWordsPage(false);
                        break;

                    case  "openOverallProgressFragment" :
                        Log.d("MainWT2Activity", "overall_progress");
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_from_right,  // enter
                                        R.anim.slide_out_to_left,  // exit
                                        R.anim.slide_in_from_left,   // popEnter
                                        R.anim.slide_out_to_right  // popExit
                                )
                                .replace(R.id.containerView, new AllScoresFragment(), "AllScoresFragment")
                                .addToBackStack(null)
                                .commit();
                        break;


                    case "openEBookFragment":
                        FragmentTransaction fragTransaction4 = null;
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragTransaction4 =fragmentManager.beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_from_right,  // enter
                                        R.anim.slide_out_to_left,  // exit
                                        R.anim.slide_in_from_left,   // popEnter
                                        R.anim.slide_out_to_right  // popExit
                                )
                                .replace(R.id.containerView, new EBookFragment(), "EBookkFragment");
                        fragTransaction4.addToBackStack(null);
                        fragTransaction4.commit();
                        break;

                    case "openSettingsFragment":

                        FragmentTransaction fragTransaction5 = null;
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragTransaction5 =fragmentManager.beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_from_right,  // enter
                                        R.anim.slide_out_to_left,  // exit
                                        R.anim.slide_in_from_left,   // popEnter
                                        R.anim.slide_out_to_right  // popExit
                                )
                                .replace(R.id.containerView, new SettingsFragment(), "SettingsFragment");
                        fragTransaction5.addToBackStack(null);
                        fragTransaction5.commit();
                        break;

                    default:
                        // Returns before removeExtra, so an unknown EXTRA stays on the Intent.
                        return;
                }
                // Removes the key from this Intent object, so later getIntent() reads in this
                // instance find no EXTRA.
                getIntent().removeExtra("EXTRA");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("MainWT2Activity","onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.additional_menu, menu);
        // Returning true makes the menu show. The same menu resource also feeds the toolbar
        // earlier in onCreate.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        FragmentTransaction frTransaction = null;
        // The three handled cases each assign frTransaction, and any other id returns through
        // super first. This way the shared tail below never sees null.
        switch (item.getItemId()) {

            case R.id.additional_menu_about:
                Log.d("MainWT2Activity", "additional_menu_about");
                getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                frTransaction = fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_from_right,  // enter
                                R.anim.slide_out_to_left,  // exit
                                R.anim.slide_in_from_left,   // popEnter
                                R.anim.slide_out_to_right  // popExit
                        )
                        .replace(R.id.containerView, new AboutFragment());
                break;
                
            case R.id.additional_menu_settings:
                Log.d("MainWT2Activity", "additional_menu_settings");
                getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                frTransaction = fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_from_right,  // enter
                                R.anim.slide_out_to_left,  // exit
                                R.anim.slide_in_from_left,   // popEnter
                                R.anim.slide_out_to_right  // popExit
                        )
                        .replace(R.id.containerView, new SettingsFragment());
                break;
                
            case R.id.additional_menu_progress:
                FragmentManager frManager = getSupportFragmentManager();
                // Registers a listener on the same manager the transaction uses, so the back-stack
                // change from this commit triggers an onResume on ProgressFragment.
                frManager.addOnBackStackChangedListener(createBackStackListener());
                Fragment selectedFragment;
                FragmentTransaction transaction = frManager.beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_from_right,  // enter
                                R.anim.slide_out_to_left,  // exit
                                R.anim.slide_in_from_left,   // popEnter
                                R.anim.slide_out_to_right  // popExit
                        );
                selectedFragment= new ProgressFragment();
                transaction.replace(R.id.containerView,selectedFragment,"ProgressFragment");
                frTransaction= transaction;
                break;
                
            default:
                return super.onOptionsItemSelected(item);
        }
        // The shared tail gives every menu-driven screen a back-stack entry, so Back returns to
        // the previous fragment.
        frTransaction.addToBackStack(null);
        frTransaction.commit();
        return true;
    }
    
    @Override
    protected void onResume() {
        Log.d("MainWT2Activity", "onResume");
        // Adds only a log line. The work is done by the superclass.
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("MainWT2Activity","onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Read back in onCreate's restored branch. For example, a counter of 5 stays 5 after a
        // rotation instead of becoming 6.
        outState.putInt(counterKey, launchCounter);
    }

}
