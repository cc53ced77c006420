/*
 * Runs follow-up setup after a pod federation task succeeds and tracks which listener is current.
 * getInstance builds a new listener per operation and stores it in a static field, replacing any
 * earlier one; callbacks reaching a replaced listener are dropped. When the current listener sees
 * a task finish with an OK result, it loads the defined permissions, creates the pod's
 * unauthenticated user entries in global LDAP, registers the linked mode certificate manager and
 * imports the signing and encryption certificate ids, in that order. On any terminal state it
 * detaches itself from the task and clears the static field.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.common.taskframework.Result;
import com.solbevo.vdi.common.taskframework.Task;
import com.solbevo.vdi.common.taskframework.TaskException;
import com.solbevo.vdi.common.taskframework.TaskListener;
import com.solbevo.vdi.linkedmode.security.LinkedModeCertificateManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.orchestratorj.keyvault.KeyVaultException;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.solbevo.vdi.rest.federation.entity.PodFederationEnums;
import com.solbevo.vdi.sharedcredman.SharedCredException;
import com.solbevo.vdi.sharedcredman.SharedCredManager;

/**
 * This class is a task listener. It runs the post-operation callbacks once a pod federation
 * initialize or join task has finished successfully.
 * <p>
 * IMPORTANT: this instance of the task listener keeps hold of the active operation, if one is ongoing. Only one operation should be 
 * ongoing at a time.
 */
public class PodFederationPostInitializationHandler implements TaskListener {

   private static final Logger LOGGER = Logger.getLogger(PodFederationPostInitializationHandler.class);

   /**
    * Shared by all instances and null when no operation is tracked; set only in getInstance and
    * cleared only after a terminal state.
    */
   private static PodFederationPostInitializationHandler activeInstance;
   private final PodFederationEnums.PodFederationOperationType operationType;
   private final UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper;
   /**
    * Captured when the task is created, then handed to the unauthenticated user entry creation
    * once the task succeeds.
    */
   private final boolean hasPrivilege;

   private PodFederationPostInitializationHandler(PodFederationEnums.PodFederationOperationType operationType, 
		 UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper, boolean hasPrivilege) {
      this.operationType = operationType;
      this.unauthenticatedAccessUserHelper = unauthenticatedAccessUserHelper;
      this.hasPrivilege = hasPrivilege;
   }

   @SuppressWarnings("checkstyle:hiddenfield")
   public static PodFederationPostInitializationHandler getInstance(PodFederationEnums.PodFederationOperationType operationtype, 
		   UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper, boolean hasPrivilege) {
      PodFederationPostInitializationHandler instance =
            new PodFederationPostInitializationHandler(operationtype, unauthenticatedAccessUserHelper, hasPrivilege);
      // The older listener stays attached to its task, but from now on its callbacks return early
      // because it is no longer the active instance.
      if (activeInstance != null) {
         LOGGER.error("Old Pod federation operation {} is still active, ignore it", activeInstance.operationType);
      }
      activeInstance = instance;
      return instance;
   }

   @Override
   public void taskStateChanged(Task task, Task.State newState) {
      // Ensure we handle only the active operation
      if (activeInstance != this) {
         // Ignore the callback
         LOGGER.debug("Ignoring the callback from the old Pod federation operation {}", operationType);
         return;
      }

      // Non-terminal states do nothing and leave this listener active.
      if (Task.State.isTerminalState(newState)) {
         if (task != null) {
            try {
               // A task that ends in any other terminal state, or finishes with a non-OK result,
               // skips the setup and goes straight to detaching the listener.
               if (newState == Task.State.FINISHED && task.getResult().getResultCode() == Result.ResultCode.OK) {
                  createMissingFAGPermission();
                  unauthenticatedAccessUserHelper.createPodUnauthUserEntriesInGlobalLDAP(hasPrivilege);
                  LinkedModeCertificateManager.registerLinkedModeCertificateManager(LinkedModeCertificateManager.getInstance());
                  SharedCredManager.getInstance().importCurrentSigningAndEncryptionCertIds();
               }
            } catch (TaskException e) {
               // If getResult or a later step throws TaskException, the remaining steps are
               // skipped and the failure is only logged at debug level.
               LOGGER.debug("Unable to get the result of Pod Federation task {} PodFederationPostInitializationHandler {}", operationType, e);
            } catch (KeyVaultException | SharedCredException e) {
		   LOGGER.error("Unable to persist  Signing keys and current Encryption keys to global ldap", e);
	    }
            // Reached whether the setup succeeded, failed or was skipped, so the listener is
            // detached after every terminal state of a non-null task.
            try {
               task.removeListener(this);
            } catch (TaskException e) {
               LOGGER.debug("Unable to remove the task listener- {} PodFederationPostInitializationHandler {}",
                     operationType, e);
            }
         }
         // Cleared even when the task is null, so the next getInstance call logs no
         // stale-operation error.
         activeInstance = null;
      }
   }

    // Loads the defined permissions so that missing root federation access group permissions get added.
    private void createMissingFAGPermission() {
        // The context is closed by try-with-resources. An ADAMServerException is logged and
        // swallowed, so the steps that follow in taskStateChanged still run.
        try (VDIContext context = VDIContext.getDefaultContext()) {
            PermissionManager_internal.getInstance().getAllDefinedPermissions_internal(context);
        } catch (ADAMServerException e) {
            LOGGER.debug("Failed to add permission in root federation access group", e);
        }
    }
}
