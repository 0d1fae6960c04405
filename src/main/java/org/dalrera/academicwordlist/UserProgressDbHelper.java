package org.dalrera.academicwordlist;

import android.content.Context;

import c.c.a.a_2;

/**
 * Fixed file name and number passed up. Changing either changes what the superclass opens.
 */
public class UserProgressDbHelper extends a_2{

    public UserProgressDbHelper(Context context) {
        super(context, "UserProgress.db", null, 3);
    }
}
