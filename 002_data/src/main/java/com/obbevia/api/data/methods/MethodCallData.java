package com.obbevia.api.data.methods;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Iterators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Unknown JSON fields are ignored, so payloads carrying extra properties still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@NotThreadSafe
public class MethodCallData implements Iterable<CallChainModel> {

  /**
   * The MethodModel contains information about the method being called.
   */
  @JsonProperty("method")
  private final MethodModel method;

  /**
   * A collection of call chains that can get to the above method.
   */
  @JsonProperty("callChains")
  @JsonDeserialize(as = ArrayList.class)
  private Collection<CallChainModel> callChains;

  @JsonCreator
  public MethodCallData(
      @JsonProperty("method") MethodModel method,
      @JsonProperty("callChains") Collection<CallChainModel> callChains) {
    this.method = method;
    // The caller's collection is kept as-is, so later addCallChain calls write into it. When JSON
    // omits callChains, this stays null.
    this.callChains = callChains;
  }

  /**
   * Creates a MethodCallData instance for the given method with an empty collection of call
   * chains.
   *
   * @param method The provided method this collection of call chains is relevant to
   */
  public MethodCallData(MethodModel method) {
    this.method = method;
    this.callChains = new ArrayList<>();
  }

  /**
   * Adds a {@link CallChainModel} to the collection of call chains associated with this {@link
   * MethodModel}.
   *
   * @param callChain The chain to add to the collection
   */
  public void addCallChain(CallChainModel callChain) {

    // if the collection was never set, then instantiate
    if (this.callChains == null) {
      // Only reached when a constructor was given null for the chains.
      this.callChains = new ArrayList<>();
    }

    this.callChains.add(callChain);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterator<CallChainModel> iterator() {
    // Null chains iterate as empty. The wrapper stops callers from removing chains through the
    // iterator.
    return (callChains != null)
        ? Iterators.unmodifiableIterator(callChains.iterator())
        : Collections.emptyIterator();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MethodCallData that = (MethodCallData) o;
    // A null chain collection is not equal to an empty one, even though both iterate and size as
    // empty.
    return Objects.equals(method, that.method)
        && Objects.equals(callChains, that.callChains);  }

  @Override
  public int hashCode() {
    return Objects.hash(method, callChains);
  }

  public MethodModel getMethod() {
    return method;
  }

  /**
   * Exposes the internal list for testing purposes as an unmodifiable collection
   *
   * @return an unmodifiable collection
   */
  @VisibleForTesting
  Collection<CallChainModel> getCallChains() {
    // Null chains read as empty, as in size and iterator.
    return (callChains != null)
        ? Collections.unmodifiableCollection(callChains)
        : Collections.emptyList();
  }

  public int size() {
    // A missing collection counts as zero chains.
    return this.callChains != null ? this.callChains.size() : 0;
  }
}
