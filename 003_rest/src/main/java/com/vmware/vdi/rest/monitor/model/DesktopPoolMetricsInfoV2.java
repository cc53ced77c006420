/*
 * Extends the desktop pool metrics model with one more property, a load index held as a nullable
 * Double.
 */
package com.vmware.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = """
      Metrics related to desktop pool.""")
public class DesktopPoolMetricsInfoV2 extends DesktopPoolMetricsInfo {

   /**
    * The 0-100 range appears only in the schema text; setLoadIndex stores any value, including
    * null.
    */
   @Schema(description = """
      Load Index is a number between 0-100 and it indicates the current load on the desktop pool.\s""",
            example = "75.9")
   private Double loadIndex;

   public Double getLoadIndex() {
      return loadIndex;
   }

   public void setLoadIndex(Double loadIndex) {
      this.loadIndex = loadIndex;
   }
}
