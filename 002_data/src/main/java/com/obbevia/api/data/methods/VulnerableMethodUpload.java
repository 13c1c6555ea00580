/*
 * Carries a scan id and its ComponentMethodMapper as one request body; Jackson builds it through
 * the no-arg constructor and the field annotations, and bean validation then checks that both
 * fields are present.
 */
package com.obbevia.api.data.methods;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 * Upload payload pairing a scan id with a {@link ComponentMethodMapper} of vulnerable methods.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VulnerableMethodUpload {

  @NotNull
  @JsonProperty("scanId")
  private String scanId;

  @NotNull
  @JsonProperty("vulnerableMethods")
  private ComponentMethodMapper vulnerableMethods;

  public VulnerableMethodUpload() { }

  public VulnerableMethodUpload(String scanId, ComponentMethodMapper vulnerableMethods) {
    this.scanId = scanId;
    this.vulnerableMethods = vulnerableMethods;
  }

  public String getScanId() {
    return scanId;
  }

  public ComponentMethodMapper getVulnerableMethods() {
    return vulnerableMethods;
  }

}
