/*
 * Supplies terms.db from app assets through SQLiteAssetHelper at version 1; the forced upgrade
 * recopies the database when the version rises.
 */
package org.dalrera.academicwordlist.WritingTask2;

import android.content.Context;

public class TermsDatabaseHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public TermsDatabaseHelper(Context context) {
        super(context, "terms.db", null, 1);
        setForcedUpgrade();
    }
}
