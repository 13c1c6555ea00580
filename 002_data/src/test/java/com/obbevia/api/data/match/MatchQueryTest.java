/*
 * Tests how match queries and their parts are built, printed and carried through JSON. Fixtures
 * build a Git context holding one commit and Maven coordinates that include a scope. The tests
 * then check JSON round trips, the builders' refusal of incomplete input, and the two string forms
 * of coordinates.
 */
package com.obbevia.api.data.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obbevia.api.data.evidence.BuildType;
import com.obbevia.api.data.evidence.CoordinateType;
import com.obbevia.api.data.evidence.Coordinates;
import com.obbevia.api.data.evidence.Evidence;
import com.obbevia.api.data.evidence.EvidencePath;
import com.obbevia.api.data.evidence.EvidenceType;
import com.obbevia.api.data.git.GitCommit;
import com.obbevia.api.data.git.GitUser;
import com.obbevia.api.data.git.MetaGit;
import com.obbevia.api.data.git.RefType;

import java.net.URI;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class MatchQueryTest {
    /**
     * Unknown properties are ignored on read, so anything written out that has no matching target
     * does not fail the round trip.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static MetaGit metaGit() {
        GitUser user = new GitUser("Ada", "ada@example.com");
        // The single commit has the same user as author and committer, and its hash is also the
        // head.
        return new MetaGit.Builder()
                .withLocalPath(URI.create("file:///src/app"))
                .withRemote(URI.create("https://git.example.com/app.git"))
                .withHead("abc123")
                .withRefName("main")
                .withRefType(RefType.BRANCH)
                .withCommits(Collections.singletonList(new GitCommit(user, user, new Date(1000L), "abc123")))
                .withCommitHistory(1)
                .build();
    }

    static Coordinates mavenCoordinates() {
        return new Coordinates.Builder().withCoordinateType(CoordinateType.MAVEN)
                .withCoordinates("org.example", "lib").withVersion("1.0").withScope("compile").build();
    }

    @Test
    public void composedQueryRoundTripsThroughJson() throws Exception {
        Evidence evidence = new Evidence.Builder().withEvidenceType(EvidenceType.COORDINATES)
                .withCoordinates(mavenCoordinates())
                .withEvidencePath(new EvidencePath("pom.xml", 12)).build();
        MatchQuery query = new MatchQuery.Builder().withProjectName("app").withMetaGit(metaGit())
                .withEvidence(Collections.singletonList(evidence)).requestVulnMethods(true).build();

        // Serializes and then deserializes with the same mapper. The scan id was never set
        // explicitly, yet it must come back equal.
        MatchQuery read = MAPPER.readValue(MAPPER.writeValueAsString(query), MatchQuery.class);

        assertEquals(query.getScanId(), read.getScanId());
        assertEquals("app", read.getProjectName());
        assertEquals(true, read.isVulnMethods());
        // Evidence and commits are compared with equals, so these checks rely on those classes
        // comparing by value.
        assertEquals(Collections.singletonList(evidence), read.getEvidence());
        assertEquals(query.getMetaGit().getCommits(), read.getMetaGit().getCommits());
        assertEquals(URI.create("https://git.example.com/app.git"), read.getMetaGit().getRemote());
        assertEquals(RefType.BRANCH, read.getMetaGit().getRefType());
    }

    @Test
    public void metaGitIsRequiredUnlessWaived() {
        // Building without a Git context or an explicit withoutMetaGit throws; with the waiver,
        // metaGit is left null.
        assertThrows(IllegalStateException.class, () -> new MatchQuery.Builder().build());
        assertNull(new MatchQuery.Builder().withoutMetaGit().build().getMetaGit());
    }

    @Test
    public void coordinatesEvidenceNeedsTypedCoordinates() {
        // Coordinates evidence is refused at build time when the coordinates are missing or have
        // no coordinate type.
        assertThrows(IllegalStateException.class,
                () -> new Evidence.Builder().withEvidenceType(EvidenceType.COORDINATES).build());
        Coordinates untyped = new Coordinates.Builder().withCoordinates("lib").withVersion("1").build();
        assertThrows(IllegalStateException.class, () -> new Evidence.Builder()
                .withEvidenceType(EvidenceType.COORDINATES).withCoordinates(untyped).build());
    }

    @Test
    public void coordinatesPrintAndRoundTrip() throws Exception {
        Coordinates coordinates = mavenCoordinates();
        // toString puts the coordinate type first and joins the parts, version and scope with
        // colons; toRawString drops the type prefix.
        assertEquals("MAVEN/org.example:lib:1.0:compile", coordinates.toString());
        assertEquals("org.example:lib:1.0:compile", coordinates.toRawString());
        // The NPM build type implies the NPM coordinate type, and with no scope set the printed
        // form ends at the version.
        Coordinates npm = new Coordinates.Builder().withBuildType(BuildType.NPM)
                .withCoordinates("lodash").withVersion("4.17.21").build();
        assertEquals(CoordinateType.NPM, npm.getCoordinateType());
        assertEquals("NPM/lodash:4.17.21", npm.toString());
        assertEquals(coordinates, MAPPER.readValue(MAPPER.writeValueAsString(coordinates), Coordinates.class));
        // withOtherCoordinates copies every field, giving an equal object.
        assertEquals(coordinates, new Coordinates.Builder().withOtherCoordinates(coordinates).build());
        // Three coordinate parts are rejected by withCoordinates itself, before build is reached.
        assertThrows(IllegalArgumentException.class,
                () -> new Coordinates.Builder().withCoordinates("a", "b", "c"));
    }
}
