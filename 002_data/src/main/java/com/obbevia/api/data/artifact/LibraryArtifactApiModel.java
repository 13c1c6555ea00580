/*
 * Holds an artifact's id, which Jackson fills from the JSON id property while ignoring all other
 * properties.
 */
package com.obbevia.api.data.artifact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An artifact of a matched library.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryArtifactApiModel {

    @JsonProperty
    private Long id;

    public Long getId() {
        return id;
    }
}
