// Stand-in for the host platform: JDBC batch on a route.
package kd.hr.hbp.common.util;

import java.sql.PreparedStatement;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * 数据库工具。
 */
public class HRDBUtil {
    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> rows) {
        return DB.withConnection(route, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (Object[] row : rows) {
                    DB.bind(statement, row);
                    statement.addBatch();
                }
                return statement.executeBatch();
            }
        });
    }
}
