/*
 * Opens the bundled "wt1terms.db" through SQLiteAssetHelper at version 4, and setForcedUpgrade
 * makes a version bump replace the installed copy from assets.
 */
package org.dalrera.academicwordlist.WritingTask1;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class WritingTask1DatabaseHelper extends SQLiteAssetHelper {

    public WritingTask1DatabaseHelper(Context context){
        super(context, "wt1terms.db", null, 4);
        setForcedUpgrade();
    }
}
