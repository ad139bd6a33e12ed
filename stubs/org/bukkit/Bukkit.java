// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static Player getPlayer(String name) {
		// Exact, case-sensitive name lookup only; Bukkit's getPlayer also matches name prefixes
		// and ignores case.
		return server.players.get(name);
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}
}
