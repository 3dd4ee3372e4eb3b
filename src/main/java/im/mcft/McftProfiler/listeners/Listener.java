/*
 * Handles player join, quit and pre-login events. On join it logs the IP, creates or updates the
 * profile, and collects related account names. Unless the joining player holds the hide
 * permission, it alerts online players who hold a notify permission, then stamps laston. Quit
 * stamps laston again. Pre-login fills the permissions field p from Bukkit's services manager if
 * it is still null; the join alerts depend on that field.
 */
package im.mcft.McftProfiler.listeners;

import im.mcft.McftProfiler.IPHandler;
import im.mcft.McftProfiler.McftProfiler;
import im.mcft.McftProfiler.Profile;
import im.mcft.McftProfiler.Util;
import im.mcft.McftProfiler.permissions.PermissionsHandler;

import java.net.MalformedURLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.RegisteredServiceProvider;

public class Listener extends PlayerListener {
  /**
   * This field is static and set by the constructor, so each new Listener replaces it. It is only
   * read in onPlayerPreLogin to reach the services manager.
   */
  private static McftProfiler plugin;
  /**
   * This copies McftProfiler.p once, when the Listener is built. A later reassignment of
   * McftProfiler.p is not seen here; only onPlayerPreLogin can fill this field afterwards.
   */
  PermissionsHandler p = McftProfiler.p;

  public Listener(McftProfiler instance) {
    plugin = instance;
  }

  // Method called when a player joins.
  public final void onPlayerJoin(PlayerJoinEvent event) {
    String error = "exception when logging player last on time: ";
    Player player = event.getPlayer();
    String ipaddress = player.getAddress().toString().substring(1).split(":")[0];
    String name = player.getName();

    // Log the users IP address.
    IPHandler.logIP(ipaddress, name);

    Profile.checkProfile(ipaddress, name);
    // An empty string comes back both when no other accounts share this one's rows and when the
    // lookup fails. Either way the staff alert below is skipped.
    String related = Profile.relatedAccounts(name, player);

    // Fetch the worldname
    String worldname = player.getLocation().getWorld().getName();
    String notification;

    if(McftProfiler.handler.equals("PermissionsEx")) {
      // Fetch the users prefix.
      String group = McftProfiler.getGroup(worldname,name);
      String prefix = Util.fixColor(McftProfiler.getGroupPrefix(worldname, group));
      notification = prefix + name + " " + ChatColor.RED + "may be: " + related;
    } else {
      notification = name + " " + ChatColor.RED + "may be: " + related;
    }

    // A player with the hide permission triggers no alert at all, even if related accounts exist.
    if(!McftProfiler.has(player, "mcftprofiler.related.hide")) {
      // If the users list isn't empty then alert the staff.
      if(!related.isEmpty()) {
        // The sent flag means a player holding more than one of the three permissions gets one
        // message. For example, someone with both notify and mcftprofiler.* receives it once.
        for(Player players : Bukkit.getServer().getOnlinePlayers()) {
          // Send each player the notification at most once.
          boolean sent = false;

          if(p.has(players, "mcftprofiler.related.notify")) {
            players.sendMessage(notification);
            sent = true;
          }

          if(!sent && p.has(players, "mcftprofiler.related.*")) {
            players.sendMessage(notification);
            sent = true;
          }

          if(!sent && p.has(players, "mcftprofiler.*")) {
            players.sendMessage(notification);
          }
        }
      }
    }

    try {
      // This runs after checkProfile, so a first-time player's new profile row exists before
      // laston is set on it.
      McftProfiler.mysql.query("UPDATE profiles SET laston = NOW() WHERE username = \"" + Util.cleanString(name) + "\";");
    } catch (MalformedURLException e) {
      McftProfiler.log("Malformed URL " + error + e.getMessage(), "severe");
    } catch (InstantiationException e) {
      McftProfiler.log("Instantiation " + error + e.getMessage(), "severe");
    } catch (IllegalAccessException e) {
      McftProfiler.log("Illegal access " + error + e.getMessage(), "severe");
    }
  }

  // Method called when a player quits.
  public final void onPlayerQuit(PlayerQuitEvent event) {
    String error = "exception when logging player last on time: ";
    Player player = event.getPlayer();

    try {
      // Setting laston again on quit means an offline player's value holds their quit time, not
      // their join time.
      McftProfiler.mysql.query("UPDATE profiles SET laston = NOW() WHERE username = \"" + Util.cleanString(player.getName()) + "\";");
    } catch (MalformedURLException e) {
      McftProfiler.log("Malformed URL " + error + e.getMessage(), "severe");
    } catch (InstantiationException e) {
      McftProfiler.log("Instantiation " + error + e.getMessage(), "severe");
    } catch (IllegalAccessException e) {
      McftProfiler.log("Illegal access " + error + e.getMessage(), "severe");
    }
  }

  //init permissions
  public final void onPlayerPreLogin(PlayerPreLoginEvent event) {
    // The lookup only happens while p is null. If no provider is registered, p stays null and the
    // lookup is tried again on the next pre-login.
    if(p == null) {
      RegisteredServiceProvider<PermissionsHandler> permissionProvider = plugin.getServer().getServicesManager().getRegistration(PermissionsHandler.class);

      if (permissionProvider != null) {
        p = permissionProvider.getProvider();
        McftProfiler.log("Successfully connected to " + permissionProvider.getProvider().getName() + " for permissions.", "info");
      }
    }
  }
}
