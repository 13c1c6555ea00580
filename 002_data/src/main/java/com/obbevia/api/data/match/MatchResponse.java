/*
 * Builds the reply to a match query: it echoes the query's scan and project identity, adds a
 * console upload status and the list of matched libraries with their artifacts, and uses the same
 * JSON property names as MatchQuery for the shared fields. A Builder gathers the values, typically
 * seeded by fromMatchQuery and then given components and a status, and the MatchResponse(Builder)
 * constructor copies them unchanged. countVulnerableComponents reduces the component list to a
 * count of distinct artifact IDs.
 */
package com.obbevia.api.data.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.obbevia.api.data.HATEOASApiModel;
import com.obbevia.api.data.artifact.LibraryArtifactApiModel;
import com.obbevia.api.data.artifact.LibraryMatchWithArtifactsApiModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchResponse extends HATEOASApiModel {
    public static class Builder {
        private String scanId;
        private Long projectId;
        private String projectName;
        private String organization;
        private String commitHash;
        private String repoUrl;
        private ConsoleUploadStatus consoleUploadStatus;
        /**
         * Stays false unless fromMatchQuery or requestVulnMethods sets it.
         */
        private boolean vulnMethods = false;
        private String branch;
        /**
         * Defaults to an empty list, so a response built without withComponents serializes an
         * empty components array and countVulnerableComponents returns 0.
         */
        private List<LibraryMatchWithArtifactsApiModel> components = Lists.newArrayList();

        public Builder(){
        }

        /**
         * Copies eight fields from the query; evidence, linesOfCode, persist and metaGit are not
         * carried over, and consoleUploadStatus and components are left as they were. Because it
         * overwrites, call it before any with* method whose value should win.
         */
        public Builder fromMatchQuery(MatchQuery matchQuery) {
            this.scanId = matchQuery.getScanId();
            this.projectId = matchQuery.getProjectId();
            this.projectName = matchQuery.getProjectName();
            this.organization = matchQuery.getOrganization();
            this.commitHash = matchQuery.getCommitHash();
            this.repoUrl = matchQuery.getRepoUrl();
            this.vulnMethods = matchQuery.isVulnMethods();
            this.branch = matchQuery.getBranch();
            return this;
        }

        public Builder withScanId(String scanId) {
            this.scanId = scanId;
            return this;
        }

        public Builder withProjectId(Long projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder withOrganization(String organization) {
            this.organization = organization;
            return this;
        }

        public Builder withCommitHash(String commitHash) {
            this.commitHash = commitHash;
            return this;
        }

        public Builder withRepoUrl(String repoUrl) {
            this.repoUrl = repoUrl;
            return this;
        }

        public Builder withConsoleUploadStatus(ConsoleUploadStatus consoleUploadStatus) {
            this.consoleUploadStatus = consoleUploadStatus;
            return this;
        }

        public Builder requestVulnMethods(boolean vulnMethods){
            this.vulnMethods = vulnMethods;
            return this;
        }

        public Builder withBranch(String branch){
            this.branch = branch;
            return this;
        }

        /**
         * Stores the caller's list itself, so later edits to that list show in the built response.
         */
        public Builder withComponents(List<LibraryMatchWithArtifactsApiModel> components) {
            this.components = components;
            return this;
        }

        public MatchResponse build() {
            return new MatchResponse(this);
        }
    }

    private static final long serialVersionUID = 1L;

    @JsonProperty("scanId")
    private String scanId;

    @JsonProperty("projectId")
    private Long projectId;

    @JsonProperty("projectName")
    private String projectName;

    @JsonProperty("organization")
    private String organization;

    @JsonProperty("commitHash")
    private String commitHash;

    @JsonProperty("repoUrl")
    private String repoUrl;

    /**
     * Null unless withConsoleUploadStatus was called; fromMatchQuery does not set it.
     */
    @JsonProperty("consoleUploadStatus")
    private ConsoleUploadStatus consoleUploadStatus;

    @JsonProperty("vulnMethods")
    private boolean vulnMethods;

    @JsonProperty("branch")
    private String branch;

    @JsonProperty("components")
    private List<LibraryMatchWithArtifactsApiModel> components = Lists.newArrayList();

    public MatchResponse() {
        
    }
    
    /**
     * Assigns each builder field directly; the component list is shared with the builder, not
     * copied.
     */
    public MatchResponse(Builder b) {
        this.scanId = b.scanId;
        this.projectId = b.projectId;
        this.projectName = b.projectName;
        this.organization = b.organization;
        this.commitHash = b.commitHash;
        this.repoUrl = b.repoUrl;
        this.consoleUploadStatus = b.consoleUploadStatus;
        this.vulnMethods = b.vulnMethods;
        this.branch = b.branch;
        this.components = b.components;
    }

    /**
     * Gathers the IDs of all artifacts across every component into a set, so an artifact listed
     * under two components counts once. Example: components with artifact IDs {1, 2} and {2, 3}
     * give the set {1, 2, 3} and a result of 3; an empty list gives 0.
     */
    public int countVulnerableComponents() {
        Set<Long> ids = new HashSet<>();
        for(LibraryMatchWithArtifactsApiModel libraryModel : components) {
            for(LibraryArtifactApiModel artifact : libraryModel.getArtifacts()) {
                ids.add(artifact.getId());
            }
        }
        return ids.size();
    }

    public String getScanId() {
        return scanId;
    }

    public Long getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getCommitHash() {
        return commitHash;
    }

    public String getRepoUrl() {
        return repoUrl;
    }

    public ConsoleUploadStatus getConsoleUploadStatus() {
        return consoleUploadStatus;
    }

    public boolean isVulnMethods() {
        return vulnMethods;
    }

    public String getBranch() {
        return branch;
    }

    public List<LibraryMatchWithArtifactsApiModel> getComponents() {
        return components;
    }
}
