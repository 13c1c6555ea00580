/*
 * Lists the kinds of identification evidence, each with a display label.
 */
package com.obbevia.api.data.evidence;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

public enum EvidenceType implements Serializable {
  COORDINATES("Coordinates"),
  SHA1("SHA1"),
  SHA2("SHA2"),
  BYTECODE("Bytecode"),
  FILEPATH("Filepath"),
  JAR("Jar");

  private static final long serialVersionUID = 1L;

  private final String type;

  EvidenceType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  @JsonCreator
  public static EvidenceType toEvidenceType(String strVal) {
    if (strVal == null)
      return null;
    // Matches on the constant name, not the label, so sha1 gives SHA1; null gives null, and an
    // unknown name throws IllegalArgumentException.
    String upperVal = strVal.toUpperCase();
    return EvidenceType.valueOf(upperVal);
  }
}
