/*
 * Records one claim that identifies a component, such as coordinates, a SHA-1 or SHA-2 hash or a
 * bytecode hash, together with where the claim was found. The nested Builder collects the values,
 * starting with a random id. Its build() passes it to a constructor that rejects COORDINATES
 * evidence lacking typed coordinates and freezes the path list. Jackson deserializes through the
 * same Builder, and the class-level @ValidEvidence constraint adds a per-type check of the
 * matching field when Bean Validation runs.
 */
package com.obbevia.api.data.evidence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Class representing what evidence exists. It makes one claim of a way to uniquely identify a
 * component.
 */
@ValidEvidence
@JsonDeserialize(builder = Evidence.Builder.class)
public class Evidence {

  /** Chain of builders that finally build out an Evidence object. */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Builder {

    /**
     * Each Builder draws a fresh random UUID, so two builders fed identical values produce
     * evidence with different ids unless withEvidenceId or rebuildFromEvidenceAndPaths sets it.
     */
    private String evidenceId = UUID.randomUUID().toString();

    /**
     * withEvidencePath appends to whichever list is current, so after withEvidencePaths it adds
     * into the caller's list, and an immutable list there makes it throw.
     */
    private List<EvidencePath> evidencePaths = new ArrayList<>();

    private Coordinates coordinates;

    private String sha1;

    private String sha2;

    private String bytecodeHash;

    private EvidenceType evidenceType;

    /**
     * Keeps every field of the given evidence, its id included, but replaces its paths with the
     * supplied list.
     */
    public Builder rebuildFromEvidenceAndPaths(Evidence evidence, List<EvidencePath> evidencePaths) {
      this.evidenceId = evidence.getEvidenceId();
      this.evidencePaths = evidencePaths;
      this.coordinates = evidence.getCoordinates();
      this.sha1 = evidence.getSha1();
      this.sha2 = evidence.getSha2();
      this.bytecodeHash = evidence.getBytecodeHash();
      this.evidenceType = evidence.getEvidenceType();
      return this;
    }

    public Builder withEvidenceId(String evidenceId) {
      this.evidenceId = evidenceId;
      return this;
    }

    public Builder withEvidencePath(EvidencePath path) {
      this.evidencePaths.add(path);
      return this;
    }

    public Builder withEvidencePaths(List<EvidencePath> evidencePaths) {
      this.evidencePaths = evidencePaths;
      return this;
    }

    public Builder withCoordinates(Coordinates coordinates) {
      this.coordinates = coordinates;
      return this;
    }

    public Builder withSha1(String sha1) {
      this.sha1 = sha1;
      return this;
    }

    public Builder withSha2(String sha2) {
      this.sha2 = sha2;
      return this;
    }

    public Builder withByteCodeHash(String bytecodeHash) {
      this.bytecodeHash = bytecodeHash;
      return this;
    }

    /**
     * Second spelling of the same setter; Jackson's default with prefix maps the JSON property
     * bytecodeHash to this name.
     */
    public Builder withBytecodeHash(String bytecodeHash) {
      return this.withByteCodeHash(bytecodeHash);
    }

    public Builder withEvidenceType(EvidenceType evidenceType) {
      this.evidenceType = evidenceType;
      return this;
    }

    public Evidence build() {
      return new Evidence(this);
    }
  }

  @JsonProperty("evidenceId")
  private String evidenceId;

  @JsonProperty("evidencePaths")
  private List<EvidencePath> evidencePaths = new ArrayList<>();

  @Valid
  @JsonProperty("coordinates")
  private Coordinates coordinates;

  @JsonProperty("sha1")
  private String sha1;

  @JsonProperty("sha2")
  private String sha2;

  @JsonProperty("bytecodeHash")
  private String bytecodeHash;

  @NotNull(message = "evidenceType is required")
  @JsonProperty("evidenceType")
  private EvidenceType evidenceType;

  /**
   * Leaves every field null except an empty mutable path list, and skips the COORDINATES check
   * that the Builder constructor applies.
   */
  public Evidence() {}

  /**
   * Type and coordinates are assigned before the check so it can read them. COORDINATES evidence
   * whose coordinates or coordinate type is null throws IllegalStateException, while a null type
   * passes here and is left to validation.
   */
  public Evidence(Builder builder) {
    this.sha2 = builder.sha2;
    this.evidenceId = builder.evidenceId;
    this.coordinates = builder.coordinates;
    this.evidenceType = builder.evidenceType;

    if ((this.evidenceType == EvidenceType.COORDINATES && (this.coordinates == null || this.coordinates.getCoordinateType() == null))) {
      throw new IllegalStateException("Coordinates are required for an Evidence object of COORDINATES type.");
    }

    this.sha1 = builder.sha1;
    this.bytecodeHash = builder.bytecodeHash;

    // Copying into an ImmutableList makes the stored paths read-only and detached from the
    // builder's list; Guava rejects a null list or null elements with NullPointerException.
    this.evidencePaths = ImmutableList.copyOf(builder.evidencePaths);
  }

  @Override
  public String toString() {
    return "Evidence{" + "evidenceId='" + evidenceId + '\'' + ", coordinates=" + coordinates + ", evidencePaths="
        + evidencePaths + ", sha1='" + sha1 + '\'' + ", sha2='" + sha2 + '\'' + ", bytecodeHash='" + bytecodeHash
        + '\'' + ", evidenceType=" + evidenceType + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses instanceof, unlike Coordinates, and compares the id as well, so equal content with
    // different random ids is unequal.
    if (!(o instanceof Evidence)) return false;
    Evidence evidence = (Evidence) o;
    return Objects.equals(getEvidenceId(), evidence.getEvidenceId()) &&
      Objects.equals(getEvidencePaths(), evidence.getEvidencePaths()) &&
      Objects.equals(getCoordinates(), evidence.getCoordinates()) &&
      Objects.equals(getSha1(), evidence.getSha1()) &&
      Objects.equals(getSha2(), evidence.getSha2()) &&
      Objects.equals(getBytecodeHash(), evidence.getBytecodeHash()) &&
      Objects.equals(getEvidenceType(), evidence.getEvidenceType());
  }

  @Override
  public int hashCode() {
    return Objects.hash(getEvidenceId(), getEvidencePaths(), getCoordinates(), getSha1(), getSha2(), getBytecodeHash(),
        getEvidenceType());
  }

  public String getEvidenceId() {
    return evidenceId;
  }

  public List<EvidencePath> getEvidencePaths() {
    return evidencePaths;
  }

  public Coordinates getCoordinates() {
    return coordinates;
  }

  public String getSha1() {
    return sha1;
  }

  public String getSha2() {
    return sha2;
  }

  public String getBytecodeHash() {
    return bytecodeHash;
  }

  public EvidenceType getEvidenceType() {
    return evidenceType;
  }
}
