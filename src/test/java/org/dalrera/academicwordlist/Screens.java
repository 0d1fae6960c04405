package org.dalrera.academicwordlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Shared by the tests: starts an activity as the start command does and reaches screens as a user does. */
public final class Screens {

    private Screens() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String string(int id) {
        return app().getString(id);
    }

    public static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Marks the first run as done, so that MainActivity starts on its usual screen. */
    public static void pastFirstRun() {
        app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("firstLoad", false).commit();
    }

    /** Makes the progress record refuse new rows, as a full disk would, or take them again. */
    public static void refuseProgressRows(boolean refuse) throws Exception {
        ProgressAccess progress = ProgressAccess.getInstance(app());
        progress.openDatabase();
        Field database = ProgressAccess.class.getDeclaredField("database");
        database.setAccessible(true);
        ((SQLiteDatabase) database.get(progress)).execSQL(refuse
                ? "CREATE TRIGGER refuse BEFORE INSERT ON UserProgress BEGIN SELECT RAISE(ABORT, 'full'); END"
                : "DROP TRIGGER refuse");
        progress.closeDatabase();
    }

    /** Starts the activity through its real lifecycle, with the "EXTRA" value the activities send (or none). */
    public static <T extends Activity> T start(Class<T> type, String extra) {
        Intent intent = new Intent(app(), type);
        if (extra != null) {
            intent.putExtra("EXTRA", extra);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id under root, as a user does, and lets the app act on it. */
    public static void tap(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    /** The fragment now shown in the activity's container. */
    public static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }
}
