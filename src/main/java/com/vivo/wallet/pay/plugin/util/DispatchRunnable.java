/*
 * Runnable that calls one of two static LoadingDialogHelper actions for its target, chosen by
 * caseIndex: 0 cancels the target's dialogs and any other value shows the default loading.
 */
package com.vivo.wallet.pay.plugin.util;

public final class DispatchRunnable implements Runnable {

  public final int caseIndex;

  public final LoadingDialogHelper target;

  public DispatchRunnable(LoadingDialogHelper target, int caseIndex) {
    this.caseIndex = caseIndex;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (this.caseIndex) {
      case 0:
        LoadingDialogHelper.cancelDialogsFor(this.target);
        break;
      default:
        LoadingDialogHelper.showDefaultLoadingFor(this.target);
        break;
    }

  }
}
