package com.obbevia.api.data.evidence;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

/**
 * Enumeration class that defines the formats of coordinates.
 */
public enum CoordinateType implements Serializable {
    MAVEN,
    GEM,
    NPM,
    BOWER,
    PYPI;

    private static final long serialVersionUID = 1L;

    public CoordNormalizer getNormalizer() {
        return IdentityNormalizer.getSingleton();
    }

    /**
     * Converts a string to a CoordinateType, case-insensitively. Returns null if the string is null.
     */
    @JsonCreator
    public static CoordinateType toCoordType(String strVal) {
        if (strVal == null)
            return null;
        String upperVal = strVal.toUpperCase();
        return CoordinateType.valueOf(upperVal);
    }
}
