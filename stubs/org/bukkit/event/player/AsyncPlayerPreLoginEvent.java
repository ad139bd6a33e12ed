// Bukkit API stand-in.
package org.bukkit.event.player;

public record AsyncPlayerPreLoginEvent(String getName, Result getLoginResult) {

	public enum Result {
		/**
		 * Only ALLOWED; Bukkit also has the KICK_ results.
		 */
		ALLOWED
	}
}
