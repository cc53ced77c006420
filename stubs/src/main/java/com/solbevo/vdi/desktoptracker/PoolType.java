// Stand-in for the host: the kinds of desktop pool and farm that the desktop tracker knows, by the
// code stored in the pool's pae-ServerPoolType attribute (the codes the REST code writes), and what
// each kind implies. Flags: V vCenter managed, M multiple sessions, P persistent, O on request,
// A AWS core, C provisioned through a capacity provider.
package com.solbevo.vdi.desktoptracker;

public enum PoolType {
   MANUAL_TYPE(0, "V"),
   AUTO_PERSISTENT_TYPE(1, "VP"),
   AUTO_NON_PERSISTENT_TYPE(2, "V"),
   AUTO_LC_PERSISTENT_TYPE(3, "VP"),
   AUTO_LC_NON_PERSISTENT_TYPE(4, "V"),
   MANUAL_VC_PERSISTENT_TYPE(5, "VP"),
   MANUAL_UNMANAGED_PERSISTENT_TYPE(6, "P"),
   MANUAL_UNMANAGED_NON_PERSISTENT_TYPE(7, ""),
   FREE_UNMANAGED_WTS_TYPE(8, "M"),
   INDIVIDUAL_VC_TYPE(9, "VP"),
   INDIVIDUAL_UNMANAGED_TYPE(10, "P"),
   TRANSFER_SERVER_TYPE(11, "V"),
   ON_REQUEST_PERSISTENT_TYPE(12, "VPO"),
   ON_REQUEST_NON_PERSISTENT_TYPE(13, "VO"),
   ON_REQUEST_LC_PERSISTENT_TYPE(14, "VPO"),
   ON_REQUEST_LC_NON_PERSISTENT_TYPE(15, "VO"),
   AUTO_WTS_LC_TYPE(16, "VM"),
   AUTO_INSTANT_PERSISTENT_TYPE(17, "VP"),
   AUTO_INSTANT_LC_TYPE(18, "V"),
   AUTO_INSTANT_WTS_LC_TYPE(19, "VM"),
   ON_REQUEST_INSTANT_PERSISTENT_TYPE(20, "VPO"),
   ON_REQUEST_INSTANT_NON_PERSISTENT_TYPE(21, "VO"),
   AUTO_AWS_CORE_NON_PERSISTENT_TYPE(22, "A"),
   AUTO_AWS_CORE_PERSISTENT_TYPE(23, "AP"),
   AUTO_AWS_CORE_WORKSPACE_WTS_TYPE(24, "AM"),
   LINKED_CLONE_FARM_PROVISIONED(125, "MC"),
   FULL_CLONE_FARM_PROVISIONED(126, "MC");

   private final int code;
   private final String flags;

   PoolType(int code, String flags) {
      this.code = code;
      this.flags = flags;
   }

   /** The kind stored under that code, or null. */
   public static PoolType fromCode(int code) {
      for (PoolType type : values()) {
         if (type.code == code) {
            return type;
         }
      }
      return null;
   }

   public int getCode() {
      return code;
   }

   public boolean isVcManaged() {
      return flags.contains("V");
   }

   public boolean areMultipleSessionsSupported() {
      return flags.contains("M");
   }

   public boolean isPersistent() {
      return flags.contains("P");
   }

   public boolean isDedicated() {
      return flags.contains("P");
   }

   public boolean isOnRequest() {
      return flags.contains("O");
   }

   public boolean isAwsCoreProvisioned() {
      return flags.contains("A");
   }

   public boolean isCpeProvisioned() {
      return flags.contains("C");
   }

   public boolean isNgvcProvisioned() {
      return flags.contains("C");
   }
}
