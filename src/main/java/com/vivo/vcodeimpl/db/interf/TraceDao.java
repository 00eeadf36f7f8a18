package com.vivo.vcodeimpl.db.interf;

import java.util.List;

/**
 * An event store, one backend (SQLite, SQLCipher or WCDB) for one kind of event.
 */
public interface TraceDao<T> {
    void insertEntity(DbEntity entity);

    void updateEntity(DbEntity entity);

    int deleteEntity(DbEntity entity);

    /** The module's rows that may be uploaded now, or null. */
    List queryEntities(String moduleId);

    /** An upload pass of the module ended: trims what is over the module's limit. */
    void onUploadFail(String moduleId);
}
