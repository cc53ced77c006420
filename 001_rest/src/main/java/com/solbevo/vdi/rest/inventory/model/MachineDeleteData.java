/*
 * Holds the optional switches for a machine delete request: whether the VM is removed from disk,
 * whether and where a persistent user disk is archived, whether machines may come from several
 * desktop pools, and whether live sessions are logged off first. Every field is a nullable Boolean
 * or String with no initial value and no validation annotation, so an omitted option stays null
 * and can be told apart from an explicit false. The defaults and cross-field rules written in the
 * schema descriptions are not applied by this class; it only carries the values through its
 * setters and getters.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Specification applicable when deleting machines.")
public class MachineDeleteData {

  /**
   * Boxed Boolean so that null, meaning the caller gave no value, stays distinct from false; the
   * type-dependent defaults in the description rely on that distinction.
   */
  @Schema(
      description =
          "Determines whether the Machine VM should be deleted from vCenter Server. This is only applicable for managed machines. This must always be true for machines in linked and instant clone desktops. "
              + "This defaults to true for linked and instant clone machines and false for all other types. If this is true, then machine being deleted must not have any active user session, otherwise delete operation would fail.",
      example = "true")
  private Boolean deleteFromDisk;

  @Schema(
      description =
          "Determines whether to detach the persistent user disk and save it for future use. This can only be specified for linked-clone desktops with redirectWindowsProfile enabled, in which case it defaults to true. ",
      example = "true")
  private Boolean archivePersistentDisk;

  /**
   * Per its description, null or false limits the request to machines of a single desktop pool, so
   * a caller mixing pools must set it to true explicitly.
   */
  @Schema(
      description =
          "Determines whether the machines from different desktop pools can be deleted. This defaults to false in which case only machines belonging to single desktop pool can be deleted. If true, machines from different desktop pools can be deleted.",
      example = "true")
  private Boolean allowDeleteFromMultiDesktopPools;

  @Schema(
          description =
                  "Determines whether active session on the machine to be logged off before deletion. This is only applicable for managed machines. "
                          + "If true, active session on the machine will be logged off before Machine delete. Otherwise,it will result in an exception. ",
          example = "true")
  private Boolean forceLogoffSession;

  /**
   * Paired with archiveDatastorePathId: set both to move the archived disk, or leave both unset to
   * archive it in place; setting only one is not rejected by this class.
   */
  @Schema(
      description =
          "Determines the datastore where the persistent user disk will be saved for future use. Both this as well as the archiveDatastorePathId need to be set. If this is unset and archivePersistentDisk is specified, "
              + "the persistent disk is archived in place.",
      example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
  private String archiveDatastoreId;

  @Schema(
      description =
          "Determines the location in the datastore where the persistent user disk will be saved for future use. If this is set, then archiveDatastoreId also needs to be specified.If this is unset and archivePersistentDisk is specified, "
              + "the persistent disk is archived in place.",
      example = "a219420d-4799-4517-8f78-39c74c7c4efc")
  private String archiveDatastorePathId;

  public Boolean getDeleteFromDisk() {
    return deleteFromDisk;
  }

  public void setDeleteFromDisk(Boolean deleteFromDisk) {
    this.deleteFromDisk = deleteFromDisk;
  }

  public Boolean getArchivePersistentDisk() {
    return archivePersistentDisk;
  }

  public void setArchivePersistentDisk(Boolean archivePersistentDisk) {
    this.archivePersistentDisk = archivePersistentDisk;
  }

  public Boolean getAllowDeleteFromMultiDesktopPools() {
    return allowDeleteFromMultiDesktopPools;
  }

  public void setAllowDeleteFromMultiDesktopPools(Boolean allowDeleteFromMultiDesktopPools) {
    this.allowDeleteFromMultiDesktopPools = allowDeleteFromMultiDesktopPools;
  }

  public Boolean getForceLogoffSession() {
    return forceLogoffSession;
  }

  public void setForceLogoffSession(Boolean forceLogoffSession) {
    this.forceLogoffSession = forceLogoffSession;
  }

  public String getArchiveDatastorePathId() {
    return archiveDatastorePathId;
  }

  public void setArchiveDatastorePathId(String archiveDatastorePathId) {
    this.archiveDatastorePathId = archiveDatastorePathId;
  }

  public String getArchiveDatastoreId() {
    return archiveDatastoreId;
  }

  public void setArchiveDatastoreId(String archiveDatastoreId) {
    this.archiveDatastoreId = archiveDatastoreId;
  }
}
