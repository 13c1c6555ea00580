/*
 * Runs the default Bean Validation validator over evidence, methods and request payloads and
 * compares the violations it finds. Each violation becomes a path:constraint string. A class-level
 * constraint therefore appears with an empty path, as in :ValidEvidence, and a cascaded one shows
 * its full path, as in evidence[0].coordinates.coordinate1:NotNull.
 */
package com.obbevia.api.data;

import static org.junit.Assert.assertEquals;

import com.obbevia.api.data.evidence.BuildType;
import com.obbevia.api.data.evidence.Coordinates;
import com.obbevia.api.data.evidence.Evidence;
import com.obbevia.api.data.evidence.EvidenceType;
import com.obbevia.api.data.match.MatchQuery;
import com.obbevia.api.data.methods.ComponentMethodMapper;
import com.obbevia.api.data.methods.MethodModel;
import com.obbevia.api.data.methods.VulnerableMethodUpload;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.Test;

public class ValidationTest {
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * A sorted set, so the expected sets compare equal whatever order the validator returns the
     * violations in.
     */
    private static Set<String> violations(Object bean) {
        Set<String> paths = new TreeSet<>();
        for (ConstraintViolation<Object> violation : VALIDATOR.validate(bean)) {
            paths.add(violation.getPropertyPath() + ":"
                    + violation.getConstraintDescriptor().getAnnotation().annotationType().getSimpleName());
        }
        return paths;
    }

    /**
     * Fills every hash field with the same value so that whichever one the type needs is present;
     * only the type changes between cases.
     */
    private static Evidence evidence(EvidenceType type, String value) {
        return new Evidence.Builder().withEvidenceType(type).withSha1(value).withSha2(value)
                .withBytecodeHash(value).build();
    }

    @Test
    public void evidenceNeedsTheContentOfItsType() throws Exception {
        assertEquals(Collections.emptySet(), violations(evidence(EvidenceType.SHA1, "ab")));
        assertEquals(Collections.emptySet(), violations(evidence(EvidenceType.SHA2, "ab")));
        assertEquals(Collections.emptySet(), violations(evidence(EvidenceType.JAR, "ab")));
        assertEquals(Collections.emptySet(), violations(evidence(EvidenceType.BYTECODE, "ab")));
        // An empty string counts as missing content, so each of these five types fails only the
        // class-level check.
        for (EvidenceType type : new EvidenceType[] {EvidenceType.SHA1, EvidenceType.SHA2, EvidenceType.JAR,
                EvidenceType.BYTECODE, EvidenceType.FILEPATH}) {
            assertEquals(type.name(), Collections.singleton(":ValidEvidence"), violations(evidence(type, "")));
        }
        // With no type at all, both the class-level check and the NotNull on evidenceType fire.
        Evidence noType = new Evidence();
        assertEquals(new TreeSet<>(Arrays.asList(":ValidEvidence", "evidenceType:NotNull")),
                violations(noType));
        Evidence coordinates = new Evidence.Builder().withEvidenceType(EvidenceType.COORDINATES)
                .withCoordinates(new Coordinates.Builder().withBuildType(BuildType.MAVEN)
                        .withCoordinates("g", "a").withVersion("1").build()).build();
        assertEquals(Collections.emptySet(), violations(coordinates));
        // The builder refuses coordinates evidence without coordinates, so the field is cleared by
        // reflection to reach the validator's own check.
        Field field = Evidence.class.getDeclaredField("coordinates");
        field.setAccessible(true);
        field.set(coordinates, null);
        assertEquals(Collections.singleton(":ValidEvidence"), violations(coordinates));
    }

    @Test
    public void methodNeedsAParameterListAndClinitTakesNone() {
        assertEquals(Collections.emptySet(), violations(new MethodModel("a/B", "run", "(I[Ljava/lang/String;)")));
        // A class initializer is valid only with the empty parameter list.
        assertEquals(Collections.emptySet(), violations(new MethodModel("a/B", "<clinit>", "()")));
        // The descriptor here is well formed on its own, so only the class-level ValidMethod check
        // fails.
        assertEquals(Collections.singleton(":ValidMethod"), violations(new MethodModel("a/B", "<clinit>", "(I)")));
        // A return type after the parameter list fails the descriptor check, and a null descriptor
        // fails it too.
        assertEquals(Collections.singleton("descriptor:MethodDescriptor"),
                violations(new MethodModel("a/B", "run", "(I)V")));
        assertEquals(Collections.singleton("descriptor:MethodDescriptor"), violations(new MethodModel("a/B", "run", null)));
    }

    @Test
    public void payloadsCascadeAndNeedTheirParts() {
        // Coordinates with a build type and a version but no coordinate parts, which leaves
        // coordinate1 null.
        Coordinates noCoordinate = new Coordinates.Builder().withBuildType(BuildType.MAVEN)
                .withVersion("1").build();
        MatchQuery query = new MatchQuery.Builder().withoutMetaGit().withEvidence(Collections.singletonList(
                new Evidence.Builder().withEvidenceType(EvidenceType.COORDINATES).withCoordinates(noCoordinate).build()))
                .build();
        // The violation is found through the evidence list and the nested coordinates, so
        // validation cascades into both.
        assertEquals(Collections.singleton("evidence[0].coordinates.coordinate1:NotNull"), violations(query));
        assertEquals(Collections.singleton("evidence:NotNull"),
                violations(new MatchQuery.Builder().withoutMetaGit().withEvidence(null).build()));
        // A no-argument upload lacks both of its parts, while an empty mapper with a scan id is
        // enough to pass.
        assertEquals(new TreeSet<>(Arrays.asList("scanId:NotNull", "vulnerableMethods:NotNull")),
                violations(new VulnerableMethodUpload()));
        assertEquals(Collections.emptySet(), violations(new VulnerableMethodUpload("s", new ComponentMethodMapper())));
    }
}
