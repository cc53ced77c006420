/*
 * Turns a settings update into audit events. Each old setting is compared with its requested new
 * value, and a ChangeDescription is collected for every property that differs. Each send method
 * builds its own list through addChangeEvent and applies a few value rules of its own. It hands
 * the list to the RestEventLogger as one global-settings-updated event, and only when the list is
 * not empty. A separate method reports a failed update, and compareVersions is a standalone helper
 * that orders dotted numeric version strings.
 */
package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsInfo;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfo;
import com.solbevo.vdi.rest.config.model.ClientSettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.SettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for method needed to update Settings.
 *
 */
public class SettingsUtil {
    /**
     * Written as the new value of the data recovery password hash so that the hash itself is not
     * put into an event; being package-private, it is visible to other classes in this package.
     */
    static final String REDACTED_RECOVERY_PASSWORD = "********"; //$NON-NLS-1$
    private static final Logger LOGGER = Logger.getLogger(SettingsUtil.class);

    /**
     * Private so this class, which holds only static members, cannot be instantiated.
     */
    private SettingsUtil() {
    }

    /**
     * Each general property is compared on its own, and the entries appear in the order of the
     * checks below, with the two session timeouts first and one event sent at the end.
     */
    public static void sendGeneralSettingsUpdatedEvent(final RestEventLogger eventLogger,
            final SettingsInfo.GeneralSettings oldSettings, final SettingsUpdateSpec.GeneralSettingsUpdateSpec newSettings) {

        List<ChangeDescription> changes = new ArrayList<>();

        // Max session timeouts below 5 minutes are reported as -1, idle timeouts of 0 or less as 0
        if (!Objects.equals(oldSettings.getClientMaxSessionTimeoutMinutes(), newSettings.getClientMaxSessionTimeoutMinutes())) {
            // This runs only when old and new differ; a null or sub-5 new value is then logged as
            // the fixed "-1". For example, old 30 and new 3 gives MODIFY "-1", while old null and
            // new null gives nothing.
            if ((newSettings.getClientMaxSessionTimeoutMinutes() != null) && (newSettings.getClientMaxSessionTimeoutMinutes() >= 5)) {
                changes.add(new ChangeDescription("generalSettings.clientMaxSessionTimeoutMinutes", ChangeDescription.ChangeType.MODIFY, //$NON-NLS-1$
                        Objects.toString(newSettings.getClientMaxSessionTimeoutMinutes())));
            } else {
                changes.add(new ChangeDescription("generalSettings.clientMaxSessionTimeoutMinutes", ChangeDescription.ChangeType.MODIFY, "-1")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        if (!Objects.equals(oldSettings.getClientIdleSessionTimeoutMinutes(), newSettings.getClientIdleSessionTimeoutMinutes())) {
            // Same pattern with a floor of 1: old 10 and new -5 logs "0", and old 0 and new null
            // also logs "0" because the two values are not equal.
            if ((newSettings.getClientIdleSessionTimeoutMinutes() != null) && (newSettings.getClientIdleSessionTimeoutMinutes() > 0)) {
                changes.add(new ChangeDescription("generalSettings.clientIdleSessionTimeoutMinutes", ChangeDescription.ChangeType.MODIFY, //$NON-NLS-1$
                        Objects.toString(newSettings.getClientIdleSessionTimeoutMinutes())));
            } else {
                changes.add(new ChangeDescription("generalSettings.clientIdleSessionTimeoutMinutes", ChangeDescription.ChangeType.MODIFY, "0")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        String propertyName = "generalSettings.clientSessionTimeoutMinutes"; //$NON-NLS-1$
        // Compared as given, with no range rule, unlike the two timeouts above.
        addChangeEvent(propertyName, oldSettings.getClientSessionTimeoutMinutes(), newSettings.getClientSessionTimeoutMinutes(), changes);

        // A null or non-positive new SSO timeout is compared as null. Clearing it logs the text
        // "null" when the old value was set (old 15 and new 0 gives MODIFY "null"), and logs
        // nothing when the old value was already null.
        if ((newSettings.getMachineSSOTimeoutMinutes() != null) && (newSettings.getMachineSSOTimeoutMinutes() > 0)) {
            propertyName = "generalSettings.machineSSOTimeoutMinutes"; //$NON-NLS-1$
            addChangeEvent(propertyName, oldSettings.getMachineSSOTimeoutMinutes(), newSettings.getMachineSSOTimeoutMinutes(), changes);
        } else {
            propertyName = "generalSettings.machineSSOTimeoutMinutes"; //$NON-NLS-1$
            addChangeEvent(propertyName, oldSettings.getMachineSSOTimeoutMinutes(), null, changes);
        }

        // Same rule as the machine SSO timeout above.
        if ((newSettings.getApplicationSSOTimeoutMinutes() != null) && (newSettings.getApplicationSSOTimeoutMinutes() > 0)) {
            propertyName = "generalSettings.applicationSSOTimeoutMinutes"; //$NON-NLS-1$
            addChangeEvent(propertyName, oldSettings.getApplicationSSOTimeoutMinutes(), newSettings.getApplicationSSOTimeoutMinutes(),
                    changes);
        } else {
            propertyName = "generalSettings.applicationSSOTimeoutMinutes"; //$NON-NLS-1$
            addChangeEvent(propertyName, oldSettings.getApplicationSSOTimeoutMinutes(), null, changes);
        }

        // The remaining general properties are appended to the same list before the single send
        // below.
        addChangeEventsForGeneralSettingsUpdate(oldSettings, newSettings, changes);

        // An update that changes nothing sends no event at all.
        if (!changes.isEmpty()) {
            eventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }

    /**
     * Add change events to an existing ChangeDescriptions list for a General Settings update
     *
     * @param oldSettings    Settings (prior to update)
     * @param newSettings    Settings (after update)
     * @param changes        The existing ChangeDescriptions list to add to
     */
    private static void addChangeEventsForGeneralSettingsUpdate(final SettingsInfo.GeneralSettings oldSettings,
            final SettingsUpdateSpec.GeneralSettingsUpdateSpec newSettings,
            final List<ChangeDescription> changes) {
        // Each property below goes through addChangeEvent. It is added only when old and new
        // differ under Objects.equals, and a null new value is logged as the text "null".
        String propertyName = "generalSettings.machineSsoTimeoutPolicy"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getMachineSSOTimeoutPolicy(), newSettings.getMachineSSOTimeoutPolicy(), changes);

        propertyName = "generalSettings.applicationSsoTimeoutPolicy"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getApplicationSSOTimeoutPolicy(), newSettings.getApplicationSSOTimeoutPolicy(), changes);

        propertyName = "generalSettings.displayPreLoginMessage"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getDisplayPreLoginMessage(), newSettings.getDisplayPreLoginMessage(), changes);

        propertyName = "generalSettings.preLoginMessage"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getPreLoginMessage(), newSettings.getPreLoginMessage(), changes);

        propertyName = "generalSettings.enableServerInSingleUserMode"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getEnableServerInSingleUserMode(), newSettings.getEnableServerInSingleUserMode(), changes);

        propertyName = "generalSettings.storeCALOnConnectionServer"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.isStoreCALOnConnectionServer(), newSettings.isStoreCALOnConnectionServer(), changes);

        propertyName = "generalSettings.storeCALOnClient"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.isStoreCALOnClient(), newSettings.isStoreCALOnClient(), changes);

        propertyName = "generalSettings.consoleSessionTimeoutMinutes"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getConsoleSessionTimeoutMinutes(), newSettings.getConsoleSessionTimeoutMinutes(), changes);

