package app.http;

import android.view.View;

/**
 * View binding of the upgrade screen: its root and the views it keeps, filled in by
 * UpgradeProActivity.onCreate.
 */
public final class ClientSessionWrap {
    public View rootLayout;
    public View btnUpgrade;
    public View ivAgreeCheck;
    public View layoutAgree;
    public View rvPayMethods;
    public View rvPlanCards;
    public View tvMemberAgreement;
    public View tvRenewAgreement;
    public View tvRenewAgreementSep;
}
