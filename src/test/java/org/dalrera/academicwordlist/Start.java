/*
 * Launches the activity named by the activity system property, passing the optional extra property
 * as EXTRA. It prints every visible, non-empty text on the activity's window and saves a PNG of
 * that window under target/. The class name is resolved from the short name, and the activity runs
 * through setup. The main looper is idled before the window is read, and printTexts walks the view
 * tree depth-first in child order.
 */
package org.dalrera.academicwordlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start: runs one activity through Robolectric's real lifecycle, prints the texts on its screen and writes
 * a picture of it to target/. Not part of the plain test run; see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        // Names starting with MainWT live in a WritingTask subpackage picked by the character
        // after that prefix, e.g. MainWT2 resolves to
        // org.dalrera.academicwordlist.WritingTask2.MainWT2; other names are looked up directly in
        // the app package.
        Class<?> type = Class.forName(name.startsWith("MainWT")
                ? "org.dalrera.academicwordlist.WritingTask" + name.charAt(6) + "." + name
                : "org.dalrera.academicwordlist." + name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String extra = System.getProperty("extra");
        if (extra != null) {
            intent.putExtra("EXTRA", extra);
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        // Runs the work posted to the main looper, so the window is read only after it has run.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The size comes from the w360dp-h640dp qualifiers; NATIVE graphics mode makes the draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // E.g. MainActivity with extra openProgressFragment gives
        // target/MainActivity-openProgressFragment.png; target/ must already exist, or opening the
        // stream throws.
        String file = "target/" + name + (extra == null ? "" : "-" + extra) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped with its whole subtree, so hidden parts of the
        // screen print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
