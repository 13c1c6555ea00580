/*
 * Marks a class for the Bean Validation check in EvidenceValidator. A failure is reported on the
 * object itself with an empty property path, as ValidationTest's :ValidEvidence entries show.
 */
package com.obbevia.api.data.evidence;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * An {@link Evidence} carries the content its evidence type calls for.
 */
@Documented
@Constraint(validatedBy = EvidenceValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidEvidence {
  /**
   * The default message for a violation; message, groups and payload are the three members Bean
   * Validation requires of a constraint annotation.
   */
  String message() default "evidence lacks the content its evidence type requires";

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};
}
