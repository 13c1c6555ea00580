package com.obbevia.api.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Match API license data, as read from the platform's match/license endpoint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseData {
}
