package com.obbevia.api.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.obbevia.api.data.LicenseData;
import com.obbevia.api.data.generation.BuildSystemClientType;
import com.obbevia.api.data.match.MatchQuery;
import com.obbevia.api.data.match.MatchResponse;
import com.obbevia.api.data.methods.VulnerableMethodUpload;

import java.io.IOException;
import java.net.URI;

/**
 * A client that knows how to talk to the ObbeVia API
 */
public interface Client {
    /**
     * Invokes a JSON api endpoint at a relative path (e.g. /organizations) on the server.
     */
    Response<JsonNode> jsonAPI(Method method, URI apiRelativeEndpoint) throws IOException;

    /**
     * Invokes a JSON api endpoint at a relative path (e.g. /organizations) on the server,
     * sending the given object serialized as a JSON payload in the request.
     */
    Response<JsonNode> jsonAPI(Method method, URI apiRelativeEndpoint, Object payload) throws IOException;

    /**
     * Submits a POST request to the API's /match endpoint.
     */
    MatchResponse match(MatchQuery query) throws IOException;

    /**
     * Submits a call to the API's match/methods endpoint.
     */
    boolean uploadVulnerableMethods(VulnerableMethodUpload vulnerableMethodUpload) throws IOException;

    /**
     * Return the Platform's definition of the latest available/minimum-required
     * Generation, for a particular build system type.
     *
     * @param clientType The type of build system to query the generation value which corresponds to
     * @param generation The client's current generation value
     *
     * @return Remote's concept of latest generation value as a string.
     *
     * @throws IOException When something goes wrong calling the Platform
     */
    String getGenerationVersion(BuildSystemClientType clientType, long generation) throws IOException;

    /**
     * Return an object that captures Match API license data
     */
    LicenseData license() throws IOException;

    /**
     * The http verbs we support talking to a remote server
     */
    public static enum Method {
        /**
         * Only POST, PUT and DELETE carry a serialized payload in ObbeViaClient. GET and HEAD
         * send no body, whatever payload is passed to jsonAPI. Any value outside these cases makes
         * the request builder throw IllegalArgumentException.
         */
        DELETE, GET, HEAD, POST, PUT
    }

    /**
     * Returns the base URI (protocol, server, port) context of the remote endpoint.
     */
    URI getBaseURI();
}
