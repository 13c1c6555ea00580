/*
 * A Bean Validation constraint for fields and methods, checked by MethodDescriptorValidator.
 * ValidationTest shows that a bare parameter list passes, while a descriptor with a return type
 * fails and so does a null value.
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
 * A method descriptor's parameter list, e.g. "(I[Ljava/lang/String;)".
 */
@Documented
@Constraint(validatedBy = MethodDescriptorValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodDescriptor {
  String message() default "invalid method descriptor";

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};
}
