/*
 * Collects method-call data per component ID, keyed inside each component by a version string
 * optionally joined with a platform. Data goes in through addResult or through a ComponentContext
 * from componentContext(); both write into the same nested maps of HashSets. Reading through
 * getComponentMethodData, getAllVulnerableMethods, isEmpty or iterator() sets a closed flag, after
 * which every add throws IllegalStateException, so all additions must come before the first read.
 * On the way out, VersionMethodData splits each key back into version and platform.
 */
package com.obbevia.api.data.methods;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.obbevia.api.data.evidence.LibraryModel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * A mapping of vulnerable classes/method calls by {@code Component} and {@code Version}.
 *
 * <p>
 *     Maps a {@link LibraryModel} to all method calls made that are associated with the component,
 *     grouped by the version of the component that was found in code.
 * </p>
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@NotThreadSafe
public class ComponentMethodMapper implements Iterable<ComponentMethodMapper.ComponentContext>{

    /**
     * Holds the very map object the mapper stores for this component, so data added here is
     * visible through the mapper.
     */
    public class ComponentContext implements Iterable<VersionMethodData> {

        private final Long componentId;

        private final Map<String, Collection<MethodCallData>> context;

        private ComponentContext(Long componentId, Map<String, Collection<MethodCallData>> context) {
            this.componentId = componentId;
            this.context = context;
        }

        public void addMethodData(String version, MethodCallData methodCallData){
            addMethodData(version, null, methodCallData);
        }

        /**
         * Adding after the mapper is closed throws. Data with the same version and platform lands
         * in one HashSet, so entries equal by equals are kept once.
         */
        public void addMethodData(String version, String platform, MethodCallData methodCallData){
            ComponentMethodMapper.this.checkState();
            String key = combineVersionAndPlatform(version, platform);
            Collection<MethodCallData> forVersion = context.get(key);
            if (forVersion == null) {
                forVersion = new HashSet<>();
                context.put(key, forVersion);
            }
            forVersion.add(methodCallData);
        }

        public Long getComponentId() {
            return componentId;
        }

