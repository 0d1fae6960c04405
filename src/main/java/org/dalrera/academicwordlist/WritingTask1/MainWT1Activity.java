/*
 * Hosts the writing-task-1 screens behind a navigation drawer. Some drawer items start
 * MainActivity or MainWT2Activity with an "EXTRA" string naming the fragment to open there; the
 * rest replace the fragment in containerView and push the change onto the back stack. onCreate
 * adds MainWT1Fragment only on a fresh start, then honours an "EXTRA" value on the launching
 * intent by replacing it with the named fragment and removing the extra. Every replace first
 * registers a listener from createBackStackListener, which drops the one it made before. Fragments
 * hand a WebView and its URL back through onDataPassed.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import org.dalrera.academicwordlist.MainActivity;
import org.dalrera.academicwordlist.R;
import org.dalrera.academicwordlist.WritingTask2.MainWT2Activity;

public class MainWT1Activity extends AppCompatActivity implements WebViewFragment.PassDataListener {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    FragmentManager fragmentManager;

    /**
     * Last WebView and URL handed over by a fragment through onDataPassed; null until that
     * happens.
     */
    WebView webView;
    String webViewUrl;
    /**
     * Assigned only on a fresh start in onCreate, so it stays null when the activity is recreated
     * from saved state.
     */
    private MainWT1Fragment mainFragment;
    /**
     * True when onCreate received saved state, false when it added the first MainWT1Fragment
     * itself.
     */
    Boolean isRestored;
    public int launchCount;
    Intent pendingIntent = null;
    private FragmentManager.OnBackStackChangedListener backStackListener;


    /**
     * Returns a new listener on every call and unregisters the one before. After each back-stack
     * change, that listener looks up whichever fragment now occupies containerView.
     */
    private FragmentManager.OnBackStackChangedListener createBackStackListener(){
        Log.d("MainWT1Activity", "OnBackStackChangedListener");

        // Removing the previous listener before making a new one keeps repeated menu taps from
        // stacking listeners that would each call onResume again on every change.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    Fragment currFrag =
                            manager.findFragmentById(R.id.containerView);
                    // Calls onResume by hand on whatever fragment containerView holds once the
                    // change is done. For example, after Back pops the lessons fragment, the
                    // fragment underneath runs its onResume code again.
                    currFrag.onResume();
                }
            }
        };
        return backStackListener;
    }

    /**
     * Sets a lasting flag in the "Settings" preferences. apply() writes in the background, so this
     * returns before the value reaches disk.
     */
    private void setNeverShowFeedback(){
        Log.d("MainWT1Activity", "neverShowFeedBack");
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }
    /**
     * Clears showFeedback, a separate key from neverShowFeedback; the review item below writes
     * both.
     */
    private void disableFeedback(){
        Log.d("MainWT1Activity", "removeFeedBack");
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    /**
     * Creates a TermsPopupActivity only to use as a helper. It inflates the teacher-info popup
     * over main_layout with the caller's context, colour and text.
     */
    public void showPopup(final Context context, String colour, String info, String name) {
        RelativeLayout mainLayout = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService( LAYOUT_INFLATER_SERVICE );
        TermsPopupActivity popupHelper = new TermsPopupActivity();
        popupHelper.showTeacherInfoPopup(context, colour, mainLayout, inflater, info, name);
    }

    /**
     * Same helper pattern as showPopup, but shows the terms popup with this activity as the
     * context.
     */
    public void showPopupMessage(String colour) {
        RelativeLayout mainLayout = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService( LAYOUT_INFLATER_SERVICE );
        TermsPopupActivity popupHelper = new TermsPopupActivity();
        popupHelper.showTermsPopup(this, colour, mainLayout, inflater);
    }

    @Override
    public void onDataPassed(WebView receivedWebView, String receivedWebViewUrl) {
        Log.d("LOG", "hello " + receivedWebViewUrl );
        webView = receivedWebView;
        webViewUrl = receivedWebViewUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wt1_activity_main);
        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        // The launch count that MainActivity keeps; MainWT1Fragment's rating prompt reads it.
        launchCount = preferences.getInt("counter", 0);


        // savedInstanceState is null only on a fresh start. On recreation the FragmentManager
        // restores its own fragments, so adding MainWT1Fragment again would put a second copy in
        // containerView.
        if (savedInstanceState == null) {
            isRestored = false;
            Log.d("MainWT1Activity", "Loading AWLFragment");
            FragmentManager manager = getSupportFragmentManager();
            mainFragment = new MainWT1Fragment();
            // Added without addToBackStack, so this is the bottom screen and Back from it leaves
            // the activity.
            manager.beginTransaction().add(R.id.containerView, mainFragment, "MainWT1Fragment").commit();
        } else {
            isRestored = true;
        }

        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navMain);
        fragmentManager = getSupportFragmentManager();
        // Each tap closes the drawer first and is then checked against each item id in turn.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        Log.d("MainWT1Activity", "menu item selected");
                        drawerLayout.closeDrawers();

                        // Items that belong to other screens start MainActivity with an EXTRA
                        // value naming the fragment it should open. For example, overall_progress
                        // sends "openOverallProgressFragment".
                        if (menuItem.getItemId() == R.id.overall_progress) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainActivity.class);
                            newActivity.putExtra("EXTRA", "openOverallProgressFragment");
                            startActivity(newActivity);
                        }
                        if (menuItem.getItemId() == R.id.home) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainActivity.class);
                            newActivity.putExtra("EXTRA", "openHomeFragment");
                            startActivity(newActivity);
                        }
                        if (menuItem.getItemId() == R.id.progress) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainActivity.class);
                            newActivity.putExtra("EXTRA", "openProgressFragment");
                            startActivity(newActivity);
                        }
                        if (menuItem.getItemId() == R.id.vocab_lessons) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainActivity.class);
                            newActivity.putExtra("EXTRA", "openVocabLessonsFragment");
                            startActivity(newActivity);
                        }
                        if (menuItem.getItemId() == R.id.essay_lessons) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainActivity.class);
                            newActivity.putExtra("EXTRA", "openEssayLessonsFragment");
                            startActivity(newActivity);
                        }
                        // Writing-task-1 items stay in this activity. The listener is registered
                        // first, then containerView's fragment is replaced and the transaction
                        // goes on the back stack. Enter and exit slide in from the right and out
                        // to the left; on Back the pop animations reverse this, sliding the
                        // earlier fragment in from the left.
                        if (menuItem.getItemId() == R.id.writing_task_1) {
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(
                                            R.id.containerView,
                                            new MainWT1Fragment(),
                                            "MainWT1Fragment"
                                    )
                                    .addToBackStack(null)
                                    .commit();
                        }
                        if (menuItem.getItemId() == R.id.t1_lessons) {
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(
                                            R.id.containerView,
                                            new WT1LessonsFragment(),
                                            "SubmitWT1Fragment"
                                    )
                                    .addToBackStack(null)
                                    .commit();
                        }

                        if (menuItem.getItemId() == R.id.t1_tasks) {
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(
                                            R.id.containerView,
                                            new TasksFragment(),
                                            "TasksWT1Fragment"
                                    )
                                    .addToBackStack(null)
                                    .commit();
                        }

                        if (menuItem.getItemId() == R.id.t1_submit) {
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(R.id.containerView, new SubmitFragment(), "SubmitWT1Fragment")
                                    .addToBackStack(null)
                                    .commit();
                        }
                        // Writing-task-2 items start MainWT2Activity with an EXTRA value naming
                        // the fragment to open there.
                        if (menuItem.getItemId() == R.id.writing_task_2) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainWT2Activity.class);
                            newActivity.putExtra("EXTRA", "openHomeFragment");
                            startActivity(newActivity);
                        }
                        if (menuItem.getItemId() == R.id.lessons) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainWT2Activity.class);
                            newActivity.putExtra("EXTRA", "openLessonsFragment");
                            startActivity(newActivity);
                        }


                        if (menuItem.getItemId() == R.id.tasks) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainWT2Activity.class);
                            newActivity.putExtra("EXTRA", "openTasksFragment");
                            startActivity(newActivity);
                        }

                        if (menuItem.getItemId() == R.id.submit) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainWT2Activity.class);
                            newActivity.putExtra("EXTRA", "openSubmitFragment");
                            startActivity(newActivity);
                        }


                        if (menuItem.getItemId() == R.id.reviewus) {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Only open the store page if some app can handle it
                            if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                                startActivity(goToMarket);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                            }
                            disableFeedback();
                            setNeverShowFeedback();
                        }

                        // Puts the stored Name, or an empty string when none is set, into both the
                        // subject and the body. With no Name, the subject ends in " - " and the
                        // body has two spaces where the name would be. ACTION_SENDTO with a
                        // mailto: URI limits the chooser to apps that handle mailto links.
                        if (menuItem.getItemId() == R.id.contactus) {
                            SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
                            String name = preferences.getString("Name", "");
                            String body = getString(R.string.email_body_1_help) + " " + name + " " + getString(R.string.email_body_2_support);
                            Intent email = new Intent(Intent.ACTION_SENDTO);
                            email.setData(Uri.parse("mailto:" + getString(R.string.email)));
                            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_help) + " - " + name);
                            email.putExtra(Intent.EXTRA_TEXT, body);
                            startActivity(Intent.createChooser(email, "Send email..."));
                        }

                        if (menuItem.getItemId() == R.id.settings) {
                            Intent newActivity = new Intent(MainWT1Activity.this, MainActivity.class);
                            newActivity.putExtra("EXTRA", "openSettingsFragment");
                            startActivity(newActivity);
                        }
                        // Returning false means the tapped item is not shown as selected in the
                        // drawer.
                        return false;
                    }

                });

        Log.d("MainWT1Activity", "setup toolbar");
        // The toolbar becomes the action bar, and additional_menu is inflated straight onto it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.additional_menu);

        // The toggle ties the toolbar's navigation button to the drawer; the two string ids are
        // its open and close accessibility descriptions. syncState sets the icon to match the
        // drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(MainWT1Activity.this,
                drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // An EXTRA string from another activity picks the fragment to show. A missing or unknown
        // value leaves MainWT1Fragment in place. On a fresh start this runs after the add above,
        // so the named fragment replaces MainWT1Fragment and Back returns to it.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("EXTRA") != null) {
                String openFragment = getIntent().getStringExtra("EXTRA");

                // The null check above is needed because a switch on a null String throws
                // NullPointerException.
                switch (openFragment){

                    case "openWT1HomeFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(
                                        R.id.containerView,
                                        new MainWT1Fragment(),
                                        "MainWT1Fragment"
                                )
                                .addToBackStack(null)
                                .commit();
                        // Removing EXTRA after use means later reads of getIntent no longer see
                        // it, so this intent does not request the same fragment again.
                        getIntent().removeExtra("EXTRA");

                        break;

                    case "openWT1SubmitFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(
                                        R.id.containerView,
                                        new SubmitFragment(),
                                        "SubmitWT1Fragment"
                                )
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");

                        break;

                    case "openWT1LessonsFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(
                                        R.id.containerView,
                                        new WT1LessonsFragment(),
                                        "LessonsWT1Fragment"
                                )
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");

                        break;

                    // Only EXTRA reaches this case and openWT1BDFragment; no drawer item above
                    // opens these two fragments.
                    case "openWT1OnlineLessonsFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(
                                        R.id.containerView,
                                        new OnlineLessonsWT1Fragment(),
                                        "OnlineLessonsWT1Fragment"
                                )
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");

                        break;

                    case "openWT1TasksFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(
                                        R.id.containerView,
                                        new TasksFragment(),
                                        "TasksWT1Fragment"
                                )
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");

                        break;

                    case "openWT1BDFragment":

                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(
                                        R.id.containerView,
                                        new BandDescriptorsFragment(),
                                        "BDWT1Fragment"
                                )
                                .addToBackStack(null)
                                .commit();
                        getIntent().removeExtra("EXTRA");

                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only logs before the framework's own teardown; no resources are released here.
        Log.d("MainWT1Activity", "Destroying helper.");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Only logs; the manual onResume calls on fragments come from the back-stack listener, not
        // from here.
        Log.d("MainWT1Activity", "onResume");
        super.onResume();
    }
}
