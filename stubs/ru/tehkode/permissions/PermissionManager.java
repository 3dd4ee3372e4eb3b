// Stand-in for PermissionsEx's permission manager: users and groups by name.
package ru.tehkode.permissions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class PermissionManager {
  private final Map<String, PermissionUser> users = new HashMap<String, PermissionUser>();
  private final Map<String, PermissionGroup> groups = new HashMap<String, PermissionGroup>();

  /**
   * Asks the player here; PermissionsEx checks the permissions it stores for that user.
   */
  public boolean has(Player player, String node) { return player.hasPermission(node); }

  public PermissionUser getUser(String name) { return users.computeIfAbsent(name, key -> new PermissionUser()); }

  public PermissionGroup getGroup(String name) { return groups.computeIfAbsent(name, key -> new PermissionGroup()); }
}
