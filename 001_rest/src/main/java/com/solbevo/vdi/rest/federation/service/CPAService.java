/*
 * Exposes pod federation (CPA) administration to REST callers: reading and updating federation
 * attributes in V1 and V2 forms, starting the initialize, uninitialize, join and unjoin tasks,
 * ejecting a remote pod and requesting a key pair rotation. Reads and updates are delegated to
 * read and write operation objects built in the constructor over separate DAL stores, and each
 * update reads the current state first. The lifecycle methods follow one order: enforce the manage
 * privilege, check federation state, validate the pods or the remote peer, get a task id from the
 * operation helper, then send an event. Data layer and task framework failures become REST
 * exceptions with message keys.
 */
package com.solbevo.vdi.rest.federation.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.taskframework.InvalidTaskStateException;
import com.solbevo.vdi.common.taskframework.NoSuchExecutorException;
import com.solbevo.vdi.common.taskframework.TaskCreationException;
import com.solbevo.vdi.common.taskframework.TaskNotFoundException;
import com.solbevo.vdi.common.taskframework.TaskValueNotSetException;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.linkedmode.CPAKeyPairRotationManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.MessageHandlerWrapper;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;
import com.solbevo.vdi.rest.federation.helper.CPAReadOperationV1;
import com.solbevo.vdi.rest.federation.helper.CPAReadOperationV2;
import com.solbevo.vdi.rest.federation.helper.CPAWriteOperationV1;
import com.solbevo.vdi.rest.federation.helper.CPAWriteOperationV2;
import com.solbevo.vdi.rest.federation.helper.PodFederationOperationHelper;
import com.solbevo.vdi.rest.federation.model.CPAEjectSpec;
import com.solbevo.vdi.rest.federation.model.CPAJoinSpec;
import com.solbevo.vdi.rest.federation.model.CPAKeyPairRotationSpec;
import com.solbevo.vdi.rest.federation.model.CPATaskResponseInfo;
import com.solbevo.vdi.rest.federation.model.CPAUpdateSpec;
import com.solbevo.vdi.rest.federation.model.CPAUpdateSpecV2;
import com.solbevo.vdi.rest.federation.model.PodFederationInfo;
import com.solbevo.vdi.rest.federation.model.PodFederationInfoV2;
import com.solbevo.vdi.rest.federation.model.PodInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class is to perform CPA operations from API via REST calls
 */
@Service
public class CPAService {

    private static final Logger LOGGER = Logger.getLogger(CPAService.class);

    /**
     * Sent as the service name attribute on each event built by handleEvents.
     */
    private static final String SERVICE_NAME = "PodFederation";

    private final PermissionHelper permissionHelper;
    /**
     * Global common configuration store that both read operations query; updates go through the
     * separate V1 and V2 update stores instead.
     */
    private final DALObjectStore globalCommonConfigStore;
    private final SiteService siteService;
    private final DALObjectStore globalCommonConfigUpdateStore;
    private final DALObjectStore globalCommonConfigUpdateV2Store;

    private final RestEventLogger eventLogger;
    private final PodFederationOperationHelper podFederationOperationHelper;
    private final PodService podService;
    /**
     * Pod store used only by eject, to turn a pod GUID into the object id handed to the operation
     * helper.
     */
    private final DALObjectStore podObjectStore;
    /**
     * Store whose object carries the rekey attributes written by rotateCPAKeyPair.
     */
    private final DALObjectStore commonLmvStore;
    private final KeyAgreementService keyAgreementService;
    private final MessageHandlerWrapper messageHandlerWrapper;
    private final CPAReadOperationV1 cpaReadOperationV1;
    private final CPAReadOperationV2 cpaReadOperationV2;
    private final CPAWriteOperationV1<CPAUpdateSpec, PodFederationInfo> cpaWriteOperationV1;
    private final CPAWriteOperationV2<CPAUpdateSpecV2, PodFederationInfoV2> cpaWriteOperationV2;

