package com.elvoza.puddingvoice.ui.activity;

import logging.Logger;
import app.network.CallbackDispatcher;
import app.storage.ComponentBridge;

import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.bean.User;
import com.elvoza.puddingvoice.db.AppDatabase;
import com.elvoza.puddingvoice.db.entity.UserEntity;

import io.reactivex.functions.Consumer;

/**
 * Consumer that routes an emitted value to target according to kind; target must be of the type
 * each case casts to, or accept throws ClassCastException.
 */
public final class DispatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public DispatchConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        int i;
        int i2;
        int i3;
        int i4;
        int i5;
        int i6;
        int i7;
        int i8;
        int i9;
        int i10;
        int i11;
        int i12;
        int i13;
        int i14;
        int i15;
        int i16;
        int i17;
        int i18;
        int i19;
        int i20;
        int i21;
        int i22;
        int i23;
        int i24;
        int i25;
        Object target = this.target;
        // Each case reads one static field of the owning activity and forwards obj; any kind above
        // 27 falls to the default and casts target to UpgradeProResultCallback.
        switch (this.kind) {
            case 0:
                i15 = AccountSettingsActivity.UNSET_FLAG;
                ((AccountInfoUpdater) target).invoke(obj);
                return;
            case 1:
                i13 = AccountSettingsActivity.UNSET_FLAG;
                ((AccountInfoUpdater) target).invoke(obj);
                return;
            case 2:
                i10 = DeleteAccountActivity.NO_FLAG2;
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 3:
                i9 = DeleteAccountActivity.NO_FLAG2;
                ((DialogConfirmCallback) target).invoke(obj);
                return;
            case 4:
                i12 = LoginActivity.DEFAULT_FLAG;
                ((LoginResultHandler) target).invoke(obj);
                return;
            case 5:
                i20 = LoginActivity.DEFAULT_FLAG;
                ((LoginResultHandler) target).invoke(obj);
                return;
            case 6:
                i18 = LoginActivity.DEFAULT_FLAG;
                ((LoginResultHandler) target).invoke(obj);
                return;
            case 7:
                i16 = LoginActivity.DEFAULT_FLAG;
                ((LoginCallbackHandler) target).invoke(obj);
                return;
            case 8:
                int n = LoginActivity.DEFAULT_FLAG;
                ((LoginResultHandler) target).invoke(obj);
                return;
            case 9:
                i14 = LoginActivity.DEFAULT_FLAG;
                ((LoginCallbackHandler) target).invoke(obj);
                return;
            case 10:
                // Kind 10 expects target to be a MainTabActivity and obj to be an RspMsg whose
                // data is a User.
                MainTabActivity mainTabActivity = (MainTabActivity) target;
                RspMsg msg = (RspMsg) obj;
                int n4 = MainTabActivity.DEFAULT_TAB_INDEX;
                // Store the returned user locally and remember its uid
                if (msg.code == 0 && msg.data != null) {
                    UserEntity entity = UserEntity.Companion.fromBean((User) msg.data);
                    // The insert runs on whatever thread calls accept, so the subscriber must not
                    // deliver on the main thread if the database forbids main-thread access.
                    AppDatabase.dbLock.getDatabase(mainTabActivity.getApplicationContext()).getUserDao().insertUser(entity);
                    String uid = ((User) msg.data).getUid();
                    // A null or empty uid is not written, so an earlier stored uid stays in place.
                    if (uid != null && !uid.isEmpty()) {
                        ComponentBridge.sharedStore.putString("uid", uid);
                    }
                }
                String tag = Logger.TAG;
                return;
            case 11:
                i6 = PaymentRecordsActivity.DEFAULT_COUNT;
                ((PaymentRecordsHandler) target).invoke(obj);
                return;
            case 12:
                i8 = PaymentRecordsActivity.DEFAULT_COUNT;
                ((PaymentRecordsHandler) target).invoke(obj);
                return;
            case 13:
                i7 = SecurityVerifyActivity.DEFAULT_FLAG;
                ((SecurityVerifyCallback) target).invoke((RspMsg) obj);
                return;
            case 14:
                int n2 = SecurityVerifyActivity.DEFAULT_FLAG;
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 15:
                i17 = SecurityVerifyActivity.DEFAULT_FLAG;
                ((SecurityVerifyCallback) target).invoke((RspMsg) obj);
                return;
            case 16:
                i5 = SecurityVerifyActivity.DEFAULT_FLAG;
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 17:
                i2 = SubscriptionActivity.ZERO;
                ((SubscriptionResultCallback) target).invoke(obj);
                return;
            case 18:
                i11 = SubscriptionActivity.ZERO;
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 19:
                i3 = SubscriptionActivity.ZERO;
                ((SubscriptionResultCallback) target).invoke(obj);
                return;
            case 20:
                i19 = SubscriptionActivity.ZERO;
                ((SubscriptionResultCallback) target).invoke(obj);
                return;
            case 21:
                i = UpgradeProActivity.defaultIndex;
                ((UpgradeProResultCallback) target).invoke(obj);
                return;
            case 22:
                i4 = UpgradeProActivity.defaultIndex;
                ((UpgradeProResultCallback) target).invoke(obj);
                return;
            case 23:
                i21 = UpgradeProActivity.defaultIndex;
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 24:
                i22 = UpgradeProActivity.defaultIndex;
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 25:
                i23 = UpgradeProActivity.defaultIndex;
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 26:
                i24 = UpgradeProActivity.defaultIndex;
                ((UpgradeProResultCallback) target).invoke(obj);
                return;
            case 27:
                i25 = UpgradeProActivity.defaultIndex;
                ((CallbackDispatcher) target).invoke(obj);
                return;
            default:
                int n3 = UpgradeProActivity.defaultIndex;
                ((UpgradeProResultCallback) target).invoke(obj);
                return;
        }
    }
}
