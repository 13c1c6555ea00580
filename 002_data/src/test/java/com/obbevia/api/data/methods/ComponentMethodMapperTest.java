/*
 * Tests ComponentMethodMapper, which files vulnerable-method call data by component id and then by
 * a key built from version and optional platform, along with the JSON forms of CallChainModel and
 * VulnerableMethodUpload. The two helpers build one call chain with a single site from an App main
 * method to a parser method, and a library holding only an id.
 */
package com.obbevia.api.data.methods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.obbevia.api.data.evidence.LibraryModel;
import com.obbevia.api.data.match.MatchQueryTest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ComponentMethodMapperTest {
    static final MethodModel MAIN = new MethodModel("com/example/App", "main", "([Ljava/lang/String;)");
    static final MethodModel TARGET = new MethodModel("org/lib/Parser", "parse", "(Ljava/lang/String;)");

    /**
     * Builds a fresh object on each call; later asserts compare such copies with equals, so they
     * depend on value equality of the method data.
     */
    static MethodCallData callData() {
        CallChainModel chain = new CallChainModel();
        chain.addCallSite(new CallSiteModel(MAIN, TARGET, 12, false));
        MethodCallData data = new MethodCallData(TARGET);
        data.addCallChain(chain);
        return data;
    }

    static LibraryModel library(long id) {
        LibraryModel library = new LibraryModel();
        library.setId(id);
        return library;
    }

    @Test
    public void collectsMethodsUnderVersionAndPlatformKeys() {
        ComponentMethodMapper mapper = new ComponentMethodMapper();
        mapper.componentContext(1L).addMethodData("1.0", "linux", callData());
        mapper.addResult(library(2L), "2.0", "", callData());

        // A version with platform "linux" is keyed "1.0:::linux", while addResult with an empty
        // platform keys component 2 by the bare version "2.0".
        assertEquals(ImmutableSet.of("1.0:::linux"), mapper.getComponentMap().get(1L).keySet());
        assertEquals(ImmutableSet.of("2.0"), mapper.getComponentMap().get(2L).keySet());
        Set<String> seen = new HashSet<>();
        for (ComponentMethodMapper.ComponentContext context : mapper) {
            for (ComponentMethodMapper.VersionMethodData data : context) {
                seen.add(context.getComponentId() + "/" + data.getVersion() + "/" + data.getPlatform());
            }
        }
        // Iteration reports that empty platform as null, hence "2/2.0/null".
        assertEquals(ImmutableSet.of("1/1.0/linux", "2/2.0/null"), seen);
        // Both stored entries are equal copies, so the set of all vulnerable methods has one
        // element.
        assertEquals(Collections.singleton(callData()), new HashSet<>(mapper.getAllVulnerableMethods()));
    }

    @Test
    public void closesOnceReadAndRefusesDuplicateIds() {
        ComponentMethodMapper mapper = new ComponentMethodMapper();
        ComponentMethodMapper.ComponentContext context = mapper.componentContext(1L);
        assertThrows(IllegalStateException.class, () -> mapper.componentContext(1L));

        // After this lookup, which gives null for an unknown library, the test expects both the
        // context opened above and addResult to reject new data.
        assertNull(mapper.getComponentMethodData(library(3L)));
        assertThrows(IllegalStateException.class, () -> context.addMethodData("1.0", callData()));
        assertThrows(IllegalStateException.class, () -> mapper.addResult(library(2L), "1", null, callData()));
    }

    @Test
    public void callChainIsAJsonArrayEndingAtTheTarget() throws Exception {
        // callData holds exactly one chain, and its target is the callee of that chain's single
        // site; an empty chain has no target.
        CallChainModel chain = Iterables.getOnlyElement(callData());
        assertEquals(TARGET, chain.getTargetMethod());
        assertNull(new CallChainModel().getTargetMethod());

        String json = MatchQueryTest.MAPPER.writeValueAsString(chain);
        // The chain is written as a bare JSON array of call-site objects, not as an object, and it
        // reads back equal.
        assertTrue(json, json.startsWith("[{\"caller\":"));
        CallChainModel read = MatchQueryTest.MAPPER.readValue(json, CallChainModel.class);
        assertEquals(chain, read);
        assertEquals(TARGET, read.getTargetMethod());
    }

    @Test
    public void uploadRoundTripsThroughJson() throws Exception {
        ComponentMethodMapper mapper = new ComponentMethodMapper();
        mapper.componentContext(5L).addMethodData("1.0", "linux", callData());
        VulnerableMethodUpload upload = new VulnerableMethodUpload("scan-1", mapper);

        String json = MatchQueryTest.MAPPER.writeValueAsString(upload);
        VulnerableMethodUpload read = MatchQueryTest.MAPPER.readValue(json, VulnerableMethodUpload.class);

        assertEquals("scan-1", read.getScanId());
        // After the round trip, component 5 holds a one-element list under the key "1.0:::linux".
        assertEquals(Collections.singletonList(callData()),
                read.getVulnerableMethods().getComponentMethodData(5L).get("1.0:::linux"));
    }
}
