/*
 * Opens the bundled AWLnew.db SQLite asset at version 1; forced upgrade recopies it whenever the
 * version rises.
 */
package org.dalrera.academicwordlist;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class AwlDatabase extends SQLiteAssetHelper {

    public AwlDatabase(Context context) {

        super(context, "AWLnew.db", null, 1);

        setForcedUpgrade();
    }

}
