package im.mcft.McftProfiler;

import java.net.MalformedURLException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Profile extends McftProfiler {
  // Method for creating/updating user profiles.
  public static void checkProfile(String ip, String name) {
    // Dont add profile information of local users.
    if(ip.equals("127.0.0.1")) return;
    
    String error = "exception when creating user profile: ";
    String cname = Util.cleanString(name);
    String cip = Util.cleanString(ip);

    try {
      ResultSet profile = mysql.query("SELECT profileid, username, ip, awards FROM profiles WHERE username = '" + cname + "' LIMIT 10;");

      // If the user isn't in the database, add them.
      if(!profile.next()) {
        mysql.query("INSERT INTO profiles (profileid, username, ip, awards) VALUES (NULL, '" + cname + "', '" + cip + "', NULL);");
        return;
      } else {
        // Read the stored profile id and IP.
        String profileid = profile.getString("profileid");
        String host = profile.getString("ip");

        if(ip == null || host == null) {
          return;
        }

        // If current IP entry doesnt match the current IP recorded in the profiles table.
        if(!host.equals(ip)) {
          mysql.query("UPDATE profiles SET ip = '" + cip + "' WHERE profileid = " + Util.cleanString(profileid) + ";");
          return;
        }
      }    
    } catch (SQLException e) {
      log("SQL " + error + e.getMessage(), "severe");
    } catch (MalformedURLException e) {
      log("Malformed URL " + error + e.getMessage(), "severe");
    } catch (InstantiationException e) {
      log("Instantiation " + error + e.getMessage(), "severe");
    } catch (IllegalAccessException e) {
      log("Illegal access " + error + e.getMessage(), "severe");
    }
  }

  // Method for checking related accounts and returning them.
  public static String relatedAccounts(String name, Player player) {
    String error = "exception when checking related accounts for user: ";

    try {
      ResultSet relatedusers = mysql.query("SELECT ip, users, ips FROM iplog WHERE FIND_IN_SET('" + Util.cleanString(name) + "', users);");
      if(relatedusers.next()) {
        List<String> users = new ArrayList<String>();
        String worldname;

        if(player != null) {
          worldname = player.getLocation().getWorld().getName();
        } else {
          worldname = McftProfiler.worldlist.get(0).getName();
        }

        do {
          String userrow = relatedusers.getString("users");

          if(userrow != null) {

            // If there were more than one user under the current row...
            if(userrow.contains(",")) {
              // Split into an array of users.
              String[] s = userrow.split(",");
              // Add this new array to the users list.
              users.addAll(Arrays.asList(s));
              // Remove the name of the current player from the list.
              users.remove(name);
            } else {
              // If only one user was returned, simply add them to the list.
              users.add(userrow);
              // Remove the name of the current player from the list.
              users.remove(name);
            }
          }
        } while (relatedusers.next());

        List<String> prefixedusers = new ArrayList<String>();
        Iterator<String> itr = users.iterator();

        while(itr.hasNext()) {
          String user = itr.next();

          if(handler.equals("PermissionsEx")) {
            // Fetch the users prefix.
            String group = p.getGroup(worldname, user);
            String prefix = Util.fixColor(p.getGroupPrefix(worldname, group));
            prefixedusers.add(prefix + user);
          } else {
            prefixedusers.add(user);
          }
        }
          
        // Time to check for and remove entries with duplicates.
        HashSet<String> tempusers=new HashSet<String>();

        // Add all entries to a set, dropping duplicates.
        tempusers.addAll(prefixedusers);
        // Clear the original list.
        prefixedusers.clear();
        // Re add unique entries into the original list.
        prefixedusers.addAll(tempusers);

        // Join the users list into a comma separated string.
        StringBuilder sb = new StringBuilder();

        for(String s : prefixedusers) {
          sb.append(s);
          sb.append(ChatColor.WHITE).append(", ");
        }

        // Strip the trailing separator if anything was appended.
        String related = "";

        if (sb.length() > 0) {
          related = sb.substring(0, sb.length() - 2);
        }

        return related;

      } else {
        return "";
      }
    } catch (SQLException e) {
      log("SQL " + error + e.getMessage(), "severe");
    } catch (MalformedURLException e) {
      log("Malformed URL " + error + e.getMessage(), "severe");
    } catch (InstantiationException e) {
      log("Instantiation " + error + e.getMessage(), "severe");
    } catch (IllegalAccessException e) {
      log("Illegal access " + error + e.getMessage(), "severe");
    }

    return "";
  }
}
