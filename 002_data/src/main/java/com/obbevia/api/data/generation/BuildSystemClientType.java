package com.obbevia.api.data.generation;

/**
 * Holds types of existing (known to us) build system plugin clients.
 */
public enum BuildSystemClientType {

    /** A Maven plugin client */
    MAVEN("MAVEN"),

    /** A pip plugin client */
    PIP("PIP");

    /**
     * For every constant the stored string equals its constant name, so getName() returns the same
     * value as name().
     */
    private String name;

    private BuildSystemClientType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


}
