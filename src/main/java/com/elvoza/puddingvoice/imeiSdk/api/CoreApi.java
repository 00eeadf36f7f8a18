/*
 * Lifecycle contract for setting up and releasing the engine, and for loading, unloading or
 * uninstalling word files.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

public interface CoreApi {
    //初始化
    void onSetup();

    void onRelease();

    void onReleaseRightNow();
    //Load词库
    void loadFiles();
    //卸载词库
    void unloadFiles();

    void unInstallFiles();
}
