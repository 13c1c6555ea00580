package com.obbevia.api.data;

import java.io.Serializable;

/**
 * Base of the models the platform's API hands out.
 */
public abstract class HATEOASApiModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
