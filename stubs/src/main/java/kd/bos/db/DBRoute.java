// Stand-in for the host platform: a database route; each key is its own in-memory H2 database.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 数据库路由。
 */
public class DBRoute {
    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }

    public Connection open() throws SQLException {
        return DriverManager.getConnection("jdbc:h2:mem:" + routeKey + ";DB_CLOSE_DELAY=-1");
    }
}
