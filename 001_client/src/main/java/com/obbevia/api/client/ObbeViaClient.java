/*
 * Implements the platform HTTP client on top of Unirest, with Jackson turning payloads into JSON
 * bytes and response bodies into trees or data objects. Each public call resolves a path against
 * the base URI and passes through sendJsonifiedItemToURL, which builds the request, adds the
 * bearer token and runs it one or more times. The Builder's retry count decides the mode: without
 * it a single attempt is made and callers check the status afterwards. With it only 2xx responses
 * come back and other outcomes are retried. The constructor also sets process-wide Unirest default
 * headers, so clients built later share or overwrite them.
 */
package com.obbevia.api.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.mashape.unirest.http.Headers;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.mashape.unirest.request.HttpRequest;
import com.mashape.unirest.request.HttpRequestWithBody;
import com.obbevia.api.data.LicenseData;
import com.obbevia.api.data.evidence.BuildType;
import com.obbevia.api.data.generation.BuildSystemClientType;
import com.obbevia.api.data.match.MatchQuery;
import com.obbevia.api.data.match.MatchResponse;
import com.obbevia.api.data.methods.VulnerableMethodUpload;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.http.MalformedChunkCodingException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObbeViaClient implements Client {
    /**
     * Pairs the raw Unirest response, which supplies status and headers, with a payload parsed
     * separately by the caller, which may be null when the body was null.
     */
    private class MashapeResponse<T> implements Response<T> {
        private final HttpResponse<?> delegate;

        private final T payload;

        public MashapeResponse(final HttpResponse<?> delegate, final T payload) {
            this.delegate = delegate;
            this.payload = payload;
        }

        @Override
        public int getStatusCode() {
            return delegate.getStatus();
        }

        @Override
        public String getStatusText() {
            return delegate.getStatusText();
        }

        /**
         * Builds a new map on each call, so putting or removing keys in the result leaves the
         * response's own header map unchanged.
         */
        @Override
        public Map<String, List<String>> getHeaders() {
            final Headers headers = delegate.getHeaders();
            final Map<String, List<String>> results = new HashMap<>(headers.size());
            for (final String key : headers.keySet()) {
                results.put(key, headers.get(key));
            }

            return results;
        }

        @Override
        public T getPayload() {
            return payload;
        }
    }

    /**
     * Any setter may be skipped or given null, and build() accepts that: a missing base URI falls
     * back to DEFAULT_BASE_URI and a missing retry count turns retry mode off.
     */
    public static class Builder {

        private URI baseURI;

        private String apiToken;

        private Integer retryCount;

        BuildType clientType;

        String clientVersion;

        public Builder() {
            /* Intentionally empty */
        }

        public Builder withBaseURI(@Nullable final URI baseURI) {
            this.baseURI = baseURI;
            return this;
        }

        public Builder withApiToken(final String apiToken) {
            this.apiToken = apiToken;
            return this;
        }

        public Builder withRetryCount(final Integer retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder withClientType(final BuildType clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder withClientVersion(final String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Client build() {
            return new ObbeViaClient(this);
        }
    }

    /**
     * Logger
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(ObbeViaClient.class);

    /**
     * Unknown JSON properties are ignored, so extra fields sent by the server do not break reading
     * MatchResponse or LicenseData.
     */
    private final static ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final static String CONTENT_TYPE = "Content-Type";

    final static String CLIENT_TYPE_HEADER = "X-Srcclr-Client-Type";

    final static String CLIENT_VERSION_HEADER = "X-Srcclr-Client-Version";

    private final static String APPLICATION_JSON = "application/json";

    /**
     * Authorization header
     */
    private final static String AUTHORIZATION_HEADER = "Authorization";

    /**
     * Filled with the generation number and the client type's string form, e.g. generation 7 and a
     * type printing as GRADLE give /generations/7/GRADLE.
     */
    private final static String GENERATIONS_URL_PATTERN = "/generations/%d/%s";

    /**
     * The ObbeVia platform's base uri.
     */
    public static final URI DEFAULT_BASE_URI = URI.create("https://api-us-west-2.srcclr.com/");

    /**
     * The base URI.
     */
    private final URI baseUri;

    /**
     * The API token.
     */
    private final String apiToken;

    /**
     * True only when the Builder was given a retry count; this switches status checking from the
     * callers into the retry loop.
     */
    private final boolean retryNetworkErrors;

    /**
     * Stays 0 when retry mode is off, since the loop then uses a single attempt instead.
     */
    private final int retryCount;

    /**
     * Constructor
     */
    private ObbeViaClient(final Builder build) {
        this.baseUri = null == build.baseURI ? DEFAULT_BASE_URI : URI.create(build.baseURI
                .toString().replaceFirst("/$", "")
                + "/");
        // Null or empty input becomes null, and "  abc " becomes "abc"; an all-blank token trims
        // to "" rather than null.
        this.apiToken = trimStringWithNullCheck(build.apiToken);
        // A null count means one attempt with no retry; any given value, including 0, turns retry
        // mode on and is used as the attempt count.
        if (null == build.retryCount) {
            this.retryNetworkErrors = false;
            this.retryCount = 0;
        } else {
            this.retryNetworkErrors = true;
            this.retryCount = build.retryCount;
        }

        // Unirest default headers are static, so these apply to every Unirest request in the
        // process, not only to this client's.
        Unirest.setDefaultHeader(CONTENT_TYPE, APPLICATION_JSON);

        // The client type and version headers are set only when given, so a value set by an
        // earlier client stays in place when a later one omits it.
        if(build.clientType != null){
            Unirest.setDefaultHeader(CLIENT_TYPE_HEADER, build.clientType.getName());
        }
        if(build.clientVersion != null){
            Unirest.setDefaultHeader(CLIENT_VERSION_HEADER, build.clientVersion);
        }
    }

    @Override
    public Response<JsonNode> jsonAPI(final Method method, final URI apiRelativeEndpoint) throws IOException {
        return jsonAPI(method, apiRelativeEndpoint, null);
    }

    @Override
    public Response<JsonNode> jsonAPI(final Method method, final URI apiRelativeEndpoint,
            final Object payload) throws IOException {
        // In retry mode this already returns only 2xx responses; otherwise the status was checked
        // inside jsonAPIStringResponse before parsing.
        final HttpResponse<String> resp =
                jsonAPIStringResponse(method, apiRelativeEndpoint, payload);
        // A null body gives a null payload instead of a parse attempt; a non-JSON body makes
        // readTree throw an IOException.
        return new MashapeResponse<>(resp, null != resp.getBody() ? MAPPER.readTree(resp.getBody()) : null);
    }

    /**
     * No token check happens here, so jsonAPI and getGenerationVersion send requests without an
     * Authorization header when no token was set.
     */
    private HttpResponse<String> jsonAPIStringResponse(final Method method,
            final URI apiRelativeEndpoint, final Object payload) throws IOException {
        final String url =
                baseUri
                .resolve(apiRelativeEndpoint)
                .toString();
        final HttpResponse<String> resp = sendJsonifiedItemToURL(method, url, payload);
        // Only needed outside retry mode, because in retry mode sendJsonifiedItemToURL returns
        // nothing but 2xx and throws otherwise.
        if (!retryNetworkErrors) {
            assertHttpOK(resp, String.format("Invoke %s %s", method, apiRelativeEndpoint));
        }
        return resp;
    }

    @Override
    public MatchResponse match(final MatchQuery query) throws IOException {
        // Fails with IllegalStateException before any network traffic when the token is null or
        // blank.
        assertHaveApiToken();
        final String url =
                baseUri
                .resolve("match")
                .toString();
        final HttpResponse<String> jsonResponse = sendJsonifiedItemToURL(Method.POST, url, query);

        assertHttpOK(jsonResponse, "when posting a catalog component match");
        return MAPPER.readValue(jsonResponse.getBody(), MatchResponse.class);
    }

    @Override
    public LicenseData license() throws IOException {
        assertHaveApiToken();
        final String url =
                baseUri
                .resolve("/match/license")
                .toString();
        final HttpResponse<String> jsonResponse = sendJsonifiedItemToURL(Method.GET, url, null);

        assertHttpOK(jsonResponse, "when querying agent license data");
        return MAPPER.readValue(jsonResponse.getBody(), LicenseData.class);
    }

    @Override
    public boolean uploadVulnerableMethods(final VulnerableMethodUpload vulnerableMethodUpload) throws IOException{
        assertHaveApiToken();
        final String url =
                baseUri
                .resolve("match/methods")
                .toString();
        final HttpResponse<String> jsonResponse = sendJsonifiedItemToURL(Method.POST, url, vulnerableMethodUpload);

        assertHttpOK(jsonResponse, "attempting to upload vulnerable methods");
        // Returns true whenever no exception was thrown; every non-2xx outcome surfaces as an
        // IOException instead of false.
        return true;
    }

    @Override
    public String getGenerationVersion(final BuildSystemClientType clientType, final long generation) throws IOException {
        final String generationsPathStr = String.format(GENERATIONS_URL_PATTERN, generation, clientType);
        // Returns the raw body text without JSON parsing; the leading slash in the pattern makes
        // the path replace any base path.
        return jsonAPIStringResponse(Method.GET, URI.create(generationsPathStr), null).getBody();
    }

    /**
     * Sends the given item (as JSON) to the specified URL, returning the raw response (or throwing)
     *
     * @param method HTTP API Method to use
     * @param url The URL to send to
     * @param payload The JSON item to send, or null, if this is a GET
     *
     * @return The response, with its body as a string
     *
     * @throws IOException If anything went wrong
     */
    private HttpResponse<String> sendJsonifiedItemToURL(final Method method, final String url, final Object payload)
            throws IOException {
        // Build a request that you want:
        final HttpRequest req;
        // The request is built once here and the same object is re-executed on each attempt below.
        switch (method) {
            case GET:
                req = addAuth(Unirest.get(url));

                break;
            // POST, PUT and DELETE serialize a non-null payload to JSON bytes; body() yields a
            // wrapper, so getHttpRequest() returns the underlying request before the auth header
            // is added.
            case POST:
                final HttpRequestWithBody post = Unirest.post(url);

                req =
                        addAuth(null != payload ? post.body(MAPPER.writeValueAsBytes(payload))
                                .getHttpRequest() : post);
                break;
            case PUT:
                final HttpRequestWithBody put = Unirest.put(url);

                req =
                        addAuth(null != payload ? put.body(MAPPER.writeValueAsBytes(payload))
                                .getHttpRequest() : put);

                break;
            case DELETE:
                final HttpRequestWithBody del = Unirest.delete(url);
                req =
                        addAuth(null != payload ? del.body(MAPPER.writeValueAsBytes(payload))
                                .getHttpRequest() : del);

                break;
            case HEAD:
                req = addAuth(Unirest.head(url));
                break;
            default:
                throw new IllegalArgumentException("Unsupported API Method " + method);
        }

        // A retry count of 3 gives attempts 0, 1 and 2; a count of 0 or less skips the loop and
        // goes straight to the IOException with no cause.
        final int localRetry;
        if (!this.retryNetworkErrors) {
            localRetry = 1;
        } else {
            localRetry = this.retryCount;
        }
        Exception lastEx = null;
        String lastSeenBody = null;
        for (int attempt = 0; attempt < localRetry; ++attempt) {
            // Lets the loop keep the error body only from the final failed attempt, for the
            // exception message below.
            final boolean lastRetry = (attempt + 1) == localRetry;
            try {
                // execute the build request:
                final HttpResponse<String> response = req.asString();

                // Outside retry mode any status is returned at once for the caller to check; in
                // retry mode a non-2xx status is logged and the loop continues.
                if (!this.retryNetworkErrors || isHttpOK(response)) {
                    return response;
                } else {
                    LOGGER.warn("ObbeVia API returned unexpected HTTP code {} ({}) ... retry {} of {}",
                            response.getStatus(), response.getStatusText(), attempt + 1,
                            localRetry);

                    if (lastRetry) { // keep the body for the final error message
                        try {
                            lastSeenBody = response.getBody();
                        } catch (final Exception e) {
                            LOGGER.debug("Unable to fetch error body; too bad", e);
                        }
                    }
                }
            } catch (final UnirestException ue) {
                lastEx = ue;
                // Unirest wraps the underlying Apache HTTP or socket exception, so the root cause
                // decides whether the failure counts as a transient network error.
                final Throwable root = Throwables.getRootCause(ue);
                final String diagnosticMessage;
                try {
                    // Rethrowing the root lets the catch clauses below classify it by type; each
                    // matched type only sets a message, after which the loop continues.
                    throw root;
                } catch (final ConnectException ex) {
                    LOGGER.debug(String.format("retry %d of %d", attempt + 1, localRetry), ex);
                    diagnosticMessage = "ObbeVia API refused the connection";
                } catch (final ClientProtocolException ex) {
                    LOGGER.debug(String.format("retry %d of %d", attempt + 1, localRetry), ex);
                    diagnosticMessage = "ObbeVia API returned unexpected text while reading HTTP response";
                } catch (final MalformedChunkCodingException
                        | NoHttpResponseException acceptable) {
                    LOGGER.debug(String.format("retry %d of %d", attempt + 1, localRetry),
                            acceptable);
                    diagnosticMessage = "ObbeVia API did not respond with an HTTP response";
                } catch (final ProtocolException ex) {
                    LOGGER.debug(String.format("retry %d of %d", attempt + 1, localRetry), ex);
                    diagnosticMessage = "ObbeVia API did not send an HTTP hello";
                } catch (final SocketTimeoutException ex) {
                    LOGGER.debug(String.format("retry %d of %d", attempt + 1, localRetry), ex);
                    diagnosticMessage = "Timeout while trying to communicate with ObbeVia API";
                } catch (final Throwable t) {
                    throw new IOException(ue.getMessage(), ue);
                }
                LOGGER.warn("{} ... retry {} of {}", diagnosticMessage, attempt + 1, localRetry);
            }
        }
        // Reached only after every attempt failed with a non-2xx status in retry mode, or with one
        // of the listed network errors; lastEx holds the latest such exception or stays null.
        final String msg;
        if (this.retryNetworkErrors) {
            final String extra;
            if (null != lastSeenBody) {
                extra =
                        String.format("The last response body was%n%s%n%n",
                                lastSeenBody);
            } else {
                extra = "";
            }
            msg =
                    String.format("Unable to contact ObbeVia after %d tries%n%s",
                            this.retryCount, extra);
        } else {
            msg = "Unable to contact ObbeVia API";
        }
        throw new IOException(msg, lastEx);
    }

    /**
     * A null token sends the request unchanged; a blank token trimmed to "" is still sent as
     * "Bearer ".
     */
    private HttpRequest addAuth(final HttpRequest request) {
        if (null == this.apiToken) {
            return request;
        }
        return request.header(AUTHORIZATION_HEADER,
                String.format("Bearer %s", this.apiToken));
    }

    /**
     * Checks the trimmed content too, so a token of only spaces is rejected just like a null one.
     */
    private void assertHaveApiToken() {
        if (null == this.apiToken || this.apiToken.trim().isEmpty()) {
            throw new IllegalStateException(
                    "One must provide the auth token in the constructor, or use the 2-arg version of this method");
        }
    }

    /**
     * Accepts 200 to 299 inclusive: 204 passes, while 199 and 300 fail.
     */
    private boolean isHttpOK(final HttpResponse<?> resp) {
        final int status = resp.getStatus();
        return (200 <= status) && (status < 300);
    }

    /**
     * Verify a platform http response. If a non-OK status is detected, an IOException
     * will be thrown.
     *
     * @param resp The response to assert against.
     * @param actionDescription A description of what the client was trying to do when the failure
     *            occurred.
     * @throws IOException
     */
    private void assertHttpOK(final HttpResponse<?> resp, final String actionDescription)
            throws IOException {
        // Only logs in retry mode; the status check below still runs in both modes.
        if (this.retryNetworkErrors) {
            LOGGER.debug("Skipping post-fact status code check because of retry-mode (but, code={} status={})",
                    resp.getStatus(), resp.getStatusText());
        }
        if (!isHttpOK(resp)) {
            throw new IOException(String.format("Platform API returned %d: %s, while %s",
                    resp.getStatus(), resp.getStatusText(), actionDescription));
        }
    }

    /**
     * Uses Guava's null-or-empty test so that both null and "" map to null before trimming.
     */
    private String trimStringWithNullCheck(final String stringToTrim) {
        return !Strings.isNullOrEmpty(stringToTrim) ? stringToTrim.trim() : null;
    }

    /**
     * Returns base uri of the remote API Endpoint
     */
    @Override
    public URI getBaseURI() {
        return this.baseUri;
    }
}