        propertyName = "generalSettings.enableAutomaticStatusUpdates"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getEnableAutomaticStatusUpdates(), newSettings.getEnableAutomaticStatusUpdates(), changes);

        propertyName = "generalSettings.enableSendingDomainList"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getEnableSendingDomainList(), newSettings.getEnableSendingDomainList(), changes);

        propertyName = "generalSettings.enableCredentialCleanupForHTMLAccess"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getEnableCredentialCleanupForHTMLAccess(), newSettings.getEnableCredentialCleanupForHTMLAccess(),
                changes);

        propertyName = "generalSettings.hideServerInformationInClient"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getHideServerInformationInClient(), newSettings.getHideServerInformationInClient(), changes);

        propertyName = "generalSettings.hideDomainListInClient"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getHideDomainListInClient(), newSettings.getHideDomainListInClient(), changes);

        propertyName = "generalSettings.displayWarningBeforeForcedLogoff"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getDisplayWarningBeforeForcedLogoff(), newSettings.getDisplayWarningBeforeForcedLogoff(),
                changes);

        propertyName = "generalSettings.forcedLogoffTimeoutMinutes"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getForcedLogoffTimeoutMinutes(), newSettings.getForcedLogoffTimeoutMinutes(), changes);

        propertyName = "generalSettings.forcedLogoffMessage"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getForcedLogoffMessage(), newSettings.getForcedLogoffMessage(), changes);

        propertyName = "generalSettings.enableMultiFactorReAuthentication"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getEnableMultiFactorReAuthentication(), newSettings.getEnableMultiFactorReAuthentication(),
                changes);

        // StringUtils.isEmpty is true for both null and "", so a null or empty restricted client
        // message never produces an entry; only a non-empty new message is compared with the old
        // one.
        if (!StringUtils.isEmpty(newSettings.getRestrictedClientMessage())) {
            propertyName = "generalSettings.restrictedClientMessage"; //$NON-NLS-1$
            addChangeEvent(propertyName, oldSettings.getRestrictedClientMessage(), newSettings.getRestrictedClientMessage(), changes);
        }

        propertyName = "generalSettings.blockRestrictedClients"; //$NON-NLS-1$
        addChangeEvent(propertyName, oldSettings.getBlockRestrictedClients(), newSettings.getBlockRestrictedClients(), changes);
    }

    /**
     * Reports security setting changes as one event; the two plain properties go through
     * addChangeEvent.
     */
    public static void sendSecuritySettingsUpdatedEvent(final RestEventLogger eventLogger,
            final SettingsInfo.SecuritySettings oldSettings, final SettingsUpdateSpec.SecuritySettingsUpdateSpec newSettings) {

        List<ChangeDescription> changes = new ArrayList<>();

        addChangeEvent("securitySettings.reAuthSecureTunnelAfterInterruption", oldSettings.isReAuthSecureTunnelAfterInterruption(), //$NON-NLS-1$
                newSettings.isReAuthSecureTunnelAfterInterruption(), changes);
        addChangeEvent("securitySettings.messageSecurityMode", oldSettings.getMessageSecurityMode(), newSettings.getMessageSecurityMode(), //$NON-NLS-1$
                changes);

        // The hash is checked by presence, not by comparison with the old value. A null or
        // zero-length hash adds nothing, and any other is logged as REDACTED_RECOVERY_PASSWORD
        // even if it matches what was there before.
        if ((newSettings.getDataRecoveryPasswordHash() != null) && (newSettings.getDataRecoveryPasswordHash().length > 0)) {
            changes.add(new ChangeDescription("securitySettings.dataRecoveryPasswordHash", ChangeDescription.ChangeType.MODIFY, //$NON-NLS-1$
                    REDACTED_RECOVERY_PASSWORD));
        }

        if (!changes.isEmpty()) {
            eventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }

    /**
     * Reports a change to the single feature setting compared here, sending an event only when it
     * differs.
     */
    public static void sendFeatureSettingsUpdatedEvent(final RestEventLogger eventLogger,
            final SettingsInfo.FeatureSettings oldSettings, final SettingsUpdateSpec.FeatureSettingsUpdateSpec newSettings) {
        List<ChangeDescription> changes = new ArrayList<>();

        addChangeEvent("featureSettings.cloudManaged", oldSettings.getCloudManaged(), newSettings.getCloudManaged(), changes);

        if (!changes.isEmpty()) {
            eventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }

    /**
     * Same pattern for the restricted agent message. No emptiness filter applies here, unlike the
     * restricted client message, so a message set to null is logged as the text "null".
     */
    public static void sendAgentRestrictionSettingsUpdatedEvent(RestEventLogger eventLogger, AgentRestrictionSettingsInfo oldSettings,
            AgentRestrictionSettingsUpdateSpec newSettings) {
        List<ChangeDescription> changes = new ArrayList<>();

        addChangeEvent("agentRestrictionSettings.restrictedAgentMessage", oldSettings.getRestrictedAgentMessage(), //$NON-NLS-1$
                newSettings.getRestrictedAgentMessage(), changes);

        if (!changes.isEmpty()) {
            eventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }

    /**
     * Same pattern for the client policies; equality and the logged text come from the policy
     * value's own equals and toString, called through Objects.
     */
    public static void sendClientSettingsUpdatedEvent(RestEventLogger eventLogger, ClientSettingsInfo oldSettings,
            ClientSettingsUpdateSpec newSettings) {
        List<ChangeDescription> changes = new ArrayList<>();

        addChangeEvent("clientSettings.clientPolicies", oldSettings.getClientPolicies(), newSettings.getClientPolicies(), changes); //$NON-NLS-1$

        if (!changes.isEmpty()) {
            eventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }

    /**
     * Sends the failure event type with null where the update methods pass a change list, so no
     * property names or values are attached.
     */
    public static void createAndSendFailedEvent(final RestEventLogger eventLogger) {
        eventLogger.createAndSendEvent(EventType.VLSI_GLOBAL_SETTINGS_UPDATE_FAILED, null);
    }

    /**
     * Shared by every update send method in this class. Objects.equals makes the comparison
     * null-safe, so two nulls count as equal and add nothing, while a null new value against a set
     * old value adds MODIFY with the text "null". Only the new value is recorded in the entry,
     * never the old one.
     */
    public static void addChangeEvent(final String propertyName, final Object oldValue, final Object newValue, final List<ChangeDescription> changes) {
        if (!Objects.equals(oldValue, newValue)) {
            changes.add(new ChangeDescription(propertyName, ChangeDescription.ChangeType.MODIFY, Objects.toString(newValue)));
        }
    }

    /**
     * Compare two version strings
     * 
     * @return -1 if version1 < version2, 0 if versions are equal, and 1 if version1 > version2
     * @throws IllegalArgumentException if the version strings are blank or cannot be parsed
     */
    public static int compareVersions(String version1, String version2) throws BadPayloadException {
        // Null, empty or blank inputs are rejected before tokenizing, as RestStringUtils.isBlank
        // decides.
        if (RestStringUtils.isBlank(version1) || RestStringUtils.isBlank(version2)) {
            throw new IllegalArgumentException("Invalid parameters."); //$NON-NLS-1$
        } else {
            try {
                // StringTokenizer skips empty tokens between repeated delimiters, so "1..2" reads
                // the same as "1.2".
                StringTokenizer t1 = new StringTokenizer(version1, "."); //$NON-NLS-1$
                StringTokenizer t2 = new StringTokenizer(version2, "."); //$NON-NLS-1$

                // Walks both versions one component at a time and treats a missing component as 0,
                // so "1.2" equals "1.2.0". Components compare as integers, so "1.10" against "1.9"
                // returns 1 at the second component. For "2.1" against "2.1.3", 2 equals 2 and 1
                // equals 1, then 0 is less than 3 and the result is -1.
                while (true) {
                    // Reached with both sides exhausted only after every earlier component pair
                    // was equal.
                    if (!t1.hasMoreTokens() && !t2.hasMoreTokens()) {
                        return 0;
                    }
                    int i1 = 0;
                    if (t1.hasMoreTokens()) {
                        String n1 = t1.nextToken();
                        // A non-numeric component such as the "a" in "1.a", or one beyond int
                        // range, throws NumberFormatException here, which the catch below handles.
                        i1 = Integer.parseInt(n1);
                    }
                    int i2 = 0;
                    if (t2.hasMoreTokens()) {
                        String n2 = t2.nextToken();
                        i2 = Integer.parseInt(n2);
                    }
                    if (i1 < i2) {
                        return -1;
                    } else if (i1 > i2) {
                        return 1;
                    }
                }
            } catch (Exception e) { // NOPMD
                LOGGER.debug(e);
                // Any parse failure is logged at debug and rethrown as IllegalArgumentException
                // naming both inputs, so callers get the same exception type as for blank input.
                throw new IllegalArgumentException("Error parsing version strings '" + version1 + "' and '" + version2 + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
    }

}
