/*
 * Sends every counter to a remote HTTP endpoint as one form-encoded POST. The fields are the
 * server key, the current time and a semicolon-joined body. The server's reply is echoed to
 * standard output. The result goes back as a boolean and as a notice to the same player the
 * listener messages.
 */
package me.Renmebex.StatMiner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

import org.bukkit.ChatColor;

public class StatMinerSync {

	/**
	 * Initialised when the class first loads, which in the shown calls comes after onEnable has
	 * set the key.
	 */
	static String suid = StatMiner.strServerUID;
	static long time;
	static String body = "---;";

	/**
	 * Synchronized so that syncs from a command thread and from shutdown cannot interleave their
	 * appends to the shared body.
	 */
	public static synchronized boolean sync(String[] args) {
		time = new Date().getTime();
		for (String key : StatMiner.mapStatsDB.keySet()) {
			Integer value = StatMiner.mapStatsDB.get(key);
			// Each entry adds ";key/count". With one counter "23/world/Alex" at 3, a first call
			// gives "---;;23/world/Alex/3".
			body = body + ";" + key + "/" + value;
		}
		try {
			String data = URLEncoder.encode("suid", "UTF-8") + "=" + URLEncoder.encode(suid, "UTF-8");
			// The time is a plain number, so it needs no encoding.
			data += "&" + URLEncoder.encode("time", "UTF-8") + "=" + time;
			data += "&" + URLEncoder.encode("body", "UTF-8") + "=" + URLEncoder.encode(body, "UTF-8");

			// Send data
			URL url = new URL("http://sync.statsite.example/post01.php");
			URLConnection conn = url.openConnection();
			// Enabling output makes the HTTP connection send the data as a POST body.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();

			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = rd.readLine()) != null) {
				System.out.println(line);
			}
			wr.close();
			rd.close();
			StatMinerListener.tellRenmebex(ChatColor.RED + "SUCCESS: Sync completed!");
			return true;
		} catch (Exception e) {
			// Any failure during encoding, connecting or reading ends here and returns false.
			StatMinerListener.tellRenmebex(ChatColor.RED + "ERROR: Sync failed...");
		}
		return false;
	}
}
