package com.obbevia.api.data.evidence;

/**
 * Normalizes the coordinates for a specific coordtype.
 */
public interface CoordNormalizer {

    /**
     * Coordinates passes coordinate1 even when it is null, so implementations must accept null.
     */
    public String normalize(String coord);

}
