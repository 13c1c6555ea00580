/*
 * An immutable name and email pair that Jackson builds through the annotated constructor, ignoring
 * unknown properties, and that compares by value.
 */
package com.obbevia.api.data.git;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.concurrent.Immutable;

/**
 * A git user (author or committer): a name and an email.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Immutable
public class GitUser implements Serializable {
    private static final long serialVersionUID = 1;

    private final String name;
    private final String email;

    /**
     * Jackson passes the name and email properties to this constructor by name; a property that is
     * absent stays null.
     */
    @JsonCreator
    public GitUser(
        @JsonProperty("name")  String name,
        @JsonProperty("email") String email) {
        this.name  = name;
        this.email = email;
    }

    /**
     * Equal only to an object of exactly the same class with equal name and email, nulls included.
     * hashCode uses the same two fields, so equal users hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GitUser gitUser = (GitUser) o;
        return Objects.equals(getName(), gitUser.getName()) && Objects.equals(getEmail(), gitUser.getEmail());
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, email);
    }

    public String getName() {
        return this.name;
    }

    public String getEmail() {
        return this.email;
    }
}
