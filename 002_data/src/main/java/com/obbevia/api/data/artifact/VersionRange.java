/*
 * Pairs an affected version range with the version to update to, plus fix text, a patch, fix links
 * and a map of vulnerable method calls, as a Jackson-mapped serializable bean. The collection
 * fields start empty, so a freshly created instance can be iterated without null checks.
 */
package com.obbevia.api.data.artifact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.obbevia.api.data.methods.MethodCallData;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Bean for Version to Update To pairing
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionRange implements Serializable {

    /**
     * Serialization version 2; instances serialized under another value will not deserialize.
     */
    private static final long serialVersionUID = 2L;

    @JsonProperty
    private Long id;

    @JsonProperty
    private String updateToVersion;

    @JsonProperty
    private String versionRange;

    @JsonProperty
    private String fixText;

    @JsonProperty
    private String patch;

    /**
     * Starts as an empty mutable list; setFixLinks may replace it with null, and getFixLinks then
     * returns null because it has no fallback.
     */
    @JsonProperty
    private List<FixLink> fixLinks = Lists.newArrayList();

    /**
     * Keys are strings and each value is a collection of method call records; the field starts as
     * an empty HashMap.
     */
    @JsonProperty
    private Map<String, Collection<MethodCallData>> vulnerableMethods = Maps.newHashMap();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUpdateToVersion() {
        return updateToVersion;
    }

    public void setUpdateToVersion(String updateToVersion) {
        this.updateToVersion = updateToVersion;
    }

    public String getVersionRange() {
        return versionRange;
    }

    public void setVersionRange(String versionRange) {
        this.versionRange = versionRange;
    }

    public String getFixText() {
        return fixText;
    }

    public void setFixText(String fixText) {
        this.fixText = fixText;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public List<FixLink> getFixLinks() {
        return fixLinks;
    }

    public void setFixLinks(List<FixLink> fixLinks) {
        this.fixLinks = fixLinks;
    }

    /**
     * Substitutes an immutable empty map when the field was set to null, so callers can always
     * iterate, but adding to that substitute throws UnsupportedOperationException; otherwise the
     * live map is returned.
     */
    public Map<String, Collection<MethodCallData>> getVulnerableMethods() {
        if (vulnerableMethods == null) {
            return Collections.emptyMap();
        } else {
            return vulnerableMethods;
        }

    }

    public void setVulnerableMethods(Map<String, Collection<MethodCallData>> vulnerableMethods) {
        this.vulnerableMethods = vulnerableMethods;
    }
}
