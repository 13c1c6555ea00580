/*
 * Exercises the client's failure paths: calls refused locally when no usable token is set, a
 * single attempt failing on a non-2xx status or a refused connection, and retry mode either
 * recovering or giving up. Token cases run against the shared platform server that
 * ObbeViaClientTest starts once per class. Status sequences come from a throwaway HttpServer that
 * serve builds for each test, and that server records the headers of every request in requests so
 * a test can count attempts and inspect what the client sent. stopServer shuts that server down
 * after each test.
 */
package com.obbevia.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obbevia.api.client.Client.Method;
import com.obbevia.api.data.evidence.BuildType;
import com.obbevia.api.data.match.MatchQuery;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 7: missing token, single-attempt and retry modes. Answer sequences the stand-in doesn't give
 * come from a small server in this test.
 */
public class FailuresAndRetriesTest {
    /**
     * Set only by serve, so it stays null in tests that use the shared platform; that is why
     * stopServer checks it first.
     */
    private HttpServer server;

    /**
     * Headers of each request the serve server received, in arrival order; its size also numbers
     * each answer body. JUnit 4 builds a new test instance for each test, so every test starts
     * with an empty list.
     */
    private final List<Headers> requests = new ArrayList<>();

    /** Answers each request with the next status, repeating the last one; the body names it. */
    private URI serve(Integer... statuses) throws IOException {
        Queue<Integer> queue = new ArrayDeque<>(Arrays.asList(statuses));
        // Port 0 lets the system pick a free loopback port, which is read back below through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders());
            // Takes statuses off the queue until one is left and then keeps answering with that
            // one: for serve(503, 503, 200), requests 1 and 2 get 503 and request 3 onward gets
            // 200.
            int status = queue.size() > 1 ? queue.remove() : queue.element();
            // The body counts the requests so far, this one included, so the third request gets
            // {"answer":3} and a test can tell which attempt's body the client kept.
            byte[] body = ("{\"answer\":" + requests.size() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @BeforeClass
    public static void startPlatform() throws IOException {
        // Delegated so that clientFor, which reads the shared platform's port, also works in this
        // class.
        ObbeViaClientTest.startPlatform();
    }

    @AfterClass
    public static void stopPlatform() {
        ObbeViaClientTest.stopPlatform();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void callsThatNeedATokenRefuseToRunWithoutOne() {
        // A null token and a token made only of spaces must both be rejected before anything is
        // sent.
        for (Client tokenless : Arrays.asList(ObbeViaClientTest.clientFor(null, null), ObbeViaClientTest.clientFor(null, "  "))) {
            assertThrows(IllegalStateException.class,
                    () -> tokenless.match(new MatchQuery.Builder().withoutMetaGit().build()));
            assertThrows(IllegalStateException.class, () -> tokenless.uploadVulnerableMethods(ObbeViaClientTest.upload("s")));
            assertThrows(IllegalStateException.class, tokenless::license);
        }
    }

    @Test
    public void singleAttemptFailsOnANon2xxAnswer() {
        // With no retry count there is one attempt; the platform answers 401 to the wrong token,
        // and the message carries the status, the reason phrase and a description of the call.
        IOException wrongToken = assertThrows(IOException.class, () -> ObbeViaClientTest.clientFor(null, "wrong")
                .match(new MatchQuery.Builder().withoutMetaGit().build()));
        assertEquals("Platform API returned 401: Unauthorized, while when posting a catalog component match",
                wrongToken.getMessage());
    }

    @Test
    public void retryModeRecoversAfterTransientFailures() throws IOException {
        Client retrying = new ObbeViaClient.Builder().withBaseURI(serve(503, 503, 200)).withRetryCount(3).build();
        // Two 503 answers and then a 200 fit within three tries, so the payload is the third body
        // and exactly three requests were made.
        assertEquals(3, retrying.jsonAPI(Method.GET, URI.create("status")).getPayload().get("answer").asInt());
        assertEquals(3, requests.size());
    }

    @Test
    public void retryModeGivesUpWithTheLastBody() throws IOException {
        Client retrying = new ObbeViaClient.Builder().withBaseURI(serve(503)).withRetryCount(2).build();
        IOException failed = assertThrows(IOException.class, () -> retrying.jsonAPI(Method.GET, URI.create("status")));
        // Every answer is 503, so both tries are used up, and the message must carry the body of
        // the second and last answer.
        assertTrue(failed.getMessage(), failed.getMessage().startsWith("Unable to contact ObbeVia after 2 tries"));
        assertTrue(failed.getMessage(), failed.getMessage().contains("{\"answer\":2}"));
        assertEquals(2, requests.size());
    }

    @Test
    public void refusedConnectionUsesUpTheAttempts() throws IOException {
        int port;
        // Binding to port 0 and closing the socket at once yields a port nothing listens on, so
        // the client's connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        URI closed = URI.create("http://127.0.0.1:" + port + "/");
        IOException once = assertThrows(IOException.class, () -> new ObbeViaClient.Builder().withBaseURI(closed)
                .build().jsonAPI(Method.GET, URI.create("status")));
        // A single attempt wraps the connection failure as the cause under a fixed message, while
        // retry mode reports the number of tries instead.
        assertEquals("Unable to contact ObbeVia API", once.getMessage());
        assertNotNull(once.getCause());
        IOException retried = assertThrows(IOException.class, () -> new ObbeViaClient.Builder().withBaseURI(closed)
                .withRetryCount(2).build().jsonAPI(Method.GET, URI.create("status")));
        assertTrue(retried.getMessage(), retried.getMessage().startsWith("Unable to contact ObbeVia after 2 tries"));
    }

    @Test
    public void sendsTheClientTypeAndVersion() throws IOException {
        new ObbeViaClient.Builder().withBaseURI(serve(200)).withClientType(BuildType.GRADLE)
                .withClientVersion("9.9").build().jsonAPI(Method.GET, URI.create("status"));
        // Headers.get returns every value sent under a name, and exactly one value is expected for
        // each header.
        assertEquals(Collections.singletonList("GRADLE"), requests.get(0).get(ObbeViaClient.CLIENT_TYPE_HEADER));
        assertEquals(Collections.singletonList("9.9"), requests.get(0).get(ObbeViaClient.CLIENT_VERSION_HEADER));
    }
}
