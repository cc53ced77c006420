/*
 * Extends the V5 general-settings write operation with two more settings: the client domain
 * priority ordering and agent upgrade notifications. Each override first runs the V5 logic, then
 * adds its own steps. Validation rejects any ordering entry that the domain cache does not know.
 * Post-processing writes the ordering and a snooze end day into the partial object. Event sending
 * records changes to both settings against the current info.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ad.DomainInfoCache;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV8;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV8;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsWriteOperationV6<U extends SettingsUpdateSpecV8.GeneralSettingsUpdateSpecV6, I extends SettingsInfoV8.GeneralSettingsV6>
        extends GeneralSettingsWriteOperationV5<U, I> {
    /**
     * 86,400,000 fits in an int, so the int product does not overflow before it is widened to
     * long.
     */
    private static final long MILLIS_IN_A_DAY = 24 * 60 * 60 * 1000; // 1 day milliseconds.
    private static final int DAYS_TO_TRACK = 60;

    public GeneralSettingsWriteOperationV6(DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        super(dalContext, permissionHelper, eventLogger);
    }

    @Override
    protected void validateGeneralSettingsUpdateSpec(U generalSettingsUpdateSpec) {
        super.validateGeneralSettingsUpdateSpec(generalSettingsUpdateSpec);
        List<String> clientPriorityDomains = generalSettingsUpdateSpec.getClientDomainsOrdering();
        if (clientPriorityDomains != null) {
            clientPriorityDomains = clientPriorityDomains.stream().distinct().toList();
            for (String domainNETBIOS : clientPriorityDomains) {
                // An entry may be a NetBIOS or a DNS name, and one unknown entry rejects the whole
                // payload.
                if (!DomainInfoCache.getInstance().hasDomainInfoByNetbiosOrDnsName(domainNETBIOS)) {
                    throw new BadPayloadException("attr.config.settings.general.update.client_domains_ordering.invalid.error",
                            new Object[] { "client_domains_ordering" }, null);
                }
            }
        }
    }

    @Override
    protected void postProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);
        List<String> clientPriorityDomains = generalSettingsUpdateSpec.getClientDomainsOrdering();
        po.set(SettingsEntityDefinition.CLIENT_DOMAINS_PRIORITY_ORDER, clientPriorityDomains);
        // The snooze end stays 0 unless notifications are explicitly disabled; a null or true flag
        // writes 0.
        Integer timeoutDays = 0;
        if (Boolean.FALSE.equals(generalSettingsUpdateSpec.isAgentUpgradeNotificationsEnabled())) {
            timeoutDays = convertCurrentTimeToDays();
        }
        po.set(SettingsEntityDefinition.AGENT_UPGRADE_NOTIFICATION_SNOOZE_END_DATE, timeoutDays);
    }

    @Override
    protected void sendGeneralSettingsUpdateEvent(RestEventLogger restEventLogger, I generalSettingsInfo,
            U generalSettingsUpdateSpec) {
        super.sendGeneralSettingsUpdateEvent(restEventLogger, generalSettingsInfo, generalSettingsUpdateSpec);
        // These changes are separate from any the V5 logic logged, so they go out as their own
        // event.
        List<ChangeDescription> changes = new ArrayList<ChangeDescription>();

        SettingsUtil.addChangeEvent("generalSettings.clientDomainsOrdering", generalSettingsInfo.getClientDomainsOrdering(),
                generalSettingsUpdateSpec.getClientDomainsOrdering(), changes);

        SettingsUtil.addChangeEvent("generalSettings.agentUpgradeNotificationsEnabled",
                generalSettingsInfo.isAgentUpgradeNotificationsEnabled(),
                generalSettingsUpdateSpec.isAgentUpgradeNotificationsEnabled(), changes);

        // No event is sent when neither setting differs from the current info.
        if (!changes.isEmpty()) {
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED,
                    changes);
        }
    }

    // Snooze end date as a day count since the epoch, DAYS_TO_TRACK days from today.
    private Integer convertCurrentTimeToDays() {
        long currentDateEpoch = System.currentTimeMillis();
        // Integer division floors to whole UTC days: for 1,700,000,000,000 ms, the result is 19675
        // days, so the method returns 19735.
        int currentDayCount = (int) (currentDateEpoch / MILLIS_IN_A_DAY);
        return currentDayCount + DAYS_TO_TRACK;
    }

}
