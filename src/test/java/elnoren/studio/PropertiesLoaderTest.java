/*
 * Tests remote property loading against a local HTTP server that is rebuilt before each test and
 * stopped after it. The server serves two paths. One returns a properties body with two entries,
 * and the other returns a body whose root element has a different name. The first test polls until
 * the loader has entries, then checks its loaded flag and the second entry's text. The second test
 * checks that both the differently rooted body and a request to a stopped server leave the loader
 * not loaded.
 */
package elnoren.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.sun.net.httpserver.HttpServer;

import elnoren.studio.phone.Peek;
import elnoren.studio.phone.Phone;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote properties fetched over Gdx.net from a server on this machine (JOBS 3). */
@RunWith(RobolectricTestRunner.class)
public class PropertiesLoaderTest {
	private HttpServer server;
	private String base;

	@Before
	public void serve() throws Exception {
		Phone.launch();
		// Binding to port 0 lets the system pick a free port, which is read back into base once
		// the server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		reply("/config", "<properties><entry key=\"ads\">on</entry><entry key=\"level\">2</entry></properties>");
		reply("/other", "<config><entry key=\"ads\">on</entry></config>");
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void reply(String path, String body) {
		// Each context answers any request with status 200, the body's exact UTF-8 length and the
		// body, then closes the exchange.
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static void settle() throws InterruptedException {
		// A failed request leaves loaded false, which looks the same as a request still in
		// progress, so these checks wait a fixed 1.5 s instead of polling.
		Thread.sleep(1500);
	}

	@Test
	public void aPropertiesBodyIsParsedIntoItsEntries() throws Exception {
		PropertiesLoader loader = new PropertiesLoader(base + "/config");
		// The response is parsed on the network thread, which marks the loader loaded first.
		for (int i = 0; i < 100 && Peek.get(loader, "entries") == null; i++)
			Thread.sleep(50);
		assertTrue((Boolean) Peek.get(loader, "loaded"));
		Array<?> entries = (Array<?>) Peek.get(loader, "entries");
		assertEquals(2, entries.size);
		// Index 1 is the second entry, whose served text is "2".
		assertEquals("2", ((com.badlogic.gdx.utils.XmlReader.Element) entries.get(1)).getText());
	}

	@Test
	public void anotherBodyOrAFailedRequestLeavesItNotLoaded() throws Exception {
		PropertiesLoader other = new PropertiesLoader(base + "/other");
		// Stopping the server here means the loader built next finds nothing listening, so its
		// request fails.
		server.stop(0);
		PropertiesLoader refused = new PropertiesLoader(base + "/config");
		settle();
		assertFalse((Boolean) Peek.get(other, "loaded"));
		assertFalse((Boolean) Peek.get(refused, "loaded"));
	}
}
