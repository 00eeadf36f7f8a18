/*
 * Converts between the User bean and UserEntity in both directions; UserEntity is an immutable
 * record whose defaults cover fields that are never set. toBean copies every field into a new
 * User, and fromBean builds a new entity from a User. Two fields change name on the way: nickname
 * pairs with userName, and phone pairs with userPhone.
 */
package com.elvoza.puddingvoice.db.entity

import com.elvoza.puddingvoice.bean.User

data class UserEntity(
    val uid: String,
    val avatar: String? = null,
    val nickname: String? = null,
    val phone: String? = null,
    val userType: Int = -1,
    val renewalStatus: Int = 0,
    val nextPayTime: String? = null,
    val nextPayPrice: String? = null,
    val endTime: String? = null,
    val nationCode: String? = null,
    val subscribePayType: Int = 0,
    val currency: String? = null,
    val inviteCode: String? = null,
    val icode: String? = null,
) {
    /**
     * Builds a fresh User on each call. Inside apply, a bare name such as uid refers to the User's
     * own property, so this@UserEntity is needed to read the entity's value instead of assigning
     * the property to itself.
     */
    fun toBean(): User = User().apply {
        uid = this@UserEntity.uid
        avatar = this@UserEntity.avatar
        userName = this@UserEntity.nickname
        userPhone = this@UserEntity.phone
        userType = this@UserEntity.userType
        renewalStatus = this@UserEntity.renewalStatus
        nextPayTime = this@UserEntity.nextPayTime
        nextPayPrice = this@UserEntity.nextPayPrice
        endTime = this@UserEntity.endTime
        nationCode = this@UserEntity.nationCode
        subscribePayType = this@UserEntity.subscribePayType
        currency = this@UserEntity.currency
        inviteCode = this@UserEntity.inviteCode
        icode = this@UserEntity.icode
    }

    companion object {
        /**
         * uid cannot be null in the entity, so a User with a null uid is stored with an empty
         * string. Converting it back through toBean then gives "" rather than null.
         */
        fun fromBean(user: User): UserEntity = UserEntity(
            uid = user.uid ?: "",
            avatar = user.avatar,
            nickname = user.userName,
            phone = user.userPhone,
            userType = user.userType,
            renewalStatus = user.renewalStatus,
            nextPayTime = user.nextPayTime,
            nextPayPrice = user.nextPayPrice,
            endTime = user.endTime,
            nationCode = user.nationCode,
            subscribePayType = user.subscribePayType,
            currency = user.currency,
            inviteCode = user.inviteCode,
            icode = user.icode,
        )
    }
}
