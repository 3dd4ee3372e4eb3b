// Stand-in for SQLibrary's MySQL class: one JDBC connection that runs queries.
package lib.PatPeter.SQLibrary;

import java.net.MalformedURLException;
import java.sql.*;
import java.util.logging.Logger;

public class MySQL {
  private Connection connection;

  public void open(String host, String port, String database, String user, String password) throws SQLException {
    connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
  }

  public void close() {
    try {
      if(connection != null) connection.close();
    } catch (SQLException e) {
      log(e);
    }
  }

  private void log(SQLException e) { Logger.getLogger("Minecraft").severe("[MySQL] " + e.getMessage()); }

  public Connection getConnection() { return connection; }

  // Runs any statement: a query's rows come back, an update's null.
  public ResultSet query(String query) throws MalformedURLException, InstantiationException, IllegalAccessException {
    try {
      Statement statement = connection.createStatement();
      return statement.execute(query) ? statement.getResultSet() : null;
    } catch (SQLException e) {
      log(e);
      return null;
    }
  }
}
