/*
 * Declares the tracker's calls: the three event kinds, manual reporting, account sign-in and
 * sign-out, pause and resume, exit, process kill and user tag.
 */
package com.vivo.vcode.interf;

import android.content.ComponentName;
import android.content.Context;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

public interface ITracker {
    void manualReport();

    void onAccountSignIn(String accountId, int accountType, long timeStamp, long milliTimeStamp, long nanoTimeStamp);

    void onAccountSignOut(long timeStamp, long milliTimeStamp, long nanoTimeStamp);

    void onDataEvent(DataEvent event);

    void onExit();

    void onKillProcess();

    /**
     * Pause and resume each come in Context and ComponentName forms, each with a timestamp and a
     * separate nanosecond timestamp.
     */
    void onPause(Context context, long timeStamp, long nanoTimeStamp);

    void onResume(Context context, long timeStamp, long nanoTimeStamp);

    void onPause(ComponentName component, long timeStamp, long nanoTimeStamp);

    void onResume(ComponentName component, long timeStamp, long nanoTimeStamp);

    void onSingleEvent(SingleEvent event);

    void onTraceEvent(TraceEvent event);

    void setUserTag(String tag);
}
