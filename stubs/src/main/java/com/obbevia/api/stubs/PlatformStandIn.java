// Stand-in for the ObbeVia platform API (not the platform), for runs and tests on this machine.
package com.obbevia.api.stubs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteStreams;
import com.obbevia.api.data.artifact.LibraryMatchWithArtifactsApiModel;
import com.obbevia.api.data.evidence.Evidence;
import com.obbevia.api.data.evidence.EvidenceType;
import com.obbevia.api.data.match.MatchQuery;
import com.obbevia.api.data.match.MatchResponse;
import com.obbevia.api.data.methods.VulnerableMethodUpload;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Stand-in for the ObbeVia platform API, for runs and tests on this machine; it is not the
 * platform. It listens on 127.0.0.1 only and answers:
 * <ul>
 * <li>POST /match and POST /match/methods (Bearer token required): validated with Bean
 * Validation; a match finds the COORDINATES evidence that catalog.json lists;</li>
 * <li>GET /match/license: it plays a licence server, so it always refuses (403);</li>
 * <li>GET /generations/N/TYPE: the latest generation catalog.json gives for TYPE, as text;</li>
 * <li>any other path: an in-memory JSON store (POST and PUT store, GET reads, DELETE removes,
 * HEAD tells whether it is there).</li>
 * </ul>
 * Usage: PlatformStandIn PORT API_TOKEN
 */
public final class PlatformStandIn {

    /** The catalog file: components by {@code Coordinates.toString()}, generations by type. */
    static final class Catalog {
        public Map<String, LibraryMatchWithArtifactsApiModel> components = new HashMap<>();
        public Map<String, String> generations = new HashMap<>();
    }

    /** A status with its body and content type. */
    private static final class Answer {
        final int status;
        final byte[] body;
        final String contentType;

        Answer(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    private static final Pattern GENERATION = Pattern.compile("/generations/\\d+/([A-Z]+)");

    private static final String JSON = "application/json";

    private static final String TEXT = "text/plain; charset=utf-8";

    private final String apiToken;

    private final Catalog catalog;

    private final Map<String, byte[]> store = new HashMap<>();

    private PlatformStandIn(String apiToken, Catalog catalog) {
        this.apiToken = apiToken;
        this.catalog = catalog;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: PlatformStandIn PORT API_TOKEN");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Platform stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the stand-in on 127.0.0.1 at the given port (0 for a free one).
     */
    public static HttpServer start(int port, String apiToken) throws IOException {
        Catalog catalog = MAPPER.readValue(PlatformStandIn.class.getResource("/catalog.json"), Catalog.class);
        PlatformStandIn standIn = new PlatformStandIn(apiToken, catalog);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", standIn::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = ByteStreams.toByteArray(exchange.getRequestBody());
        Answer answer;
        try {
            answer = answer(method, path, exchange.getRequestHeaders().getFirst("Authorization"), body);
        } catch (JsonProcessingException e) {
            answer = json(400, ImmutableMap.of("error", e.getOriginalMessage()));
        }
        System.out.println(method + " " + path + " " + answer.status);
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        boolean noBody = "HEAD".equals(method) || answer.body.length == 0;
        exchange.sendResponseHeaders(answer.status, noBody ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!noBody) {
                out.write(answer.body);
            }
        }
    }

    private Answer answer(String method, String path, String authorization, byte[] body) throws IOException {
        if ("/match/license".equals(path)) {
            return text(403, "This stand-in plays a licence server and refuses every licence request.");
        }
        if ("/match".equals(path) || "/match/methods".equals(path)) {
            if (!"POST".equals(method)) {
                return text(405, method + " is not allowed on " + path);
            }
            if (!("Bearer " + apiToken).equals(authorization)) {
                return text(401, "A valid API token is required.");
            }
            if ("/match".equals(path)) {
                MatchQuery query = MAPPER.readValue(body, MatchQuery.class);
                Answer invalid = violations(query);
                return invalid != null ? invalid : json(200, match(query));
            }
            VulnerableMethodUpload upload = MAPPER.readValue(body, VulnerableMethodUpload.class);
            Answer invalid = violations(upload);
            return invalid != null ? invalid : json(200, ImmutableMap.of("scanId", upload.getScanId(),
                    "methods", upload.getVulnerableMethods().getAllVulnerableMethods().size()));
        }
        Matcher generation = GENERATION.matcher(path);
        if ("GET".equals(method) && generation.matches()) {
            String latest = catalog.generations.get(generation.group(1));
            return latest != null ? text(200, latest) : text(404, "No generation for " + generation.group(1));
        }
        return storeAnswer(method, path, body);
    }

    private MatchResponse match(MatchQuery query) {
        List<LibraryMatchWithArtifactsApiModel> components = new ArrayList<>();
        for (Evidence evidence : query.getEvidence()) {
            LibraryMatchWithArtifactsApiModel component = evidence.getEvidenceType() == EvidenceType.COORDINATES
                    ? catalog.components.get(evidence.getCoordinates().toString()) : null;
            if (component != null) {
                components.add(component);
            }
        }
        return new MatchResponse.Builder().fromMatchQuery(query).withComponents(components).build();
    }

    private Answer storeAnswer(String method, String path, byte[] body) {
        switch (method) {
            case "POST":
            case "PUT":
                store.put(path, body);
                return new Answer(200, body, JSON);
            case "GET":
            case "HEAD":
                return found(path, store.get(path));
            case "DELETE":
                return found(path, store.remove(path));
            default:
                return text(405, method + " is not allowed on " + path);
        }
    }

    private static Answer found(String path, byte[] document) {
        return document != null ? new Answer(200, document, JSON) : text(404, "Nothing stored at " + path);
    }

    private static Answer violations(Object payload) throws JsonProcessingException {
        TreeSet<String> violations = new TreeSet<>();
        for (ConstraintViolation<Object> violation : VALIDATOR.validate(payload)) {
            violations.add(violation.getPropertyPath() + " " + violation.getMessage());
        }
        return violations.isEmpty() ? null : json(400, ImmutableMap.of("violations", violations));
    }

    private static Answer json(int status, Object payload) throws JsonProcessingException {
        return new Answer(status, MAPPER.writeValueAsBytes(payload), JSON);
    }

    private static Answer text(int status, String message) {
        return new Answer(status, message.getBytes(StandardCharsets.UTF_8), TEXT);
    }
}
