/*
 * Opens the UserProgress.db SQLite database through SQLiteAssetHelper at schema version 3, using
 * the default cursor factory.
 */
package org.dalrera.academicwordlist;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class UserProgressDbHelper extends SQLiteAssetHelper{

    public UserProgressDbHelper(Context context) {
        super(context, "UserProgress.db", null, 3);
    }
}
