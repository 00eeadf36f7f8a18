/*
 * The subclass supplies the store through initDb; every public method goes through the
 * synchronized getter, so the store exists before any call reaches it.
 */
package com.vivo.vcodeimpl.db.interf;

import java.util.List;

/**
 * Picks the store of one kind of event on first use and hands every call on to it.
 */
public abstract class DbBase {
    private TraceDao dao;

    public abstract TraceDao initDb();

    private synchronized TraceDao dao() {
        // Concurrent first calls get one store; if initDb returns null, it is called again on the
        // next call.
        if (dao == null) {
            dao = initDb();
        }
        return dao;
    }

    public void insert(DbEntity entity) {
        dao().insertEntity(entity);
    }

    public void update(DbEntity entity) {
        dao().updateEntity(entity);
    }

    public int delete(DbEntity entity) {
        return dao().deleteEntity(entity);
    }

    public List queryByModule(String moduleId) {
        return dao().queryEntities(moduleId);
    }

    public void trimByModule(String moduleId) {
        dao().onUploadFail(moduleId);
    }
}
