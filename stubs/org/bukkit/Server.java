// Stand-in for Bukkit's server; its main runs the plug-in on the console lines that the README lists.
package org.bukkit;

import java.util.*;
import java.util.logging.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Event.Type;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Server {
  /**
   * Always one world named "world", unlike Bukkit, whose worlds are the ones the server has
   * loaded.
   */
  private final List<World> worlds = Arrays.asList(new World("world"));
  private final Map<String, Player> players = new HashMap<String, Player>();
  private final PluginManager pluginManager = new PluginManager();
  private final ServicesManager servicesManager = new ServicesManager();
  private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
  private final Map<String, String> usages = new HashMap<String, String>();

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
    if(Arrays.asList(args).contains("PermissionsEx")) server.enable(new PermissionsEx(), "PermissionsEx", "pex", "/pex");

    // plugin.yml's name and main, then its one command and usage.
    Map<String, String> yml = new HashMap<String, String>();
    Scanner lines = new Scanner(Server.class.getResourceAsStream("/plugin.yml"));
    while(lines.hasNextLine()) {
      String[] line = lines.nextLine().trim().split(": *", 2);
      yml.put(line[1].isEmpty() ? "command" : line[0], line[1].isEmpty() ? line[0] : line[1]);
    }
    server.enable((JavaPlugin) Class.forName(yml.get("main")).newInstance(), yml.get("name"), yml.get("command"), yml.get("usage"));
    return server;
  }

  private void enable(JavaPlugin plugin, String name, String command, String usage) {
    plugin.name = name;
    pluginManager.plugins.put(name, plugin);
    commands.put(command, plugin);
    usages.put(command, usage);
    plugin.onEnable();
  }

  public void console(String line) throws Exception {
    String[] words = line.trim().split(" +");

    if(words[0].equals("join")) {
      Player player = new Player(words[1], words[2], words.length > 3 ? words[3].split(",") : new String[0]);
      // The event carries no name or address here, unlike Bukkit's, which carries both.
      for(PlayerListener listener : pluginManager.listeners(Type.PLAYER_PRELOGIN)) listener.onPlayerPreLogin(new PlayerPreLoginEvent());
      players.put(words[1], player);
      for(PlayerListener listener : pluginManager.listeners(Type.PLAYER_JOIN)) listener.onPlayerJoin(new PlayerJoinEvent(player));
    } else if(words[0].equals("quit")) {
      Player player = players.remove(words[1]);
      for(PlayerListener listener : pluginManager.listeners(Type.PLAYER_QUIT)) listener.onPlayerQuit(new PlayerQuitEvent(player));
    } else {
      int at = words.length > 1 && words[1].startsWith("/") ? 1 : 0;
      CommandSender sender = at == 1 ? players.get(words[0]) : message -> System.out.println(message);
      String label = words[at].replace("/", "");
      JavaPlugin plugin = commands.get(label);

      if(plugin == null) {
        sender.sendMessage("Unknown command.");
      } else if(!plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, at + 1, words.length))) {
        sender.sendMessage(usages.get(label).replace("<command>", label));
      }
    }
  }

  public void stop() {
    for(JavaPlugin plugin : pluginManager.plugins.values()) plugin.onDisable();
  }
}
