/*
 * Tests the logSDK singleton against an in-process receiver that one @BeforeClass starts on a free
 * loopback port, with its URL kept in the static url field. Each request is queued as raw query
 * plus body in the shared got queue, which the tests poll right after each call returns. init
 * clears that queue before each sdkInit. The singleton keeps its state from test to test.
 */
package tv.pelbevex.logsdk;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Both parts run it; the receiver keeps each upload as "query body", answering 500 on /bad.
@RunWith(RobolectricTestRunner.class)
public class LogSDKTest {
	/**
	 * Query prefix built from init's ids after URL-encoding: "u 1" becomes u%201 and "k&y" becomes
	 * k%26y.
	 */
	static final String IDS = "icntvid=tv1&uuid=u%201&channel=ch&appkey=k%26y&";
	static LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
	static String url;
	logSDK sdk = logSDK.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			got.add(x.getRequestURI().getRawQuery() + " " + new String(x.getRequestBody().readAllBytes(), "UTF-8"));
			x.sendResponseHeaders(x.getRequestURI().getPath().equals("/bad") ? 500 : 200, -1);
			x.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	boolean init(String server) {
		got.clear();
		return sdk.sdkInit(server, "tv1", "u 1", "ch", "k&y");
	}

	@Test
	public void sdkInitNeedsAnIdAndAServer() {
		assertFalse(sdk.sdkInit(url, "", "", "", ""));
		assertFalse(sdk.sdkInit(url, null, null, "", ""));
		assertTrue(sdk.sdkInit(url, null, "u", null, null));
		assertFalse(sdk.sdkInit("", "tv1", "u", "", ""));
		assertEquals(-1, sdk.logUpload(1, "x"));
	}

	@Test
	public void uploadsCarryIdsTypeOrKeyAndBody() {
		assertTrue(init(url));
		assertEquals(0, sdk.logUpload(2, "1.1#直播##"));
		assertEquals(IDS + "type=2 1.1#直播##", got.poll());
		assertEquals(0, sdk.setLogFieldByKey("speed", "9"));
		assertEquals(IDS + "key=speed 9", got.poll());
		assertEquals("2.0.3", sdk.getVersion());
	}

	@Test
	public void failedUploadsGiveMinusOne() throws Exception {
		init(url + "/bad");
		assertEquals(-1, sdk.logUpload(1, "x"));
		try (ServerSocket s = new ServerSocket(0)) {
			init("http://127.0.0.1:" + s.getLocalPort());
		}
		assertEquals(-1, sdk.setLogFieldByKey("k", "v"));
	}

	@Test
	public void loggerSendsTheRecordAtItsEndField() {
		init(url);
		sdk.setLoggerTag("Player");
		sdk.setLogFields("a", "4");
		sdk.setLogFields("a", "0");
		assertEquals(0, sdk.setLogFields("end", "3"));
		assertEquals(-1, sdk.setLogFields("", "1"));
		assertEquals(0, sdk.logger(null, "a", "x\"y"));
		assertEquals(0, sdk.logger("", "e", ""));
		// Key "e" was never registered with setLogFields and is missing from the record below;
		// nothing is sent until the "end" field is logged.
		assertTrue(got.isEmpty());
		assertEquals(0, sdk.logger(null, "end", ""));
		assertEquals(IDS + "tag=Player {\"a\":\"x\\\"y\",\"end\":\"\"}", got.poll());
		assertEquals(0, sdk.logger("Net", "k", "v"));
		// sendLogger flushes the record right away; the record holds only k, so the earlier record
		// was cleared after it was sent.
		assertEquals(0, sdk.sendLogger());
		assertEquals(IDS + "tag=Net {\"k\":\"v\"}", got.poll());
	}
}
