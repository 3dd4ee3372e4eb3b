// Stand-in for a PermissionsEx group: its prefix, empty until set.
package ru.tehkode.permissions;

public class PermissionGroup {
  public String prefix = "";

  public String getPrefix(String world) { return prefix; }
}
