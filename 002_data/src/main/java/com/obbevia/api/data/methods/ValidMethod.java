/*
 * A class-level Bean Validation constraint that MethodValidator checks against a method's name and
 * descriptor together. A <clinit> method with a non-empty parameter list fails it, and the failure
 * is reported with an empty property path.
 */
package com.obbevia.api.data.methods;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * A {@link MethodModel} whose name and descriptor go together.
 */
@Documented
@Constraint(validatedBy = MethodValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidMethod {
  String message() default "invalid method";

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};
}
