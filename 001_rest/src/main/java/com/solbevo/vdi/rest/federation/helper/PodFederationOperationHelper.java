package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.admin.AdminException;
import com.solbevo.vdi.common.admin.AdminUtils;
import com.solbevo.vdi.common.taskframework.InvalidTaskStateException;
import com.solbevo.vdi.common.taskframework.NoSuchExecutorException;
import com.solbevo.vdi.common.taskframework.Task;
import com.solbevo.vdi.common.taskframework.TaskCreationException;
import com.solbevo.vdi.common.taskframework.TaskImplException;
import com.solbevo.vdi.common.taskframework.TaskNotFoundException;
import com.solbevo.vdi.common.taskframework.TaskSpecifier;
import com.solbevo.vdi.common.taskframework.TaskValueNotSetException;
import com.solbevo.vdi.common.taskframework.ViewAPITaskUtils;
import com.solbevo.vdi.common.taskmanager.TaskAccess;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.solbevo.vdi.rest.federation.entity.PodFederationEnums;
import com.solbevo.vdi.rest.federation.exception.ConcurrentFederationOpException;
import com.solbevo.vdi.rest.federation.model.CPATaskEnums;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class helps expose the initialize, uninitialize, join, unjoin and eject pod operations.
 * The initialize, uninitialize, join and unjoin operations create a task and return its id to the
 * frontend to track the operation progress & status.
 */
@Component
public class PodFederationOperationHelper {

    private static final Logger LOGGER = Logger.getLogger(PodFederationOperationHelper.class);

    private static final String POD_FEDERATION_TASK_FACTORY_NAME = "PodFederationTaskFactory";

    private final PodFederationTrackerHelper trackerHelper;

    private final UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper;

    private final GlobalAssignmentHelper globalAssignmentHelper;

    private final PermissionHelper permissionHelper;

    /**
     * Makes sure the tracker's startup step runs at most once, on the first read of the active
     * operation. These flags are plain fields with no synchronization.
     */
    private boolean onStartupCalled = false;

    private boolean isRegistered = false;

    private final PodFederationTaskFactory podFederationTaskFactory;

    @Autowired
    public PodFederationOperationHelper(PodFederationTrackerHelper podFederationTrackerHelper,
                UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper, GlobalAssignmentHelper globalAssignmentHelper,
                PermissionHelper permissionHelper, PodFederationTaskFactory podFederationTaskFactory) {
        this.trackerHelper = podFederationTrackerHelper;
        this.unauthenticatedAccessUserHelper = unauthenticatedAccessUserHelper;
        this.globalAssignmentHelper = globalAssignmentHelper;
        this.permissionHelper = permissionHelper;
        this.podFederationTaskFactory = podFederationTaskFactory;
    }

