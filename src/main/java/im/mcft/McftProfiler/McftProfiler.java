/*
 * Acts as the plug-in's entry point and the shared state its other classes read. onEnable loads
 * settings, opens MySQL, creates the three tables, registers one listener for pre-login, join and
 * quit, then picks PermissionsEx if that plug-in is loaded and Bukkit's own permissions otherwise.
 * The static fields and helpers are reached by subclasses such as IPHandler and Settings.
 * onCommand answers the profile look-up by printing the last-on time, related accounts and notes,
 * in that order.
 */
package im.mcft.McftProfiler;

import im.mcft.McftProfiler.listeners.Listener;
import im.mcft.McftProfiler.permissions.*;

import java.sql.*;
import java.util.List;
import java.util.logging.*;

import lib.PatPeter.SQLibrary.MySQL;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class McftProfiler extends JavaPlugin {
  /**
   * Opened in onEnable and closed in onDisable; subclasses reach it through inheritance.
   */
  public static MySQL mysql;
  /**
   * Set in onEnable; has, getGroup and getGroupPrefix delegate to it, so they need onEnable to
   * have chosen a handler.
   */
  public static PermissionsHandler p;
  public static String handler;
  public static List<World> worldlist;

  public void onEnable() {
    Settings.load(getDataFolder());
    mysql = new MySQL();

    try {
      // Keys come from Settings.load, which must run first; a key missing from config.yml reaches
      // open as null.
      mysql.open(Settings.settings.get("mysql host"), Settings.settings.get("mysql port"), Settings.settings.get("mysql database"), Settings.settings.get("mysql user"), Settings.settings.get("mysql password"));
      Statement tables = mysql.getConnection().createStatement();
      // IF NOT EXISTS keeps the existing tables and their rows across restarts.
      tables.execute("CREATE TABLE IF NOT EXISTS profiles (profileid INT AUTO_INCREMENT PRIMARY KEY, username TEXT, ip TEXT, awards TEXT, laston TIMESTAMP NULL);");
      tables.execute("CREATE TABLE IF NOT EXISTS notes (noteid INT AUTO_INCREMENT PRIMARY KEY, username TEXT, time TIMESTAMP DEFAULT NOW(), staff TEXT, note TEXT);");
      tables.execute("CREATE TABLE IF NOT EXISTS iplog (ip VARCHAR(45) PRIMARY KEY, users TEXT, ips TEXT);");
    } catch (SQLException e) {
      log("SQL exception when opening the database: " + e.getMessage(), "severe");
      // Returning here happens before the listener is registered and a permissions handler is
      // chosen, so the plug-in then reacts to no player events.
      return;
    }

    worldlist = getServer().getWorlds();

    // Register the player events.
    Listener listener = new Listener(this);
    PluginManager pm = getServer().getPluginManager();
    pm.registerEvent(Event.Type.PLAYER_PRELOGIN, listener, Event.Priority.Normal, this);
    pm.registerEvent(Event.Type.PLAYER_JOIN, listener, Event.Priority.Normal, this);
    pm.registerEvent(Event.Type.PLAYER_QUIT, listener, Event.Priority.Normal, this);

    // Choose the permissions handler and offer it to the listener.
    p = pm.getPlugin("PermissionsEx") != null ? new PermissionsExHandler() : new SuperPermsHandler();
    // Holds the chosen handler's name, "PermissionsEx" or "SuperPerms".
    handler = p.getName();
    // Registered as a service, so other code can get this same handler from the services manager.
    getServer().getServicesManager().register(PermissionsHandler.class, p, this, ServicePriority.Normal);
  }

  public void onDisable() {
    mysql.close();
  }

  // The profile look-up command.
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // The console becomes null, which skips the permission check and gets the related-accounts
    // line through the log instead of a chat message.
    Player player = sender instanceof Player ? (Player) sender : null;

    // Either the specific node or the wildcard node grants access.
    if(player != null && !has(player, "mcftprofiler.profile") && !has(player, "mcftprofiler.*")) {
      player.sendMessage(ChatColor.RED + "You don't have permission to view profiles.");
      return true;
    }

    // Returning false makes the server reply with the command's usage text.
    if(args.length != 1) return false;

    Notes.fetchLasttime(args[0], player);
    // An empty string means no related accounts were found, and then no "May be" line is sent.
    String related = Profile.relatedAccounts(args[0], player);

    if(!related.isEmpty()) {
      if(player != null) {
        player.sendMessage(ChatColor.DARK_RED + "- " + ChatColor.WHITE + "May be: " + related);
      } else {
        log("- May be: " + related, "info");
      }
    }

    Notes.fetchNotes(args[0], player);
    return true;
  }

  public static void log(String message, String level) {
    // level must name a java.util.logging.Level: for example, "severe" becomes SEVERE, and a name
    // Level.parse does not know makes it throw.
    Logger.getLogger("Minecraft").log(Level.parse(level.toUpperCase()), "[McftProfiler] " + message);
  }

  public static boolean has(Player player, String node) {
    return p.has(player, node);
  }

  public static String getGroup(String world, String name) {
    return p.getGroup(world, name);
  }

  public static String getGroupPrefix(String world, String group) {
    return p.getGroupPrefix(world, group);
  }
}
