/*
 * Mutable record for the license of one dependency, identified by group, artifact and version,
 * plus a licenseFile string. Two static factories fill it. fromLicenseInfo takes the license as
 * free text and leaves the enum name null. fromLicense takes a LicenseName and derives the license
 * text from it, so only that factory keeps the two fields in step. The setters can later change
 * either field on its own.
 */
package com.obbevia.api.data.evidence;

public class LicenseInfoModel {
    private LicenseName name;
    private String license;
    private String groupId;
    private String artifactId;
    private String version;
    private String licenseFile;

    /**
     * Used when the license is known only as text. name stays null, so callers of getName must
     * handle null for objects built this way.
     */
    public static LicenseInfoModel fromLicenseInfo(String license, String groupId, String artifactId, String version,
        String licenseFile) {
        LicenseInfoModel licenseInfoModel = new LicenseInfoModel();

        licenseInfoModel.setArtifactId(artifactId);
        licenseInfoModel.setGroupId(groupId);
        licenseInfoModel.setLicense(license);
        licenseInfoModel.setVersion(version);
        licenseInfoModel.setLicenseFile(licenseFile);

        return licenseInfoModel;
    }

    public static LicenseInfoModel fromLicense(LicenseName name, String groupId, String artifactId, String version,
        String licenseFile) {
        LicenseInfoModel licenseInfoModel = new LicenseInfoModel();

        licenseInfoModel.setName(name);
        // The license text comes from the enum: APACHE20, for example, yields "Apache License 2.0
        // (Apache-2.0)". A null name throws NullPointerException here, and the half-built object
        // is never returned.
        licenseInfoModel.setLicense(name.getFullName());
        licenseInfoModel.setArtifactId(artifactId);
        licenseInfoModel.setGroupId(groupId);
        licenseInfoModel.setVersion(version);
        licenseInfoModel.setLicenseFile(licenseFile);

        return licenseInfoModel;
    }

    public LicenseName getName() {
        return name;
    }

    public void setName(LicenseName name) {
        this.name = name;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLicenseFile() {
        return licenseFile;
    }

    public void setLicenseFile(String licenseFile) {
        this.licenseFile = licenseFile;
    }
}
