package com.vivo.vcodeimpl.date;

/**
 * Listeners get only the new day; the previous day is not passed.
 */
public interface AnotherDayListener {
    /** Called once when the local date changes, with the new day (yyyyMMdd). */
    void onAnotherDay(String day);
}
