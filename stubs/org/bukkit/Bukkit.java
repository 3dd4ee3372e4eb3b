// Stand-in for Bukkit's static server access.
package org.bukkit;

public final class Bukkit {
  static Server server;

  public static Server getServer() { return server; }
}
