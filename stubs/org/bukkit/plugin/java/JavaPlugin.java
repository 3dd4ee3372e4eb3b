// Stand-in for Bukkit's Java plug-in base.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.*;
import org.bukkit.command.*;

public abstract class JavaPlugin {
  public String name;

  public Server getServer() { return Bukkit.getServer(); }

  /**
   * Recomputed from name; Bukkit's is fixed at load.
   */
  public File getDataFolder() { return new File("plugins", name); }

  public void onEnable() {}

  public void onDisable() {}

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
