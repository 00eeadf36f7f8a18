/*
 * Contract for a record with a settable count and a ContentValues transform.
 */
package com.vivo.analytics.database;

import android.content.ContentValues;

public interface ContentRecord {
    int getCount();

    void setCount(int count);

    ContentValues withDefaults(ContentValues values);
}
