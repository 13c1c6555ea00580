/*
 * Records one call from a caller method to a callee, with the line number of the call and an
 * internal flag. The instance is immutable: Jackson builds it through the annotated four-argument
 * constructor, and equals, hashCode and toString all cover the same four fields, so call sites
 * compare by value inside CallChainModel lists.
 */
package com.obbevia.api.data.methods;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * Represents a single call from one method to another.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CallSiteModel {

    @JsonProperty("caller")
    private final MethodModel caller;
    @JsonProperty("callee")
    private final MethodModel callee;
    @JsonProperty("lineNumber")
    private final int lineNumber;
    @JsonProperty("internal")
    private final boolean internal;

    /**
     * Jackson matches each JSON property to the parameter of the same name; with final fields and
     * no setters, this constructor is the only place values are set.
     */
    public CallSiteModel(@JsonProperty("caller") MethodModel caller,
                         @JsonProperty("callee") MethodModel callee,
                         @JsonProperty("lineNumber") int lineNumber,
                         @JsonProperty("internal") boolean internal) {
        this.caller = caller;
        this.callee = callee;
        this.lineNumber = lineNumber;
        this.internal = internal;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("caller", caller)
                .add("callee", callee)
                .add("lineNumber", lineNumber)
                .add("internal", internal)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CallSiteModel that = (CallSiteModel) o;
        // Primitives are compared before the MethodModel equals calls; Objects.equals treats two
        // null callers or two null callees as equal.
        return lineNumber == that.lineNumber &&
                internal == that.internal &&
                Objects.equals(caller, that.caller) &&
                Objects.equals(callee, that.callee);
    }

    @Override
    public int hashCode() {
        return Objects.hash(caller, callee, lineNumber, internal);
    }

    public MethodModel getCaller() {
        return caller;
    }

    public MethodModel getCallee() {
        return callee;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public boolean isInternal() {
        return internal;
    }

}
