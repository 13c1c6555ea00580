/*
 * Runs one scan against the platform at the base URI in the first argument, using the API token in
 * the second. It describes a local Git checkout, sends a match query with two Maven coordinates,
 * and prints how many vulnerable components came back. The scan id from that response then labels
 * an upload of one vulnerable-method call chain and a JSON document stored and read back through
 * the generic JSON API. It also prints the Maven generation result and ends with a licence request
 * whose failure is only printed.
 */
package com.obbevia.api.example;

import com.obbevia.api.client.Client;
import com.obbevia.api.client.ObbeViaClient;
import com.obbevia.api.data.evidence.BuildType;
import com.obbevia.api.data.evidence.CoordinateType;
import com.obbevia.api.data.evidence.Coordinates;
import com.obbevia.api.data.evidence.Evidence;
import com.obbevia.api.data.evidence.EvidencePath;
import com.obbevia.api.data.evidence.EvidenceType;
import com.obbevia.api.data.evidence.LibraryModel;
import com.obbevia.api.data.generation.BuildSystemClientType;
import com.obbevia.api.data.git.GitCommit;
import com.obbevia.api.data.git.GitUser;
import com.obbevia.api.data.git.MetaGit;
import com.obbevia.api.data.git.RefType;
import com.obbevia.api.data.match.MatchQuery;
import com.obbevia.api.data.match.MatchResponse;
import com.obbevia.api.data.methods.CallChainModel;
import com.obbevia.api.data.methods.CallSiteModel;
import com.obbevia.api.data.methods.ComponentMethodMapper;
import com.obbevia.api.data.methods.MethodCallData;
import com.obbevia.api.data.methods.MethodModel;
import com.obbevia.api.data.methods.VulnerableMethodUpload;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * Example: a scan of a small Maven project, sent to the platform (or its stand-in in stubs/).
 * Usage: Example BASE_URI API_TOKEN
 */
public class Example {

    /**
     * args[0] is the platform base URI and args[1] the API token; both must be present.
     */
    public static void main(String[] args) throws IOException {
        Client client = new ObbeViaClient.Builder()
                .withBaseURI(URI.create(args[0]))
                .withApiToken(args[1])
                .withRetryCount(3)
                .withClientType(BuildType.MAVEN)
                .withClientVersion("1.0.0")
                .build();

        // The same user fills both user slots of the single commit, whose id string matches the
        // head.
        GitUser user = new GitUser("Ada Lovelace", "ada@example.com");
        MetaGit metaGit = new MetaGit.Builder()
                .withLocalPath(URI.create("file:///home/ada/app"))
                .withRemote(URI.create("https://git.example.com/ada/app.git"))
                .withHead("4f2a9c1")
                .withRefName("main")
                .withRefType(RefType.BRANCH)
                .withCommits(Collections.singletonList(new GitCommit(user, user, new Date(), "4f2a9c1")))
                .build();
        // Asks for vulnerable-method data as well; the evidence is two Maven coordinates built by
        // the helper below.
        MatchQuery query = new MatchQuery.Builder()
                .withProjectName("app")
                .withMetaGit(metaGit)
                .requestVulnMethods(true)
                .withEvidence(Arrays.asList(
                        coordinates("com.fasterxml.jackson.core", "jackson-databind", "2.9.8"),
                        coordinates("com.google.guava", "guava", "33.5.0-jre")))
                .build();
        // The scan id returned here names both the method upload and the stored document, so the
        // match has to come first.
        MatchResponse response = client.match(query);
        System.out.println("scan " + response.getScanId() + ": "
                + response.countVulnerableComponents() + " vulnerable components");

        MethodModel target = new MethodModel("com/fasterxml/jackson/databind/ObjectMapper", "readValue",
                "(Ljava/lang/String;Ljava/lang/Class;)");
        // One chain with a single site: App.main calls ObjectMapper.readValue at 42, written with
        // slash-separated class names and parameter-only descriptors.
        CallChainModel chain = new CallChainModel();
        chain.addCallSite(new CallSiteModel(new MethodModel("com/example/App", "main", "([Ljava/lang/String;)"),
                target, 42, false));
        MethodCallData call = new MethodCallData(target);
        call.addCallChain(chain);
        // The call data is filed under library id 1001 and version 2.9.8 with no platform; the
        // mapper is then wrapped with the scan id for upload.
        LibraryModel library = new LibraryModel();
        library.setId(1001L);
        ComponentMethodMapper mapper = new ComponentMethodMapper();
        mapper.addResult(library, "2.9.8", null, call);
        System.out.println("vulnerable methods uploaded: "
                + client.uploadVulnerableMethods(new VulnerableMethodUpload(response.getScanId(), mapper)));

        System.out.println("latest Maven generation: " + client.getGenerationVersion(BuildSystemClientType.MAVEN, 1));

        // A relative path named after the scan; the PUT stores a one-entry map with the component
        // count, and the GET reads that document back.
        URI document = URI.create("scans/" + response.getScanId());
        client.jsonAPI(Client.Method.PUT, document, Collections.singletonMap("components",
                response.countVulnerableComponents()));
        System.out.println("stored document: " + client.jsonAPI(Client.Method.GET, document).getPayload());

        // An IOException from the licence request is printed with its message trimmed, so main
        // still ends normally.
        try {
            client.license();
        } catch (IOException e) {
            System.out.println("licence refused: " + e.getMessage().trim());
        }
    }

    /**
     * Builds COORDINATES evidence for one Maven group, artifact and version, with pom.xml as its
     * path and null as the second path value.
     */
    private static Evidence coordinates(String groupId, String artifactId, String version) {
        return new Evidence.Builder()
                .withEvidenceType(EvidenceType.COORDINATES)
                .withCoordinates(new Coordinates.Builder().withCoordinateType(CoordinateType.MAVEN)
                        .withCoordinates(groupId, artifactId).withVersion(version).build())
                .withEvidencePath(new EvidencePath("pom.xml", null))
                .build();
    }
}
