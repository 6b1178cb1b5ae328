// Stand-in for the host platform: reads a query's result set.
package kd.bos.db;

import java.sql.ResultSet;

/**
 * 结果集处理。
 */
public interface ResultSetHandler<T> {
    T handle(ResultSet resultSet) throws Exception;
}
