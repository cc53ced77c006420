package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model representing Monitoring information related to event database, with the last error.
 */
@Schema(description = "Event Database Monitor Information")
public class EventDatabaseMonitorInfoV2 extends EventDatabaseMonitorInfo {

   /**
    * Stays null until setError is called; the schema describes it as present only when an error
    * exists.
    */
   @Schema(description = "Error message of the event database, if any.", example = "Unable to connect to the database.")
   private String error;

   public String getError() {
      return error;
   }

   public void setError(String error) {
      this.error = error;
   }
}
