/*
 * Listens to a pod federation task and runs the setup that must follow a successful run. A static
 * active instance makes sure only the most recently requested handler acts: getInstance replaces
 * it, and callbacks from replaced handlers are ignored. On a terminal state with an OK result, the
 * handler prepares permissions, creates unauthenticated-user entries in global LDAP, registers the
 * linked mode certificate manager and imports the current signing and encryption certificate ids.
 * It then detaches from the task and clears the active instance, so the next request starts clean.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.PermissionManager_internal;
import com.vmware.vdi.common.taskframework.Result;
import com.vmware.vdi.common.taskframework.Task;
import com.vmware.vdi.common.taskframework.TaskException;
import com.vmware.vdi.common.taskframework.TaskListener;
import com.vmware.vdi.linkedmode.security.LinkedModeCertificateManager;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.orchestratorj.keyvault.KeyVaultException;
import com.vmware.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.vmware.vdi.rest.federation.entity.PodFederationEnums;
import com.vmware.vdi.sharedcredman.SharedCredException;
import com.vmware.vdi.sharedcredman.SharedCredManager;

public class PodFederationPostInitializationHandler implements TaskListener {
   private final static Logger LOGGER = Logger.getLogger(PodFederationPostInitializationHandler.class);
   /**
    * Shared across all handlers; it is set by getInstance and cleared on any terminal state of the
    * active handler's task.
    */
   private static PodFederationPostInitializationHandler activeInstance;

   private final PodFederationEnums.PodFederationOperationType operationType;
   private final UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper;
   private final boolean hasPrivilege;

   private PodFederationPostInitializationHandler(final PodFederationEnums.PodFederationOperationType operationType,
         UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper, boolean hasPrivilege) {
      this.operationType = operationType;
      this.unauthenticatedAccessUserHelper = unauthenticatedAccessUserHelper;
      this.hasPrivilege = hasPrivilege;
   }

   /**
    * Each call builds a new handler and makes it active; an older active handler is not stopped,
    * only logged and then ignored in its callbacks.
    */
   public static PodFederationPostInitializationHandler getInstance(final PodFederationEnums.PodFederationOperationType operationtype, UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
         boolean hasPrivilege) {
      final PodFederationPostInitializationHandler instance = new PodFederationPostInitializationHandler(operationtype, unauthenticatedAccessUserHelper, hasPrivilege);
      if (activeInstance != null) {
         LOGGER.error("Old Pod federation operation {} is still active, ignore it", new Object[] {activeInstance.operationType});
      }
      activeInstance = instance;
      return instance;
   }

   @Override
   public void taskStateChanged(final Task task, final Task.State newState) {
      // A replaced handler returns here without removing itself from its task.
      if (activeInstance != this) {
         LOGGER.debug("Ignoring the callback from the old Pod federation operation {}", new Object[] {operationType});
         return;
      }

      // Non-terminal states change nothing, and the active instance stays set until the task ends.
      if (Task.State.isTerminalState(newState)) {
         if (task != null) {
            try {
               // Setup runs only when the task finished with an OK result; failed or cancelled
               // tasks skip straight to detaching.
               if (newState == Task.State.FINISHED && task.getResult().getResultCode() == Result.ResultCode.OK) {

                  // Initialize the federation access group permissions
                  createMissingFAGPermission();

                  // These steps share one try block, so an exception stops any steps after it
                  // while detaching and reset still run.
                  unauthenticatedAccessUserHelper.createPodUnauthUserEntriesInGlobalLDAP(hasPrivilege);
                  LinkedModeCertificateManager.registerLinkedModeCertificateManager(LinkedModeCertificateManager.getInstance());
                  SharedCredManager.getInstance().importCurrentSigningAndEncryptionCertIds();

               }
            } catch (final TaskException e) {
               // A TaskException from reading the result is logged at debug level and setup is
               // skipped.
               LOGGER.debug("Unable to get the result of Pod Federation task {} PodFederationPostInitializationHandler {}", new Object[] {operationType, e});

            } catch (KeyVaultException | SharedCredException e) {
               LOGGER.error("Unable to persist  Signing keys and current Encryption keys to global ldap", e);
            }

            try {
               // Detaching runs whether or not setup succeeded, and a failure here is only logged.
               task.removeListener(this);
            } catch (final TaskException e) {
               LOGGER.debug("Unable to remove the task listener- {} PodFederationPostInitializationHandler {}", new Object[] {operationType, e});
            }
         }
         // Done! Reset the activeInstance so the next request can be processed
         activeInstance = null;
      }
   }

   /**
    * Calls getAllDefinedPermissions_internal on the default context and discards the result; an
    * ADAMServerException is logged and swallowed, so the remaining setup still runs.
    */
   private void createMissingFAGPermission() {

      try {
         PermissionManager_internal.getInstance().getAllDefinedPermissions_internal(VDIContext.getDefaultContext());
      } catch (final ADAMServerException ex) {
         LOGGER.debug("Failed to add permission in root federation access group", ex);
      }
   }
}
