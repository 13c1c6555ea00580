/*
 * Runs the client's main calls against an in-process platform server that PlatformStandIn starts
 * on a free port with a fixed token: generic JSON requests for each HTTP method, component match,
 * vulnerable-method upload, the generation query and the licence call. startPlatform must run
 * before clientFor or client are used, because both read the server's port. FailuresAndRetriesTest
 * calls the same start and stop methods and reuses clientFor and upload. The shared client carries
 * the token padded with spaces, and the calls here expect that padding to be accepted.
 */
package com.obbevia.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.obbevia.api.client.Client.Method;
import com.obbevia.api.data.evidence.CoordinateType;
import com.obbevia.api.data.evidence.Coordinates;
import com.obbevia.api.data.evidence.Evidence;
import com.obbevia.api.data.evidence.EvidenceType;
import com.obbevia.api.data.generation.BuildSystemClientType;
import com.obbevia.api.data.match.MatchQuery;
import com.obbevia.api.data.match.MatchResponse;
import com.obbevia.api.data.methods.ComponentMethodMapper;
import com.obbevia.api.data.methods.MethodCallData;
import com.obbevia.api.data.methods.MethodModel;
import com.obbevia.api.data.methods.VulnerableMethodUpload;
import com.obbevia.api.stubs.PlatformStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's jobs against the platform stand-in in stubs/, started in-process on a free port.
 */
public class ObbeViaClientTest {
    /**
     * The server accepts only this token; a different value gets a 401, as FailuresAndRetriesTest
     * checks.
     */
    private static final String TOKEN = "test-token";

    private static HttpServer platform;

    static Client client;

    @BeforeClass
    public static void startPlatform() throws IOException {
        // Port 0 picks a free port, and clientFor reads the actual port back from the server.
        platform = PlatformStandIn.start(0, TOKEN);
        client = clientFor(null, " " + TOKEN + " ");
    }

    @AfterClass
    public static void stopPlatform() {
        platform.stop(0);
    }

    /**
     * A null retry count leaves the builder in single-attempt mode, and the token is passed on
     * unchanged so that null or blank tokens can be tested.
     */
    static Client clientFor(Integer retryCount, String token) {
        return new ObbeViaClient.Builder()
                .withBaseURI(URI.create("http://127.0.0.1:" + platform.getAddress().getPort()))
                .withApiToken(token)
                .withRetryCount(retryCount)
                .build();
    }

    /**
     * Builds coordinates evidence of Maven type from two coordinate parts and a version.
     */
    static Evidence coordinates(String coordinate1, String coordinate2, String version) {
        return new Evidence.Builder().withEvidenceType(EvidenceType.COORDINATES)
                .withCoordinates(new Coordinates.Builder().withCoordinateType(CoordinateType.MAVEN)
                        .withCoordinates(coordinate1, coordinate2).withVersion(version).build())
                .build();
    }

    /**
     * An upload holding one method call for component 1001 at version 2.9.8; a null scan id makes
     * the platform answer 400.
     */
    static VulnerableMethodUpload upload(String scanId) {
        ComponentMethodMapper mapper = new ComponentMethodMapper();
        mapper.componentContext(1001L).addMethodData("2.9.8",
                new MethodCallData(new MethodModel("a/B", "m", "(I)")));
        return new VulnerableMethodUpload(scanId, mapper);
    }

    @Test
    public void builderNormalisesTheBaseUri() {
        // Without a base URI the builder uses DEFAULT_BASE_URI. A given URI gets a trailing slash
        // when it lacks one, so relative paths such as docs/1 resolve below /api/ instead of
        // replacing its last segment.
        assertEquals(ObbeViaClient.DEFAULT_BASE_URI, new ObbeViaClient.Builder().build().getBaseURI());
        assertEquals(URI.create("http://127.0.0.1:1/api/"),
                new ObbeViaClient.Builder().withBaseURI(URI.create("http://127.0.0.1:1/api")).build().getBaseURI());
        assertEquals(URI.create("http://127.0.0.1:1/api/"),
                new ObbeViaClient.Builder().withBaseURI(URI.create("http://127.0.0.1:1/api/")).build().getBaseURI());
    }

    @Test
    public void jsonApiStoresReadsAndDeletes() throws IOException {
        URI doc = URI.create("docs/1");
        // PUT stores the map under docs/1 and answers with the stored document.
        Response<JsonNode> put = client.jsonAPI(Method.PUT, doc, Collections.singletonMap("name", "a"));
        assertEquals(200, put.getStatusCode());
        assertEquals("OK", put.getStatusText());
        assertEquals("a", put.getPayload().get("name").asText());
        // POST on the same path replaces the document, as the GET that follows reads b.
        client.jsonAPI(Method.POST, doc, Collections.singletonMap("name", "b"));
        assertEquals("b", client.jsonAPI(Method.GET, doc).getPayload().get("name").asText());

        // HEAD returns headers but no payload.
        Response<JsonNode> head = client.jsonAPI(Method.HEAD, doc);
        assertEquals(200, head.getStatusCode());
        assertNull(head.getPayload());
        // The headers are copied into a case-insensitive map because header names may come back in
        // any letter case.
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(head.getHeaders());
        assertEquals(Collections.singletonList("application/json"), headers.get("Content-Type"));

        // DELETE answers with the document it removed. After that, GET fails with a 404 and HEAD
        // on the missing path also throws.
        assertEquals("b", client.jsonAPI(Method.DELETE, doc).getPayload().get("name").asText());
        IOException missing = assertThrows(IOException.class, () -> client.jsonAPI(Method.GET, doc));
        assertTrue(missing.getMessage(), missing.getMessage().startsWith("Platform API returned 404"));
        assertThrows(IOException.class, () -> client.jsonAPI(Method.HEAD, doc));
    }

    @Test
    public void matchFindsTheCataloguedComponents() throws IOException {
        MatchQuery query = new MatchQuery.Builder().withoutMetaGit().withEvidence(Arrays.asList(
                coordinates("com.fasterxml.jackson.core", "jackson-databind", "2.9.8"),
                coordinates("com.google.guava", "guava", "33.5.0-jre"))).build();
        // The response echoes the query's scan id, and both coordinates are catalogued as
        // vulnerable.
        MatchResponse response = client.match(query);
        assertEquals(query.getScanId(), response.getScanId());
        assertEquals(2, response.countVulnerableComponents());
    }

    @Test
    public void uploadsVulnerableMethods() throws IOException {
        assertTrue(client.uploadVulnerableMethods(upload("scan-1")));
        IOException invalid = assertThrows(IOException.class, () -> client.uploadVulnerableMethods(upload(null)));
        assertTrue(invalid.getMessage(), invalid.getMessage().startsWith("Platform API returned 400"));
    }

    @Test
    public void asksTheLatestGeneration() throws IOException {
        // Asked for PIP generation 1, the platform reports 2 as the latest.
        assertEquals("2", client.getGenerationVersion(BuildSystemClientType.PIP, 1));
    }

    @Test
    public void licenceIsRefused() {
        // The platform answers 403 to the licence call even when the token is valid.
        IOException refused = assertThrows(IOException.class, () -> client.license());
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("Platform API returned 403"));
    }
}
