// Bukkit API stand-in.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only four of Bukkit's chat colours.
	 */
	BLUE, GREEN, RED, YELLOW;

	@Override
	public String toString() {
		return "\u00A7" + "9ace".charAt(ordinal());
	}
}
