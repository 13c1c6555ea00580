package com.obbevia.api.data.evidence;

/**
 * Indicate what type of failure happened as we tried to collect dependencies, if we couldn't. The dependency may be installed improperly (UNKNOWN), the configuration is broken in the system
 * (SYSTEM), the package manager didn't work properly (PACKAGE_MANAGER), there was an IO problem (IO), or the package manager output had a parsing error (PARSE).
 */
public enum CollectionErrorType {
    /**
     * No payload is attached; name() is the only text form, so renaming a constant changes that
     * form.
     */
    UNKNOWN,
    SYSTEM,
    PACKAGE_MANAGER,
    IO,
    PARSE
}
