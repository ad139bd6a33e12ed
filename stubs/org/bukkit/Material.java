// Bukkit API stand-in.
package org.bukkit;

public record Material(int getId) {
}
