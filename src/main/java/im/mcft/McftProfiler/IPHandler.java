/*
 * Records which account names have joined from each IP in the iplog table, which holds one row per
 * IP whose users column is a comma-separated list of names.
 */
package im.mcft.McftProfiler;

import java.sql.*;
import java.util.Arrays;

public class IPHandler extends McftProfiler {
  // Method for adding a user to the iplog row of their IP.
  public static void logIP(String ip, String name) {
    try {
      Connection c = mysql.getConnection();
      PreparedStatement s = c.prepareStatement("SELECT users FROM iplog WHERE ip = ?;");
      s.setString(1, ip);
      ResultSet row = s.executeQuery();

      if(!row.next()) {
        s = c.prepareStatement("INSERT INTO iplog (users, ip) VALUES (?, ?);");
      } else if(!Arrays.asList(row.getString("users").split(",")).contains(name)) {
        s = c.prepareStatement("UPDATE iplog SET users = CONCAT(users, ',', ?) WHERE ip = ?;");
      } else {
        // This name is already in the IP's list, so there is nothing to write.
        return;
      }

      // Both the INSERT and the UPDATE take the name first and the IP second, so one pair of
      // setters serves whichever was chosen.
      s.setString(1, name);
      s.setString(2, ip);
      s.executeUpdate();
    } catch (SQLException e) {
      log("SQL exception when logging user IP: " + e.getMessage(), "severe");
    }
  }
}
