package com.obbevia.api.data.evidence;

/**
 * Implementation of CoordNormalizer that does the absolute minimum of
 * coordinate cleanup, which is no cleanup at all.
 */
public class IdentityNormalizer implements CoordNormalizer {
    /** This is a stateless class, there's only one singleton instance. */
    private static final IdentityNormalizer singleton = new IdentityNormalizer();

    /**
     * The constructor is package-private, so code in other packages obtains an instance only
     * through this method.
     */
    public static IdentityNormalizer getSingleton() {
        return singleton;
    }

    /** Only singleton instances */
    IdentityNormalizer() {
    }

    @Override
    public String normalize(String coord) {
        return coord;
    }
}
