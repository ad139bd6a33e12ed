// Bukkit API stand-in.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Cancellation is fixed at construction; there is no setCancelled.
 */
public record BlockBreakEvent(Player getPlayer, Block getBlock, boolean isCancelled) {
}
