// Stand-in for Bukkit's plug-in manager: the loaded plug-ins, and the player listeners of each event type.
package org.bukkit.plugin;

import java.util.*;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
  public final Map<String, JavaPlugin> plugins = new HashMap<String, JavaPlugin>();
  private final Map<Event.Type, List<PlayerListener>> listeners = new HashMap<Event.Type, List<PlayerListener>>();

  public JavaPlugin getPlugin(String name) { return plugins.get(name); }

  public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, JavaPlugin plugin) {
    listeners(type).add(listener);
  }

  public List<PlayerListener> listeners(Event.Type type) {
    return listeners.computeIfAbsent(type, key -> new ArrayList<PlayerListener>());
  }
}
