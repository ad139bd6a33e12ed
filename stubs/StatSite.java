// Stand-in for the statistics site: java stubs/StatSite.java PORT takes the sync POSTs on 127.0.0.1:PORT.
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class StatSite {

	public static void main(String[] args) throws IOException {
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		site.createContext("/post01.php", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
				String[] field = pair.split("=", 2);
				form.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
			}
			System.out.println("StatSite: suid " + form.get("suid") + ", time " + form.get("time"));
			int intStats = 0;
			for (String stat : form.get("body").split(";")) {
				if (stat.contains("/")) {
					System.out.println("StatSite: " + stat);
					intStats++;
				}
			}
			byte[] answer = ("Stored " + intStats + " stats for " + form.get("suid") + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		site.start();
	}
}
