/*
 * Checks that a MatchResponse read from JSON keeps its scan id, counts its vulnerable components
 * and turns the SUCCESS upload status into a message. It also checks that the response builder
 * takes the scan id, project id, organization and vulnerable-method flag from a MatchQuery.
 */
package com.obbevia.api.data.match;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatchResponseTest {

    @Test
    public void readsResponseAndCountsDistinctArtifacts() throws Exception {
        String json = "{\"scanId\":\"s1\",\"consoleUploadStatus\":\"SUCCESS\",\"_links\":{},"
                + "\"components\":[{\"artifacts\":[{\"id\":7},{\"id\":9}]},{\"artifacts\":[{\"id\":7}]}]}";
        MatchResponse response = MatchQueryTest.MAPPER.readValue(json, MatchResponse.class);

        assertEquals("s1", response.getScanId());
        // The two components carry artifact ids 7, 9 and 7, and the expected count is 2.
        assertEquals(2, response.countVulnerableComponents());
        assertEquals("Console upload success.", response.getConsoleUploadStatus().getMessage());
    }

    @Test
    public void builderCopiesTheQuery() {
        MatchQuery query = new MatchQuery.Builder().withoutMetaGit().withProjectId(4L)
                .withOrganization("org").requestVulnMethods(true).build();
        MatchResponse response = new MatchResponse.Builder().fromMatchQuery(query).build();

        assertEquals(query.getScanId(), response.getScanId());
        assertEquals(Long.valueOf(4L), response.getProjectId());
        assertEquals("org", response.getOrganization());
        assertEquals(true, response.isVulnMethods());
        // The builder was given no components, so the count is 0.
        assertEquals(0, response.countVulnerableComponents());
    }
}
