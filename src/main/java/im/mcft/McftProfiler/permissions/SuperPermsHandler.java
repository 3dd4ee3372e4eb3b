package im.mcft.McftProfiler.permissions;

import org.bukkit.entity.Player;

// Bukkit's own permissions, which have no groups or prefixes.
public class SuperPermsHandler implements PermissionsHandler {
  public String getName() {
    return "SuperPerms";
  }

  public boolean has(Player player, String node) {
    return player.hasPermission(node);
  }
}
