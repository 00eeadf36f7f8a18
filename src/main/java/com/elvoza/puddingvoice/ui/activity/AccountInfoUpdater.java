/*
 * Renders a user's name and membership line into two optional TextViews as a callback. Kind 0
 * receives a UserEntity, or null when no user is stored, and fills both views from it. Any other
 * kind receives a Throwable and shows the same logged-out state as the null case. Either view may
 * be null and is then skipped. Every path returns kotlin.Unit.INSTANCE.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.widget.TextView;

import callback.ActionCallback;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.bean.User;
import com.elvoza.puddingvoice.db.entity.UserEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AccountInfoUpdater implements ActionCallback {
    public final int kind;
    public final AccountSettingsActivity activity;
    public final TextView nameView;
    public final TextView typeView;

    public AccountInfoUpdater(AccountSettingsActivity activity, TextView nameView, TextView typeView, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.nameView = nameView;
        this.typeView = typeView;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;
        switch (this.kind) {
            case 0:
                UserEntity userEntity = (UserEntity) obj;
                AccountSettingsActivity activity2 = this.activity;
                TextView nameView = this.nameView;
                TextView typeView = this.typeView;
                if (userEntity != null) {
                    User bean = userEntity.toBean();
                    // The expiry suffix defaults to empty, so a member with no end time shows only
                    // the type description.
                    str = "";
                    if (nameView != null) {
                        String userName = bean.getUserName();
                        // A missing user name is shown as an empty string rather than the text
                        // "null".
                        if (userName == null) {
                            userName = "";
                        }
                        nameView.setText(userName);
                    }
                    // Non-negative user types get an expiry suffix and the brand colour. Negative
                    // types show the bare description in the tertiary colour.
                    if (bean.getUserType() >= 0) {
                        String endTime = bean.getEndTime();
                        if (endTime != null && endTime.length() != 0) {
                            try {
                                // For example, endTime "1700000000" is below 10^10, so it becomes
                                // 1700000000000 ms before formatting.
                                long parseLong = Long.parseLong(endTime);
                                // values below 10^10 are in seconds, convert to milliseconds
                                if (parseLong < 10000000000L) {
                                    parseLong *= (long) 1000;
                                }
                                str = "(" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(parseLong)) + "到期)";
                            } catch (Exception unused) {
                                str = "";
                            }
                        }
                        if (typeView != null) {
                            typeView.setText(bean.getUserTypeDesc1() + str);
                        }
                        if (typeView != null) {
                            typeView.setTextColor(activity2.getColor(R.color.Brand_function));
                        }
                    } else {
                        bean.getEndTime();
                        if (typeView != null) {
                            typeView.setText("" + bean.getUserTypeDesc1());
                        }
                        if (typeView != null) {
                            typeView.setTextColor(activity2.getColor(R.color.text_tertiary));
                        }
                    }
                } else {
                    // With no stored user, both views show the logged-out name and the "Free"
                    // label in the tertiary colour.
                    if (nameView != null) {
                        nameView.setText(activity2.getString(R.string.account_not_logged_in));
                    }
                    if (typeView != null) {
                        typeView.setText("Free");
                    }
                    if (typeView != null) {
                        typeView.setTextColor(activity2.getColor(R.color.text_tertiary));
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                // The Throwable is only cast, and the error branch does not read it.
                Throwable th = (Throwable) obj;
                AccountSettingsActivity activity3 = this.activity;
                TextView textView3 = this.nameView;
                if (textView3 != null) {
                    textView3.setText(activity3.getString(R.string.account_not_logged_in));
                }
                TextView textView4 = this.typeView;
                if (textView4 != null) {
                    textView4.setText("Free");
                }
                if (textView4 != null) {
                    textView4.setTextColor(activity3.getColor(R.color.text_tertiary));
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
