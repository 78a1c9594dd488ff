package gpsserver;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

// Stand-in for the GPS tracking server, which can't be had here. Started by hand on 127.0.0.1:
//   java -cp target/classes gpsserver.EventServer PORT EVENTS_FILE
// EVENTS_FILE holds an event a line, "IDENTIFIER EVENT_ID", newest last, and is read on each request.
// GET /server/s_service.php?op=push_new_events&identifier=ID answers the newest event id for ID, 0 when none.
public class EventServer {
	public static HttpServer start(int port, Path events) throws java.io.IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/server/s_service.php", exchange -> {
			String op = "", identifier = "", reply = "0";
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				String[] kv = pair.split("=", 2);
				String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
				if (kv[0].equals("op"))
					op = value;
				else if (kv[0].equals("identifier"))
					identifier = value;
			}
			for (String line : Files.readAllLines(events)) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length == 2 && fields[0].equals(identifier))
					reply = fields[1];
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(op.equals("push_new_events") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
	public static void main(String[] args) throws java.io.IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}
}
