/*
 * Fetches a player's staff notes and last-seen times from the database and shows them to an
 * in-game player, or writes them to the server log when the player argument is null. Both methods
 * clean the name, query through the shared mysql field inherited from McftProfiler, and format
 * each row's timestamp with SimpleDateFormat. When handler is "PermissionsEx", each note line also
 * shows the group prefix of the staff member who wrote it. Checked exceptions from the query are
 * caught and logged at severe level rather than passed to the caller.
 */
package im.mcft.McftProfiler;

import java.net.MalformedURLException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Notes extends McftProfiler {
  // Method for fetching and parsing user notes.
  public static void fetchNotes(String oname, Player player) {
    // This setting is placed directly after LIMIT, so a non-numeric value makes the query fail;
    // that lands in the SQLException branch and prints no notes.
    String maxnotes = Util.cleanString(Settings.settings.get("max notes"));
    String error = "exception when fetching user notes: ";

    String name = Util.cleanString(oname);

    try {
      // Rows come newest first, so with max notes set to 5 only the five most recent notes are
      // shown. noteid and username are selected but never read.
      ResultSet notes = mysql.query("SELECT noteid, username, time, staff, note FROM notes WHERE username = '" + name + "' ORDER BY time DESC LIMIT " + maxnotes + ";");
      // next() has already moved to the first row here, so the do-while reads that row before
      // advancing again. A user with no notes gets no output at all.
      if(notes.next()) {
        do {
          Timestamp time = notes.getTimestamp("time");

          String staff = notes.getString("staff");
          String note = notes.getString("note");

          // Format the note time.
          String date = new SimpleDateFormat("d MMM h:mma z ").format(time);

          // If we are in-game...
          if(player != null) {
            // Send the formatted query result.
            String worldname = player.getLocation().getWorld().getName();

            // The prefix is looked up for the world the viewing player is in, using the staff name
            // stored on the note.
            if(handler.equals("PermissionsEx")) {
              // Fetch the staff member's prefix.
              String group = p.getGroup(worldname,staff);
              String prefix = Util.fixColor(p.getGroupPrefix(worldname, group));
              player.sendMessage(ChatColor.RED + date + ChatColor.WHITE + note + " " + prefix + "[" + staff + "]");
            } else {
              player.sendMessage(ChatColor.RED + date + ChatColor.WHITE + note + " " + "[" + staff + "]");
            }
          // If we are on the console...
          } else {
            // Console output has the same text as in-game output, without colours or prefix.
            log(date + note + " [" + staff + "]" , "info");
          }
        } while (notes.next());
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

  // Method for fetching and parsing last seen times.
  public static void fetchLasttime(String oname, Player player) {
    // Prints one "Last on" line per matching profile row, or "Never" when there is none.
    String error = "exception when fetching users last on time: "; 
    String name = Util.cleanString(oname);

    try {
      // There is no LIMIT, so every profile row stored under this name is printed. A name with two
      // rows produces two lines.
      ResultSet laston = mysql.query("SELECT laston FROM profiles WHERE username = '" + name + "' ORDER BY laston DESC");
      if(laston.next()) {
        do {
          // This try is inside the loop. If reading or formatting one row's timestamp throws, that
          // row prints "Unknown" and the loop goes on to the next row.
          try {
            Timestamp time = laston.getTimestamp("laston");
            String prettytime = Util.prettyDate(time);
            String normaltime = new SimpleDateFormat("d MMM h:mma z").format(time);

            // If we are in-game...
            if(player != null) {
              player.sendMessage(ChatColor.DARK_RED + "- " + ChatColor.WHITE + "Last on: " + ChatColor.BLUE + prettytime + ChatColor.WHITE + " (" + normaltime + ")");
            // If we are on the console...
            } else {
              log("- Last on: " + prettytime + " (" + normaltime + ")", "info");
            }
          } catch (Exception e) {
            // If we are in-game...
            if(player != null) {
              player.sendMessage(ChatColor.DARK_RED + "- " + ChatColor.WHITE + "Last on: " + ChatColor.BLUE + "Unknown");
            // If we are on the console...
            } else {
              log("- Last on: Unknown", "info");
            }
          }
        } while (laston.next());
      } else {
        // If we are in-game...
        if(player != null) {
          // This branch only runs when the query returned no rows at all.
          player.sendMessage(ChatColor.DARK_RED + "- " + ChatColor.WHITE + "Last on: " + ChatColor.BLUE + "Never");
        // If we are on the console...
        } else {
          log("- Last on: Never", "info");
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
}
