// Bukkit API stand-in.
package org.bukkit.entity;

public enum EntityType {
	/**
	 * Only two of Bukkit's entity types.
	 */
	PRIMED_TNT("PrimedTnt"), CREEPER("Creeper");

	final String name;

	EntityType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
