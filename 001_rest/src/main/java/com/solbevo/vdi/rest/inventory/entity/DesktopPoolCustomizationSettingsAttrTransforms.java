/*
 * Converts desktop pool customization settings between stored attributes on a DAL partial object
 * and the REST model objects, in both directions. Read-only transforms work out the customization
 * type, the account-reuse flag and the clone-prep or script settings from the pool source and from
 * whether a stored spec name is blank. Write-only transforms take create or update specs and
 * funnel them into the shared static handlers below. Every write decision reads POOL_SOURCE_WRITE,
 * so that attribute must already be set on the same partial object. Script values are stored as
 * one combined string and split back by getScriptElements.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV8;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class DesktopPoolCustomizationSettingsAttrTransforms {
    /**
     * Passed as the field name argument of each BadPayloadException and UnexpectedServerException
     * thrown for an unusable customization type.
     */
    private static final String CUSTOMIZATION_TYPE = "customization_type";

    /**
     * Only a holder for nested transforms and static helpers, so the constructor throws instead of
     * returning, even when it is called through reflection.
     */
    private DesktopPoolCustomizationSettingsAttrTransforms() {
        throw new IllegalStateException("Desktop Pool attribute transforms class");
    }

    /**
     * Reports the customization type from the stored spec names and pool source, giving null for
     * listed generic pool types and for sources other than virtual center and instant clone.
     */
    static class CustomizationTypeTransform
            extends AbstractReadOnlyMultiAttrTransform<DesktopPoolEnums.DesktopPoolCustomizationType> {

        /**
         * Stored pool type codes for which no customization type is reported; they are compared as
         * strings against the stored pool type.
         */
        private final Set<String> genericDesktopTypes = Set.of("100","101", "102", "103", "104", "105", "106", "107", "125", "126");

        public CustomizationTypeTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public DesktopPoolEnums.DesktopPoolCustomizationType get(final DALObjectStore.DALPartialObject partialObject) {

            // Prefers the desktop pool definition's pool type and falls back to the CP
            // definition's attribute only when the first is null.
            final String poolType = Optional.ofNullable(partialObject.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED)).orElseGet(() ->partialObject.get(CPDesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED));

            if (genericDesktopTypes.contains(poolType)) {
                return null;
            }

            // Each source checks its own spec name: CUSTOM_SPEC_NAME for VIRTUAL_CENTER and
            // IC_CUSTOM_SPEC_NAME for INSTANT_CLONE.
            final String fcPoolSysprepName = partialObject.get(InventoryEntityDefinition.CUSTOM_SPEC_NAME);
            final String icPoolSysprepName = partialObject.get(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME);

            final DesktopPoolEnums.DesktopPoolSource source = partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE);

            final DesktopPoolEnums.DesktopPoolCustomizationType customizationType;

            // VIRTUAL_CENTER maps to SYS_PREP when its spec name is non-blank and to NONE
            // otherwise; INSTANT_CLONE maps to SYS_PREP or CLONE_PREP by the same test. For
            // example, an instant clone pool with a blank IC_CUSTOM_SPEC_NAME is reported as
            // CLONE_PREP.
            switch (source) {
                case VIRTUAL_CENTER -> {
                    customizationType = !RestStringUtils.isBlank(fcPoolSysprepName) ? DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP
                            : DesktopPoolEnums.DesktopPoolCustomizationType.NONE;
                }
                case INSTANT_CLONE -> {
                    customizationType = !RestStringUtils.isBlank(icPoolSysprepName) ? DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP
                            : DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP;
                }
                default -> {
                    customizationType = null;
                }
            }

            return customizationType;
        }
    }

    /**
     * Reports whether pre-existing accounts are reused, reading a different stored flag depending
     * on the pool source and on whether CUSTOM_SPEC_NAME is set.
     */
    static class ReusePreExistingAccountsTransform extends AbstractReadOnlyMultiAttrTransform<Boolean> {

        public ReusePreExistingAccountsTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public Boolean get(final DALObjectStore.DALPartialObject partialObject) {

            final String sysprepName = partialObject.get(InventoryEntityDefinition.CUSTOM_SPEC_NAME);
            Boolean reusePreExistingAccounts = null;
            final DesktopPoolEnums.DesktopPoolSource source = partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE);

            // When CUSTOM_SPEC_NAME is non-blank, only virtual center pools return a value and
            // every other source stays null. When it is blank, only instant clone pools return a
            // value.
            if (!RestStringUtils.isBlank(sysprepName)) {
                if (DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER.equals(source)) {
                    // Returned exactly as stored, so a missing attribute gives null rather than
                    // false.
                    reusePreExistingAccounts = partialObject.get(DesktopPoolEntityDefinition.REUSE_VMNAME_ALLOWED);
                }
            }

            else if (DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE.equals(source)) {
                // REUSE_COMPUTER_ACCOUNT is written by handlePoolFlags as the string "true" or
                // "false", so it is parsed back into a Boolean here.
                reusePreExistingAccounts = Boolean.valueOf(partialObject.get(DesktopPoolEntityDefinition.REUSE_COMPUTER_ACCOUNT));
            }

            return reusePreExistingAccounts;
        }
    }

    /**
     * Builds clone-prep settings only in the case CustomizationTypeTransform reports as
     * CLONE_PREP, an instant clone pool with a blank IC_CUSTOM_SPEC_NAME; in every other case it
     * returns null.
     */
    static class CloneprepCustomizationSettingsTransform
            extends AbstractReadOnlyMultiAttrTransform<DesktopPoolInfoV2.DesktopPoolCloneprepCustomizationSettings> {

        public CloneprepCustomizationSettingsTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public DesktopPoolInfoV2.DesktopPoolCloneprepCustomizationSettings get(final DALObjectStore.DALPartialObject partialObject) {

            DesktopPoolInfoV2.DesktopPoolCloneprepCustomizationSettings settings = null;
            final DesktopPoolEnums.DesktopPoolSource source = partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE);

            if (RestStringUtils.isBlank(partialObject.get(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME))
                    && DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE.equals(source)) {

                settings = new DesktopPoolInfoV2.DesktopPoolCloneprepCustomizationSettings();
                // A blank stored script leaves that script's name and parameters unset on the
                // returned settings.
                populatePowerOffScriptAndParams(partialObject, settings);
                populatePostSyncScriptAndParams(partialObject, settings);
                settings.setPrimingComputerAccount(partialObject.get(DesktopPoolEntityDefinition.PRIMING_COMPUTER_ACCOUNT));
            }

            return settings;
        }

        /**
         * Splits the stored power-off value with getScriptElements. For example, a stored value of
         * "off.cmd" in quotes followed by " -x" gives the name off.cmd and the parameters -x. A
         * value with no parameters sets only the name.
         */
        private void populatePowerOffScriptAndParams(final DALObjectStore.DALPartialObject partialObject, final DesktopPoolInfoV2.DesktopPoolCloneprepCustomizationSettings settings) {
            final String powerOffScriptAndParams = partialObject.get(DesktopPoolEntityDefinition.IC_CUST_POWEROFF_SCRIPT);
            if(!RestStringUtils.isBlank(powerOffScriptAndParams)) {
                final List<String> powerOffScriptElements = getScriptElements(powerOffScriptAndParams);
                if(!powerOffScriptElements.isEmpty()) {
                    settings.setPowerOffScriptName(powerOffScriptElements.get(0));
                    if(powerOffScriptElements.size() == 2) {
                        settings.setPowerOffScriptParameters(powerOffScriptElements.get(1));
                    }
                }
            }
        }

        /**
         * Parses the stored post-synchronization value the same way as the power-off script and
         * fills the matching pair of fields.
         */
        private void populatePostSyncScriptAndParams(final DALObjectStore.DALPartialObject partialObject, final DesktopPoolInfoV2.DesktopPoolCloneprepCustomizationSettings settings) {
            final String postSyncScriptAndParams = partialObject.get(DesktopPoolEntityDefinition.IC_CUST_POSTSYNC_SCRIPT);
            if(!RestStringUtils.isBlank(postSyncScriptAndParams)) {
                final List<String> postSyncScriptElements = getScriptElements(postSyncScriptAndParams);
                if(!postSyncScriptElements.isEmpty()) {
                    settings.setPostSynchronizationScriptName(postSyncScriptElements.get(0));
                    if(postSyncScriptElements.size() == 2) {
                        settings.setPostSynchronizationScriptParameters(postSyncScriptElements.get(1));
                    }
                }
            }
        }
    }

    /**
     * Unlike the clone-prep transform, returns script settings for every instant clone pool
     * whatever the spec name, and carries no priming account; other sources get null.
     */
    static class CustomizationScriptSettingsTransform extends AbstractReadOnlyMultiAttrTransform<DesktopPoolInfoV8.DesktopPoolCustomizationScriptSettings> {

        public CustomizationScriptSettingsTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public DesktopPoolInfoV8.DesktopPoolCustomizationScriptSettings get(final DALObjectStore.DALPartialObject partialObject) {

            DesktopPoolInfoV8.DesktopPoolCustomizationScriptSettings settings = null;
            final DesktopPoolEnums.DesktopPoolSource source = partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE);

            if (DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE.equals(source)) {

                settings = new DesktopPoolInfoV8.DesktopPoolCustomizationScriptSettings();
                populatePowerOffScriptAndParams(partialObject, settings);
                populatePostSyncScriptAndParams(partialObject, settings);
            }

            return settings;
        }

        /**
         * Same parsing as the clone-prep variant, but fills the V8 script settings type.
         */
        private void populatePowerOffScriptAndParams(final DALObjectStore.DALPartialObject partialObject, final DesktopPoolInfoV8.DesktopPoolCustomizationScriptSettings settings) {
            final String powerOffScriptAndParams = partialObject.get(DesktopPoolEntityDefinition.IC_CUST_POWEROFF_SCRIPT);
            if(!RestStringUtils.isBlank(powerOffScriptAndParams)) {
                final List<String> powerOffScriptElements = getScriptElements(powerOffScriptAndParams);
                if(!powerOffScriptElements.isEmpty()) {
                    settings.setPowerOffScriptName(powerOffScriptElements.get(0));
                    if(powerOffScriptElements.size() == 2) {
                        settings.setPowerOffScriptParameters(powerOffScriptElements.get(1));
                    }
                }
            }
        }

        /**
         * Post-synchronization counterpart of the method above, for the V8 type.
         */
        private void populatePostSyncScriptAndParams(final DALObjectStore.DALPartialObject partialObject, final DesktopPoolInfoV8.DesktopPoolCustomizationScriptSettings settings) {
            final String postSyncScriptAndParams = partialObject.get(DesktopPoolEntityDefinition.IC_CUST_POSTSYNC_SCRIPT);
            if(!RestStringUtils.isBlank(postSyncScriptAndParams)) {
                final List<String> postSyncScriptElements = getScriptElements(postSyncScriptAndParams);
                if(!postSyncScriptElements.isEmpty()) {
                    settings.setPostSynchronizationScriptName(postSyncScriptElements.get(0));
                    if(postSyncScriptElements.size() == 2) {
                        settings.setPostSynchronizationScriptParameters(postSyncScriptElements.get(1));
                    }
                }
            }
        }
    }

    /**
     * Writes create-spec script settings. A null spec writes nothing, and a pool whose source is
     * not INSTANT_CLONE ignores the settings without any error.
     */
    static class CustomizationScriptSettingsCreateTransform
            extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolCreateSpecV4.DesktopPoolCustomizationScriptSettings> {

        public CustomizationScriptSettingsCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(final DALObjectStore.DALPartialObject partialObject,
                final DesktopPoolCreateSpecV4.DesktopPoolCustomizationScriptSettings custScriptSettings) {
            if (custScriptSettings == null) {
                return;
            }

            // A null or non-instant-clone POOL_SOURCE_WRITE fails this test, so nothing is stored
            // unless the source was written first.
            if (partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
                handleICScriptSettings(partialObject, custScriptSettings.getPowerOffScriptName(),
                        custScriptSettings.getPowerOffScriptParameters(), custScriptSettings.getPostSynchronizationScriptName(),
                        custScriptSettings.getPostSynchronizationScriptParameters());
            }
        }
    }

    /**
     * Update-spec counterpart of the create transform, with the same null and source checks.
     */
    static class CustomizationScriptSettingsUpdateTransform
            extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolUpdateSpecV3.DesktopPoolCustomizationScriptSettings> {

        public CustomizationScriptSettingsUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(final DALObjectStore.DALPartialObject partialObject,
                final DesktopPoolUpdateSpecV3.DesktopPoolCustomizationScriptSettings custScriptSettings) {
            if (custScriptSettings == null) {
                return;
            }

            if (partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
                handleICScriptSettings(partialObject, custScriptSettings.getPowerOffScriptName(),
                        custScriptSettings.getPowerOffScriptParameters(), custScriptSettings.getPostSynchronizationScriptName(),
                        custScriptSettings.getPostSynchronizationScriptParameters());
            }
        }
    }

    /**
     * Writes both script attributes every time it runs. A spec that leaves one script out
     * therefore replaces that stored value with whatever getScriptWithParam returns for the
     * missing inputs.
     */
    private static void handleICScriptSettings(final DALObjectStore.DALPartialObject partialObject, final String powerOffScriptName,
            final String powerOffScriptParameters, final String postSynchronizationScriptName,
            final String postSynchronizationScriptParamaters) {
        final String powerOffScript = InventoryUtil.getScriptWithParam(powerOffScriptName, powerOffScriptParameters);
        partialObject.set(DesktopPoolEntityDefinition.IC_CUST_POWEROFF_SCRIPT,
                powerOffScript);

        final String postSyncScript = InventoryUtil.getScriptWithParam(postSynchronizationScriptName, postSynchronizationScriptParamaters);
        partialObject.set(DesktopPoolEntityDefinition.IC_CUST_POSTSYNC_SCRIPT,
                postSyncScript);
    }

    /**
     * Splits a stored script value, used for both power-off and post-sync scripts despite the
     * parameter name, into the script name and, if present, its parameters. It returns an empty
     * list when the value is blank, does not start with a double quote, or is shorter than three
     * characters.
     */
    public static List<String> getScriptElements(final String postSyncScript) {
        final List<String> scriptElements = new ArrayList<>();

        if (RestStringUtils.isBlank(postSyncScript) || !postSyncScript.startsWith("\"") || !(postSyncScript.length() >= 3))
            return scriptElements;

        // Drops the opening quote, so the name runs from index 1 up to the closing quote.
        String updatedScript = postSyncScript.substring(1);

        if (updatedScript.contains("\" ")) {
            // Only the first quote-space pair ends the name; anything after it, including further
            // quotes, is kept whole as the parameters.
            final String[] parts = updatedScript.split("\" ", 2);
            if (parts.length == 2) {
                scriptElements.add(parts[0]);
                scriptElements.add(parts[1]);
            }
        } else {
            // With no quote-space pair, only the final character is trimmed, which in a
            // well-formed value is the closing quote. For example, run.bat wrapped in quotes
            // becomes run.bat.
            scriptElements.add(updatedScript.substring(0, updatedScript.length() - 1));
        }

        return scriptElements;
    }

    /**
     * Writes create-spec customization settings through the generic helper, which also accepts
     * subtypes of the create settings.
     */
    static class CustomizationSettingsCreateTransform
            extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolCreateSpec.DesktopPoolCustomizationSettings> {

        public CustomizationSettingsCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(final DALObjectStore.DALPartialObject partialObject,
                final DesktopPoolCreateSpec.DesktopPoolCustomizationSettings customizationSettings) {
            populateCustomizationSettings(partialObject, customizationSettings);
        }
    }

    /**
     * Order matters here. handleCustomizationSettings runs first and may throw before its writes
     * for an invalid type and source pair. Pool flags are then forced for virtual center pools.
     * Clone-prep scripts are written last, because the instant clone handler clears those same
     * attributes.
     */
    static <T extends DesktopPoolCreateSpec.DesktopPoolCustomizationSettings> void populateCustomizationSettings(
            final DALObjectStore.DALPartialObject partialObject, final T customizationSettings) {
        if (customizationSettings != null) {
            // A null reusePreExistingAccounts becomes false, and create always passes SET, so AD
            // container values are written whenever the branch writes them.
            handleCustomizationSettings(partialObject, customizationSettings.getCustomizationType(),
                    customizationSettings.getDoNotPowerOnVMsAfterCreation(),
                    customizationSettings.getAdContainerRDN(), customizationSettings.getInstantCloneDomainAccountId(),
                    Boolean.TRUE.equals(customizationSettings.getReusePreExistingAccounts()),
                    customizationSettings.getSysprepCustomizationSpecId(), AdContainerAction.SET);

            // Virtual center pools keep reuse in REUSE_VMNAME_ALLOWED, so their
            // REUSE_COMPUTER_ACCOUNT pool flag is stored as "false".
            if (partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
                handlePoolFlags(partialObject, false);
            }

            final DesktopPoolCreateSpec.DesktopPoolCloneprepCustomizationSettings clonePrepSettings = customizationSettings
                    .getCloneprepCustomizationSettings();
            // Clone-prep scripts are stored only when the spec has them, the type is CLONE_PREP,
            // and the pool is instant clone; otherwise they are ignored without error.
            if (clonePrepSettings != null
                    && DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP == customizationSettings.getCustomizationType()
                    && partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {

                // Must run after handleCustomizationSettings, which nulls the script and priming
                // account attributes for instant clone pools; in the other order these values
                // would be wiped.
                handleICClonePrepSettings(partialObject, clonePrepSettings.getPowerOffScriptName(),
                        clonePrepSettings.getPowerOffScriptParameters(), clonePrepSettings.getPostSynchronizationScriptName(),
                        clonePrepSettings.getPostSynchronizationScriptParameters(), clonePrepSettings.getPrimingComputerAccount());
            }

        }
    }

    /**
     * Writes update-spec customization settings through the generic update helper.
     */
    static class CustomizationSettingsUpdateTransform
            extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings> {

        public CustomizationSettingsUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(final DALObjectStore.DALPartialObject partialObject,
                final DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings) {
            updateCustomizationSettings(partialObject, customizationSettings);
        }
    }

    /**
     * Same order as populateCustomizationSettings, but it takes the effective AD container and
     * domain account from the spec and decides the AD container action from what the request asked
     * for.
     */
    static <T extends DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings> void updateCustomizationSettings(
            final DALObjectStore.DALPartialObject partialObject, final T customizationSettings) {
        if (customizationSettings != null) {
            handleCustomizationSettings(partialObject, customizationSettings.getCustomizationType(),
                    customizationSettings.getDoNotPowerOnVMsAfterCreation(),
                    customizationSettings.getEffectiveAdContainerRDN(),
                    customizationSettings.getEffectiveInstantCloneDomainAccountId(),
                    Boolean.TRUE.equals(customizationSettings.getReusePreExistingAccounts()),
                    customizationSettings.getSysprepCustomizationSpecId(),
                    resolveAdContainerAction(customizationSettings));

            if (partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
                handlePoolFlags(partialObject, false);
            }

            final DesktopPoolUpdateSpec.DesktopPoolCloneprepCustomizationSettings clonePrepSettings = customizationSettings
                    .getCloneprepCustomizationSettings();
            // Same three-way condition as the create path, and it likewise runs only after the
            // clearing done by the instant clone handler.
            if (clonePrepSettings != null
                    && DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP == customizationSettings.getCustomizationType()
                    && partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
                handleICClonePrepSettings(partialObject, clonePrepSettings.getPowerOffScriptName(),
                        clonePrepSettings.getPowerOffScriptParameters(), clonePrepSettings.getPostSynchronizationScriptName(),
                        clonePrepSettings.getPostSynchronizationScriptParameters(), clonePrepSettings.getPrimingComputerAccount());
            }

        }
    }

    /**
     * Only KEEP changes behaviour: in the virtual center sysprep branch it skips writing the AD
     * container and domain account. SET and CLEAR both write the values passed in.
     */
    enum AdContainerAction { SET, CLEAR, KEEP }

    /**
     * An explicit clear wins. Otherwise a blank RDN means KEEP and any non-blank RDN means SET, so
     * an update that leaves the RDN blank leaves the stored container alone.
     */
    private static AdContainerAction resolveAdContainerAction(final DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings) {
        if (customizationSettings.isAdContainerCleared()) {
            return AdContainerAction.CLEAR;
        }
        return RestStringUtils.isBlank(customizationSettings.getAdContainerRDN()) ? AdContainerAction.KEEP : AdContainerAction.SET;
    }

    /**
     * Writes the attributes for the chosen customization type, checking it against
     * POOL_SOURCE_WRITE. A null customizationType makes the enum switch throw
     * NullPointerException.
     */
    private static void handleCustomizationSettings(final DALObjectStore.DALPartialObject partialObject,
            final DesktopPoolEnums.DesktopPoolCustomizationType customizationType, final Boolean doNotPowerOnVMsAfterCreation,
            final String adContainerRDN,
            final String instantCloneDomainAccountId, final boolean reusePreExistingAccounts, final String sysprepCustomizationSpecId,
            final AdContainerAction adContainerAction) {

        switch (customizationType) {
            case NONE -> {
                // NONE is accepted only for virtual center pools. It stores the do-not-power-on
                // flag and clears the spec name, AD container and domain account; any other source
                // is rejected as a bad payload before anything is written.
                if (partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
                    partialObject.set(
                            DesktopPoolEntityDefinition.VM_DONOT_START_CLONE, doNotPowerOnVMsAfterCreation);

                    partialObject.set(InventoryEntityDefinition.CUSTOM_SPEC_NAME, null);
                    partialObject.set(DesktopPoolEntityDefinition.IC_AD_CONTAINER_RDN, null);
                    partialObject.set(DesktopPoolEntityDefinition.IC_DOMAIN_ACCOUNT_ID, null);
                } else {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.customization_type.null.error",
                            CUSTOMIZATION_TYPE, DesktopPoolEnums.DesktopPoolCustomizationType.NONE);
                }
            } // end of Nothing

            // a. SysPrep: for instant clone the same spec is used for both sysprep and
            // cloneprep else dedicated entries for instant and full clone
            case SYS_PREP -> {
                // Instant clone sysprep goes through the shared instant clone handler, which
                // stores the spec id in the instant clone specific attribute.
                if (partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
                    handleInstantCloneCustomizationSettings(partialObject, adContainerRDN, instantCloneDomainAccountId,
                            reusePreExistingAccounts, customizationType, sysprepCustomizationSpecId);
                } else {
                    // Any source that is not instant clone stores the spec id in
                    // SYSPREP_CUSTOM_SPEC_ID_WRITE.
                    partialObject.set(DesktopPoolEntityDefinition.SYSPREP_CUSTOM_SPEC_ID_WRITE,
                            sysprepCustomizationSpecId);
                    // The source is checked again because the else branch also covers sources
                    // other than virtual center, including a null source, and those get only the
                    // spec id.
                    if (partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
                        partialObject.set(DesktopPoolEntityDefinition.REUSE_VMNAME_ALLOWED, reusePreExistingAccounts);
                        // An update with a blank RDN and no clear request passes KEEP here, so the
                        // stored container and domain account survive the update.
                        if (adContainerAction != AdContainerAction.KEEP) {
                            partialObject.set(DesktopPoolEntityDefinition.IC_AD_CONTAINER_RDN, adContainerRDN);
                            partialObject.set(DesktopPoolEntityDefinition.IC_DOMAIN_ACCOUNT_ID, instantCloneDomainAccountId);
                        }
                    }
                }

            } // end of SysPrep

            // b. CopyMode
            case CLONE_PREP -> {
                // Only valid for instant clone desktop pools
                if (partialObject.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
                    // Clone prep passes its spec id along, but the handler stores it only for
                    // SYS_PREP, so it is dropped here.
                    handleInstantCloneCustomizationSettings(partialObject, adContainerRDN, instantCloneDomainAccountId,
                            reusePreExistingAccounts, customizationType, sysprepCustomizationSpecId);
                } else {
                    // Clone prep on any non-instant-clone source is rejected before any attribute
                    // is written.
                    throw new BadPayloadException("inventory.desktop-pool.customization_type.cloneprep.invalid.error",
                            CUSTOMIZATION_TYPE, DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP);
                }
            } // end of CopyMode
            // Reached only by an enum constant other than NONE, SYS_PREP and CLONE_PREP, and
            // reported as a server error rather than a payload error.
            default -> throw new UnexpectedServerException("inventory.desktop-pool.customization_type.invalid.error",
                    new Object[] {CUSTOMIZATION_TYPE}, null);
        }
    }

    /**
     * Shared by sysprep and clone prep for instant clone pools. It stores the AD container,
     * account reuse and domain account, then clears the spec name, both scripts and the priming
     * account, so a change of type leaves no stale clone-prep data. Clone-prep callers write those
     * attributes again afterwards.
     */
    private static void handleInstantCloneCustomizationSettings(final DALObjectStore.DALPartialObject partialObject,
            final String adContainer, final String domainAccountId, final boolean reusePreExistingAccounts,
            final DesktopPoolEnums.DesktopPoolCustomizationType customizationType, final String customSpecId) {
        partialObject.set(DesktopPoolEntityDefinition.IC_AD_CONTAINER_RDN, adContainer);
        handlePoolFlags(partialObject, reusePreExistingAccounts);
        partialObject.set(DesktopPoolEntityDefinition.IC_DOMAIN_ACCOUNT_ID, domainAccountId);

        // Nullify below attributes while creating/updating desktop pool
        partialObject.set(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, null);
        partialObject.set(DesktopPoolEntityDefinition.IC_CUST_POWEROFF_SCRIPT, null);
        partialObject.set(DesktopPoolEntityDefinition.IC_CUST_POSTSYNC_SCRIPT, null);
        partialObject.set(DesktopPoolEntityDefinition.PRIMING_COMPUTER_ACCOUNT, null);

        // Only sysprep has a spec id to keep; for clone prep the id attribute is not written.
        if (DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP == customizationType) {
            partialObject.set(DesktopPoolEntityDefinition.IC_SYSPREP_CUSTOM_SPEC_ID_WRITE, customSpecId);
        }
    }

    /**
     * Combines each script name with its parameters the same way handleICScriptSettings does, then
     * also stores the priming computer account.
     */
    private static void handleICClonePrepSettings(final DALObjectStore.DALPartialObject partialObject, final String powerOffScriptName,
            final String powerOffScriptParameters, final String postSynchronizationScriptName,
            final String postSynchronizationScriptParamaters, final String primingComputerAccount) {
        final String powerOffScript = InventoryUtil.getScriptWithParam(powerOffScriptName, powerOffScriptParameters);
        partialObject.set(DesktopPoolEntityDefinition.IC_CUST_POWEROFF_SCRIPT,
                powerOffScript);

        final String postSyncScript = InventoryUtil.getScriptWithParam(postSynchronizationScriptName, postSynchronizationScriptParamaters);
        partialObject.set(DesktopPoolEntityDefinition.IC_CUST_POSTSYNC_SCRIPT,
                postSyncScript);

        // The priming account is validated before it is stored, but after both script attributes
        // have already been set on the partial object.
        InventoryUtil.validatePrimingComputerAccount(primingComputerAccount);
        partialObject.set(DesktopPoolEntityDefinition.PRIMING_COMPUTER_ACCOUNT, primingComputerAccount);
    }

    /**
     * Writes the existing pool flags map back, or an empty HashMap when none is stored, so the map
     * attribute is not null before the two flag attributes are set. Both flags are stored as
     * "true" or "false" strings.
     */
    private static void handlePoolFlags(final DALObjectStore.DALPartialObject partialObject, final boolean reusePreExistingAccounts) {
        final Map<String, String> poolFlags = partialObject.get(DesktopPoolEntityDefinition.POOL_FLAGS);
        partialObject.set(DesktopPoolEntityDefinition.POOL_FLAGS, poolFlags != null ? poolFlags : new HashMap<>());
        partialObject.set(DesktopPoolEntityDefinition.POOL_FLAG_USE40API, Boolean.toString(true));
        partialObject.set(DesktopPoolEntityDefinition.REUSE_COMPUTER_ACCOUNT, Boolean.toString(reusePreExistingAccounts));
    }
}
