/*
 * Describes where a package sits in a package ecosystem: a coordinate type, one or two name
 * coordinates, a version, a platform and a scope. Every public way of creating one goes through
 * the nested Builder, whose build() hands itself to the private constructor. That constructor runs
 * both name coordinates through the normalizer of the coordinate type and keeps version, platform
 * and scope as given. Jackson deserializes through the same Builder, so JSON input is normalized
 * too. Equality and hashing cover all six fields, while the two string forms leave out the
 * platform.
 */
package com.obbevia.api.data.evidence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Strings;

import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Class representing the coordinates of an object.
 *
 * The coordinates are normalized by the normalizer of their coordinate type when built.
 */
@JsonDeserialize(builder = Coordinates.Builder.class)
public class Coordinates {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Builder {
        private CoordinateType coordType;

        private String coordinate1;

        private String coordinate2;

        private String version;

        private String platform;

        private String scope;

        /**
         * Copies every field of an existing instance; because those coordinates are already
         * normalized, build() passes them through the normalizer a second time.
         */
        public Builder withOtherCoordinates(Coordinates coordinates) {
            this.coordType = coordinates.coordType;
            this.coordinate1 = coordinates.coordinate1;
            this.coordinate2 = coordinates.coordinate2;
            this.version = coordinates.version;
            this.platform = coordinates.platform;
            this.scope = coordinates.scope;

            return this;
        }

        @Deprecated
        public Builder withBuildType(BuildType buildType) {
            // Converts by the build type's name string; a null build type clears the coordinate
            // type, which disables normalization in build().
            this.coordType = buildType == null ? null : CoordinateType.toCoordType(buildType.getName());
            return this;
        }

        public Builder withCoordinateType(CoordinateType coordType) {
            this.coordType = coordType;
            return this;
        }

        public Builder withCoordinates(String ... coords) {
            // Accepts one or two values and throws IllegalArgumentException otherwise; with a
            // single value, coordinate2 keeps whatever an earlier call set rather than being
            // cleared.
            int len = coords.length;
            if(len < 1 || len > 2)
                throw new IllegalArgumentException("Coordinates must be 1 or 2 in length");
            this.coordinate1 = coords[0];
            if(len == 2)
                this.coordinate2 = coords[1];

            return this;
        }

        public Builder withCoordinate1(String coord1) {
            this.coordinate1 = coord1;
            return this;
        }

        public Builder withCoordinate2(String coord2) {
            this.coordinate2 = coord2;
            return this;
        }

        public Builder withVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder withPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder withScope(String scope) {
            this.scope = scope;
            return this;
        }

        public Coordinates build() {
            return new Coordinates(this);
        }
    }

    private Coordinates() {
    }

    private Coordinates(Builder builder) {
        this.coordType = builder.coordType;
        this.coordinate1 = builder.coordinate1;
        this.coordinate2 = builder.coordinate2;

        // Normalization runs only when a type is set; coordinate1 is passed even when null, while
        // a null coordinate2 is skipped.
        if (this.coordType != null) {
            CoordNormalizer normalizer = this.coordType.getNormalizer();
            this.coordinate1 = normalizer.normalize(this.coordinate1);
            if (this.coordinate2 != null) {
                this.coordinate2 = normalizer.normalize(this.coordinate2);
            }
        }

        this.version = builder.version;
        this.platform = builder.platform;
        this.scope = builder.scope;
    }

    /**
     * @deprecated Please use the Coordinates.Builder
     */
    @Deprecated
    public Coordinates(CoordinateType coordType, String coordinate1, String version) {
        this(coordType, coordinate1, null, version);
    }

    /**
     * @deprecated Please use the Coordinates.Builder
     */
    @Deprecated
    public Coordinates(CoordinateType coordType, String coordinate1, String coordinate2, String version) {
        // Routes through the Builder so deprecated callers get the same normalization.
        this(new Builder()
                .withCoordinateType(coordType)
                .withCoordinate1(coordinate1)
                .withCoordinate2(coordinate2)
                .withVersion(version)
        );
    }

    /**
     * @return a String containing the raw packaging and versioning information, without the coordinate type
     */
    public String toRawString() {
        // With coordinate1 g, coordinate2 a, version 1.0 and scope test this yields g:a:1.0:test;
        // without coordinate2 it yields g:1.0:test, and a null version prints as the text null.
        String str = coordinate2 != null ? String.format("%s:%s:%s", coordinate1, coordinate2, version)
                : String.format("%s:%s", coordinate1, version);

        if(!Strings.isNullOrEmpty(scope))
            str += ":"+scope;

        return str;
    }

    /**
     * @return a String containing the typed coordinate string
     */
    @Override
    public String toString() {
        // Uses the same layout as toRawString but prefixes the coordinate type and a slash, for
        // example T/g:a:1.0 for type T and no scope.
        String str = coordinate2 != null ? String.format("%s/%s:%s:%s", coordType, coordinate1, coordinate2, version)
                : String.format("%s/%s:%s", coordType, coordinate1, version);

        if(!Strings.isNullOrEmpty(scope))
            str += ":"+scope;

        return str;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass comparison means a subclass instance never equals a Coordinates; the type
        // is compared by reference.
        if (o == null || getClass() != o.getClass())
            return false;
        Coordinates that = (Coordinates) o;
        // Platform takes part here even though neither string form prints it, so two instances can
        // print alike yet be unequal.
        return coordType == that.coordType
                && Objects.equals(coordinate1, that.coordinate1)
                && Objects.equals(coordinate2, that.coordinate2)
                && Objects.equals(version, that.version)
                && Objects.equals(platform, that.platform)
                && Objects.equals(scope, that.scope);
    }

    @Override
    public int hashCode() {
        return Objects.hash(coordType, coordinate1, coordinate2, version, platform, scope);
    }

    @NotNull
    @JsonProperty("coordinateType")
    private CoordinateType coordType;

    @NotNull
    @Size(min=1)
    private String coordinate1;

    private String coordinate2;

    private String version, platform, scope;

    @JsonProperty("buildType")
    public CoordinateType getCoordinateType() {
        return coordType;
    }

    public String getCoordinate1() {
        return coordinate1;
    }

    public String getCoordinate2() {
        return coordinate2;
    }

    public String getVersion() {
        return version;
    }

    public String getPlatform() {
        return platform;
    }

    public String getScope() { return scope; }
}
