/*
 * Turns server events into string keys and bumps a counter for each key in the plugin's shared
 * map. Each key starts with a two-digit category code followed by slash-separated parts such as
 * world, player and a block or bucket id. Every handler goes through one synchronized increment
 * method, which also sends a notice to one online player looked up by a fixed name. Handlers at
 * MONITOR priority see the final cancellation state, and most of them skip cancelled events.
 */
package me.Renmebex.StatMiner;

import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StatMinerListener implements Listener {

	/**
	 * Looks up a single online player by a fixed name and sends them the text in red. If that
	 * player is offline, it does nothing.
	 */
	public static void tellRenmebex(String string) {
		Player player = Bukkit.getPlayer("SiteAdmin");
		if (player != null) {
			player.sendMessage(ChatColor.RED + string);
		}
	}

	/**
	 * Synchronized because chat and pre-login events arrive on async threads, and the
	 * check-then-put here would otherwise lose counts. An absent key becomes 1, and a key holding
	 * 4 becomes 5.
	 */
	public static synchronized void incrementStatDB(String strQuery) {
		int intValue = 1;
		if (StatMiner.mapStatsDB.containsKey(strQuery)) {
			intValue = StatMiner.mapStatsDB.get(strQuery) + 1;
			StatMiner.mapStatsDB.put(strQuery, intValue);
		} else {
			StatMiner.mapStatsDB.put(strQuery, intValue);
		}
		tellRenmebex("Query: " + strQuery + " = " + intValue);
	}

	/**
	 * MONITOR runs after every other priority, so the cancellation check sees the outcome other
	 * plugins settled on.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockPlace(BlockPlaceEvent event) {
		if (event.isCancelled() == true) {
			return;
		} else {
			Player player = event.getPlayer();
			String strQuery = "";
			// Only type id 46 gets its own suffix, and every other block shares "-". For example,
			// Alex placing id 46 in "world" counts "11/world/Alex/46".
			if (event.getBlock().getTypeId() == 46) {
				strQuery = "11" + "/" + player.getWorld().getName() + "/" + player.getName() + "/46";
			} else {
				strQuery = "11" + "/" + player.getWorld().getName() + "/" + player.getName() + "/-";
			}
			incrementStatDB(strQuery);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockBreak(BlockBreakEvent event) {
		if (event.isCancelled() == true) {
			return;
		} else {
			Player player = event.getPlayer();
			String strQuery = "";
			// Breaks fall into buckets: id 1, id 52, ids 56 or 129 as "EmDi", the seven listed ids
			// as "Ore", and everything else as "-".
			if (event.getBlock().getTypeId() == 1) {
				strQuery = "12" + "/" + player.getWorld().getName() + "/" + player.getName() + "/1";
			} else if (event.getBlock().getTypeId() == 52) {
				strQuery = "12" + "/" + player.getWorld().getName() + "/" + player.getName() + "/52";
			} else if (event.getBlock().getTypeId() == 56 || event.getBlock().getTypeId() == 129) {
				strQuery = "12" + "/" + player.getWorld().getName() + "/" + player.getName() + "/EmDi";
			} else if (event.getBlock().getTypeId() == 14 || event.getBlock().getTypeId() == 15
					|| event.getBlock().getTypeId() == 16 || event.getBlock().getTypeId() == 21
					|| event.getBlock().getTypeId() == 73 || event.getBlock().getTypeId() == 74
					|| event.getBlock().getTypeId() == 153) {
				strQuery = "12" + "/" + player.getWorld().getName() + "/" + player.getName() + "/Ore";
			} else {
				strQuery = "12" + "/" + player.getWorld().getName() + "/" + player.getName() + "/-";
			}
			incrementStatDB(strQuery);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onExplosion(ExplosionPrimeEvent event) {
		if (event.isCancelled() == true) {
			return;
		} else {
			// The key has no player part, only the world and the priming entity's type name.
			String strQuery = "24" + "/" + event.getEntity().getWorld().getName() + "/" + event.getEntity().getType().getName();
			incrementStatDB(strQuery);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerDeath(PlayerDeathEvent event) {
		String strQuery = "";
		// With no killer the key is "21/world/victim". With a killer it becomes
		// "25/world/victim/killer", so the two kinds are counted apart.
		if (event.getEntity().getKiller() == null) {
			strQuery = "21" + "/" + event.getEntity().getWorld().getName() + "/" + event.getEntity().getName();	
		} else {
			strQuery = "25" + "/" + event.getEntity().getWorld().getName() + "/"
					+ event.getEntity().getName() + "/" + event.getEntity().getKiller().getName();
		}
		incrementStatDB(strQuery);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onChatMessage(AsyncPlayerChatEvent event) {
		// There is no cancellation check, so cancelled chat messages are counted too.
		String strQuery = "23" + "/" + event.getPlayer().getWorld().getName() + "/" + event.getPlayer().getName();
		incrementStatDB(strQuery);
	}

	/**
	 * Uses the default priority, so the cancellation check only reflects handlers that ran before
	 * this one.
	 */
	@EventHandler
	public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
		if (event.isCancelled() == true) {
			return;
		} else {
			Player player = event.getPlayer();
			// The key ends with the numeric id of the bucket material that was emptied.
			String strQuery = "13" + "/" + player.getWorld().getName() + "/" + player.getName()+ "/" + event.getBucket().getId();
			incrementStatDB(strQuery);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
		public void onLogin(AsyncPlayerPreLoginEvent event) {
		// The millisecond timestamp makes nearly every key unique, so these entries work as a
		// login log with counts of 1, each tagged with its login result.
		String strQuery = "31" + "/" + event.getName()+ "/" + event.getLoginResult() + "/" + new Date().getTime();
		incrementStatDB(strQuery);
	}

	@EventHandler(priority = EventPriority.MONITOR)
		public void onDisconnect(PlayerQuitEvent event) {
		// Like the login key, the timestamp gives one entry per quit.
		String strQuery = "32" + "/" + event.getPlayer().getName() + "/" + new Date().getTime();
		incrementStatDB(strQuery);
	}

	@EventHandler(priority = EventPriority.MONITOR)
		public void onPlayerKick(PlayerKickEvent event) {
		// The free-text kick reason becomes the last part of the key.
		String strQuery = "22" + "/" + event.getPlayer().getName() + "/" + event.getReason();
		incrementStatDB(strQuery);
	}
}
