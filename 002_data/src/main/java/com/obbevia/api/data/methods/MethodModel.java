/*
 * An immutable description of one method that Jackson reads and writes through three named
 * properties, with value equality over all three. Nothing is checked at construction. A Bean
 * Validation run applies @MethodDescriptor to the descriptor and @ValidMethod to the name and
 * descriptor together, so a null descriptor, or a class initializer with parameters, only shows up
 * as a violation.
 */
package com.obbevia.api.data.methods;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * A method: the class that declares it, its name and its descriptor.
 */
@ValidMethod
@JsonIgnoreProperties(ignoreUnknown = true)
public class MethodModel {

    @JsonProperty("className")
    private final String className;
    @JsonProperty("methodName")
    private final String methodName;
    /**
     * Holds only the parameter list, such as "()" or "(I)"; a return type, as in "(I)V", fails
     * validation.
     */
    @MethodDescriptor
    @JsonProperty("descriptor")
    private final String descriptor;

    @JsonCreator
    public MethodModel(@JsonProperty("className") String className,
                       @JsonProperty("methodName") String methodName,
                       @JsonProperty("descriptor") String descriptor) {
        this.className = className;
        this.methodName = methodName;
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("className", className)
                .add("methodName", methodName)
                .add("descriptor", descriptor)
                .toString();
    }

    /**
     * All three fields take part null-safely, so methods that differ only in descriptor, such as
     * overloads, stay distinct in sets and maps; hashCode uses the same three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MethodModel that = (MethodModel) o;
        return Objects.equals(className, that.className) &&
                Objects.equals(methodName, that.methodName) &&
                Objects.equals(descriptor, that.descriptor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(className, methodName, descriptor);
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
