/*
 * A single write operation that stores one operation string, with no read methods.
 */
package com.elvoza.puddingvoice.db.dao;

public interface OperationFlowDao {
    void insertOperation(String operation);
}
