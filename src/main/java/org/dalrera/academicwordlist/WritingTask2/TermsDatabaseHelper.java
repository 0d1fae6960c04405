package org.dalrera.academicwordlist.WritingTask2;

import android.content.Context;

public class TermsDatabaseHelper extends c.c.a.a_2 {

    public TermsDatabaseHelper(Context context) {
        // Database file "terms.db", no cursor factory, schema version 1.
        super(context, "terms.db", null, 1);
        f();
    }
}
