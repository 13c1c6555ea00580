/*
 * Locates one piece of evidence: a file path, an optional line number and the chain of dependency
 * coordinates leading to it, with value equality over all three.
 */
package com.obbevia.api.data.evidence;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class EvidencePath {

  @JsonProperty("filePath")
  private String filePath;

  @JsonProperty("lineNumber")
  private Integer lineNumber;

  @JsonProperty("dependencyPath")
  private List<Coordinates> dependencyPath = new LinkedList<>();

  public EvidencePath() {}

  public EvidencePath(String path, Integer lineNumber) {
    this.filePath = path;
    this.lineNumber = lineNumber;
  }

  /**
   * Stores the given dependency list reference as is, so it may be null or shared with the caller.
   */
  public EvidencePath(String path, Integer lineNumber, List<Coordinates> dependencyPath) {
    this.filePath = path;
    this.lineNumber = lineNumber;
    this.dependencyPath = dependencyPath;
  }

  @JsonIgnore
  public String getFilePathWithLineNumber() {
    return lineNumber != null ? (filePath + "#L" + lineNumber) : filePath;
  }

  @Override
  public String toString() {
    return "EvidencePath{" + "filePath='" + filePath + '\'' + ", lineNumber=" + lineNumber + ", dependencyPath=" +
      dependencyPath + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EvidencePath)) return false;
    EvidencePath that = (EvidencePath) o;
    // The dependency path is compared with List equality, so order matters.
    return Objects.equals(getFilePath(), that.getFilePath()) &&
      Objects.equals(getLineNumber(), that.getLineNumber()) &&
      Objects.equals(getDependencyPath(), that.getDependencyPath());
  }

  @Override
  public int hashCode() {
    return Objects.hash(getFilePath(), getLineNumber(), getDependencyPath());
  }

  public String getFilePath() {
    return filePath;
  }

  public Integer getLineNumber() {
    return lineNumber;
  }

  public List<Coordinates> getDependencyPath() {
    return dependencyPath;
  }
}