    @Autowired
    public CPAService(final DefaultDALContext ctx, final PermissionHelper permissionHelper,
                      final SiteService siteService, final RestEventLogger eventLogger,
                      final PodFederationOperationHelper podFederationOperationHelper,
                      final PodService podService, final KeyAgreementService keyAgreementService, final MessageHandlerWrapper messageHandlerWrapper) {
        this.permissionHelper = permissionHelper;
        this.siteService = siteService;
        this.eventLogger = eventLogger;
        this.podFederationOperationHelper = podFederationOperationHelper;
        this.podService = podService;
        this.keyAgreementService = keyAgreementService;
        this.messageHandlerWrapper = messageHandlerWrapper;

        // All stores come from the one DAL context passed in, each through its own entity
        // definition.
        globalCommonConfigStore = FederationUtil.GLOBAL_COMMON_CONFIG_ENTITY_DEF.getObjectStore(ctx);
        globalCommonConfigUpdateStore = FederationUtil.GLOBAL_COMMON_CONFIG_UPDATE_ENTITY_DEF.getObjectStore(ctx);
        globalCommonConfigUpdateV2Store = FederationUtil.GLOBAL_COMMON_CONFIG_UPDATE_ENTITY_V2_DEF.getObjectStore(ctx);
        podObjectStore = GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(ctx);
        commonLmvStore = FederationUtil.LMV_COMMON_CONFIG_UPDATE_ENTITY_DEF.getObjectStore(ctx);

        // Both read operations query the same global config store, while each write operation gets
        // its own update store and the shared event logger; the type arguments tie each writer to
        // the spec and info types of its version.
        this.cpaReadOperationV1 = new CPAReadOperationV1(permissionHelper, siteService, globalCommonConfigStore);
        this.cpaReadOperationV2 = new CPAReadOperationV2(permissionHelper, siteService, globalCommonConfigStore);
        this.cpaWriteOperationV1 = new CPAWriteOperationV1<CPAUpdateSpec, PodFederationInfo>(permissionHelper, eventLogger, globalCommonConfigUpdateStore);
        this.cpaWriteOperationV2 = new CPAWriteOperationV2<CPAUpdateSpecV2, PodFederationInfoV2>(permissionHelper, eventLogger, globalCommonConfigUpdateV2Store);
    }

    /**
     * Method to fetch federation cpa attributes
     */
    public PodFederationInfo getPodFederation() {
        return this.cpaReadOperationV1.getFederationInfo();
    }

    /**
     * Method to fetch federation cpa attributes (V2)
     */
    public PodFederationInfoV2 getPodFederationV2() {
        return this.cpaReadOperationV2.getFederationInfo();
    }

    /**
     * Method to update federation cpa attributes
     */
    public void updatePodFederation(final CPAUpdateSpec payload) {
        // The current state is read first and passed along with the payload to the write
        // operation, so each update is one read followed by one write.
        final PodFederationInfo oldValue = this.cpaReadOperationV1.getFederationInfo();
        this.cpaWriteOperationV1.update(payload, oldValue);
    }

    /**
     * Method to update federation cpa attributes
     */
    public void updatePodFederationV2(final CPAUpdateSpecV2 payload) {
        final PodFederationInfoV2 oldValue = this.cpaReadOperationV2.getFederationInfo();
        this.cpaWriteOperationV2.update(payload, oldValue);
    }

