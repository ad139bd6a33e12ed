// Bukkit API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Cancellation is fixed at construction; there is no setCancelled.
 */
public record ExplosionPrimeEvent(Entity getEntity, boolean isCancelled) {
}
