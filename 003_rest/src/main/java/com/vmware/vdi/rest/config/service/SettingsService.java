/*
 * Serves the REST layer's global settings as versioned views. Each view is built from separate
 * section readers and writers (general, feature, security, agent restriction, client), which both
 * constructors create once and keep for the life of the service. Each get-all method checks the
 * view privilege, then asks the right version of each section reader for its part and packs the
 * results into one info object. Each update-all method checks the management privilege and rejects
 * a payload with no sections. It then hands every present section to its writer, together with a
 * snapshot read by the reader of the same version. Versions differ only in which section reader or
 * writer they pick, so several top-level versions share one section version.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.SettingsEntityDefinition;
import com.vmware.vdi.rest.config.helper.AgentRestrictionSettingsReadOperation;
import com.vmware.vdi.rest.config.helper.AgentRestrictionSettingsReadOperationV1;
import com.vmware.vdi.rest.config.helper.AgentRestrictionSettingsWriteOperation;
import com.vmware.vdi.rest.config.helper.AgentRestrictionSettingsWriteOperationV1;
import com.vmware.vdi.rest.config.helper.ClientSettingsReadOperation;
import com.vmware.vdi.rest.config.helper.ClientSettingsReadOperationV1;
import com.vmware.vdi.rest.config.helper.ClientSettingsWriteOperation;
import com.vmware.vdi.rest.config.helper.ClientSettingsWriteOperationV1;
import com.vmware.vdi.rest.config.helper.FeatureSettingsReadOperation;
import com.vmware.vdi.rest.config.helper.FeatureSettingsReadOperationV1;
import com.vmware.vdi.rest.config.helper.FeatureSettingsReadOperationV2;
import com.vmware.vdi.rest.config.helper.FeatureSettingsWriteOperation;
import com.vmware.vdi.rest.config.helper.FeatureSettingsWriteOperationV1;
import com.vmware.vdi.rest.config.helper.FeatureSettingsWriteOperationV2;
import com.vmware.vdi.rest.config.helper.GeneralSettingsReadOperation;
import com.vmware.vdi.rest.config.helper.GeneralSettingsReadOperationV1;
import com.vmware.vdi.rest.config.helper.GeneralSettingsReadOperationV2;
import com.vmware.vdi.rest.config.helper.GeneralSettingsReadOperationV3;
import com.vmware.vdi.rest.config.helper.GeneralSettingsReadOperationV4;
import com.vmware.vdi.rest.config.helper.GeneralSettingsReadOperationV5;
import com.vmware.vdi.rest.config.helper.GeneralSettingsWriteOperation;
import com.vmware.vdi.rest.config.helper.GeneralSettingsWriteOperationV1;
import com.vmware.vdi.rest.config.helper.GeneralSettingsWriteOperationV2;
import com.vmware.vdi.rest.config.helper.GeneralSettingsWriteOperationV3;
import com.vmware.vdi.rest.config.helper.GeneralSettingsWriteOperationV4;
import com.vmware.vdi.rest.config.helper.GeneralSettingsWriteOperationV5;
import com.vmware.vdi.rest.config.helper.SecuritySettingsReadOperation;
import com.vmware.vdi.rest.config.helper.SecuritySettingsReadOperationV1;
import com.vmware.vdi.rest.config.helper.SecuritySettingsReadOperationV2;
import com.vmware.vdi.rest.config.helper.SecuritySettingsReadOperationV3;
import com.vmware.vdi.rest.config.helper.SecuritySettingsReadOperationV4;
import com.vmware.vdi.rest.config.helper.SecuritySettingsReadOperationV5;
import com.vmware.vdi.rest.config.helper.SecuritySettingsWriteOperation;
import com.vmware.vdi.rest.config.helper.SecuritySettingsWriteOperationV1;
import com.vmware.vdi.rest.config.helper.SecuritySettingsWriteOperationV3;
import com.vmware.vdi.rest.config.helper.SecuritySettingsWriteOperationV4;
import com.vmware.vdi.rest.config.model.AgentRestrictionSettingsInfo;
import com.vmware.vdi.rest.config.model.AgentRestrictionSettingsUpdateSpec;
import com.vmware.vdi.rest.config.model.ClientSettingsInfo;
import com.vmware.vdi.rest.config.model.ClientSettingsUpdateSpec;
import com.vmware.vdi.rest.config.model.PreLogonSettingsInfo;
import com.vmware.vdi.rest.config.model.SettingsInfo;
import com.vmware.vdi.rest.config.model.SettingsInfo.FeatureSettings;
import com.vmware.vdi.rest.config.model.SettingsInfo.GeneralSettings;
import com.vmware.vdi.rest.config.model.SettingsInfo.SecuritySettings;
import com.vmware.vdi.rest.config.model.SettingsInfoV2;
import com.vmware.vdi.rest.config.model.SettingsInfoV2.GeneralSettingsV2;
import com.vmware.vdi.rest.config.model.SettingsInfoV2.SecuritySettingsV2;
import com.vmware.vdi.rest.config.model.SettingsInfoV3;
import com.vmware.vdi.rest.config.model.SettingsInfoV3.GeneralSettingsV3;
import com.vmware.vdi.rest.config.model.SettingsInfoV4;
import com.vmware.vdi.rest.config.model.SettingsInfoV4.GeneralSettingsV4;
import com.vmware.vdi.rest.config.model.SettingsInfoV4.SecuritySettingsV3;
import com.vmware.vdi.rest.config.model.SettingsInfoV5;
import com.vmware.vdi.rest.config.model.SettingsInfoV5.SecuritySettingsV4;
import com.vmware.vdi.rest.config.model.SettingsInfoV6;
import com.vmware.vdi.rest.config.model.SettingsInfoV6.FeatureSettingsV2;
import com.vmware.vdi.rest.config.model.SettingsInfoV6.GeneralSettingsV5;
import com.vmware.vdi.rest.config.model.SettingsInfoV6.SecuritySettingsV5;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpec;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpec.FeatureSettingsUpdateSpec;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpec.GeneralSettingsUpdateSpec;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpec.SecuritySettingsUpdateSpec;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV2;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV2.GeneralSettingsUpdateSpecV2;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV3;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV3.GeneralSettingsUpdateSpecV3;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV4;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV4.GeneralSettingsUpdateSpecV4;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV4.SecuritySettingsUpdateSpecV3;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV5;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV5.GeneralSettingsUpdateSpecV5;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV5.SecuritySettingsUpdateSpecV4;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV6;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV6.FeatureSettingsUpdateSpecV2;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SettingsService {

    private final DALObjectStore write_FeatureSettings_Store;
    /**
     * Opened on the image management stream entries; in the shown code it is handed only to the
     * two feature setting readers, in both constructors.
     */
    private final DALObjectStore imStreamStore;
    private final DALObjectStore desktopPoolStore;
    /**
     * Used by the two enforce methods below, and also passed into the general and security
     * operations and the feature writers; the agent restriction, client and feature reader
     * operations are built without it.
     */
    private final PermissionHelper permissionHelper;
    /**
     * One field per section version: the type arguments bind each reader to the model it returns,
     * and each writer to its update spec and the snapshot type it is given. Every one of these
     * fields must be assigned in both constructors, or the methods that use it fail with a
     * NullPointerException.
     */
    private GeneralSettingsReadOperation<GeneralSettings, PreLogonSettingsInfo> generalSettingsReadOperation;
    private GeneralSettingsReadOperation<GeneralSettingsV2, PreLogonSettingsInfo> generalSettingsReadOperationV2;
    private GeneralSettingsWriteOperation<GeneralSettingsUpdateSpec, GeneralSettings> generalSettingsWriteOperation;
    private GeneralSettingsWriteOperation<GeneralSettingsUpdateSpecV2, GeneralSettingsV2> generalSettingsWriteOperationV2;
    private SecuritySettingsReadOperation<SettingsInfo.SecuritySettings> securitySettingsReadOperation;
    private SecuritySettingsReadOperation<SecuritySettingsV2> securitySettingsReadOperationV2;
    /**
     * The V1 security writer is typed to receive a SecuritySettingsV2 snapshot, which is why
     * updateSecuritySettings feeds it from securitySettingsReadOperationV2 and not from the V1
     * security reader.
     */
    private SecuritySettingsWriteOperation<SecuritySettingsUpdateSpec, SecuritySettingsV2> securitySettingsWriteOperation;
    /**
     * Passed into every writer that the constructors build; no method in this class logs through
     * it directly.
     */
    private final RestEventLogger eventLogger;

    private GeneralSettingsReadOperationV3<GeneralSettingsV3, PreLogonSettingsInfo> generalSettingsReadOperationV3;
    private GeneralSettingsWriteOperationV3<GeneralSettingsUpdateSpecV3, GeneralSettingsV3> generalSettingsWriteOperationV3;

    private SecuritySettingsReadOperation<SecuritySettingsV3> securitySettingsReadOperationV3;
    private SecuritySettingsWriteOperation<SecuritySettingsUpdateSpecV3, SecuritySettingsV3> securitySettingsWriteOperationV3;

    private SecuritySettingsReadOperation<SecuritySettingsV4> securitySettingsReadOperationV4;
    /**
     * The V5 security reader has no writer of its own: getSettingsV6 reads security through it,
     * while updateSettingsV6 writes security through the V4 writer with a V4 snapshot.
     */
    private SecuritySettingsReadOperation<SecuritySettingsV5> securitySettingsReadOperationV5;
    private SecuritySettingsWriteOperation<SecuritySettingsUpdateSpecV4, SecuritySettingsV4> securitySettingsWriteOperationV4;

    /**
     * Agent restriction and client settings have one version each, shared by getSettingsV4 through
     * getSettingsV6 and by updateSettingsV4 through updateSettingsV6.
     */
    private AgentRestrictionSettingsReadOperation<AgentRestrictionSettingsInfo> agentRestrictionSettingsReadOperation;
    private AgentRestrictionSettingsWriteOperation<AgentRestrictionSettingsUpdateSpec, AgentRestrictionSettingsInfo> agentRestrictionSettingsWriteOperation;

    private ClientSettingsReadOperation<ClientSettingsInfo> clientSettingsReadOperation;
    private ClientSettingsWriteOperation<ClientSettingsUpdateSpec, ClientSettingsInfo> clientSettingsWriteOperation;

    private GeneralSettingsReadOperation<GeneralSettingsV4, PreLogonSettingsInfo> generalSettingsReadOperationV4;
    private GeneralSettingsWriteOperation<GeneralSettingsUpdateSpecV4, GeneralSettingsV4> generalSettingsWriteOperationV4;

    private GeneralSettingsReadOperation<GeneralSettingsV5, PreLogonSettingsInfo> generalSettingsReadOperationV5;
    private GeneralSettingsWriteOperation<GeneralSettingsUpdateSpecV5, GeneralSettingsV5> generalSettingsWriteOperationV5;

    /**
     * Feature settings have two versions. V1 backs every combined view and update up to V5. V2 is
     * reached only through getSettingsV6, updateSettingsV6, getFeatureSettingsV2 and
     * updateFeatureSettingsV2.
     */
    private FeatureSettingsReadOperation<FeatureSettings> featureSettingsReadOperation;
    private FeatureSettingsReadOperation<FeatureSettingsV2> featureSettingsReadOperationV2;
    private FeatureSettingsWriteOperation<FeatureSettingsUpdateSpec, FeatureSettings> featureSettingsWriteOperation;
    private FeatureSettingsWriteOperation<FeatureSettingsUpdateSpecV2, FeatureSettingsV2> featureSettingsWriteOperationV2;

    /**
     * Spring builds the service through this constructor. It derives its stores from the DAL
     * context and then builds every section operation on that same context. The image stream store
     * is assigned before the feature readers are created, because they take it as an argument.
     */
    @Autowired
    public SettingsService(DefaultDALContext ctx, PermissionHelper permissionHelper,
            KeyAgreementService keyAgreementService, RestEventLogger eventLogger) {
        this.write_FeatureSettings_Store = SettingsEntityDefinition.WRITE_FEATURE_SETTINGS_ENTITY.getObjectStore(ctx);
        this.imStreamStore = LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM.createObjectStore(ctx,
                AttrDefn.emptyCollection());
        this.desktopPoolStore = LocalLDAPObjectStoreFactories.POOL.createObjectStore(ctx, AttrDefn.emptyCollection());
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        // The operations built from here to the end of the constructor are built again, with the
        // same arguments, in the second constructor; a new section or version has to be added to
        // both.
        generalSettingsReadOperation = new GeneralSettingsReadOperationV1<GeneralSettings, PreLogonSettingsInfo>(ctx,
                permissionHelper);
        generalSettingsReadOperationV2 = new GeneralSettingsReadOperationV2<GeneralSettingsV2, PreLogonSettingsInfo>(
                ctx, permissionHelper);
        generalSettingsReadOperationV3 = new GeneralSettingsReadOperationV3<GeneralSettingsV3, PreLogonSettingsInfo>(
                ctx, permissionHelper);
        generalSettingsWriteOperation = new GeneralSettingsWriteOperationV1<GeneralSettingsUpdateSpec, GeneralSettings>(
                ctx, permissionHelper, eventLogger);
        generalSettingsWriteOperationV2 = new GeneralSettingsWriteOperationV2<GeneralSettingsUpdateSpecV2, GeneralSettingsV2>(
                ctx, permissionHelper, eventLogger);
        generalSettingsWriteOperationV3 = new GeneralSettingsWriteOperationV3<GeneralSettingsUpdateSpecV3, GeneralSettingsV3>(
                ctx, permissionHelper, eventLogger);
        securitySettingsReadOperationV2 = new SecuritySettingsReadOperationV2<SecuritySettingsV2>(ctx, permissionHelper);
        securitySettingsReadOperation = new SecuritySettingsReadOperationV1<SettingsInfo.SecuritySettings>(ctx,
                permissionHelper);
        // The security writers are the only operations that receive the key agreement service, in
        // addition to the permission helper and event logger.
        securitySettingsWriteOperation = new SecuritySettingsWriteOperationV1<SecuritySettingsUpdateSpec, SecuritySettingsV2>(
                ctx, permissionHelper, eventLogger, keyAgreementService);
        securitySettingsReadOperationV3 = new SecuritySettingsReadOperationV3<SecuritySettingsV3>(ctx, permissionHelper);
        securitySettingsWriteOperationV3 = new SecuritySettingsWriteOperationV3<SecuritySettingsUpdateSpecV3, SecuritySettingsV3>(
                ctx, permissionHelper, eventLogger, keyAgreementService);
        securitySettingsReadOperationV4 = new SecuritySettingsReadOperationV4<SecuritySettingsV4>(ctx, permissionHelper);
        securitySettingsWriteOperationV4 = new SecuritySettingsWriteOperationV4<SecuritySettingsUpdateSpecV4, SecuritySettingsV4>(
                ctx, permissionHelper, eventLogger, keyAgreementService);
        securitySettingsReadOperationV5 = new SecuritySettingsReadOperationV5<SecuritySettingsV5>(ctx, permissionHelper);
        // Agent restriction and client operations receive only the context, plus the event logger
        // for the writers, so their privilege checks are made by this class's getters and
        // updaters.
        agentRestrictionSettingsReadOperation =
                new AgentRestrictionSettingsReadOperationV1<AgentRestrictionSettingsInfo>(ctx);
        agentRestrictionSettingsWriteOperation =
                new AgentRestrictionSettingsWriteOperationV1<AgentRestrictionSettingsUpdateSpec, AgentRestrictionSettingsInfo>(
                        ctx, eventLogger);
        clientSettingsReadOperation = new ClientSettingsReadOperationV1<ClientSettingsInfo>(ctx);
        clientSettingsWriteOperation = new ClientSettingsWriteOperationV1<ClientSettingsUpdateSpec, ClientSettingsInfo>(
                ctx, eventLogger);
        generalSettingsReadOperationV4 =
                new GeneralSettingsReadOperationV4<GeneralSettingsV4, PreLogonSettingsInfo>(ctx, permissionHelper);
        generalSettingsWriteOperationV4 =
                new GeneralSettingsWriteOperationV4<GeneralSettingsUpdateSpecV4, GeneralSettingsV4>(ctx, permissionHelper,
                        eventLogger);
        generalSettingsReadOperationV5 =
                new GeneralSettingsReadOperationV5<GeneralSettingsV5, PreLogonSettingsInfo>(ctx, permissionHelper);
        generalSettingsWriteOperationV5 =
                new GeneralSettingsWriteOperationV5<GeneralSettingsUpdateSpecV5, GeneralSettingsV5>(ctx, permissionHelper,
                        eventLogger);
        // Both feature readers receive the same store reference held in imStreamStore rather than
        // one of their own.
        featureSettingsReadOperation = new FeatureSettingsReadOperationV1<FeatureSettings>(ctx, imStreamStore);
        featureSettingsReadOperationV2 = new FeatureSettingsReadOperationV2<FeatureSettingsV2>(ctx, imStreamStore);
        featureSettingsWriteOperation = new FeatureSettingsWriteOperationV1<FeatureSettingsUpdateSpec, FeatureSettings>(
                ctx, permissionHelper, eventLogger);
        featureSettingsWriteOperationV2 =
                new FeatureSettingsWriteOperationV2<FeatureSettingsUpdateSpecV2, FeatureSettingsV2>(ctx,
                        permissionHelper, eventLogger);
    }

    public SettingsService(DALObjectStore write_FeatureSettings_Store, DALObjectStore imStreamStore,
            DALObjectStore desktopPoolStore, RestEventLogger eventLogger, PermissionHelper permissionHelper,
            KeyAgreementService keyAgreementService, DefaultDALContext ctx) {
        this.write_FeatureSettings_Store = write_FeatureSettings_Store;
        this.imStreamStore = imStreamStore;
        this.desktopPoolStore = desktopPoolStore;
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        generalSettingsReadOperation = new GeneralSettingsReadOperationV1<GeneralSettings, PreLogonSettingsInfo>(ctx,
                permissionHelper);
        generalSettingsReadOperationV2 = new GeneralSettingsReadOperationV2<GeneralSettingsV2, PreLogonSettingsInfo>(
                ctx, permissionHelper);
        generalSettingsReadOperationV3 = new GeneralSettingsReadOperationV3<GeneralSettingsV3, PreLogonSettingsInfo>(
                ctx, permissionHelper);
        generalSettingsWriteOperation = new GeneralSettingsWriteOperationV1<GeneralSettingsUpdateSpec, GeneralSettings>(
                ctx, permissionHelper, eventLogger);
        generalSettingsWriteOperationV2 = new GeneralSettingsWriteOperationV2<GeneralSettingsUpdateSpecV2, GeneralSettingsV2>(
                ctx, permissionHelper, eventLogger);
        generalSettingsWriteOperationV3 = new GeneralSettingsWriteOperationV3<GeneralSettingsUpdateSpecV3, GeneralSettingsV3>(
                ctx, permissionHelper, eventLogger);
        securitySettingsReadOperationV2 =
                new SecuritySettingsReadOperationV2<SecuritySettingsV2>(ctx, permissionHelper);
        securitySettingsReadOperation = new SecuritySettingsReadOperationV1<SettingsInfo.SecuritySettings>(ctx,
                permissionHelper);
        securitySettingsWriteOperation = new SecuritySettingsWriteOperationV1<SecuritySettingsUpdateSpec, SecuritySettingsV2>(
                ctx, permissionHelper, eventLogger, keyAgreementService);
        securitySettingsReadOperationV3 = new SecuritySettingsReadOperationV3<SecuritySettingsV3>(ctx, permissionHelper);
        securitySettingsWriteOperationV3 = new SecuritySettingsWriteOperationV3<SecuritySettingsUpdateSpecV3, SecuritySettingsV3>(
                ctx, permissionHelper, eventLogger, keyAgreementService);
        securitySettingsReadOperationV4 =
                new SecuritySettingsReadOperationV4<SecuritySettingsV4>(ctx, permissionHelper);
        securitySettingsWriteOperationV4 = new SecuritySettingsWriteOperationV4<SecuritySettingsUpdateSpecV4, SecuritySettingsV4>(
                ctx, permissionHelper, eventLogger, keyAgreementService);
        securitySettingsReadOperationV5 =
                new SecuritySettingsReadOperationV5<SecuritySettingsV5>(ctx, permissionHelper);
        agentRestrictionSettingsReadOperation =
                new AgentRestrictionSettingsReadOperationV1<AgentRestrictionSettingsInfo>(ctx);
        agentRestrictionSettingsWriteOperation =
                new AgentRestrictionSettingsWriteOperationV1<AgentRestrictionSettingsUpdateSpec, AgentRestrictionSettingsInfo>(
                        ctx, eventLogger);
        clientSettingsReadOperation = new ClientSettingsReadOperationV1<ClientSettingsInfo>(ctx);
        clientSettingsWriteOperation = new ClientSettingsWriteOperationV1<ClientSettingsUpdateSpec, ClientSettingsInfo>(
                ctx, eventLogger);
        generalSettingsReadOperationV4 =
                new GeneralSettingsReadOperationV4<GeneralSettingsV4, PreLogonSettingsInfo>(ctx, permissionHelper);
        generalSettingsWriteOperationV4 =
                new GeneralSettingsWriteOperationV4<GeneralSettingsUpdateSpecV4, GeneralSettingsV4>(ctx, permissionHelper,
                        eventLogger);
        generalSettingsReadOperationV5 =
                new GeneralSettingsReadOperationV5<GeneralSettingsV5, PreLogonSettingsInfo>(ctx, permissionHelper);
        generalSettingsWriteOperationV5 =
                new GeneralSettingsWriteOperationV5<GeneralSettingsUpdateSpecV5, GeneralSettingsV5>(ctx, permissionHelper,
                        eventLogger);
        // Here the feature readers receive the store passed in as the imStreamStore argument, so
        // the caller decides which store the feature readers read through.
        featureSettingsReadOperation = new FeatureSettingsReadOperationV1<FeatureSettings>(ctx, imStreamStore);
        featureSettingsReadOperationV2 =
                new FeatureSettingsReadOperationV2<FeatureSettingsV2>(ctx, imStreamStore);
        featureSettingsWriteOperation = new FeatureSettingsWriteOperationV1<FeatureSettingsUpdateSpec, FeatureSettings>(
                ctx, permissionHelper, eventLogger);
        featureSettingsWriteOperationV2 = new FeatureSettingsWriteOperationV2<FeatureSettingsUpdateSpecV2, FeatureSettingsV2>(
                ctx, permissionHelper, eventLogger);
    }

    /**
     * Oldest combined view. It checks the view privilege once, then reads the V1 general, feature
     * and security sections. The section getters it calls make no privilege check of their own in
     * this class. If any reader throws, the exception propagates and no partial SettingsInfo is
     * returned.
     */
    public SettingsInfo getSettings() {
        enforceGetSettingsPermission();
        SettingsInfo settingsInfo = new SettingsInfo();
        settingsInfo.setGeneralSettings(getGeneralSettings());
        settingsInfo.setFeatureSettings(getFeatureSettings());
        settingsInfo.setSecuritySettings(getSecuritySettings());
        return settingsInfo;
    }

    /**
     * Same as getSettings except that general and security come from their V2 readers; feature
     * settings stay on the V1 reader.
     */
    public SettingsInfoV2 getSettingsV2() {
        enforceGetSettingsPermission();
        SettingsInfoV2 settingsInfo = new SettingsInfoV2();
        settingsInfo.setGeneralSettings(getGeneralSettingsV2());
        settingsInfo.setFeatureSettings(getFeatureSettings());
        settingsInfo.setSecuritySettings(getSecuritySettingsV2());
        return settingsInfo;
    }

    /**
     * Section getters like this one delegate straight to one reader and call neither enforce
     * method, unlike getAgentRestrictionSettings and getClientSettings, which check the view
     * privilege themselves.
     */
    public FeatureSettings getFeatureSettings() {
        return featureSettingsReadOperation.getFeatureSettings();
    }

    public FeatureSettingsV2 getFeatureSettingsV2() {
        return featureSettingsReadOperationV2.getFeatureSettings();
    }

    public GeneralSettings getGeneralSettings() {
        return generalSettingsReadOperation.getGeneralSettings();
    }

    public GeneralSettingsV2 getGeneralSettingsV2() {
        return generalSettingsReadOperationV2.getGeneralSettings();
    }

    /**
     * Reads through the V1 security reader, while updateSecuritySettings takes its snapshot from
     * the V2 reader because of the V1 writer's declared snapshot type.
     */
    public SecuritySettings getSecuritySettings() {
        return securitySettingsReadOperation.getSecuritySettings();
    }

    public SecuritySettingsV2 getSecuritySettingsV2() {
        return securitySettingsReadOperationV2.getSecuritySettings();
    }

    /**
     * The privilege check runs before payload validation, so a caller without management rights
     * gets the permission error even for an empty body. The payload is rejected only when it is
     * null or all three sections are null; otherwise each present section is written in the order
     * general, feature, security. For example, a spec carrying only security settings skips the
     * first two branches and makes one write call.
     */
    public void updateSettings(SettingsUpdateSpec updateSpec) {
        enforceUpdateSettingsPermission();
        if (updateSpec == null
                || (updateSpec.getGeneralSettings() == null && updateSpec.getFeatureSettings() == null && updateSpec
                        .getSecuritySettings() == null)) {
            // Raised with the update null error key and no message arguments.
            throw new BadPayloadException("config.settings.update.null.error", null);
        }

        // Sections are written one after another with no rollback in this class: if the security
        // write throws, the general and feature write calls made before it have already returned.
        if (updateSpec.getGeneralSettings() != null) {
            updateGeneralSettings(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            updateFeatureSettings(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            updateSecuritySettings(updateSpec.getSecuritySettings());
        }
    }

    /**
     * Same flow as updateSettings, but general settings go through the V2 writer; feature and
     * security still use their V1 writers.
     */
    public void updateSettingsV2(SettingsUpdateSpecV2 updateSpec) {
        enforceUpdateSettingsPermission();
        if (updateSpec == null
                || (updateSpec.getGeneralSettings() == null && updateSpec.getFeatureSettings() == null && updateSpec
                        .getSecuritySettings() == null)) {
            throw new BadPayloadException("config.settings.update.null.error", null);
        }

        if (updateSpec.getGeneralSettings() != null) {
            updateGeneralSettingsV2(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            updateFeatureSettings(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            updateSecuritySettings(updateSpec.getSecuritySettings());
        }
    }

    /**
     * Reads the current general settings with the V1 reader just before writing, so the writer
     * gets the spec together with a snapshot read on this call. No privilege is checked in this
     * class here; the updateSettings paths check it before calling in.
     */
    public void updateGeneralSettings(GeneralSettingsUpdateSpec generalSettings) {
        generalSettingsWriteOperation.updateGeneralSettings(generalSettings,
                generalSettingsReadOperation.getGeneralSettings());
    }

    public void updateGeneralSettingsV2(GeneralSettingsUpdateSpecV2 generalSettings) {
        generalSettingsWriteOperationV2.updateGeneralSettings(generalSettings,
                generalSettingsReadOperationV2.getGeneralSettings());
    }

    /**
     * Pairs the V1 security writer with the V2 reader's snapshot, matching the SecuritySettingsV2
     * type the writer was declared with. It is used by updateSettings, updateSettingsV2 and
     * updateSettingsV3.
     */
    public void updateSecuritySettings(SecuritySettingsUpdateSpec securitySettings) {
        securitySettingsWriteOperation.updateSecuritySettings(securitySettings,
                securitySettingsReadOperationV2.getSecuritySettings());
    }

    /**
     * Used by updateSettings through updateSettingsV5; only updateSettingsV6 switches to
     * updateFeatureSettingsV2.
     */
    public void updateFeatureSettings(FeatureSettingsUpdateSpec featureSettings) {
        featureSettingsWriteOperation.updateFeatureSettings(featureSettings, featureSettingsReadOperation
                .getFeatureSettings());
    }

    /**
     * Same read-then-write pattern, with both feature operations at V2.
     */
    public void updateFeatureSettingsV2(FeatureSettingsUpdateSpecV2 featureSettings) {
        featureSettingsWriteOperationV2.updateFeatureSettings(featureSettings,
                featureSettingsReadOperationV2.getFeatureSettings());
    }

    private void checkIfCloudManagedDesktopPoolsExists() {
        int count = desktopPoolStore.countWithFilter(AttrFilter.Equals(SettingsEntityDefinition.CLOUD_MANAGED, true));
        if (count > 0) {
            throw new BadPayloadException("config.settings.feature.update.cloud_managed.in.use.error",
                    new Object[] { "cloud_managed", Boolean.FALSE.toString(), count });
        }
    }

    /**
     * Asks the permission helper to enforce the single privilege GLOBAL_CONFIG_VIEW, passing the
     * read error key and no message arguments.
     */
    private void enforceGetSettingsPermission() {
        permissionHelper.enforcePrivileges("config.settings.read.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    /**
     * Same pattern for GLOBAL_CONFIG_MANAGEMENT with the update error key; every public update-all
     * method and the agent restriction and client updaters call it first.
     */
    private void enforceUpdateSettingsPermission() {
        permissionHelper.enforcePrivileges("config.settings.update.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    /**
     * Pre-logon settings always come from the V1 general reader, whatever version a caller uses
     * elsewhere; this method calls neither enforce method in this class.
     */
    public PreLogonSettingsInfo getPreLogonSettings() {
        return generalSettingsReadOperation.getPreLogonSettings();
    }

    /**
     * Pairs the V3 general reader with the V2 security reader and the V1 feature reader.
     */
    public SettingsInfoV3 getSettingsV3() {
        enforceGetSettingsPermission();
        SettingsInfoV3 settingsInfo = new SettingsInfoV3();
        settingsInfo.setGeneralSettings(getGeneralSettingsV3());
        settingsInfo.setFeatureSettings(getFeatureSettings());
        settingsInfo.setSecuritySettings(getSecuritySettingsV2());
        return settingsInfo;
    }

    public GeneralSettingsV3 getGeneralSettingsV3() {
        return generalSettingsReadOperationV3.getGeneralSettings();
    }

    /**
     * Same flow as updateSettings, with general settings through the V3 writer. Security still
     * goes through the V1 writer with its V2 snapshot, and feature through the V1 writer.
     */
    public void updateSettingsV3(SettingsUpdateSpecV3 updateSpec) {
        enforceUpdateSettingsPermission();
        if (updateSpec == null
                || (updateSpec.getGeneralSettings() == null && updateSpec.getFeatureSettings() == null && updateSpec
                        .getSecuritySettings() == null)) {
            throw new BadPayloadException("config.settings.update.null.error", null);
        }

        if (updateSpec.getGeneralSettings() != null) {
            updateGeneralSettingsV3(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            updateFeatureSettings(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            updateSecuritySettings(updateSpec.getSecuritySettings());
        }
    }

    public void updateGeneralSettingsV3(GeneralSettingsUpdateSpecV3 updateSpec) {
        generalSettingsWriteOperationV3.updateGeneralSettings(updateSpec, generalSettingsReadOperationV3
                .getGeneralSettings());
    }

    /**
     * Adds the agent restriction and client sections. Both of those getters check the view
     * privilege again, so one call runs the same check three times. General settings come from the
     * V4 reader, security from V3 and feature from V1.
     */
    public SettingsInfoV4 getSettingsV4() {
        enforceGetSettingsPermission();
        SettingsInfoV4 settingsInfo = new SettingsInfoV4();
        settingsInfo.setGeneralSettings(getGeneralSettingsV4());
        settingsInfo.setFeatureSettings(getFeatureSettings());
        settingsInfo.setSecuritySettings(getSecuritySettingsV3());
        settingsInfo.setAgentRestrictionSettings(getAgentRestrictionSettings());
        settingsInfo.setClientSettings(getClientSettings());
        return settingsInfo;
    }

    public SecuritySettingsV3 getSecuritySettingsV3() {
        return securitySettingsReadOperationV3.getSecuritySettings();
    }

    /**
     * Validation now covers five sections and rejects the payload only when all five are null.
     * Writes run in the order general V4, feature V1, security V3, agent restriction, client. For
     * example, a spec holding only client settings passes validation, skips the first four
     * branches, and reaches updateClientSettings, which repeats the management check and then also
     * needs the view privilege for its snapshot read.
     */
    public void updateSettingsV4(SettingsUpdateSpecV4 updateSpec) {
        enforceUpdateSettingsPermission();
        if (updateSpec == null
                || (updateSpec.getGeneralSettings() == null && updateSpec.getFeatureSettings() == null
                        && updateSpec.getSecuritySettings() == null
                        && updateSpec.getAgentRestrictionSettings() == null && updateSpec
                                .getClientSettings() == null)) {
            throw new BadPayloadException("config.settings.update.null.error", null);
        }

        if (updateSpec.getGeneralSettings() != null) {
            updateGeneralSettingsV4(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            updateFeatureSettings(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            updateSecuritySettingsV3(updateSpec.getSecuritySettings());
        }
        // updateAgentRestrictionSettings and updateClientSettings each repeat the management
        // check, and their snapshot reads go through getters that check the view privilege.
        if (updateSpec.getAgentRestrictionSettings() != null) {
            updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            updateClientSettings(updateSpec.getClientSettings());
        }
    }

    public void updateSecuritySettingsV3(SecuritySettingsUpdateSpecV3 updateSpec) {
        securitySettingsWriteOperationV3.updateSecuritySettings(updateSpec, securitySettingsReadOperationV3
                .getSecuritySettings());
    }

    /**
     * Unlike the other section getters, this one checks the view privilege itself, so it is
     * guarded both when called directly and from the combined views.
     */
    public AgentRestrictionSettingsInfo getAgentRestrictionSettings() {
        enforceGetSettingsPermission();
        return agentRestrictionSettingsReadOperation.getAgentRestrictionSettings();
    }

    /**
     * Checks the management privilege first, then reads the current state through
     * getAgentRestrictionSettings, which checks the view privilege as well. A caller that holds
     * GLOBAL_CONFIG_MANAGEMENT but not GLOBAL_CONFIG_VIEW is therefore stopped at the snapshot
     * read, before the writer runs.
     */
    public void updateAgentRestrictionSettings(AgentRestrictionSettingsUpdateSpec updateSpec) {
        enforceUpdateSettingsPermission();
        agentRestrictionSettingsWriteOperation.updateAgentRestrictionSettings(updateSpec,
                getAgentRestrictionSettings());
    }

    public ClientSettingsInfo getClientSettings() {
        enforceGetSettingsPermission();
        return clientSettingsReadOperation.getClientSettings();
    }

    /**
     * Same order as updateAgentRestrictionSettings: management check, then a snapshot through
     * getClientSettings, which also requires the view privilege.
     */
    public void updateClientSettings(ClientSettingsUpdateSpec updateSpecs) {
        enforceUpdateSettingsPermission();
        clientSettingsWriteOperation.updateClientSettings(updateSpecs, getClientSettings());
    }

    public GeneralSettingsV4 getGeneralSettingsV4() {
        return generalSettingsReadOperationV4.getGeneralSettings();
    }

    /**
     * Reached from updateSettingsV4 only; reads the snapshot with the V4 general reader so writer
     * and snapshot share the GeneralSettingsV4 type.
     */
    public void updateGeneralSettingsV4(GeneralSettingsUpdateSpecV4 updateSpec) {
        generalSettingsWriteOperationV4.updateGeneralSettings(updateSpec, generalSettingsReadOperationV4
                .getGeneralSettings());
    }

    public SecuritySettingsV4 getSecuritySettingsV4() {
        return securitySettingsReadOperationV4.getSecuritySettings();
    }

    public SecuritySettingsV5 getSecuritySettingsV5() {
        return securitySettingsReadOperationV5.getSecuritySettings();
    }

    /**
     * Used by updateSettingsV5 and updateSettingsV6; pairs the V4 security writer with the V4
     * reader's snapshot.
     */
    public void updateSecuritySettingsV4(SecuritySettingsUpdateSpecV4 updateSpec) {
        securitySettingsWriteOperationV4.updateSecuritySettings(updateSpec, securitySettingsReadOperationV4
                .getSecuritySettings());
    }

    /**
     * Keeps the V4 general reader from getSettingsV4, moves security to the V4 reader and leaves
     * feature on V1. The V5 general reader is read here only through getSettingsV6 and
     * getGeneralSettingsV5.
     */
    public SettingsInfoV5 getSettingsV5() {
        enforceGetSettingsPermission();
        SettingsInfoV5 settingsInfo = new SettingsInfoV5();
        settingsInfo.setGeneralSettings(getGeneralSettingsV4());
        settingsInfo.setFeatureSettings(getFeatureSettings());
        settingsInfo.setSecuritySettings(getSecuritySettingsV4());
        settingsInfo.setAgentRestrictionSettings(getAgentRestrictionSettings());
        settingsInfo.setClientSettings(getClientSettings());
        return settingsInfo;
    }

    /**
     * Same validation as updateSettingsV4. General settings go through the V5 writer and security
     * through the V4 writer; feature settings stay on V1.
     */
    public void updateSettingsV5(SettingsUpdateSpecV5 updateSpec) {
        enforceUpdateSettingsPermission();
        if (updateSpec == null
                || (updateSpec.getGeneralSettings() == null && updateSpec.getFeatureSettings() == null
                        && updateSpec.getSecuritySettings() == null
                        && updateSpec.getAgentRestrictionSettings() == null && updateSpec
                                .getClientSettings() == null)) {
            throw new BadPayloadException("config.settings.update.null.error", null);
        }

        if (updateSpec.getGeneralSettings() != null) {
            updateGeneralSettingsV5(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            updateFeatureSettings(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            updateSecuritySettingsV4(updateSpec.getSecuritySettings());
        }
        if (updateSpec.getAgentRestrictionSettings() != null) {
            updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            updateClientSettings(updateSpec.getClientSettings());
        }
    }

    public GeneralSettingsV5 getGeneralSettingsV5() {
        return generalSettingsReadOperationV5.getGeneralSettings();
    }

    /**
     * Called by both updateSettingsV5 and updateSettingsV6, so a change to the V5 general writer
     * affects both payload versions.
     */
    public void updateGeneralSettingsV5(GeneralSettingsUpdateSpecV5 updateSpec) {
        generalSettingsWriteOperationV5.updateGeneralSettings(updateSpec, generalSettingsReadOperationV5
                .getGeneralSettings());
    }

    /**
     * Newest combined view: general V5, feature V2, security V5, plus agent restriction and
     * client. As in getSettingsV4, the view check runs again inside the last two getters.
     */
    public SettingsInfoV6 getSettingsV6() {
        enforceGetSettingsPermission();
        SettingsInfoV6 settingsInfo = new SettingsInfoV6();
        settingsInfo.setGeneralSettings(getGeneralSettingsV5());
        settingsInfo.setFeatureSettings(getFeatureSettingsV2());
        settingsInfo.setSecuritySettings(getSecuritySettingsV5());
        settingsInfo.setAgentRestrictionSettings(getAgentRestrictionSettings());
        settingsInfo.setClientSettings(getClientSettings());
        return settingsInfo;
    }

    /**
     * Same validation and write order as updateSettingsV5, except that feature settings go to the
     * V2 writer. Security is written through the V4 writer with a V4 snapshot, while getSettingsV6
     * reports security from the V5 reader.
     */
    public void updateSettingsV6(SettingsUpdateSpecV6 updateSpec) {
        enforceUpdateSettingsPermission();
        if (updateSpec == null
                || (updateSpec.getGeneralSettings() == null && updateSpec.getFeatureSettings() == null
                        && updateSpec.getSecuritySettings() == null
                        && updateSpec.getAgentRestrictionSettings() == null && updateSpec
                                .getClientSettings() == null)) {
            throw new BadPayloadException("config.settings.update.null.error", null);
        }

        if (updateSpec.getGeneralSettings() != null) {
            updateGeneralSettingsV5(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            updateFeatureSettingsV2(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            updateSecuritySettingsV4(updateSpec.getSecuritySettings());
        }
        if (updateSpec.getAgentRestrictionSettings() != null) {
            updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            updateClientSettings(updateSpec.getClientSettings());
        }
    }

}
