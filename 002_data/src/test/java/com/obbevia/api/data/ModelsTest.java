/*
 * Checks small behaviours of the data models: the names of licence models, JSON round trips of the
 * artifact beans, and how the enums parse strings.
 */
package com.obbevia.api.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obbevia.api.data.artifact.FixLink;
import com.obbevia.api.data.artifact.ResearcherApplication;
import com.obbevia.api.data.artifact.VersionRange;
import com.obbevia.api.data.evidence.BuildType;
import com.obbevia.api.data.evidence.CoordinateType;
import com.obbevia.api.data.evidence.EvidenceType;
import com.obbevia.api.data.evidence.LanguageType;
import com.obbevia.api.data.evidence.LicenseInfoModel;
import com.obbevia.api.data.evidence.LicenseModel;
import com.obbevia.api.data.evidence.LicenseName;
import com.obbevia.api.data.generation.BuildSystemClientType;
import com.obbevia.api.data.git.RefType;
import com.obbevia.api.data.methods.MethodCallData;
import com.obbevia.api.data.methods.MethodModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class ModelsTest {
    /**
     * Uses default settings, so dates are written as epoch milliseconds and unknown properties
     * fail the read unless a class ignores them.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Test
    public void licenseModelsTakeTheirNames() {
        // The full name joins the licence's display name with its identifier in parentheses.
        LicenseModel model = LicenseModel.fromLicense(LicenseName.APACHE20, "text");
        assertEquals("Apache License 2.0 (Apache-2.0)", model.getFullName());
        LicenseInfoModel info = LicenseInfoModel.fromLicense(LicenseName.MIT, "g", "a", "1", "LICENSE");
        assertEquals("MIT license (MIT)", info.getLicense());
        // A free-text licence has no known name, so name stays null and the text is kept as the
        // licence.
        LicenseInfoModel free = LicenseInfoModel.fromLicenseInfo("Custom", "g", "a", "1", null);
        assertNull(free.getName());
        assertEquals("Custom", free.getLicense());
    }

    @Test
    public void artifactBeansRoundTripThroughJson() throws Exception {
        VersionRange range = new VersionRange();
        range.setUpdateToVersion("2.0");
        range.setFixLinks(Collections.singletonList(new FixLink()));
        range.setVulnerableMethods(Collections.<String, Collection<MethodCallData>>singletonMap("1.0",
                Collections.singletonList(new MethodCallData(new MethodModel("a/B", "m", "()")))));
        // Writes the range out and reads it back. The vulnerable-method map compares equal only if
        // the nested method data survive the round trip with value equality.
        VersionRange readRange = MAPPER.readValue(MAPPER.writeValueAsString(range), VersionRange.class);
        assertEquals("2.0", readRange.getUpdateToVersion());
        assertEquals(1, readRange.getFixLinks().size());
        assertEquals(range.getVulnerableMethods(), readRange.getVulnerableMethods());
        // After a null is set, the getter gives an empty map.
        readRange.setVulnerableMethods(null);
        assertEquals(Collections.emptyMap(), readRange.getVulnerableMethods());

        ResearcherApplication application = new ResearcherApplication();
        application.setObbeViaUsername("ada");
        application.setCreatedDate(new Date(5000L));
        // Converting to a map shows the JSON property name used for the username.
        Map<?, ?> json = MAPPER.convertValue(application, Map.class);
        assertEquals("ada", json.get("obbeViaUsername"));
        ResearcherApplication read = MAPPER.readValue(MAPPER.writeValueAsString(application), ResearcherApplication.class);
        // The date survives as its millisecond value, 5000.
        assertEquals(new Date(5000L), read.getCreatedDate());
    }

    @Test
    public void enumsParseTheirConstantNames() {
        // Parsing ignores letter case, and the GRADLE build type implies Maven coordinates.
        assertEquals(BuildType.GRADLE, BuildType.toBuildType("gradle"));
        assertEquals(CoordinateType.MAVEN, BuildType.GRADLE.getImpliedCoordinateType());
        assertEquals(EvidenceType.BYTECODE, EvidenceType.toEvidenceType("Bytecode"));
        assertEquals(LanguageType.DOTNET, LanguageType.toLanguageType("dotnet"));
        assertEquals(CoordinateType.PYPI, CoordinateType.toCoordType("pypi"));
        // Null parses to null, while strings that match no constant name, such as .NET or hash,
        // throw IllegalArgumentException.
        assertNull(BuildType.toBuildType(null));
        assertNull(CoordinateType.toCoordType(null));
        assertThrows(IllegalArgumentException.class, () -> LanguageType.toLanguageType(".NET"));
        assertThrows(IllegalArgumentException.class, () -> EvidenceType.toEvidenceType("hash"));
        // Display values differ from constant names, so BRANCH shows as Branch.
        assertEquals("Branch", RefType.valueOf("BRANCH").getTitle());
        assertEquals("PIP", BuildSystemClientType.PIP.getName());
    }
}
