// Stand-in for a PermissionsEx user: one group, "default" until set.
package ru.tehkode.permissions;

public class PermissionUser {
  public String group = "default";

  public String[] getGroupsNames(String world) { return new String[] {group}; }
}
