package com.obbevia.api.data.methods;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

/**
 * Models a chain of method calls.
 *
 * Serialized as a JSON array of call sites; the callee of the last call site is the target method.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(using = CallChainModelHelper.CallChainSerializer.class)
@JsonDeserialize(using = CallChainModelHelper.CallChainDeserializer.class)
public class CallChainModel implements Iterable<CallSiteModel> {

    /**
     * Null until the first addCallSite or setCallSites; every reader treats null as an empty
     * chain.
     */
    private Collection<CallSiteModel> callSites;

    /**
     * Adds a call site to the call chain.
     * @param callSite the call site to add.
     */
    public void addCallSite(CallSiteModel callSite) {
        if (callSites == null) {
            this.callSites = new ArrayList<>();
        }
        this.callSites.add(callSite);
    }

    @JsonIgnore
    public MethodModel getTargetMethod() {
        // Returns null for an empty chain, and also when the last call site has a null callee.
        if (callSites == null || callSites.isEmpty()) {
            return null;
        }
        CallSiteModel callSite = Iterables.getLast(callSites);
        return callSite.getCallee();
    }

    @Override
    public Iterator<CallSiteModel> iterator() {
        // The iterator is unmodifiable, so callers cannot remove call sites through it.
        return callSites != null ? Iterators.unmodifiableIterator(callSites.iterator()) : Collections.emptyIterator();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CallChainModel that = (CallChainModel) o;
        // A chain with null callSites is not equal to one holding an empty list, even though both
        // iterate as empty.
        return Objects.equals(callSites, that.callSites);
    }

    @Override
    public int hashCode() {
        return Objects.hash(callSites);
    }


    //
    // Package-private accessors used by the CallChainSerializer and CallChainDeserializer.
    //
    Collection<CallSiteModel> getCallSites() {
        return callSites != null ? Collections.unmodifiableCollection(callSites) : Collections.<CallSiteModel>emptyList();
    }

    void setCallSites(Collection<CallSiteModel> callSites) {
        // Copies the argument, so later changes to the caller's list do not reach the chain; a
        // null argument throws NullPointerException.
        this.callSites = new ArrayList<>(callSites);
    }

    public int size() {
        return callSites != null ? callSites.size() : 0;
    }
}
