package com.obbevia.api.client;

import java.util.List;
import java.util.Map;

/**
 * Response from an API call.
 */
public interface Response<T> {
    /**
     * From ObbeViaClient.jsonAPI this is always 2xx; other codes end in IOException.
     */
    int getStatusCode();

    String getStatusText();

    Map<String, List<String>> getHeaders();

    /**
     * Return the payload, usually parsed JSON.
     */
    T getPayload();
}
