// Bukkit API stand-in: the console.
package org.bukkit.command;

public class CommandSender {

	public void sendMessage(String message) {
		System.out.println(message);
	}
}
