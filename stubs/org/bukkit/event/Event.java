// Stand-in for Bukkit's old event base, with its types and priorities.
package org.bukkit.event;

public abstract class Event {
  public enum Type { PLAYER_PRELOGIN, PLAYER_JOIN, PLAYER_QUIT }

  public enum Priority { Normal }
}
