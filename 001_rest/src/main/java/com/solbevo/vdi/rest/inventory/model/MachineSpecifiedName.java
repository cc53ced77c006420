package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A machine name with an optional user to entitle to the machine. The userId is left null when no
 * user is assigned or the pool is not dedicated.
 */
@Schema(description = "Fields for specifying a machine name and optional user id to entitle the user to the machine in case of dedicated desktop pools.")
public class MachineSpecifiedName {

   /**
    * Stored exactly as set; this class applies no format or uniqueness rule to the name.
    */
   @Schema(description = "The name of the machine.", example = "vm-1-sales")
   private String name;

   /**
    * Expected as a SID, as the example shows, which matches the form of userId in SessionInfo.
    * Nothing here checks the format.
    */
   @Schema(description = "User to assign to the machine in case of dedicated desktop pools.", example = "S-1-5-21-1111111111-2222222222-3333333333-500")
   private String userId;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }
}
