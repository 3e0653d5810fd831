/*
 * Storage contract for performance records: callers open it, insert operation durations, then
 * close it, and failures surface as SQLException.
 */
package com.mitetia.sdk.cxReplay.perfLog;

import java.sql.SQLException;

public interface PerfDataRepository {
    public void open() throws SQLException;
    public void close();
    public void insertOperation(String sessionId, String operation, long duration) throws SQLException;
}
