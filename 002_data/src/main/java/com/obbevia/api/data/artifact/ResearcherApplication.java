/*
 * Holds one researcher application as a flat, serializable bean: creation and update timestamps, a
 * free-form status, personal and location details, social profile handles, and free-text
 * descriptions of contributions. Jackson reads and writes each field through its @JsonProperty
 * annotation. The plain getters and setters give Java callers the same values with no checks,
 * defaults or conversions, so every field may be null.
 */
package com.obbevia.api.data.artifact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Extra keys in incoming JSON are dropped instead of failing deserialization, so payloads can
 * carry fields this bean does not model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResearcherApplication implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both timestamps are java.util.Date values that this class never sets itself; whoever creates
     * or updates the record must fill them in.
     */
    @JsonProperty
    private Date createdDate;

    @JsonProperty
    private Date updatedDate;

    @JsonProperty
    private String obbeViaUsername;

    /**
     * Status is stored as plain text; no set of allowed values is enforced here, so any string,
     * including null, is accepted.
     */
    @JsonProperty
    private String status;

    @JsonProperty
    private String firstName;

    @JsonProperty
    private String lastName;

    @JsonProperty
    private String country;

    @JsonProperty
    private String citizenship;

    @JsonProperty
    private String city;

    @JsonProperty
    private String dayJob;

    /**
     * The Twitter handle, GitHub username and LinkedIn URL are stored exactly as given, with no
     * format or URL validation.
     */
    @JsonProperty
    private String twitter;

    @JsonProperty
    private String githubUsername;

    @JsonProperty
    private String linkedInUrl;

    /**
     * These five fields hold free-text answers and are not length-limited or trimmed by this
     * class.
     */
    @JsonProperty
    private String blogPost;

    @JsonProperty
    private String speakingEvent;

    @JsonProperty
    private String openSource;

    @JsonProperty
    private String securityVuln;

    @JsonProperty
    private String githubCommit;

    @JsonProperty
    private String artifactContribution;

    /**
     * Returns the stored Date instance itself, so changing it through setTime alters this bean's
     * value as well.
     */
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Stores the caller's Date reference without copying, so later changes to that object show up
     * here.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getObbeViaUsername() {
        return obbeViaUsername;
    }

    public void setObbeViaUsername(String obbeViaUsername) {
        this.obbeViaUsername = obbeViaUsername;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDayJob() {
        return dayJob;
    }

    public void setDayJob(String dayJob) {
        this.dayJob = dayJob;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getGithubUsername() {
        return githubUsername;
    }

    public void setGithubUsername(String githubUsername) {
        this.githubUsername = githubUsername;
    }

    public String getLinkedInUrl() {
        return linkedInUrl;
    }

    public void setLinkedInUrl(String linkedInUrl) {
        this.linkedInUrl = linkedInUrl;
    }

    public String getBlogPost() {
        return blogPost;
    }

    public void setBlogPost(String blogPost) {
        this.blogPost = blogPost;
    }

    public String getSpeakingEvent() {
        return speakingEvent;
    }

    public void setSpeakingEvent(String speakingEvent) {
        this.speakingEvent = speakingEvent;
    }

    public String getOpenSource() {
        return openSource;
    }

    public void setOpenSource(String openSource) {
        this.openSource = openSource;
    }

    public String getSecurityVuln() {
        return securityVuln;
    }

    public void setSecurityVuln(String securityVuln) {
        this.securityVuln = securityVuln;
    }

    public String getGithubCommit() {
        return githubCommit;
    }

    public void setGithubCommit(String githubCommit) {
        this.githubCommit = githubCommit;
    }

    public String getArtifactContribution() {
        return artifactContribution;
    }

    public void setArtifactContribution(String artifactContribution) {
        this.artifactContribution = artifactContribution;
    }
}
