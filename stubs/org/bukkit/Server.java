// Stand-in for Bukkit's server; its main runs the plug-in on the console lines that the README lists.
package org.bukkit;

import java.util.*;
import java.util.logging.*;

import org.bukkit.entity.Player;
import org.bukkit.event.Event.Type;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
  private final List<World> worlds = Arrays.asList(new World("world"));
  private final Map<String, Player> players = new HashMap<String, Player>();
  private final PluginManager pluginManager = new PluginManager();
  private final ServicesManager servicesManager = new ServicesManager();

  // Log records show on the console as "LEVEL: message".
  static {
    LogManager.getLogManager().reset();
    Logger.getLogger("").addHandler(new Handler() {
      public void publish(LogRecord record) { System.out.println(record.getLevel() + ": " + record.getMessage()); }
      public void flush() {}
      public void close() {}
    });
  }

  public Player[] getOnlinePlayers() { return players.values().toArray(new Player[0]); }

  public List<World> getWorlds() { return worlds; }

  public PluginManager getPluginManager() { return pluginManager; }

  public ServicesManager getServicesManager() { return servicesManager; }

  public static void main(String[] args) throws Exception {
    Server server = start(args);
    Scanner in = new Scanner(System.in);
    while(in.hasNextLine()) server.console(in.nextLine());
    server.stop();
  }

  public static Server start(String... args) throws Exception {
    Server server = Bukkit.server = new Server();

    // plugin.yml's name and main.
    Map<String, String> yml = new HashMap<String, String>();
    Scanner lines = new Scanner(Server.class.getResourceAsStream("/plugin.yml"));
    while(lines.hasNextLine()) {
      String[] line = lines.nextLine().trim().split(": *", 2);
      yml.put(line[0], line[1]);
    }
    server.enable((JavaPlugin) Class.forName(yml.get("main")).newInstance(), yml.get("name"));
    return server;
  }

  private void enable(JavaPlugin plugin, String name) {
    plugin.name = name;
    pluginManager.plugins.put(name, plugin);
    plugin.onEnable();
  }

  public void console(String line) throws Exception {
    String[] words = line.trim().split(" +");

    if(words[0].equals("join")) {
      Player player = new Player(words[1], words[2], words.length > 3 ? words[3].split(",") : new String[0]);
      for(PlayerListener listener : pluginManager.listeners(Type.PLAYER_PRELOGIN)) listener.onPlayerPreLogin(new PlayerPreLoginEvent());
      players.put(words[1], player);
      for(PlayerListener listener : pluginManager.listeners(Type.PLAYER_JOIN)) listener.onPlayerJoin(new PlayerJoinEvent(player));
    } else if(words[0].equals("quit")) {
      Player player = players.remove(words[1]);
      for(PlayerListener listener : pluginManager.listeners(Type.PLAYER_QUIT)) listener.onPlayerQuit(new PlayerQuitEvent(player));
    }
  }

  public void stop() {
    for(JavaPlugin plugin : pluginManager.plugins.values()) plugin.onDisable();
  }
}