    public CPATaskResponseInfo initialize() {
        try {
            // Checks run in a fixed order: privilege first, then that no federation operation is
            // running, then that federation is not yet initialized and is in sync; any failing
            // check throws before a task is created.
            permissionHelper.enforcePrivileges("federation.cpa.initialize.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            FederationUtil.enforceNoActivePodFederationOperation();
            FederationUtil.enforcePodFederationUninitializedAndSynced();
            final CPATaskResponseInfo cpaTaskResponseInfo = new CPATaskResponseInfo();
            // The helper starts the task and returns its id, and the response carries only that
            // id.
            cpaTaskResponseInfo.setTaskId(podFederationOperationHelper.initialize());
            // The triggered event is sent only after a task id was obtained, so a failed start
            // produces no event.
            handleEvents(EventType.VLSI_POD_FEDERATION_TASK_TRIGGERED, "initialize");
            return cpaTaskResponseInfo;
        } catch (final TaskNotFoundException | TaskValueNotSetException | TaskCreationException
                | InvalidTaskStateException | NoSuchExecutorException e) {
            final String errorMessage = "Unable to initialize Pod Federation";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.cpa.initialize.unexpected.error", null, e);
        }
    }

    public CPATaskResponseInfo uninitialize() {
        try {
            permissionHelper.enforcePrivileges("federation.cpa.uninitialize.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            FederationUtil.enforceNoActivePodFederationOperation();
            FederationUtil.enforcePodFederationInitializedAndSynced();
            final CPATaskResponseInfo cpaTaskResponseInfo = new CPATaskResponseInfo();
            final List<PodInfo> pods = podService.listPods();
            // Uninitialize is refused when more than one pod is listed and proceeds with zero or
            // one. Example: a list of 2 pods throws the multiple pod error, while a list of 1 goes
            // on to the cloud check.
            if (pods != null && pods.size() > 1) {
                throw new BadPayloadException("federation.cpa.uninitialize.multiple.pod.error", (Object[]) null);
            }
            // A null list skips the cloud check but still lets the task start.
            if (pods != null) {
                enforceCloudManagedPrivileges(pods);
            }
            cpaTaskResponseInfo.setTaskId(podFederationOperationHelper.uninitialize());
            handleEvents(EventType.VLSI_POD_FEDERATION_TASK_TRIGGERED, "uninitialize");
            return cpaTaskResponseInfo;
        } catch (TaskValueNotSetException | NoSuchExecutorException
                | InvalidTaskStateException | TaskCreationException | TaskNotFoundException e) {
            final String errorMessage = "Unable to uninitailze Pod Federation";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.cpa.uninitialize.unexpected.error", null, e);
        }
    }

    public CPATaskResponseInfo join(final CPAJoinSpec cpaJoinSpec) {
        try {
            permissionHelper.enforcePrivileges("federation.cpa.join.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            FederationUtil.enforceNoActivePodFederationOperation();
            FederationUtil.enforcePodFederationUninitializedAndSynced();
            // Remote partition compatibility is checked before the join task is created, so an
            // incompatible peer is rejected before any task exists.
            enforceCompatibleRemotePodAdamPartition(cpaJoinSpec);
            final CPATaskResponseInfo cpaTaskResponseInfo = new CPATaskResponseInfo();
            performJoinOperation(cpaJoinSpec, cpaTaskResponseInfo);
            handleEvents(EventType.VLSI_POD_FEDERATION_TASK_TRIGGERED, "join");
            return cpaTaskResponseInfo;
        } catch (final UnexpectedServerException e) {
            final String errorMessage = "Unable to join Pod Federation";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.cpa.join.unexpected.error", null, e);
        }
    }

    /**
     * Asks the remote pod, through a message to the partition manager, for its application
     * partitions and hands the reply to FederationUtil to judge compatibility for that remote
     * address.
     */
    private void enforceCompatibleRemotePodAdamPartition(CPAJoinSpec joinSpec) {
        final PropertyBag params = new PropertyBag();
        params.add("server", joinSpec.getRemotePodAddress());
        params.add("user", joinSpec.getUsername());

        // The password arrives packed from the client; it is unpacked under the key derivation
        // context and its cipher string copied into the parameters before the try block closes it.
        try (DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(), joinSpec.getPassword(), SecurityManagerUtil.SSO_SPEC, false)) {
            params.add("pwd", encryptedPassword.getCipherString());
        } catch (SecurityManagerException e) {
            LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", (Object[]) null);
        } catch (Exception e) {
            throw new UnexpectedServerException("federation.remote.pod.partition.read.unexpected.error", null, e);
        }

        final PropertyBag response = new PropertyBag();
        // Reply fields land in response, which is only passed on when result is 0.
        final int result = messageHandlerWrapper.sendMsg("AdamPartitionManager", "getRemoteApplicationPartitions", params, response);

        // 0 means the message was handled successfully
        if (result != 0) {
            throw new InvalidStateException(
                    "federation.remote.pod.partition.read.unexpected.error", null);
        }

        FederationUtil.determineRemoteGlobalPartitionCompatibility(response, joinSpec.getRemotePodAddress());
    }

    public CPATaskResponseInfo unjoin() {
        try {
            permissionHelper.enforcePrivileges("federation.cpa.unjoin.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            FederationUtil.enforceNoActivePodFederationOperation();
            FederationUtil.enforcePodFederationInitializedAndSynced();
            final CPATaskResponseInfo cpaTaskResponseInfo = new CPATaskResponseInfo();
            final List<PodInfo> pods = podService.listPods();
            // Unjoin is refused when exactly one pod is listed; zero, or two and more, proceed.
            // Example: 3 pods goes on to the cloud check, 1 pod throws the single pod error.
            if (pods != null && pods.size() == 1) {
                throw new BadPayloadException("federation.cpa.unjoin.single.pod.error", (Object[]) null);
            }
            if (pods != null) {
                enforceCloudManagedPrivileges(pods);
            }
            cpaTaskResponseInfo.setTaskId(podFederationOperationHelper.unjoin());
            handleEvents(EventType.VLSI_POD_FEDERATION_TASK_TRIGGERED, "unjoin");
            return cpaTaskResponseInfo;
        } catch (TaskValueNotSetException | NoSuchExecutorException
                | InvalidTaskStateException | TaskCreationException | TaskNotFoundException e) {
            final String errorMessage = "Unable to unjoin Pod Federation";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.cpa.unjoin.unexpected.error", null, e);
        }
    }

    public void eject(final CPAEjectSpec cpaEjectSpec) {
        try {
            permissionHelper.enforcePrivileges("federation.cpa.eject.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            // Eject only requires federation to be initialized; unlike the task methods it checks
            // neither for a running operation nor for sync state, and it returns no task id.
            FederationUtil.enforcePodFederationInitialized();
            final PodInfo podInfo = podService.getPod(cpaEjectSpec.getPodId());
            final String podName = podInfo.getName();
            // The local pod cannot be ejected; only remote members are accepted.
            if (podInfo.isLocalPod()) {
                throw new BadPayloadException("federation.cpa.eject.local.pod.error", (Object[]) null);
            }
            // The spec's GUID is resolved twice: through podService for the name and local flag,
            // and through the pod store for the object id the helper takes.
            final String podCn = podObjectStore.getByObjectGUID(cpaEjectSpec.getPodId()).getObjectId();
            podFederationOperationHelper.eject(podCn, podName);
            // The success event carries the pod name and is sent only if eject returned without
            // throwing.
            handleEventsForEject(EventType.VLSI_POD_FEDERATION_EJECT_SUCCESS, podName);
        } catch (final DataLayerException e) {
            final String errorMessage = "Unable to eject pod from pod federation";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.cpa.eject.unexpected.error", null, e);
        }
    }

    public void rotateCPAKeyPair(final CPAKeyPairRotationSpec cpaKeyPairRotationSpec) {
        // Same guards as the lifecycle methods, but no task is started: the request is recorded by
        // writing rekey attributes to the common store object.
        permissionHelper.enforcePrivileges("federation.cpa.rotate-keypair.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
        FederationUtil.enforceNoActivePodFederationOperation();
        FederationUtil.enforcePodFederationInitializedAndSynced();
        final List<PodInfo> pods = podService.listPods();
        if (pods != null) {
            enforceCloudManagedPrivileges(pods);
        }
        final DALObjectStore.DALPartialObject po = commonLmvStore.get(null);
        // Rekey params are reset to an empty map on each request.
        po.set(FederationUtil.ATTR_CPA_REKEY_PARAMS, new HashMap<>());
        // The rekey value is the requested retain count plus one. Example: asking to retain 2
        // latest key pairs writes 3.
        po.set(FederationUtil.ATTR_CPA_REKEY, cpaKeyPairRotationSpec.getRetainLatestKeyPair() + 1);
        // The retain value held by the rotation manager is also written when present; when it is
        // null that attribute is left as stored.
        final Integer retainLatestKeyPair = CPAKeyPairRotationManager.getInstance().getRetainLatestKey();
        if (retainLatestKeyPair != null) {
            po.set(FederationUtil.ATTR_CPA_RETAIN_LATEST_KEYPAIR, retainLatestKeyPair);
        }
        try {
            // Nothing is persisted until write, and the requested event is sent only after the
            // write succeeds.
            po.write();
            eventLogger.createAndSendEvent(EventType.VLSI_CPA_KEY_PAIR_ROTATION_REQUESTED, null);
        } catch (final DataLayerException e) {
            LOGGER.debug("Unable to update rekey params", e);
            throw new UnexpectedServerException("federation.cpa.rotate-keypair.unexpected.error", null, e);
        }
    }

    private void handleEventsForEject(final EventType eventType, final String podName) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_POD_NAME, podName);
        eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Unpacks the password, with the last flag set true unlike the partition check, and starts the
     * join task, storing its id in the given response. An empty unpacked password is passed to the
     * helper as null.
     */
    private void performJoinOperation(final CPAJoinSpec cpaJoinSpec, final CPATaskResponseInfo cpaTaskResponseInfo) {
        try (DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(), cpaJoinSpec.getPassword(), SecurityManagerUtil.SSO_SPEC, true)) {
            cpaTaskResponseInfo.setTaskId(podFederationOperationHelper.join(cpaJoinSpec.getRemotePodAddress(), cpaJoinSpec.getUsername(), encryptedPassword.isEmpty() ? null : encryptedPassword.getCipherString()));
        } catch (SecurityManagerException e) {
            LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", (Object[]) null);
        } catch (Exception e) {
            throw new UnexpectedServerException("federation.cpa.join.unexpected.error", null, e);
        }
    }

    private void handleEvents(final EventType eventType, final String methodName) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_VIEW_API_SERVICE_NAME, SERVICE_NAME);
        attrs.put(EventAttribute.PROP_VIEW_API_METHOD, methodName);
        eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * For each pod that is both local and cloud managed the cloud admin check runs and throws if
     * the caller lacks that access; when no pod matches, nothing is enforced.
     */
    private void enforceCloudManagedPrivileges(final List<PodInfo> pods) {
        pods.stream()
                .filter(podInfo -> podInfo.isLocalPod() && podInfo.isCloudManaged())
                .forEach(p -> CloudAdminUtils.enforceCloudAdminAccess());
    }
}
