package org.dalrera.academicwordlist;

import android.content.Context;

import common.database.helper.BaseDatabaseHelper;

public class UserWordsDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Opens UserWords.db at schema version 1 with the default cursor factory.
     */
    public UserWordsDatabaseHelper(Context ctx) {
        super(ctx, "UserWords.db", null, 1);
    }
}
