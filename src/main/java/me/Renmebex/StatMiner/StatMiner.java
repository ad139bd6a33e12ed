/*
 * Keeps in-memory event counters for the server and makes them visible in three ways: by logging
 * them, by printing them in reply to commands, and by posting them to a remote endpoint. The
 * listener fills the shared static counter map. The commands and StatMinerSync read it, and
 * StatMinerSync also reads the server key that onEnable loads from config. onEnable must run
 * before any sync, because that is where the key is set. On disable the plugin logs every counter
 * and then runs one blocking sync.
 */
package me.Renmebex.StatMiner;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StatMiner extends JavaPlugin {

	/**
	 * Uses a logger looked up by name rather than the plugin's own getLogger(), so lines carry no
	 * plugin prefix.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	public static StatMiner plugin;
	/**
	 * Filled from the "serverkey" config entry in onEnable. StatMinerSync copies it once, the
	 * first time that class is used.
	 */
	public static String strServerUID;
	/**
	 * Maps a slash-joined key built by the listener to its count since the plugin loaded. A
	 * concurrent map lets the command and sync loops iterate while async chat or login handlers
	 * are adding entries, without a ConcurrentModificationException.
	 */
	static final ConcurrentHashMap<String, Integer> mapStatsDB = new ConcurrentHashMap<String, Integer>();
	static final HashMap<String, String> mapBanDB = new HashMap<String, String>();

	@Override
	public void onEnable() {
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new StatMinerListener(), this);
		// Copying defaults and saving writes any missing bundled default entries into config.yml,
		// so the getString below can find "serverkey" if the defaults supply it.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		strServerUID = this.getConfig().getString("serverkey");
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " - All counters set to zero...");
	}

	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info("Thanks for choosing " + pdfFile.getName() + "! (http://www.statsite.example)");
		this.logger.info(ChatColor.BLUE + "------- Statistics since last server restart -------");
		// Iteration over the concurrent map is weakly consistent, so keys added during shutdown
		// may or may not appear.
		for (String key : mapStatsDB.keySet()) {
			Integer value = mapStatsDB.get(key);
			this.logger.info(ChatColor.BLUE + key + ChatColor.YELLOW + " ( " + value + " )");
		}
		// Runs on the disabling thread, so shutdown waits until the HTTP post finishes or fails.
		// The null argument is unused by sync.
		StatMinerSync.sync(null);
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// commandLabel is the alias actually typed, so "statminer" and "sm" both reach this
		// branch, compared case-insensitively.
		if (commandLabel.equalsIgnoreCase("statminer") || commandLabel.equalsIgnoreCase("sm") ) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				player.sendMessage(ChatColor.BLUE + "----- This server runs StatMiner! -----");
				player.sendMessage(ChatColor.BLUE + "Look at both your personal and the server");
				player.sendMessage(ChatColor.BLUE + "statistics at " + ChatColor.GREEN + "http://www.statsite.example" + ChatColor.BLUE + " !");
				} else { 
				Bukkit.getConsoleSender().sendMessage("----- This server runs StatMiner! -----");
				Bukkit.getConsoleSender().sendMessage("Look at both your personal and the server");
				Bukkit.getConsoleSender().sendMessage("statistics at " + ChatColor.GREEN + "http://www.statsite.example" + ChatColor.BLUE + " !");
				}
			return false;
		} else if (commandLabel.equalsIgnoreCase("smprint")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				player.sendMessage(ChatColor.BLUE + "----- This server runs StatMiner! -----");
				player.sendMessage(ChatColor.BLUE + "Look at both your personal and the server");
				player.sendMessage(ChatColor.BLUE + "statistics at " + ChatColor.GREEN + "http://www.statsite.example" + ChatColor.BLUE + " !");
				player.sendMessage(ChatColor.BLUE + "----- Statistics since last server restart -----");
				// Every key is printed as "key ( count )", for example "23/world/Alex ( 3 )".
				for (String key : mapStatsDB.keySet()) {
					Integer value = mapStatsDB.get(key);
					player.sendMessage(ChatColor.BLUE + key + ChatColor.YELLOW + " ( " + value + " )");
				}
			} else {
				Bukkit.getConsoleSender().sendMessage("----- This server runs StatMiner! -----");
				Bukkit.getConsoleSender().sendMessage("Look at both your personal and the server");
				Bukkit.getConsoleSender().sendMessage("statistics at " + ChatColor.GREEN + "http://www.statsite.example" + ChatColor.BLUE + " !");
				Bukkit.getConsoleSender().sendMessage("----- Statistics since last server restart -----");
				for (String key : mapStatsDB.keySet()) {
					Integer value = mapStatsDB.get(key);
					Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + key + ChatColor.YELLOW + " ( " + value + " )");
				}
			}
			return false;

		} else if (commandLabel.equalsIgnoreCase("smsync")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				player.sendMessage(ChatColor.BLUE + "Starting StatMiner sync against server...");
				// The sync does network I/O, so it runs on a new thread to keep the command caller
				// from waiting. "Complete..." is sent whether the sync succeeded or not.
				new Thread(() -> {
					StatMinerSync.sync(null);
					player.sendMessage(ChatColor.BLUE + "Complete...");
				}).start();
			} else {
				Bukkit.getConsoleSender().sendMessage("Starting StatMiner sync against server...");
				new Thread(() -> {
					StatMinerSync.sync(null);
					Bukkit.getConsoleSender().sendMessage("Complete...");
				}).start();
			}
		}
		return false;
	}

}
