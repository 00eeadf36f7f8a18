package com.elvoza.puddingvoice.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息实体类
 * 封装用户的基本信息和会员相关状态
 */
public class User {

    /** 用户头像地址 */
    @SerializedName("avatar")
    private String avatar;
    
    /** 用户货币单位 */
    @SerializedName("currency")
    private String currency;
    
    /** 会员到期时间 */
    @SerializedName("end_time")
    private String endTime;
    
    /** 用户icode */
    @SerializedName("icode")
    private String icode;
    
    /** 用户邀请码 */
    @SerializedName("invite_code")
    private String inviteCode;
    
    /** 国家代码 */
    @SerializedName("nationCode")
    private String nationCode;
    
    /** 下一期支付金额 */
    @SerializedName("next_pay_price")
    private String nextPayPrice;
    
    /** 下一期支付时间 */
    @SerializedName("next_pay_time")
    private String nextPayTime;
    
    /** 续费状态（1: 已自动续费） */
    @SerializedName("renewal_status")
    private int renewalStatus;
    
    /** 订阅支付类型 */
    @SerializedName("subscribe_pay_type")
    private int subscribePayType;
    
    /** 用户ID */
    @SerializedName("uid")
    private String uid;
    
    /** 用户名 */
    @SerializedName("username")
    private String userName;
    
    /** 用户手机号 */
    @SerializedName("phone")
    private String userPhone;
    
    /** 用户类型 (0:永久会员, 1:连续包月, 2:连续包年, 3:单月会员, 4:年会员, 5:3天会员) */
    @SerializedName("user_type")
    private int userType = -1;

    /**
     * 获取用户头像地址
     *
     * @return 头像地址
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * 获取货币单位
     *
     * @return 货币单位
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * 获取会员到期时间
     *
     * @return 到期时间
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 获取用户icode
     *
     * @return icode
     */
    public String getIcode() {
        return icode;
    }

    /**
     * 获取邀请码
     *
     * @return 邀请码
     */
    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * 获取脱敏后的手机号（保留前3位和后4位，中间显示为****）
     *
     * @return 脱敏手机号
     */
    public String getMaskedPhone() {
        // Null, and strings shorter than 7 characters, are returned unmasked. At length 7 the two
        // kept parts touch: "1234567" becomes "123****4567", so nothing is hidden.
        if (userPhone == null || userPhone.length() < 7) {
            return userPhone;
        }
        // Keeps the first 3 and last 4 characters around a fixed four asterisks, whatever the real
        // length. For example, "13800001234" becomes "138****1234".
        return userPhone.substring(0, 3) + "****" + userPhone.substring(userPhone.length() - 4);
    }

    /**
     * 获取国家代码
     *
     * @return 国家代码
     */
    public String getNationCode() {
        return nationCode;
    }

    /**
     * 获取下一期支付金额
     *
     * @return 支付金额
     */
    public String getNextPayPrice() {
        return nextPayPrice;
    }

    /**
     * 获取下一期支付时间
     *
     * @return 支付时间
     */
    public String getNextPayTime() {
        return nextPayTime;
    }

    /**
     * 获取续费状态
     *
     * @return 续费状态（1: 已自动续费）
     */
    public int getRenewalStatus() {
        return renewalStatus;
    }

    /**
     * 是否已自动续费
     *
     * @return true: 已自动续费, false: 未自动续费
     */
    public boolean isAutoRenewal() {
        // Only the value 1 counts as auto-renewal; any other value, including the default 0, reads
        // as not renewing.
        return renewalStatus == 1;
    }

    /**
     * 获取订阅支付类型
     *
     * @return 订阅类型
     */
    public int getSubscribePayType() {
        return subscribePayType;
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getUid() {
        return uid;
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 获取用户手机号
     *
     * @return 手机号
     */
    public String getUserPhone() {
        return userPhone;
    }

    /**
     * 获取用户类型
     *
     * @return 用户类型 (0:永久会员, 1:连续包月, 2:连续包年, 3:单月会员, 4:年会员, 5:3天会员)
     */
    public int getUserType() {
        return userType;
    }

    /**
     * 获取用户类型描述
     *
     * @return 用户类型描述
     */
    public String getUserTypeDesc() {
        // Covers user types 0–5. -1, the default when the field is absent, and any unknown value
        // map to "普通用户".
        return switch (userType) {
            case 0 -> "永久会员";
            case 1 -> "连续包月";
            case 2 -> "连续包年";
            case 3 -> "单月会员";
            case 4 -> "年会员";
            case 5 -> "3天会员";
            default -> "普通用户";
        };
    }

    /**
     * 获取用户类型描述
     *
     * @return 用户类型描述
     */
    public String getUserTypeDesc1() {
        // Like getUserTypeDesc, but types 3, 4 and 5 collapse to the generic "会员" label.
        return switch (userType) {
            case 0 -> "永久会员";
            case 1 -> "连续包月";
            case 2 -> "连续包年";
            case 3 -> "会员";
            case 4 -> "会员";
            case 5 -> "会员";
            default -> "普通用户";
        };
    }

    /**
     * 是否为会员用户
     *
     * @return true: 是会员, false: 非会员
     */
    public boolean isMember() {
        // Any non-negative type counts as a member, including values above 5 that the description
        // switches treat as "普通用户". Only negative values, such as the default -1, mean non-member.
        return userType >= 0;
    }

    /**
     * 是否为永久会员
     *
     * @return true: 永久会员, false: 非永久会员
     */
    public boolean isPermanentMember() {
        // Default -1 and every other value are non-permanent.
        return userType == 0;
    }

    /**
     * 设置用户头像地址
     *
     * @param avatar 头像地址
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 设置货币单位
     *
     * @param currency 货币单位
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * 设置会员到期时间
     *
     * @param endTime 到期时间
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 设置用户icode
     *
     * @param icode icode
     */
    public void setIcode(String icode) {
        this.icode = icode;
    }

    /**
     * 设置邀请码
     *
     * @param inviteCode 邀请码
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * 设置国家代码
     *
     * @param nationCode 国家代码
     */
    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    /**
     * 设置下一期支付金额
     *
     * @param nextPayPrice 支付金额
     */
    public void setNextPayPrice(String nextPayPrice) {
        this.nextPayPrice = nextPayPrice;
    }

    /**
     * 设置下一期支付时间
     *
     * @param nextPayTime 支付时间
     */
    public void setNextPayTime(String nextPayTime) {
        this.nextPayTime = nextPayTime;
    }

    /**
     * 设置续费状态
     *
     * @param renewalStatus 续费状态（1: 已自动续费）
     */
    public void setRenewalStatus(int renewalStatus) {
        this.renewalStatus = renewalStatus;
    }

    /**
     * 设置订阅支付类型
     *
     * @param subscribePayType 订阅类型
     */
    public void setSubscribePayType(int subscribePayType) {
        this.subscribePayType = subscribePayType;
    }

    /**
     * 设置用户ID
     *
     * @param uid 用户ID
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 设置用户名
     *
     * @param userName 用户名
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 设置用户手机号
     *
     * @param userPhone 手机号
     */
    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * 设置用户类型
     *
     * @param userType 用户类型 (0:永久会员, 1:连续包月, 2:连续包年, 3:单月会员, 4:年会员, 5:3天会员)
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Logs the masked phone and the type label rather than the raw phone and number. Avatar,
        // invite code and payment fields are left out.
        return "User{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhone='" + getMaskedPhone() + '\'' +
                ", userType=" + getUserTypeDesc() +
                ", renewalStatus=" + renewalStatus +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
