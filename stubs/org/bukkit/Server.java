// Stand-in game server: runs the plug-in jar given and the console lines of the README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit's Server is an interface; this class also has a main that loads the plug-in named in
 * args[0] and turns console lines into events and commands.
 */
public class Server {

	final PluginManager pluginManager = new PluginManager();
	final Map<String, Player> players = new HashMap<String, Player>();
	final CommandSender console = new CommandSender();
	JavaPlugin plugin;

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public static void main(String[] args) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		Server server = new Server();
		Bukkit.server = server;
		server.plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		server.plugin.init(server, description);
		server.plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			try {
				server.run(line);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		server.plugin.onDisable();
	}

	void run(String line) throws Exception {
		boolean cancelled = line.startsWith("cancel ");
		String[] words = line.substring(cancelled ? 7 : 0).split(" ", 3);
		Player player = words.length > 1 ? players.get(words[1]) : null;
		Object event;
		switch (words[0]) {
		case "as":
			command(player, words[2].substring(1));
			return;
		case "login":
			event = new AsyncPlayerPreLoginEvent(words[1], AsyncPlayerPreLoginEvent.Result.ALLOWED);
			break;
		case "quit":
			event = new PlayerQuitEvent(player);
			break;
		case "kick":
			event = new PlayerKickEvent(player, words[2]);
			break;
		case "chat":
			event = new AsyncPlayerChatEvent(player);
			break;
		case "place":
			event = new BlockPlaceEvent(player, new Block(Integer.parseInt(words[2])), cancelled);
			break;
		case "break":
			event = new BlockBreakEvent(player, new Block(Integer.parseInt(words[2])), cancelled);
			break;
		case "bucket":
			event = new PlayerBucketEmptyEvent(player, new Material(Integer.parseInt(words[2])), cancelled);
			break;
		case "death":
			player.killer = words.length > 2 ? new Player(words[2], player.getWorld()) : null;
			event = new PlayerDeathEvent(player);
			break;
		case "prime":
			event = new ExplosionPrimeEvent(new Entity(new World(words[1]), EntityType.valueOf(words[2])), cancelled);
			break;
		default:
			command(console, line);
			return;
		}
		// Events are delivered on the console thread, including the two Async events, which Bukkit
		// fires off the main thread.
		pluginManager.callEvent(event);
		if (event instanceof AsyncPlayerPreLoginEvent) {
			players.put(words[1], new Player(words[1], new World(words.length > 2 ? words[2] : "world")));
		} else if (event instanceof PlayerQuitEvent || event instanceof PlayerKickEvent) {
			players.remove(words[1]);
		}
	}

	void command(CommandSender sender, String text) {
		String[] words = text.split(" ");
		for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
			if (command.getKey().equals(words[0]) || ((List<?>) command.getValue().getOrDefault("aliases", List.of())).contains(words[0])) {
				plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}
}
