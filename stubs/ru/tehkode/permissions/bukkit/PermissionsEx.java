// Stand-in for the PermissionsEx plug-in: its permission manager, set from the console with
// "pex user NAME group set GROUP" and "pex group GROUP prefix PREFIX".
package ru.tehkode.permissions.bukkit;

import org.bukkit.command.*;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx extends JavaPlugin {
  private static final PermissionManager manager = new PermissionManager();

  public static PermissionManager getPermissionManager() { return manager; }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    String line = String.join(" ", args);
    if(line.matches("user \\S+ group set \\S+")) manager.getUser(args[1]).group = args[4];
    else if(line.matches("group \\S+ prefix \\S+")) manager.getGroup(args[1]).prefix = args[3];
    else return false;
    return true;
  }
}
