// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {

	Server server;
	PluginDescriptionFile description;
	FileConfiguration config;

	public void init(Server server, PluginDescriptionFile description) throws IOException {
		this.server = server;
		this.description = description;
		// Loaded once here; Bukkit's JavaPlugin loads the config lazily on first getConfig.
		config = new FileConfiguration(new File("plugins/" + description.getName() + "/config.yml"), getClass().getClassLoader().getResourceAsStream("config.yml"));
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			config.save();
		} catch (IOException e) {
			// Bukkit logs a failed save instead of throwing.
			throw new RuntimeException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		return false;
	}
}
