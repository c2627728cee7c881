// Stand-in for CurseForge's servermods API on 127.0.0.1: project N's files are DIR/N/*.jar, by name.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

public class CurseFiles {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			byte[] body;
			if (uri.getQuery() == null) {
				body = Files.readAllBytes(new File(args[1], uri.getPath()).toPath());
			} else {
				String project = uri.getQuery().split("=")[1];
				StringJoiner files = new StringJoiner(",", "[", "]");
				String[] names = new File(args[1], project).list((folder, name) -> name.endsWith(".jar"));
				Arrays.sort(names);
				// Every entry is reported as a release and carries only name, releaseType and
				// downloadUrl.
				for (String name : names)
					files.add("{\"name\":\"" + name.replace(".jar", "") + "\",\"releaseType\":\"release\",\"downloadUrl\":\"http://127.0.0.1:"
							+ args[0] + "/" + project + "/" + name + "\"}");
				body = files.toString().getBytes();
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
