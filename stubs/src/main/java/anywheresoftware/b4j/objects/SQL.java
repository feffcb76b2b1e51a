// Stand-in for the B4A/B4J SQL library over JDBC (used with the MariaDB driver).
package anywheresoftware.b4j.objects;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class SQL {
    private Connection connection;

    public void Initialize2(String driverClass, String jdbcUrl, String user, String password) throws Exception {
        Class.forName(driverClass);
        connection = DriverManager.getConnection(jdbcUrl, user, password);
    }

    public boolean IsInitialized() {
        return connection != null;
    }

    public void Close() {
        if (connection == null)
            return;
        try {
            connection.close();
        } catch (SQLException e) {
            // the connection is gone either way
        }
        connection = null;
    }

    private PreparedStatement prepare(String statement, List args) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(statement);
        for (int i = 0; i < args.getObject().size(); i++)
            ps.setObject(i + 1, args.getObject().get(i));
        return ps;
    }

    public ResultSetWrapper ExecQuery2(String query, List args) throws SQLException {
        return AbsObjectWrapper.ConvertToWrapper(new ResultSetWrapper(), prepare(query, args).executeQuery());
    }

    public void ExecNonQuery2(String statement, List args) throws SQLException {
        PreparedStatement ps = prepare(statement, args);
        try {
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    public static class ResultSetWrapper extends AbsObjectWrapper<ResultSet> {
        public boolean NextRow() throws SQLException {
            return getObject().next();
        }

        public String GetString(String column) throws SQLException {
            return getObject().getString(column);
        }

        // Closes the rows with the statement that ExecQuery2 made for them
        public void Close() throws SQLException {
            getObject().getStatement().close();
        }
    }
}