        @Override
        public Iterator<VersionMethodData> iterator() {
            return new Iterator<VersionMethodData>(){

                private final Iterator<Map.Entry<String, Collection<MethodCallData>>> iter = context.entrySet().iterator();

                @Override
                public boolean hasNext() {
                    return iter.hasNext();
                }

                @Override
                public VersionMethodData next() {
                    Map.Entry<String, Collection<MethodCallData>> entry = iter.next();
                    // Passes null as the platform so the VersionMethodData constructor recovers it
                    // from the combined key.
                    return new VersionMethodData(entry.getKey(), null, entry.getValue());
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }

    public class VersionMethodData {
        private final String version;
        private final String platform;
        private final Collection<MethodCallData> methodCallData;

        private VersionMethodData(String version, String platform, Collection<MethodCallData> methodCallData) {
            // Example: key "abc:::def" gives version "abc" and platform "def"; key "abc" gives
            // version "abc" and platform null. A non-empty platform argument takes precedence over
            // the key.
            this.version = splitVersionFromString(version);
            this.platform = !Strings.isNullOrEmpty(platform) ? platform : splitPlatformFromString(version);
            this.methodCallData = methodCallData;
        }

        public String getVersion() {
            return version;
        }

        @Nullable
        public String getPlatform() {
            return platform;
        }

        public Collection<MethodCallData> getMethodCallData() {
            return Collections.unmodifiableCollection(methodCallData);
        }

        private String splitVersionFromString(String version){
            // ":::" has no regex metacharacters, so split cuts on the literal delimiter; a key
            // without it comes back as the only piece.
            return version.split(DELIMITER)[0];
        }

        /**
         * Platform checksums are appended to the end of version checksums, after the delimiter.
         *
         * @param version the combined version and platform key
         * @return  <code>null</code> if no platform specified.
         */
        private String splitPlatformFromString(String version){
            // Only the first two pieces are used; with more delimiters, just the text between the
            // first and second becomes the platform.
            String[] p = version.split(DELIMITER);
            if (p.length > 1)
                return p[1];
            else
                return null;
        }
    }

    private static final String DELIMITER = ":::";

    /**
     * Outer key is the component ID, inner key the combined version and platform, value the set of
     * call data; this is the only field Jackson writes.
     */
    @JsonProperty("components")
    private Map<Long, Map<String, Collection<MethodCallData>>> map = new HashMap<>();

    @SuppressWarnings("WeakerAccess")
    @JsonIgnore
    private boolean closed;

    /**
     * Cache filled on the first getAllVulnerableMethods call; it stays in step because that call
     * also closes the mapper against further adds.
     */
    @JsonIgnore
    private Collection<MethodCallData> allVulnerableMethods;

    public void addResult(LibraryModel component, String version, String platform, MethodCallData methodCallData) {
        checkState();
        final Long componentId = component.getId();
        // Reuses an existing inner map, including one created by componentContext(), so both paths
        // can fill the same component; componentContext() after addResult for the same ID throws
        // instead.
        Map<String, Collection<MethodCallData>> componentData = map.get(componentId);
        if (componentData == null) {
            componentData = new HashMap<>();
            map.put(componentId, componentData);
        }
        String key = combineVersionAndPlatform(version, platform);
        Collection<MethodCallData> dataForVersion = componentData.get(key);
        if (dataForVersion == null) {
            dataForVersion = new HashSet<>();
            componentData.put(key, dataForVersion);
        }
        dataForVersion.add(methodCallData);
    }

    public ComponentContext componentContext(Long componentId) {
        Map<String, Collection<MethodCallData>> context = new HashMap<>();
        // A duplicate ID keeps its earlier data and throws. This method does not check the closed
        // flag.
        if (map.putIfAbsent(componentId, context) != null)
            throw new IllegalStateException("mapping duplicate componentId: " + componentId);
        return new ComponentContext(componentId, context);
    }

    @JsonIgnore
    public Map<String, Collection<MethodCallData>> getComponentMethodData(Long componentId) {
        // Any lookup closes the mapper, even for an unknown ID, which returns null rather than an
        // empty map.
        closed = true;
        Map<String, Collection<MethodCallData>> componentMethodData = map.get(componentId);
        return componentMethodData != null ? Collections.unmodifiableMap(componentMethodData) : null;
    }

    @JsonIgnore
    public Map<String, Collection<MethodCallData>> getComponentMethodData(LibraryModel component) {
        return getComponentMethodData(component.getId());
    }

    @JsonIgnore
    public Collection<MethodCallData> getAllVulnerableMethods() {
        closed = true;
        if (allVulnerableMethods == null) {
            Collection<MethodCallData> result = new HashSet<>();
            // Merges every component's sets into one HashSet, so a call datum appearing under
            // several versions or components is counted once.
            for (Map<String, Collection<MethodCallData>> componentVulnMethods : map.values()) {
                for (Collection<MethodCallData> vulnMethodsList : componentVulnMethods.values()) {
                    result.addAll(vulnMethodsList);
                }
            }
            allVulnerableMethods = Collections.unmodifiableCollection(result);
        }
        return allVulnerableMethods;
    }

    @JsonIgnore
    public boolean isEmpty() {
        // Also closes the mapper, because it goes through getAllVulnerableMethods.
        return getAllVulnerableMethods().isEmpty();
    }

    @Override
    public Iterator<ComponentContext> iterator() {
        // Closing happens as soon as the iterator is created, so ComponentContext objects it
        // returns reject addMethodData.
        closed = true;
        return new Iterator<ComponentContext>(){

            private final Iterator<Map.Entry<Long, Map<String, Collection<MethodCallData>>>> iter = map.entrySet().iterator();

            @Override
            public boolean hasNext() {
                return iter.hasNext();
            }

            @Override
            public ComponentContext next() {
                Map.Entry<Long, Map<String, Collection<MethodCallData>>> entry = iter.next();
                return new ComponentContext(entry.getKey(), entry.getValue());
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private String combineVersionAndPlatform(String version, String platform){
        // Example: ("abc", "def") gives "abc:::def"; ("abc", null) or ("abc", "") gives "abc",
        // because emptyToNull plus skipNulls drop the platform.
        return Joiner.on(DELIMITER).skipNulls().join(version, Strings.emptyToNull(platform));
    }

    private void checkState() {
        if (closed) {
            throw new IllegalStateException("Results have already been fetched; "
                    + "can no longer add to the result set.");
        }
    }

    @JsonIgnore
    public Map<Long, Map<String, Collection<MethodCallData>>> getComponentMap(){
        // Unlike the other readers this does not close the mapper; the wrapper covers only the
        // outer map, and the inner maps it yields are the mapper's own.
        return Collections.unmodifiableMap(map);
    }
}
