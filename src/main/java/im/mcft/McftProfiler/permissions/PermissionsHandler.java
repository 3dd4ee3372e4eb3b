package im.mcft.McftProfiler.permissions;

import org.bukkit.entity.Player;

// Permission checks, groups and prefixes from a permissions plug-in; by default no groups.
public interface PermissionsHandler {
  String getName();

  boolean has(Player player, String node);

  default String getGroup(String world, String name) {
    return "";
  }

  default String getGroupPrefix(String world, String group) {
    return "";
  }
}
