/*
 * Extends the event database description with the authentication mode used by the database.
 * Jackson serializes the inherited properties together with databaseAuthMode, which is held as
 * free text rather than an enum.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about event database.")
public class EventDatabaseInfoV2 extends EventDatabaseInfo {

   @Schema(description = "Indicates the type of event db authentication method.", example = "SQL_USER_AUTH")
   private String databaseAuthMode;

   public String getDatabaseAuthMode() {
      return databaseAuthMode;
   }

   public void setDatabaseAuthMode(String databaseAuthMode) {
      this.databaseAuthMode = databaseAuthMode;
   }
}
