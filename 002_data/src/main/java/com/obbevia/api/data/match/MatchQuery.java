/*
 * Carries a match request: project identity, collected evidence, lines of code, a MetaGit record
 * and flags for vulnerable methods and persistence. Callers assemble it through the nested
 * Builder, whose build() requires a MetaGit unless withoutMetaGit() was called, and then copy the
 * builder's fields into the query. JSON readers take the other path, the no-argument constructor
 * plus @JsonProperty fields, where unknown properties are ignored and the MetaGit rule is not
 * applied. Once built, the query exposes only getters.
 */
package com.obbevia.api.data.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obbevia.api.data.evidence.Evidence;
import com.obbevia.api.data.git.MetaGit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchQuery implements Serializable {
    public static class Builder {
        /**
         * Each builder starts with its own random UUID string, so separate builders yield
         * different scan IDs unless withScanId overrides it.
         */
        private String scanId = UUID.randomUUID().toString();
        private Long projectId;
        private String projectName;
        private String organization;
        @Deprecated
        private String commitHash;
        @Deprecated
        private String repoUrl;
        private boolean vulnMethods;
        private boolean publicMethods; //Not passed on to the built query.
        private boolean persist;
        @Deprecated
        private String branch;
        /**
         * Defaults to an empty list, so a query built without withEvidence has no evidence rather
         * than null.
         */
        private Collection<Evidence> evidence = new ArrayList<>();
        private Long linesOfCode;
        private MetaGit metaGit;
        /**
         * Starts true, so the MetaGit requirement holds by default; only withoutMetaGit() turns it
         * off.
         */
        private boolean needsMetaGit = true;

        public Builder withScanId(String scanId){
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

        @Deprecated
        public Builder withCommitHash(String commitHash) {
            this.commitHash = commitHash;
            return this;
        }

        @Deprecated
        public Builder withRepoUrl(String repoUrl) {
            this.repoUrl = repoUrl;
            return this;
        }

        public Builder requestVulnMethods(boolean vulnMethods) {
            this.vulnMethods = vulnMethods;
            return this;
        }

        public Builder requestPublicMethods(boolean publicMethods) {
            this.publicMethods = publicMethods;
            return this;
        }

        public Builder persist(boolean persist) {
            this.persist = persist;
            return this;
        }

        @Deprecated
        public Builder withBranch(String branch) {
            this.branch = branch;
            return this;
        }

        /**
         * Keeps the caller's collection itself; the built query shares it, so later changes to
         * that collection show through getEvidence().
         */
        public Builder withEvidence(Collection<Evidence> e) {
            this.evidence = e;
            return this;
        }

        public Builder withLinesOfCode(Long l) {
            this.linesOfCode = l;
            return this;
        }

        public Builder withMetaGit(MetaGit mg){
            this.metaGit = mg;
            return this;
        }

        /**
         * Nothing in the builder sets the flag back to true, so after this call build() accepts a
         * missing MetaGit; calling it before or after withMetaGit makes no difference.
         */
        public Builder withoutMetaGit(){
            this.needsMetaGit = false;
            return this;
        }

        public MatchQuery build() throws IllegalStateException {
            // Example: new Builder().build() throws here, while new
            // Builder().withoutMetaGit().build() returns a query whose getMetaGit() is null.
            if(needsMetaGit && metaGit == null)
                throw new IllegalStateException("MetaGit is required for Match Queries");

            return new MatchQuery(this);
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

    @Deprecated
    @JsonProperty("commitHash")
    private String commitHash;

    @Deprecated
    @JsonProperty("repoUrl")
    private String repoUrl;

    /**
     * These constraints take effect only when a Bean Validation validator checks the query;
     * Jackson alone does not enforce them.
     */
    @NotNull
    @Valid
    @JsonProperty("evidence")
    private Collection<Evidence> evidence = new ArrayList<>();

    @JsonProperty("linesOfCode")
    private Long linesOfCode;

    @JsonProperty("vulnMethods")
    private boolean vulnMethods;

    @JsonProperty("persist")
    private boolean persist;

    @Deprecated
    @JsonProperty("branch")
    private String branch;

    @JsonProperty("metaGit")
    private MetaGit metaGit;

    /**
     * Gives Jackson an instance to fill field by field, so queries read from JSON never pass
     * through build() and may lack a MetaGit or scanId.
     */
    public MatchQuery() {
    }

    /**
     * Public, so calling it directly with a builder skips the MetaGit check in build(); the
     * evidence collection and MetaGit are assigned by reference, not copied.
     */
    public MatchQuery(Builder b){
        this.scanId = b.scanId;
        this.projectId = b.projectId;
        this.projectName = b.projectName;
        this.organization = b.organization;
        this.commitHash = b.commitHash;
        this.repoUrl = b.repoUrl;
        this.vulnMethods = b.vulnMethods;
        this.persist = b.persist;
        this.branch = b.branch;
        this.evidence = b.evidence;
        this.linesOfCode = b.linesOfCode;
        this.metaGit = b.metaGit;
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

    @Deprecated
    public String getCommitHash() {
        return commitHash;
    }

    @Deprecated
    public String getRepoUrl() {
        return repoUrl;
    }

    public boolean isVulnMethods() {
        return vulnMethods;
    }

    public boolean isPersist() {
        return persist;
    }

    @Deprecated
    public String getBranch() {
        return branch;
    }

    public Collection<Evidence> getEvidence() {
        return evidence;
    }

    /**
     * Null when the builder never received withLinesOfCode or the JSON had no linesOfCode.
     */
    @Nullable
    public Long getLinesOfCode() {
        return linesOfCode;
    }

    public MetaGit getMetaGit(){
        return metaGit;
    }
}
