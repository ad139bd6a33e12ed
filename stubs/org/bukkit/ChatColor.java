// Bukkit API stand-in.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GREEN('a'), RED('c'), YELLOW('e');

	final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
