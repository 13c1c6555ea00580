package com.obbevia.api.data.evidence;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

/** Enumeration class that defines the different coding languages. */
public enum LanguageType implements Serializable {
  JAVA("Java"),
  JS("Javascript"),
  RUBY("Ruby"),
  PYTHON("Python"),
  PHP("PHP"),
  /**
   * The display text can't be parsed back: ".NET" and "Javascript" throw in toLanguageType, while
   * "dotnet" and "js" work.
   */
  DOTNET(".NET"),
  SCALA("Scala");

  private static final long serialVersionUID = 1L;

  private final String language;

  LanguageType(String language) {
    this.language = language;
  }

  public String getLanguage() {
    return language;
  }

  /**
   * Converts a string to a LanguageType, case-insensitively. Returns null if the string is null.
   */
  @JsonCreator
  public static LanguageType toLanguageType(String strVal) {
    if (strVal == null)
      return null;
    // Matches constant names after upper-casing; any other string throws IllegalArgumentException
    // rather than returning null.
    String upperVal = strVal.toUpperCase();
    return LanguageType.valueOf(upperVal);
  }
}
