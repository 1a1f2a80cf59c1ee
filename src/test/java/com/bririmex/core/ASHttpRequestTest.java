/*
 * Runs ASCore's HTTP requests, downloads and error reports against a local HttpServer. It checks
 * the results handed back to the engine as HTTPRequestResult calls. The server starts once for the
 * class on a free loopback port. Its handler echoes a request body, serves fixed bodies for /gone
 * with 404 and /file with 200, and collects posted crash-report forms in reports. s_httpsPort
 * points at this server for the whole class, and the report checks expect the posts to land there.
 */
package com.bririmex.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ASHttpRequestTest extends AppTestBase {

	static HttpServer server;
	static volatile int port;
	/**
	 * Server threads write to this list while the test thread reads it, hence the copy-on-write
	 * list.
	 */
	static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system choose a free port, which is read back after start.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			if (path.equals("/CrashReport.php")) {
				Map<String, String> form = new HashMap<>();
				// Each form pair is split at its first '=', and the value part is URL-decoded.
				for (String pair : body.split("&"))
					form.put(pair.split("=")[0], URLDecoder.decode(pair.split("=", 2)[1], UTF_8));
				reports.add(form);
			}
			// Any path other than /gone and /file gets its own request body back.
			byte[] out = (path.equals("/gone") ? "gone" : path.equals("/file") ? "downloaded" : body).getBytes(UTF_8);
			ex.sendResponseHeaders(path.equals("/gone") ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		port = server.getAddress().getPort();
		s_httpsPort = port;
	}

	@AfterClass
	public static void stopServer() {
		s_httpsPort = 0;
		server.stop(0);
	}

	static String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	@Test
	public void requestsBringCodeAndBodyToTheEngine() throws IOException {
		int mark = mark();
		int id = ASCore.createHTTPRequest();
		int next = ASCore.createHTTPRequest();
		// Ids are handed out in order, so two creates give consecutive ids.
		assertEquals(id + 1, next);
		ASCore.addHTTPRequestData(id, "name", "Ann Lee");
		ASCore.addHTTPRequestData(id, "score", "5&6");
		ASCore.sendHTTPRequest(id, url("/echo"));
		// Form fields are sent URL-encoded, so the echo shows the space as + and the & as %26.
		waitForCall(mark, "HTTPRequestResult(" + id + ", 200, name=Ann+Lee&score=5%266)");
		// the smallest free id is used again
		assertEquals(id, ASCore.createHTTPRequest());

		ASCore.sendHTTPRequest(next, url("/gone"));
		waitForCall(mark, "HTTPRequestResult(" + next + ", 404, gone)");
		int closed;
		// A port is bound and then released, so a request to it finds nothing listening and is
		// reported with code -1.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = s.getLocalPort();
		}
		ASCore.sendHTTPRequest(id, "http://127.0.0.1:" + closed + "/");
		waitFor("the failure", () -> callsSince(mark).stream()
				.anyMatch(c -> c.startsWith("HTTPRequestResult(" + id + ", -1, ")));
	}

	@Test
	public void downloadsLandWhereFileExistsFindsThem() {
		int mark = mark();
		int id = ASCore.createHTTPRequest();
		ASCore.downloadHTTPRequest(id, url("/file"), "level.txt");
		File file = new File(activity.getDir("data", 0), "level.txt");
		// A finished download reports the absolute path of the saved file in the data dir.
		waitForCall(mark, "HTTPRequestResult(" + id + ", 200, " + file.getAbsolutePath() + ")");
		assertTrue(ASCore.fileExists("level.txt"));
		assertEquals("downloaded", ASCore.readFile("level.txt"));

		id = ASCore.createHTTPRequest();
		ASCore.downloadHTTPRequest(id, url("/gone"), "lost.txt");
		// A 404 download reports the response body instead and leaves no file behind.
		waitForCall(mark, "HTTPRequestResult(" + id + ", 404, gone)");
		assertFalse(ASCore.fileExists("lost.txt"));
	}

	@Test
	public void crashAndErrorReportsArePosted() {
		String thread = Thread.currentThread().getName();
		ASCore.sendError("disk full");
		Map<String, String> r = report("disk full");
		// Every report carries SYSTEM as A-, the SDK level and the first ABI. It also carries the
		// version, the package and the name of the sending thread.
		assertEquals("A-" + Build.VERSION.SDK_INT + "-" + Build.SUPPORTED_ABIS[0], r.get("SYSTEM"));
		assertEquals("1", r.get("VERSION"));
		assertEquals("com.bririmex.core", r.get("APP"));
		assertEquals(thread, r.get("THREAD"));

		ASCore.uncaughtExceptionInternal("SIGSEGV", "at main", true);
		// The info and the stack are joined by a line of dashes in the posted stack.
		assertEquals(thread, report("Info:SIGSEGV\n-----\nat main").get("THREAD"));
		ASCore.sendBug(new IllegalStateException("boom"));
		assertEquals(thread, report("java.lang.IllegalStateException: boom").get("THREAD"));
	}

	Map<String, String> report(String stack) {
		// Reports arrive asynchronously. The first one whose STACK contains the text is returned.
		waitFor("a report of " + stack, () -> reports.stream().anyMatch(r -> r.get("STACK").contains(stack)));
		return reports.stream().filter(r -> r.get("STACK").contains(stack)).findFirst().get();
	}
}
