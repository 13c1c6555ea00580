/*
 * Backs the @ValidEvidence constraint by checking that the field matching an evidence's type is
 * filled in.
 */
package com.obbevia.api.data.evidence;

import com.google.common.base.Strings;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class EvidenceValidator implements ConstraintValidator<ValidEvidence, Evidence> {

  @Override
  public void initialize(ValidEvidence constraintAnnotation) {
    // no-op
  }

  @Override
  public boolean isValid(Evidence value, ConstraintValidatorContext context) {
    EvidenceType evidenceType = value.getEvidenceType();

    // A missing type is invalid; a null evidence itself would throw NullPointerException on the
    // line above.
    if (evidenceType == null) {
      return false;
    }

    switch (evidenceType) {
    case COORDINATES:
      return (value.getCoordinates() != null);
    case SHA1:
      return !Strings.isNullOrEmpty(value.getSha1());
    // JAR evidence is checked by its SHA-2 hash, and FILEPATH evidence is never valid.
    case JAR:
    case SHA2:
      return !Strings.isNullOrEmpty(value.getSha2());
    case BYTECODE:
      return !Strings.isNullOrEmpty(value.getBytecodeHash());
    case FILEPATH:
      return false;
    default:
      return true;
    }
  }
}
