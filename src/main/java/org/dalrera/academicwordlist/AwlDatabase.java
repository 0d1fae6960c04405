package org.dalrera.academicwordlist;

import android.content.Context;

import c.c.a.a_2;

public class AwlDatabase extends a_2 {

    public AwlDatabase(Context context) {

        // Database file "AWLnew.db" at version 1, with no cursor factory.
        super(context, "AWLnew.db", null, 1);

        f();
    }

}
