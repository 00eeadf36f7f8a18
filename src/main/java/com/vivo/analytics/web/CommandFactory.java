/*
 * Turns a command name sent from page JavaScript into a BaseReportCommand subclass in this same
 * package, creates it by reflection and runs its parse on the given data. The name is capitalised,
 * suffixed with "Command" and passed through an alias table before class lookup; an unknown class
 * falls back to ErrorCatchCommand. One shared instance comes from SingletonHolder, and its alias
 * map is filled once in the constructor and only read afterwards.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.log.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 调用Command
 */

public class CommandFactory {
    private static final String TAG = "CommandFactory";
    private static final String COMMAND_SUFFIX = "Command";

    // 命令名到实现类名的映射
    private final Map<String, String> commandNames = new HashMap<>();

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, which happens
     * on the first getInstance call.
     */
    public final static class SingletonHolder {

        private final static CommandFactory INSTANCE = new CommandFactory();

        private SingletonHolder() {
        }

        public static CommandFactory getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Keys are full names after suffixing; a value equal to its key, as for
     * ReportSingleDelayCommand, keeps the name unchanged.
     */
    private CommandFactory() {
        commandNames.put("ReportImmediateTraceCommand", "ReportImmediateEventCommand");
        commandNames.put("ReportSingleDelayCommand", "ReportSingleDelayCommand");
        commandNames.put("ReportSingleImmeCommand", "ReportSingleImmeCommand");
        commandNames.put("ReportTraceCommand", "TraceEventCommand");
        commandNames.put("WebFunCommand", "WebErrorMsgCommand");
    }

    public BaseReportCommand createAndExecute(Context context, String command, String data, BaseReportCommand.OnCommandExcuteCallback callback) {
        if (TextUtils.isEmpty(command)) {
            return null;
        }
        // Example: "reportTrace" becomes "ReportTrace", then "ReportTraceCommand", which the alias
        // table maps to TraceEventCommand.
        command = command.replaceFirst(command.substring(0, 1), command.substring(0, 1).toUpperCase());
        command = command.trim();
        String realCommand = command + COMMAND_SUFFIX;
        String CommandClassName = CommandFactory.class.getPackage().getName() + "." + resolveAlias(realCommand);
        Class<?> clazz = null;
        BaseReportCommand baseCommand = null;
        try {
            clazz = Class.forName(CommandClassName);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "createCommandAndExcute--ClassNotFoundException, CommandClassName = " + CommandClassName);
            // A missing class still yields a command, ErrorCatchCommand, which is parsed with the
            // same data and returned.
            baseCommand = new ErrorCatchCommand(context, callback);
            executeCommand(baseCommand, data);
            return baseCommand;
        }
        try {
            if (Logger.debugEnabled) Logger.info(TAG, "current clazz is " + clazz.getName());
            // The target class must declare a (Context, OnCommandExcuteCallback) constructor; it
            // may be non-public because access is opened for the call and then restored.
            Constructor<?> con = clazz.getDeclaredConstructor(Context.class, BaseReportCommand.OnCommandExcuteCallback.class);
            boolean isAccessible = con.isAccessible();
            con.setAccessible(true);
            baseCommand = (BaseReportCommand) con.newInstance(context, callback);
            con.setAccessible(isAccessible);
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "createCommandAndExcute reflection exception: ", e);
            } else {
                Logger.debug(TAG, "createCommandAndExcute reflection exception: " + e.getMessage());
            }
        }
        // If reflection failed, baseCommand is null here, executeCommand only logs, and null is
        // returned.
        executeCommand(baseCommand, data);
        return baseCommand;
    }

    private void executeCommand(BaseReportCommand command, String data) {
        try {
            if (command != null) {
                command.parse(data);
            } else {
                if (Logger.debugEnabled) Logger.error(TAG, "command is null......");
            }
        } catch (Exception ex) {
            // Parse exceptions stop here after logging, so the caller sees no failure from bad
            // data.
            if (Logger.debugEnabled) {
                Logger.error(TAG, "createCommandAndExcute parse exception: ", ex);
            } else {
                Logger.debug(TAG, "createCommandAndExcute parse exception: " + ex.getMessage());
            }
        }
    }
    private String resolveAlias(String key) {
        String alias = "";
        if (!TextUtils.isEmpty(key)) {
            alias = commandNames.get(key);
        }
        // A key absent from the table yields null, which counts as empty, so the key itself is
        // used.
        return !TextUtils.isEmpty(alias) ? alias : key;
    }

    public static CommandFactory getInstance() {
        return SingletonHolder.getInstance();
    }

}
