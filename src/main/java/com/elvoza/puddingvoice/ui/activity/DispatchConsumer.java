/*
 * RxJava Consumer that routes each emitted value to a callback chosen by kind. The target is
 * stored untyped, so each kind must be paired with a target of the class its case casts to. A
 * mismatch throws ClassCastException at the cast. Kind 10 handles the value itself, treating it as
 * a user response for MainTabActivity.
 */
package com.elvoza.puddingvoice.ui.activity;

import app.network.CallbackDispatcher;
import app.storage.ComponentBridge;

import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.bean.User;
import com.elvoza.puddingvoice.db.AppDatabase;
import com.elvoza.puddingvoice.db.entity.UserEntity;

import io.reactivex.functions.Consumer;

public final class DispatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public DispatchConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        Object target = this.target;
        // Each case forwards obj; any kind above 27 falls to the default and casts target to
        // UpgradeProResultCallback.
        switch (this.kind) {
            case 0:
                ((AccountInfoUpdater) target).invoke(obj);
                return;
            case 1:
                ((AccountInfoUpdater) target).invoke(obj);
                return;
            case 2:
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 3:
                ((DialogConfirmCallback) target).invoke(obj);
                return;
            case 4:
                ((LoginResultHandler) target).invoke(obj);
                return;
            case 5:
                ((LoginResultHandler) target).invoke(obj);
                return;
            case 6:
                ((LoginResultHandler) target).invoke(obj);
                return;
            case 7:
                ((LoginCallbackHandler) target).invoke(obj);
                return;
            case 8:
                ((LoginResultHandler) target).invoke(obj);
                return;
            case 9:
                ((LoginCallbackHandler) target).invoke(obj);
                return;
            case 10:
                // The emitted value must be an RspMsg, and its data a User when present.
                MainTabActivity mainTabActivity = (MainTabActivity) target;
                RspMsg msg = (RspMsg) obj;
                // Store the returned user locally and remember its uid
                if (msg.code == 0 && msg.data != null) {
                    UserEntity entity = UserEntity.Companion.fromBean((User) msg.data);
                    AppDatabase.dbLock.getDatabase(mainTabActivity.getApplicationContext()).getUserDao().insertUser(entity);
                    String uid = ((User) msg.data).getUid();
                    // A null or empty uid keeps whatever uid was stored before, while the user row
                    // is still inserted.
                    if (uid != null && !uid.isEmpty()) {
                        ComponentBridge.sharedStore.putString("uid", uid);
                    }
                }
                return;
            case 11:
                ((PaymentRecordsHandler) target).invoke(obj);
                return;
            case 12:
                ((PaymentRecordsHandler) target).invoke(obj);
                return;
            case 13:
                ((SecurityVerifyCallback) target).invoke((RspMsg) obj);
                return;
            case 14:
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 15:
                ((SecurityVerifyCallback) target).invoke((RspMsg) obj);
                return;
            case 16:
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 17:
                ((SubscriptionResultCallback) target).invoke(obj);
                return;
            case 18:
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 19:
                ((SubscriptionResultCallback) target).invoke(obj);
                return;
            case 20:
                ((SubscriptionResultCallback) target).invoke(obj);
                return;
            case 21:
                ((UpgradeProResultCallback) target).invoke(obj);
                return;
            case 22:
                ((UpgradeProResultCallback) target).invoke(obj);
                return;
            case 23:
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 24:
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 25:
                ((CallbackDispatcher) target).invoke(obj);
                return;
            case 26:
                ((UpgradeProResultCallback) target).invoke(obj);
                return;
            case 27:
                ((CallbackDispatcher) target).invoke(obj);
                return;
            default:
                ((UpgradeProResultCallback) target).invoke(obj);
                return;
        }
    }
}
