// Stand-in for the host platform: one transaction; commits on close unless marked for rollback.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import kd.bos.db.DBRoute;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

/**
 * 事务句柄。
 */
public class TXHandle implements AutoCloseable {
    final Deque<Runnable> undo = new ArrayDeque<>();

    private final Map<String, Connection> connections = new HashMap<>();

    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    public Connection connection(DBRoute route) throws SQLException {
        Connection connection = connections.get(route.getRouteKey());
        if (connection == null) {
            connection = route.open();
            connection.setAutoCommit(false);
            connections.put(route.getRouteKey(), connection);
        }
        return connection;
    }

    @Override
    public void close() {
        TX.end(this);
        try {
            for (Connection connection : connections.values()) {
                if (rollback) {
                    connection.rollback();
                } else {
                    connection.commit();
                }
                connection.close();
            }
        } catch (SQLException e) {
            throw new KDBizException(e, new ErrorCode("tx", e.getMessage()));
        }
        if (rollback) {
            undo.forEach(Runnable::run);
        }
    }
}
