/*
 * Answers permission, group and prefix queries through the PermissionsEx permission manager, which
 * is fetched once when the handler is built.
 */
package im.mcft.McftProfiler.permissions;

import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

// Permissions, groups and prefixes from PermissionsEx.
public class PermissionsExHandler implements PermissionsHandler {
  private final PermissionManager pex = PermissionsEx.getPermissionManager();

  public String getName() {
    return "PermissionsEx";
  }

  public boolean has(Player player, String node) {
    return pex.has(player, node);
  }

  public String getGroup(String world, String name) {
    // Uses only the first of the user's group names in that world.
    return pex.getUser(name).getGroupsNames(world)[0];
  }

  public String getGroupPrefix(String world, String group) {
    return pex.getGroup(group).getPrefix(world);
  }
}
