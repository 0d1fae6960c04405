/*
 * Opens UserWords.db at schema version 1 through SQLiteAssetHelper, which supplies the database
 * from the app's packaged assets.
 */
package org.dalrera.academicwordlist;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class UserWordsDatabaseHelper extends SQLiteAssetHelper {

    public UserWordsDatabaseHelper(Context ctx) {
        super(ctx, "UserWords.db", null, 1);
    }
}
