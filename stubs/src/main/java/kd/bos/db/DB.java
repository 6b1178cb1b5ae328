// Stand-in for the host platform: SQL on the route's database, inside the open transaction if any.
package kd.bos.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.db.tx.TX;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

/**
 * 数据库访问。
 */
public class DB {
    /** Far above any seed id. */
    private static final AtomicLong IDS = new AtomicLong(1L << 40);

    /**
     * Work on one connection.
     */
    public interface Work<T> {
        T apply(Connection connection) throws Exception;
    }

    public static boolean execute(DBRoute route, String sql) {
        return withConnection(route, connection -> {
            try (Statement statement = connection.createStatement()) {
                return statement.execute(sql);
            }
        });
    }

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        return withConnection(route, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql.getSql())) {
                bind(statement, sql.getParams());
                try (ResultSet resultSet = statement.executeQuery()) {
                    return handler.handle(resultSet);
                }
            }
        });
    }

    /**
     * Ids here come from a counter held in memory that starts again at 2^40 in each JVM, so they
     * are unique only within one process, unlike the platform's generator, whose ids are unique
     * across the deployment.
     */
    public static long[] genGlobalLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = IDS.incrementAndGet();
        }
        return ids;
    }

    public static void bind(PreparedStatement statement, Object[] params) throws Exception {
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
    }

    /**
     * Runs the work on the open transaction's connection of that route, else on a new auto-commit one.
     */
    public static <T> T withConnection(DBRoute route, Work<T> work) {
        try {
            if (TX.current() != null) {
                return work.apply(TX.current().connection(route));
            }
            try (Connection connection = route.open()) {
                return work.apply(connection);
            }
        } catch (KDBizException e) {
            throw e;
        } catch (Exception e) {
            throw new KDBizException(e, new ErrorCode("db", e.getMessage()));
        }
    }
}
