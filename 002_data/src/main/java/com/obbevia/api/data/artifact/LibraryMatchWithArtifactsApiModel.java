/*
 * Holds a matched library's artifacts as read by Jackson, which skips unknown properties.
 */
package com.obbevia.api.data.artifact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * A library matched by a scan, with its artifacts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryMatchWithArtifactsApiModel {

    /**
     * Starts as an empty mutable list, so a JSON object without an artifacts property yields an
     * empty list rather than null.
     */
    @JsonProperty
    private List<LibraryArtifactApiModel> artifacts = Lists.newArrayList();

    public List<LibraryArtifactApiModel> getArtifacts() {
        return artifacts;
    }
}
