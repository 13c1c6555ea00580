/*
 * Lists the outcomes a console upload can report, each constant holding a fixed human-readable
 * message that getMessage() returns; Jackson, with no @JsonValue here, writes the constant name
 * rather than the message.
 */
package com.obbevia.api.data.match;

public enum ConsoleUploadStatus {
    SUCCESS("Console upload success."),
    ACCESS_DENIED("Access denied on the project Id requested."),
    ORG_PROJECT_CREATION_FAILED("Access denied creation an organization project."),
    @Deprecated
    DOES_NOT_EXIST("Project Id does not exist."),
    PROJECT_DOES_NOT_EXIST("Project ID does not exist."),
    ORG_DOES_NOT_EXIST("Org does not exist."),
    ;

    private String message;

    ConsoleUploadStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
