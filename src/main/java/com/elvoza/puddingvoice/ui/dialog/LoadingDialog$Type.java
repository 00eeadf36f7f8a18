/*
 * Lists the four display styles a loading dialog can take.
 */
package com.elvoza.puddingvoice.ui.dialog;

public enum LoadingDialog$Type {
    Normal,
    Full_screen,
    DownLoad,
    Progress
}
