/*
 * Contract for a counted reader that moves according to a Cursor, with a nested factory creating
 * instances.
 */
package com.vivo.analytics.database;

import android.database.Cursor;

public interface CursorReader {

    public interface Provider2 {
        CursorReader create();
    }

    int getCount();

    boolean moveTo(Cursor cursor);

    void setCount(int count);
}
