package com.solbetro.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The network classes against an HTTP server on this machine: a request queued in a RequestCache
 * goes out through its RequestPool and HttpChannel, and the body comes back into its slot.
 */
public class RequestCacheTest {
	static HttpServer server;

	static String base;

	/** Calls to /slow/, the first of which answers only after the pool's one-second timeout. */
	static int slowCalls;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built from it.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A pool of threads, so a retry to /slow/ is served while the first call still sleeps.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/files/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				answer(exchange, "hello".getBytes());
			}
		});
		// answers with the request's body after "got:"
		server.createContext("/echo/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				answer(exchange, ("got:" + new String(read(exchange.getRequestBody()))).getBytes());
			}
		});
		server.createContext("/slow/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				if (++slowCalls == 1) {
					// 2.5 s is past the pool's one-second timeout, so the retry's answer, "call
					// 2", is the result.
					sleep(2500);
				}
				answer(exchange, ("call " + slowCalls).getBytes());
			}
		});
		server.createContext("/dead/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				// Six seconds outlasts every retry, so the pool reports the timeout.
				sleep(6000);
				answer(exchange, "too late".getBytes());
			}
		});
		// an empty frame, then a frame of two bytes
		server.createContext("/frames/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				// Four-byte big-endian lengths: 0, then 2 followed by "ok".
				answer(exchange, new byte[] { 0, 0, 0, 0, 0, 0, 0, 2, 'o', 'k' });
			}
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	static void answer(HttpExchange exchange, byte[] body) {
		try {
			// The body length goes in the header; HttpServer reads 0 as chunked, and no body here
			// is empty.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static byte[] read(InputStream in) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				bytes.write(b);
			}
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** As a caller would queue a request (its URL, agent and timeout), then deliver() until slot 0 is done. */
	static String fetch(RequestCache cache, String url, String agent) {
		// The three lists are kept in step: one URL, agent and timeout per request.
		cache.pendingUrls.addElement(url);
		cache.pendingAgents.addElement(agent);
		cache.pendingTimeouts.addElement(new Integer(10));
		// At most 100 rounds 100 ms apart, about ten seconds.
		for (int i = 0; i < 100 && !cache.done[0]; i++) {
			cache.deliver();
			sleep(100);
		}
		String body = cache.entries[0][1];
		cache.dispose();
		return body;
	}

	/** Messages a channel receives, waiting up to five seconds for count of them. */
	static byte[][] receive(HttpChannel channel, int count) {
		byte[][] messages = new byte[count][];
		// tries counts polls, not messages: 50 polls 100 ms apart.
		for (int i = 0, tries = 0; i < count && tries < 50; tries++) {
			messages[i] = channel.nextMessage();
			if (messages[i] != null) {
				i++;
			} else {
				sleep(100);
			}
		}
		channel.dispose();
		return messages;
	}

	@Test
	public void untrackedCacheWithAnAgentFetchesTheBodyIntoTheSlot() {
		assertEquals("hello", fetch(new RequestCache(5, 10, false, "handle"), base + "/files/a.txt", "handle"));
	}

	@Test
	public void trackedCachePostsTheAgentAsTheBodyEvenWhenItIsBlank() {
		assertEquals("got:id=7", fetch(new RequestCache(2, 14, true, "handle"), base + "/echo/b.txt", "id=7"));
		// A blank agent still goes out as an empty body.
		assertEquals("got:", fetch(new RequestCache(2, 14, true, "handle"), base + "/echo/b.txt", ""));
	}

	/** The result of one request through a pool with a timeout of one second. */
	static String poolResult(String url) {
		RequestPool pool = new RequestPool(1, 1, "handle", false);
		pool.enqueue(url);
		for (int i = 0; i < 100 && pool.results.isEmpty(); i++) {
			sleep(100);
		}
		String body = pool.takeText(0, "UTF-8");
		pool.dispose();
		return body;
	}

	@Test
	public void timedOutRequestIsSentAgainAndReportedOnlyOnceItsRetriesAreSpent() {
		assertEquals("call 2", poolResult(base + "/slow/c.txt"));
		assertEquals("E RTO", poolResult(base + "/dead/c.txt"));
	}

	@Test
	public void bodySentAfterAPostChannelOpensIsPartOfTheRequest() {
		HttpChannel channel = new HttpChannel(true);
		channel.open(base + "/echo/d.txt", "handle");
		// Half a second for the channel to open before the body is sent.
		sleep(500);
		channel.send("late");
		assertEquals("got:late", new String(receive(channel, 1)[0]));
	}

	@Test
	public void emptyFrameIsAMessageAndTheNextFrameStaysWhole() {
		HttpChannel channel = new HttpChannel();
		// Set before open so the answer is split into frames.
		channel.framed = true;
		channel.open(base + "/frames/e.bin", "handle");
		byte[][] messages = receive(channel, 2);
		assertArrayEquals(new byte[0], messages[0]);
		assertArrayEquals("ok".getBytes(), messages[1]);
	}
}
