// Stand-in for a Bukkit player: prints what it is sent and holds its permission nodes.
package org.bukkit.entity;

import java.net.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
  private final String name;
  private final InetSocketAddress address;
  private final List<String> nodes;

  public Player(String name, String ip, String... nodes) throws Exception {
    this.name = name;
    this.address = new InetSocketAddress(InetAddress.getByName(ip), 25565);
    this.nodes = Arrays.asList(nodes);
  }

  public String getName() { return name; }

  public InetSocketAddress getAddress() { return address; }

  public Location getLocation() { return new Location(Bukkit.getServer().getWorlds().get(0)); }

  public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

  /**
   * Only the nodes given at join count; Bukkit also applies op status and permission defaults.
   */
  public boolean hasPermission(String node) { return nodes.contains(node); }
}
