package mirrors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the fifteen mirrors v2.mirror1.example ... v2.mirror15.example, which can't be had
 * here: one HTTPS server on this machine (stubs/hosts points their names here) with the
 * certificate that stubs/certificate.sh makes. It tells the mirrors apart by the Host header:
 * /200.png answers 200 for the mirror numbers given when it starts and 404 for the others, /m
 * serves a small page, anything else is 404.
 */
public final class MirrorServer implements AutoCloseable {
	private static final Pattern MIRROR = Pattern.compile("v2\\.mirror(\\d+)\\.example(:\\d+)?");

	private final HttpsServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Set<Integer> answering;

	public MirrorServer(int port, Set<Integer> answering) throws Exception {
		this.answering = answering;
		char[] password = "mirrors".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("mirrors.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::answer);
		server.setExecutor(executor);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException {
		Matcher host = MIRROR.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Host")));
		int mirror = host.matches() ? Integer.parseInt(host.group(1)) : 0;
		String path = exchange.getRequestURI().getPath();
		byte[] body = new byte[0];
		int status = 404;
		if (path.equals("/200.png") && answering.contains(mirror)) {
			status = 200;
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else if (path.equals("/m") && mirror != 0) {
			status = 200;
			body = ("<html><head><title>mirror " + mirror + "</title></head><body>mirror " + mirror
					+ "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
		executor.shutdownNow();
	}
}