    /**
     * Registers the task factory with the task controller. A failure is only logged at debug and
     * leaves isRegistered false, so the next task creation tries again.
     */
    public void register() {
        try {
            LOGGER.debug("registering PodFederationTaskFactory");
            TaskAccess.getTaskController()
                    .registerTaskImplFactory(POD_FEDERATION_TASK_FACTORY_NAME, podFederationTaskFactory);
            isRegistered = true;
        } catch (TaskImplException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Failed to register ProvisioningTaskFactory", e);
            }
        }
    }

    /**
     * This method will return the active task information related to pod federation.
     */
    public String getActivePodFederationOperation() {

        // A failure in onStartup is swallowed and still counts as called, so it is never retried.
        if (!onStartupCalled) {
            try {
                trackerHelper.onStartup();
            } catch (Exception e) {
                LOGGER.debug("Failure during onStartup", e);
            }
            onStartupCalled = true;
        }
        return trackerHelper.getActiveOperation();
    }

    /**
     * This method will create a task object for pod initialization.
     */
    public String initialize() throws TaskNotFoundException, TaskValueNotSetException, TaskCreationException,
            InvalidTaskStateException, NoSuchExecutorException {
        // The privilege check runs after the task is submitted but before the listener is
        // attached. Its result is handed to the post-operation handler.
        Task task = createAndSubmitTask(PodFederationEnums.PodFederationOperationType.INIT, null);
        // Check immediately if the user has privilege.
        boolean hasPrivilege =
                permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        // getInstance also makes this handler the single active one, replacing any earlier
        // handler.
        task.addListener(PodFederationPostInitializationHandler
                .getInstance(PodFederationEnums.PodFederationOperationType.INIT, unauthenticatedAccessUserHelper,
                        hasPrivilege));
        return task.getObjectGuid();
    }

    /**
     * This method will create a task object for joining current pod with remote pod.
     *
     * @param remoteServer    address of the remote pod
     * @param userName        admin user name used to join
     * @param encPassword         admin user password
     */
    @SuppressWarnings({"checkstyle:LineLength"})
    public String join(String remoteServer, String userName, String encPassword)
            throws TaskNotFoundException, TaskValueNotSetException, TaskCreationException,
            InvalidTaskStateException, NoSuchExecutorException {
        // Only the address is required. The user name and password may be null or blank and are
        // passed on as given.
        if (StringUtils.isBlank(remoteServer)) {
            throw new BadPayloadException("federation.cpa.remote_pod_address.null.error",
                    new Object[]{ "remote_pod_address" });
        }
        Map<String, String> remoteServerParam = new HashMap<>();
        remoteServerParam.put("JoinRemoteServerAddr", remoteServer);
        remoteServerParam.put("JoinUserName", userName);
        remoteServerParam.put("JoinPassword", encPassword);

        Task task = createAndSubmitTask(PodFederationEnums.PodFederationOperationType.JOIN, remoteServerParam);
        // Check immediately if the user has privilege.
        boolean hasPrivilege =
                permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        task.addListener(PodFederationPostInitializationHandler
                .getInstance(PodFederationEnums.PodFederationOperationType.JOIN, unauthenticatedAccessUserHelper,
                        hasPrivilege));
        return task.getObjectGuid();
    }


    /**
     * This method will create a task object for unjoin. Before initiating unjoin, some local cleanup should
     * be done.
     */
    public String unjoin() throws TaskNotFoundException, TaskValueNotSetException, TaskCreationException,
            InvalidTaskStateException, NoSuchExecutorException {
        // The local cleanup, and its privilege check, must finish before the unjoin task is
        // created. If the check fails, no task is submitted.
        doCleanup(FederationUtil.getLMVLocalPodGuid());
        Task task = createAndSubmitTask(PodFederationEnums.PodFederationOperationType.UNJOIN, null);
        return task.getObjectGuid();
    }

    /**
     * This method will create a task object for uninitialize.
     */
    public String uninitialize() throws TaskNotFoundException, TaskValueNotSetException, TaskCreationException,
            InvalidTaskStateException, NoSuchExecutorException {
        Task task = createAndSubmitTask(PodFederationEnums.PodFederationOperationType.UNINIT, null);
        return task.getObjectGuid();
    }

    /**
     * This method will initiate removing of the site pod entries from the current pod.
     *
     * @param podCn cn value of the remote pod
     * @param podName pod name of the remote pod.
     */
    public void eject(String podCn, String podName) {
        // Tracks whether the lock was taken, so finally releases only a lock this call actually
        // holds.
        boolean lockObtained = false;
        try {
            // Make sure no other pod federation operation is ongoing.
            lockObtained = trackerHelper.obtainTrackerLock(PodFederationEnums.PodFederationOperationType.INIT);
            if (!lockObtained) {
                throw new UnexpectedServerException("federation.cpa.eject.ongoing.operation.unexpected.error",
                        (Object[]) null);
            }
            doCleanup(podCn);

            // The cleanup of the pod's entries runs before the eject call. If eject fails, that
            // cleanup is not undone.
            AdminUtils.LinkedModeViewOperation.eject(podName);
        } catch (ConcurrentFederationOpException | AdminException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new UnexpectedServerException("federation.cpa.eject.unexpected.error",
                    (Object[]) null);
        } finally {
            if (lockObtained) {
                trackerHelper.releaseTrackerLock();
            }
        }
    }

    /**
     * This method will create a task and submit it to the task controller for execution. Also, public vars like
     * category and type will be set.
     * @param opType type of operation i.e init, uninit, join or unjoin
     * @param additionalInitParams map of init parameters required in case of join operation.
     * @return Task for the requested operation which is submitted for execution.
     */
    private Task createAndSubmitTask(PodFederationEnums.PodFederationOperationType opType,
            Map<String, String> additionalInitParams) throws TaskCreationException, TaskNotFoundException,
            InvalidTaskStateException, TaskValueNotSetException, NoSuchExecutorException {
        if (opType == null) {
            throw new BadPayloadException("federation.operation.type.missing.error", (Object[]) null);
        }

        Map<String,String> initParams = new HashMap<>();
        // Additional parameters are added after the operation type and could overwrite the
        // "PodFederationOperationType" key if they used it.
        initParams.put("PodFederationOperationType", opType.toString());
        if (additionalInitParams != null) {
            initParams.putAll(additionalInitParams);
        }
        // The arguments are 86400 * 1000 = 86,400,000 ms, which is 24 hours, and 40 * 60 * 1000 =
        // 2,400,000 ms, which is 40 minutes.
        TaskSpecifier myTaskSpecifer = new TaskSpecifier(86400L * 1000, 40L * 60 * 1000);
        // Registration happens lazily, so create can find the factory even if register was never
        // called.
        if (!isRegistered) {
            register();
        }
        Task task = TaskAccess.getTaskController()
                .create(POD_FEDERATION_TASK_FACTORY_NAME, myTaskSpecifer, initParams);
        // The task is already created when an invalid type is rejected here, and it is not
        // submitted.
        String taskType = opType.getTaskType();
        if (taskType == null) {
            throw new BadPayloadException("federation.operation.type.invalid.error", (Object[]) null);
        }
        Map<String, String> taskPubVars =
                ViewAPITaskUtils.createViewAPIVars(CPATaskEnums.Category.POD_FEDERATION_CATEGORY.toString(), taskType, false);
        task.addPublicVars(taskPubVars);

        task.submit("Immediate");

        return task;
    }

    /**
     * Needs at least one of the two privileges. The three removals then run in order, with no
     * rollback if a later one fails.
     */
    private void doCleanup(String podCn) {
        permissionHelper.enforceAtLeastOnePrivilege("federation.cpa.operation.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT, AdminPrivilege.FEDERATED_LDAP_MANAGE));
        globalAssignmentHelper.cleanUpGlobalAssignmentForPod(podCn);
        globalAssignmentHelper.clearUserAssignedPods(podCn);
        unauthenticatedAccessUserHelper.deletePodUnauthUserEntriesInGlobalLDAP(podCn);
    }
}
