/*
 * Kinds of git reference, each carrying a display title; BRANCH, for example, is titled "Branch".
 */
package com.obbevia.api.data.git;

/**
 * <p>Types of Git references.</p>
 */
public enum RefType {
    BRANCH("Branch"),
    COMMIT("Commit"),
    TAG("Tag");

    private final String title;

    private RefType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
