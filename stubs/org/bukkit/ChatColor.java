// Stand-in for Bukkit's chat colours.
package org.bukkit;

public enum ChatColor {
  DARK_RED('4'), BLUE('9'), RED('c'), WHITE('f');

  private final char code;

  ChatColor(char code) { this.code = code; }

  public String toString() { return "\u00a7" + code; }
}
