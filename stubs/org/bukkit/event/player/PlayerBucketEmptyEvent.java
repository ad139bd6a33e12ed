// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Cancellation is fixed at construction; there is no setCancelled.
 */
public record PlayerBucketEmptyEvent(Player getPlayer, Material getBucket, boolean isCancelled) {
}
