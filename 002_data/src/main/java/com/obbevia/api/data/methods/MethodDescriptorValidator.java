/*
 * Checks that a string is a parenthesized list of JVM parameter type descriptors with no return
 * type, as the validator behind the MethodDescriptor constraint.
 */
package com.obbevia.api.data.methods;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class MethodDescriptorValidator implements
    ConstraintValidator<MethodDescriptor, String> {

  /**
   * Each parameter is any number of [ brackets followed by either L, a slash-separated class name
   * and ;, or one primitive letter; for example (I[Ljava/lang/String;) and () match, but (V) does
   * not.
   */
  private static final Pattern validPattern =
      Pattern.compile("\\((?:\\[*(?:L((\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*/)+)?"
          + "\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*;|[ZBCDFIJS]))*\\)");

  @Override
  public void initialize(MethodDescriptor constraintAnnotation) {
    // no-op
  }

  @Override
  public boolean isValid(String value, ConstraintValidatorContext context) {
    // Null is rejected, and matches() requires the whole string to fit the pattern.
    return value != null && validPattern.matcher(value).matches();
  }
}
