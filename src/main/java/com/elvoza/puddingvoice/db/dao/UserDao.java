/*
 * Store a UserEntity, read back a single one, or clear them.
 */
package com.elvoza.puddingvoice.db.dao;

import com.elvoza.puddingvoice.db.entity.UserEntity;

public interface UserDao {
    void insertUser(UserEntity user);

    UserEntity getUser();

    void clearUser();
}
