package com.obbevia.api.data.evidence;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

/**
 * Enumeration class that defines the different types of repositories.
 *
 * @deprecated use {@link CoordinateType}, which is intended to supply the same information. This enum combines two different ideas, build system and formatted coordinates.
 */
@Deprecated
public enum BuildType implements Serializable {
    // For indicating an unknown build type.
    UNKNOWN("UNKNOWN", null, null),

    /**
     * Argument order is name, then coordinate type, then language type, which is the reverse of
     * the field declarations.
     */
    MAVEN("MAVEN", CoordinateType.MAVEN, LanguageType.JAVA),
    /**
     * GRADLE shares MAVEN coordinates; the build tool differs but the coordinate format is the
     * same.
     */
    GRADLE("GRADLE", CoordinateType.MAVEN, LanguageType.JAVA),
    /**
     * ANT, AGENT and UNKNOWN imply no coordinate type, so callers must handle a null from
     * getImpliedCoordinateType.
     */
    ANT("ANT", null, LanguageType.JAVA),

    GEM("GEM", CoordinateType.GEM, LanguageType.RUBY),

    NPM("NPM", CoordinateType.NPM, LanguageType.JS),

    PIP("PIP", CoordinateType.PYPI, LanguageType.PYTHON), // use this for the PIP BuildSystem
    @Deprecated BOWER("BOWER", CoordinateType.BOWER, LanguageType.JS),
    @Deprecated PYPI("PYPI", CoordinateType.PYPI, LanguageType.PYTHON),

    AGENT("AGENT", null, null)
    ;

    private static final long serialVersionUID = 1L;

    private final String name;

    private final LanguageType impliedLanguageType;

    private final CoordinateType impliedCoordinateType;

    BuildType(String name, CoordinateType coordinateType, LanguageType impliedLanguageType) {
        this.name = name;
        impliedCoordinateType = coordinateType;
        this.impliedLanguageType = impliedLanguageType;
    }

    public String getName() {
        return name;
    }

    public CoordinateType getImpliedCoordinateType() {
        return impliedCoordinateType;
    }

    public LanguageType getImpliedLanguageType() {
        return impliedLanguageType;
    }

    /**
     * Converts a string to a BuildType, case-insensitively. Returns null if the string is null.
     */
    @JsonCreator
    public static BuildType toBuildType(String strVal) {
        if(strVal == null)
            return null;
        // Matches constant names only; an unrecognised string throws IllegalArgumentException
        // rather than mapping to UNKNOWN.
        String upperVal = strVal.toUpperCase();
        return BuildType.valueOf(upperVal);
    }
}
