/*
 * Immutable snapshot of a git checkout: local path and remote URI, the checked-out head, a
 * reference name and its RefType, a list of GitCommit entries and a commit history count.
 * Instances are built only through the nested Builder. Jackson also uses the Builder for
 * deserialization, matching its with-prefixed setters to JSON properties and then calling build.
 * The private constructor validates the builder's values before taking them over.
 */
package com.obbevia.api.data.git;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = MetaGit.Builder.class)
@Immutable
public class MetaGit implements Serializable {
    private static final long serialVersionUID = 2;

    private final URI      localPath;
    private final URI      remote;
    private final String   head;
    private final String   refName;
    private final RefType  refType;
    private final List<GitCommit> commits;
    private final int      commitHistory;

    /**
     * Fluent, mutable builder: each with method overwrites its field and returns the same builder,
     * so calls can be chained in any order. Fields never set stay null, or zero for commitHistory.
     */
    public static class Builder {
        private URI           localPath;
        private URI           remote;
        private String        head;
        private String        refName;
        private RefType       refType;
        private List<GitCommit> commits;
        private int           commitHistory;

        public Builder withLocalPath(URI localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder withRemote(URI remote) {
            this.remote = remote;
            return this;
        }

        public Builder withHead(String head) {
            this.head = head;
            return this;
        }

        public Builder withRefName(String refName) {
            this.refName = refName;
            return this;
        }

        public Builder withRefType(RefType refType) {
            this.refType = refType;
            return this;
        }

        public Builder withCommits(List<GitCommit> commits) {
            this.commits = commits;
            return this;
        }

        public Builder withCommitHistory(int commitHistory) {
            this.commitHistory = commitHistory;
            return this;
        }

        /**
         * Validation happens in the constructor, not in the setters, so an invalid builder fails
         * only when build is called. build can be called more than once on the same builder.
         */
        public MetaGit build() {
            return new MetaGit(this);
        }

    }

    private MetaGit(Builder builder) {
        // Checked before the null checks. A builder with commitHistory -1 and no localPath
        // therefore reports the commitHistory IllegalArgumentException rather than a
        // NullPointerException.
        if (builder.commitHistory < 0) {
            throw new IllegalArgumentException("commitHistory must be greater than or equal to 0");
        }
        // Each missing required value throws NullPointerException naming the field. refName has no
        // check here.
        Objects.requireNonNull(builder.localPath, "MetaGit requires a non-null \"localPath\"");
        Objects.requireNonNull(builder.remote, "MetaGit requires a non-null \"remote\"");
        Objects.requireNonNull(builder.head, "MetaGit requires a non-null \"head\"");
        Objects.requireNonNull(builder.refType, "MetaGit requires a non-null \"refType\"");
        Objects.requireNonNull(builder.commits, "MetaGit requires a non-null \"commits\"");
        this.localPath = builder.localPath;
        this.remote = builder.remote;
        this.head = builder.head;
        this.refName = builder.refName;
        this.refType = builder.refType;
        // Wraps the builder's list in a read-only view, so callers of getCommits cannot add or
        // remove commits through the returned list.
        this.commits = Collections.unmodifiableList(builder.commits);
        this.commitHistory = builder.commitHistory;
    }

    public URI getLocalPath() {
        return this.localPath;
    }

    @Nonnull
    public URI getRemote() {
        return this.remote;
    }

    @Nonnull
    public String getHead() {
        return this.head;
    }

    @Nonnull
    public String getRefName() {
        return this.refName;
    }

    @Nonnull
    public RefType getRefType() {
        return this.refType;
    }

    @Nonnull
    public List<GitCommit> getCommits() {
        return this.commits;
    }

    @Nonnegative
    public int getCommitHistory() {
        return this.commitHistory;
    }
}
