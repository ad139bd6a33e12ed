// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.World;

public class Player extends Entity {

	final String name;
	public Player killer;

	public Player(String name, World world) {
		super(world, null);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Player getKiller() {
		return killer;
	}

	@Override
	public void sendMessage(String message) {
		// Prints to standard output with a recipient tag; Bukkit sends the message to the player's
		// client.
		super.sendMessage("[to " + name + "] " + message);
	}
}
