/*
 * Builds monitoring models for message clients from the health records held by
 * MessageClientMonitor. Listing and single lookup follow the same order: create a model, fill it
 * from the health record in parseHealthInfo, then let the subclass adjust it in postProcessInfo.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.coreadmin.monitor.MessageClientHealthInfo;
import com.solbevo.vdi.coreadmin.monitor.MessageClientMonitor;
import com.solbevo.vdi.ldapcontextpool.MessageClientLDAPAccess;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.config.model.MessageClientType;
import com.solbevo.vdi.rest.monitor.model.MessageClientMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.MessageClientMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.MessageClientStatus;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractMessageClientMonitorReadOperation<T extends MessageClientMonitorInfo>
    implements MessageClientMonitorReadOperation<T> {

    protected AbstractMessageClientMonitorReadOperation() {
    }

    @Override
    public List<T> listMessageClientMonitors() {
        List<T> messageClientMonitorInfos = new ArrayList<>();

        final List<MessageClientHealthInfo> messageClientHealthInfos = MessageClientMonitor.getAllMessageClientInfo();
        for (MessageClientHealthInfo healthInfo : messageClientHealthInfos) {
            // Listing builds one model per health record and does not check the id against the
            // valid LDAP ids, unlike getMessageClientMonitor.
            T info = createModel();
            parseHealthInfo(healthInfo, info);
            postProcessInfo(info);
            messageClientMonitorInfos.add(info);
        }
        return messageClientMonitorInfos;
    }

    @Override
    public T getMessageClientMonitor(String messageClientId) {
        T info = createModel();

        MessageClientHealthInfo messageClientHealthInfo = MessageClientMonitor.getMessageClientInfo(messageClientId);

        // No data? Check if this is a valid client id.
        if (null == messageClientHealthInfo || !MessageClientLDAPAccess.getAllValidMessageClientIDs().contains(messageClientId)) {
            // Reports not found when there is no health record, or when the id is not among the
            // valid message-client ids in LDAP.
            throw new EntityNotFoundException("monitor.message-client.find.error", null, messageClientId);
        }

        parseHealthInfo(messageClientHealthInfo, info);
        postProcessInfo(info);
        return info;
    }

    private void parseHealthInfo(MessageClientHealthInfo healthInfo, T info) {
        String clientId = healthInfo.getClientID();
        // The client type is the text before the first "-", upper-cased and then parsed with
        // valueOf; for example "x-1" gives "X". An id without "-" gives -1 from indexOf, so
        // substring throws. A prefix that matches no MessageClientType makes valueOf throw.
        String clientType = clientId.substring(0, clientId.indexOf("-"));

        info.setId(clientId);
        info.setClientType(MessageClientType.valueOf(clientType.toUpperCase()));
        // Status is converted by constant name, so both enums must use the same names.
        info.setMessageClientStatus(MessageClientStatus.valueOf(healthInfo.getMessageClientStatus().name()));
        info.setLastDisconnectTimestamp(healthInfo.getLastDisconnectTime());

        if (info instanceof MessageClientMonitorInfoV2 v2) {
            // A null marked-for-deletion flag counts as false.
            v2.setMarkedForDelete(Boolean.TRUE.equals(healthInfo.getMarkedForDeletion()));
        }
    }

    protected abstract void postProcessInfo(T info);

    protected abstract T createModel();
}
