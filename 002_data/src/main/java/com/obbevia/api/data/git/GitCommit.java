/*
 * Immutable value describing one git commit: its author, committer, commit date and hash. Jackson
 * builds it through the annotated constructor, matching each parameter to a JSON property and
 * skipping unknown properties. The constructor rejects any missing value, so every getter returns
 * non-null. equals and hashCode both cover all four fields.
 */
package com.obbevia.api.data.git;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * Commit metadata (author, committer, timestamp and hash) of a git commit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Immutable
public class GitCommit implements Serializable {
    private static final long serialVersionUID = 2;

    private final GitUser author;
    private final GitUser committer;
    private final Date     commitDate;
    private final String   commitHash;

    @JsonCreator
    public GitCommit(
        @JsonProperty("author")     @Nonnull GitUser author,
        @JsonProperty("committer")  @Nonnull GitUser committer,
        @JsonProperty("commitDate") @Nonnull Date   commitDate,
        @JsonProperty("commitHash") @Nonnull String commitHash) {
        // Objects.requireNonNull throws NullPointerException with the given message. Deserializing
        // JSON that lacks, say, "commitHash" therefore fails here rather than producing a partial
        // commit.
        Objects.requireNonNull(author, "A git commit must have a non-null \"author\"");
        Objects.requireNonNull(committer, "A git commit must have a non-null \"committer\"");
        Objects.requireNonNull(commitDate, "A git commit must have a non-null \"commitDate\"");
        Objects.requireNonNull(commitHash, "A git commit must have a non-null \"commitHash\"");
        this.author     = author;
        this.committer  = committer;
        this.commitDate = commitDate;
        this.commitHash = commitHash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GitCommit gitCommit = (GitCommit) o;

        // Fields are compared in order, and the first difference returns false. Calling equals on
        // them directly cannot fail on null because the constructor forbids null.
        if (!getAuthor().equals(gitCommit.getAuthor())) return false;
        if (!getCommitter().equals(gitCommit.getCommitter())) return false;
        if (!getCommitDate().equals(gitCommit.getCommitDate())) return false;
        return getCommitHash().equals(gitCommit.getCommitHash());

    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal commits always produce equal
        // hashes, as hash-based collections require.
        return Objects.hash(author, committer, commitDate, commitHash);
    }

    private void throwIfNull(Object object, String name) {
        if (object == null) {
            throw new IllegalArgumentException(name + " cannot be null");
        }
    }

    @Nonnull
    public GitUser getAuthor() {
        return this.author;
    }

    @Nonnull
    public GitUser getCommitter() {
        return this.committer;
    }

    @Nonnull
    public Date getCommitDate() {
        return this.commitDate;
    }

    @Nonnull
    public String getCommitHash() {
        return this.commitHash;
    }
}
