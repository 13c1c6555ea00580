/*
 * Bean validation check on a MethodModel: a method named <clinit> is valid only with the
 * descriptor (), and any other name passes.
 */
package com.obbevia.api.data.methods;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class MethodValidator implements ConstraintValidator<ValidMethod, MethodModel> {

  private static final String CLINIT = "<clinit>";
  private static final String EMPTY_DESCRIPTOR = "()";

  @Override
  public void initialize(ValidMethod constraintAnnotation) {
    // no-op
  }

  @Override
  public boolean isValid(MethodModel value, ConstraintValidatorContext context) {
    // For example, <clinit> with (I) fails, while foo with (I) passes with no descriptor check.
    return !CLINIT.equals(value.getMethodName()) || EMPTY_DESCRIPTOR.equals(value.getDescriptor());
  }
}
