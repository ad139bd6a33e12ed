// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * A class here; Bukkit's Entity is an interface.
 */
public class Entity extends CommandSender {

	final World world;
	final EntityType type;

	public Entity(World world, EntityType type) {
		this.world = world;
		this.type = type;
	}

	public World getWorld() {
		return world;
	}

	public EntityType getType() {
		return type;
	}
}
