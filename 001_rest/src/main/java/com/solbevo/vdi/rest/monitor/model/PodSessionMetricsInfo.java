/*
 * Carries per-pod counts of global sessions for the monitoring REST model: the pod's id and name,
 * whether it is the local pod, and the brokered and hosted session totals. Fields are set and read
 * through plain accessors with no checks.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Schema for Pod Session Metrics related information.
 * 
 * 
 */
@Schema(description = "Metrics related to Pod Session."
    + "\n "
    + "This considers the sessions launched using Desktop or Application that are part of Global Entitlement and Global Application Entitlement.")
public class PodSessionMetricsInfo {

  /**
   * Stays null until setPodId is called, as does podName.
   */
  @Schema(description = "Pod id.", example = "fd69e42f-9812-4bf2-b000-84e92882616d")
  private String podId;

   @Schema(description = "Name of the pod.", example = "test_pod")
   private String podName;

   /**
    * Reads false until set. The single-local-pod rule in the description is not enforced by this
    * class, so callers that build a list of these must keep it themselves.
    */
   @Schema(description = "Indicates if the counter details belong to the local POD." + "\n"
                         + "This is going to be true for only one POD in the Federation.", example = "true")
   private boolean localPod;

   /**
    * Both session counters are primitive ints, so a count that was never set reads as 0 and cannot
    * be told apart from a real zero.
    */
   @Schema(description = "Total number of brokered global sessions." + "\n"
                         + "* This value will not be set for pods running on an older version(before 7.12.0).", example = "6")
   private int numBrokeredSessions;

   @Schema(description = "Total number of hosted global sessions." + "\n"
                         + "* This value will not be set if there is atleast one pod in federation which is running on an older version(before 7.12.0).", example = "4")
   private int numHostedSessions;

  public String getPodId() {
    return podId;
  }

  public void setPodId(String podId) {
    this.podId = podId;
  }

  public String getPodName() {
    return podName;
  }

  public void setPodName(String podName) {
    this.podName = podName;
  }

  public boolean isLocalPod() {
    return localPod;
  }

  public void setLocalPod(boolean localPod) {
    this.localPod = localPod;
  }

  public int getNumBrokeredSessions() {
    return numBrokeredSessions;
  }

  public void setNumBrokeredSessions(int numBrokeredSessions) {
    this.numBrokeredSessions = numBrokeredSessions;
  }

  public int getNumHostedSessions() {
    return numHostedSessions;
  }

  public void setNumHostedSessions(int numHostedSessions) {
    this.numHostedSessions = numHostedSessions;
  }

}
