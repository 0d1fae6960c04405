/*
 * Hosts the writing task 2 screens, with one fragment at a time in containerView under a toolbar
 * and a navigation drawer. Drawer items either start MainActivity or MainWT1Activity with an
 * "EXTRA" string naming the screen to open there, or replace the fragment here with a sliding,
 * back-stacked transaction. The "EXTRA" on this activity's own intent picks a starting screen the
 * same way. Each transaction made here first installs a fresh back-stack listener, which calls
 * onResume on whichever fragment ends up in the container. Fragments reach back through
 * onDataReceived and the two popup methods, and the review item writes feedback flags to the
 * "Settings" preferences.
 */
package org.dalrera.academicwordlist.WritingTask2;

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
import org.dalrera.academicwordlist.WritingTask1.MainWT1Activity;

public class MainWT2Activity extends AppCompatActivity implements WebViewFragment.PageDataListener {
    /**
     * Latest WebView and string handed over through onDataReceived; each call overwrites both.
     */
    WebView passedView;
    String passedData;
    Intent pendingIntent = null;
    /**
     * Set only on a fresh start; after a restore it stays null.
     */
    private MainFragment mainFragment;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Assigned in onCreate and used by every replace transaction below.
     */
    FragmentManager fragmentManager;
    /**
     * True when onCreate ran with saved state; the fragment manager then restores the container's
     * fragment, so no new MainFragment is added.
     */
    Boolean restored;
    public int launchCount;
    /**
     * At most one listener stays registered, because createBackStackListener unregisters this one
     * before it replaces it.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;


    /**
     * Each call builds a new listener and unregisters the one before. On every back-stack change,
     * it looks up the fragment now in containerView.
     */
    private FragmentManager.OnBackStackChangedListener createBackStackListener() {
        Log.d("MainWT2Activity","OnBackStackChangedListener");
        // Removing first keeps listeners from piling up. Each navigation below adds a new
        // listener, so without this step every earlier listener would also fire on each change.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    Fragment currentFragment = manager.findFragmentById(R.id.containerView);
                    // A direct call, not a lifecycle transition, so the fragment shown after a pop
                    // or a replace can refresh itself.
                    currentFragment.onResume();
                }
            }
        };
        return backStackListener;
    }

    /**
     * Sets a lasting flag in "Settings"; apply updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    private void setNeverShowFeedback() {
        Log.d("MainWT2Activity","neverShowFeedBack");
        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();

    }
    /**
     * Clears showFeedback in the same preferences file; the review item calls it together with
     * setNeverShowFeedback.
     */
    private void removeFeedback() {
        Log.d("MainWT2Activity","removeFeedBack");
        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }


    /**
     * Shows an info popup with a title over main_layout. The cast throws if that view is not a
     * RelativeLayout.
     */
    public void showNoticeAt(Context context, String colour, String info, String name) {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        // A new controller is made on each call, and nothing is kept between popups.
        TermsPopupController popupHelper = new TermsPopupController();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Unlike showNotice, the caller chooses the context and supplies the body text and the
        // title.
        popupHelper.showAppInfoPopup(context, colour, mainLayout, inflater, info, name);
    }
    /**
     * Shows the glossary popup over main_layout, always with this activity as the context.
     */
    public void showNotice(String colour) {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        TermsPopupController popupHelper = new TermsPopupController();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popupHelper.showTermsPopup(MainWT2Activity.this, colour, mainLayout, inflater);
    }

    @Override
    public void onDataReceived(WebView webView, String passedData) {
        // Only logs and stores the pair; this method does nothing else with them.
        Log.d("LOG", "hello " + passedData);
        this.passedView = webView;
        this.passedData = passedData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain containerView, drawerLayout, navMain, toolbar and main_layout,
        // since each lookup below casts its result directly.
        setContentView(R.layout.activity_main);

        SharedPreferences sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // MainFragment's rating prompt reads this: the launch count that MainActivity keeps.
        launchCount = sharedPref.getInt("counter", 0);

        // On a fresh start MainFragment is added without a back-stack entry, so it is the base
        // screen and back from it leaves the activity.
        if (savedInstanceState == null) {
            restored = false;
            Log.d("MainWT2Activity","Loading AWLFragment");
            // This local shadows the field of the same name, which is set a few lines later.
            FragmentManager fragmentManager = getSupportFragmentManager();
            mainFragment = new MainFragment();
            // The "MainFragment" tag lets later code find this fragment by name.
            fragmentManager.beginTransaction().add(R.id.containerView, mainFragment,"MainFragment").commit();
        } else {
            restored = true;
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navMain);
        fragmentManager = getSupportFragmentManager();
        // Each branch tests the item id on its own, so only the matching block runs; an id with no
        // block just closes the drawer.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Log.d("MainWT2Activity","menu item selected");
                        // The drawer is closed before any navigation, so it is not still open when
                        // the user comes back.
                        drawerLayout.closeDrawers();

                        // Items for other sections start MainActivity with an "EXTRA" string
                        // naming the screen, the same convention this activity reads at the end of
                        // onCreate.
                        if (menuItem.getItemId() == R.id.overall_progress) {
                            Intent intent = new Intent(MainWT2Activity.this, MainActivity.class);
                            intent.putExtra("EXTRA", "openOverallProgressFragment");
                            startActivity(intent);
                        }
                        if (menuItem.getItemId() == R.id.home) {
                            Intent intent = new Intent(MainWT2Activity.this, MainActivity.class);
                            intent.putExtra("EXTRA", "openHomeFragment");
                            startActivity(intent);
                        }
                        if (menuItem.getItemId() == R.id.progress) {
                            Intent intent = new Intent(MainWT2Activity.this, MainActivity.class);
                            intent.putExtra("EXTRA", "openProgressFragment");
                            startActivity(intent);
                        }


                        if (menuItem.getItemId() == R.id.vocab_lessons) {
                            Intent intent = new Intent(MainWT2Activity.this, MainActivity.class);
                            intent.putExtra("EXTRA", "openVocabLessonsFragment");
                            startActivity(intent);
                        }
                        if (menuItem.getItemId() == R.id.essay_lessons) {
                            Intent intent = new Intent(MainWT2Activity.this, MainActivity.class);
                            intent.putExtra("EXTRA", "openEssayLessonsFragment");
                            startActivity(intent);
                        }

                        // The task 1 items target MainWT1Activity instead, each with its own
                        // "EXTRA" string.
                        if (menuItem.getItemId() == R.id.writing_task_1) {
                            Intent intent = new Intent(MainWT2Activity.this, MainWT1Activity.class);
                            intent.putExtra("EXTRA", "openWT1HomeFragment");
                            startActivity(intent);
                        }
                        if (menuItem.getItemId() == R.id.t1_lessons) {
                            Intent intent = new Intent(MainWT2Activity.this, MainWT1Activity.class);
                            intent.putExtra("EXTRA", "openWT1LessonsFragment");
                            startActivity(intent);
                        }
                        if (menuItem.getItemId() == R.id.t1_tasks) {
                            Intent intent = new Intent(MainWT2Activity.this, MainWT1Activity.class);
                            intent.putExtra("EXTRA", "openWT1TasksFragment");
                            startActivity(intent);
                        }
                        if (menuItem.getItemId() == R.id.t1_submit) {
                            // Same transaction as the submit item further down: a FeedbackFragment
                            // replaces the container.
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            // The four animations are enter, exit, pop-enter and pop-exit. The new
                            // screen slides in from the right while the old one leaves to the
                            // left, and back reverses both.
                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(R.id.containerView, new FeedbackFragment(), "SubmitFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }

                        // Pushes a fresh MainFragment rather than popping back to the first one,
                        // so the back stack grows with each visit.
                        if (menuItem.getItemId() == R.id.writing_task_2) {
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(R.id.containerView, new MainFragment(), "MainFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }
                        if (menuItem.getItemId() == R.id.lessons) {
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(R.id.containerView, new LessonsFragment(), "SubmitFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }
                        if (menuItem.getItemId() == R.id.tasks) {
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(R.id.containerView, new TasksFragment(), "TasksFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }
                        // Same FeedbackFragment transaction as t1_submit.
                        if (menuItem.getItemId() == R.id.submit) {
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(R.id.containerView, new FeedbackFragment(), "SubmitFragment")
                                    .addToBackStack(null)
                                    .commit();
                        }


                        if (menuItem.getItemId() == R.id.reviewus) {
                            // Opens the app's store page through the market scheme.
                            // queryIntentActivities checks that some installed app can handle it,
                            // and a toast is shown when none can.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                                startActivity(goToMarket);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                            }

                            // Both flags are written whether or not the store page opened.
                            removeFeedback();
                            setNeverShowFeedback();

                        }

                        if (menuItem.getItemId() == R.id.contactus) {
                            SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
                            // Name defaults to an empty string when none is stored, and it goes
                            // into both the subject and the body.
                            String name = sharedPreferences.getString("Name", "");
                            String body = getString(R.string.email_body_1_help) + " " + name + " " + getString(R.string.email_body_2_support);
                            // ACTION_SENDTO with a mailto URI limits the targets to email apps,
                            // and createChooser asks the user to pick one each time.
                            Intent email = new Intent(Intent.ACTION_SENDTO);
                            email.setData(Uri.parse("mailto:" + getString(R.string.email)));
                            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_help) + " - " + name);
                            email.putExtra(Intent.EXTRA_TEXT, body);
                            startActivity(Intent.createChooser(email, "Send email..."));
                        }
                        // Settings live in MainActivity and are reached with
                        // "openSettingsFragment".
                        if (menuItem.getItemId() == R.id.settings) {
                            Intent intent = new Intent(MainWT2Activity.this, MainActivity.class);
                            intent.putExtra("EXTRA", "openSettingsFragment");
                            startActivity(intent);
                        }
                        // Returning false leaves the tapped item unmarked as selected in the
                        // drawer.
                        return false;
                    }
                }
        );

        // Add a toolbar
        Log.d("MainWT2Activity","setup toolbar");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.additional_menu);

        // app_name serves as both the open and the close accessibility description; syncState
        // draws the drawer icon to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Works in two steps: the string maps to an index, and the index maps to a transaction.
        // For example, "openTasksFragment" gives 4, which pushes a TasksFragment.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("EXTRA") != null) {
                String value = getIntent().getStringExtra("EXTRA");
                // Stays -1 for any string not listed, which falls to the default branch.
                int selection = -1;
                // Strings are matched exactly, case included; the null check above matters because
                // a switch on a null String throws.
                switch (value) {
                    case "openHomeFragment":
                        selection = 0;
                        break;
                    case "openLessonsFragment":
                        selection = 1;
                        break;
                    case "openWT2OnlineLessonsFragment":
                        selection = 2;
                        break;
                    case "openWT2BDFragment":
                        selection = 3;
                        break;
                    case "openTasksFragment":
                        selection = 4;
                        break;
                    case "openSubmitFragment":
                        selection = 5;
                        break;
                }
                switch (selection) {
                    case 0:
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        // On a fresh start this is queued after the MainFragment add above, so
                        // that fragment is replaced and back returns to it.
                        fragmentManager
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new MainFragment(), "MainFragment")
                                .addToBackStack(null)
                                .commit();
                        break;
                    case 1:
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new LessonsFragment(), "LessonsFragment")
                                .addToBackStack(null)
                                .commit();
                        break;
                    case 4:
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new TasksFragment(), "TasksFragment")
                                .addToBackStack(null)
                                .commit();
                        break;
                    case 5:
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new FeedbackFragment(), "SubmitFragment")
                                .addToBackStack(null)
                                .commit();
                        break;
                    // Cases are listed out of order, but each index maps to one screen: 2 to
                    // online lessons and 3 to band descriptors.
                    case 2:
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new OnlineLessonsFragment(), "OnlineLessonsWT2Fragment")
                                .addToBackStack(null)
                                .commit();
                        break;
                    case 3:
                        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView, new BandDescriptorsFragment(), "BDWT2Fragment")
                                .addToBackStack(null)
                                .commit();
                        break;
                    default:
                        // unknown value: leave the extra in place
                        return;
                }
                // Removed only after a known value was handled, so later reads of this intent by
                // this instance no longer see it.
                getIntent().removeExtra("EXTRA");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only logs; all teardown is left to the superclass.
        Log.d("MainWT2Activity","Destroying helper.");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Only logs before the superclass call; no screen state is refreshed here.
        Log.d("MainWT2Activity","onResume");

        super.onResume();
    }

}
