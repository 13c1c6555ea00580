package com.obbevia.api.data.evidence;

/**
 * A library (component), known by its id.
 */
public class LibraryModel {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
