// Stand-in for Bukkit's old player listener.
package org.bukkit.event.player;

public class PlayerListener {
  public void onPlayerPreLogin(PlayerPreLoginEvent event) {}

  public void onPlayerJoin(PlayerJoinEvent event) {}

  public void onPlayerQuit(PlayerQuitEvent event) {}
}
