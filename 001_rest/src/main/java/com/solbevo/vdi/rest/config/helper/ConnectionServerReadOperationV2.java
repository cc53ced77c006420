/*
 * Reads connection servers in the version 2 shape, reusing the version 1 read flow with a
 * ConnectionServerInfoV2 model and the V2 read entity. postProcessInfo then enriches each info
 * from several sources. These are the shared common configuration, the server's broker record
 * (gateway pairing bits and LDAP backup settings) and URLs built from the read object's client
 * attributes. They also include local machine state (NetBIOS name, FIPS, IP mode, NTLM policy) and
 * the local unauthenticated access user store. Both object stores are opened once in the
 * constructor and reused by every call.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.daas.cloneprep.common.util.JCA;
import com.solbevo.vdi.adamwrapper.adam.ADAMConnectionBrokerManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.ConnectionBroker;
import com.solbevo.vdi.adamwrapper.objects.ConnectionBroker.LDAPBackupUnit;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.LdapBackupFrequencyTime;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfoV2;
import com.solbevo.vdi.rest.config.model.EnvironmentEnums;

import java.util.Date;
import java.util.List;
import java.util.Optional;

public class ConnectionServerReadOperationV2<T extends ConnectionServerInfoV2> extends ConnectionServerReadOperationV1<T> {
    private static final Logger LOGGER = Logger.getLogger(ConnectionServerReadOperationV2.class);
    private static final int APPBLAST_PORT = 8443;
    private static final int PCOIP_PORT = 4172;
    private static final String PROTOCOL = "https";

    private final DALObjectStore commonConfigStore;
    private final DALObjectStore unAuthenticatedAccessStoreLocal;
    private final VDIContext vdiContext;

    public ConnectionServerReadOperationV2(DefaultDALContext defaultDALContext, VDIContext vdiContext, PermissionHelper permissionHelper) {
        // This version takes no LDAP migration helper or monitor service, so null is passed for
        // both.
        super(defaultDALContext, permissionHelper, null, null);
        this.commonConfigStore = ConnectionServerEntityDefinition.COMMON_CONFIG_ENTITY.getObjectStore(defaultDALContext);
        this.unAuthenticatedAccessStoreLocal = UnauthenticatedAccessUserEntityDefinition.LOCAL_INFO_ENTITY.getObjectStore(defaultDALContext);
        this.vdiContext = vdiContext;
    }

    @Override
    protected T createModel() {
        return (T) new ConnectionServerInfoV2();
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return ConnectionServerEntityDefinition.CONNECTION_SERVER_READ_ENTITY_V2;
    }

    @Override
    protected void postProcessInfo(T info, DALPartialObject po) {
        // The info is marked local when its name matches this machine's NetBIOS name, compared
        // without case.
        String computerName = WinAuthUtils.getNetBIOSComputerName().toUpperCase();
        // The common configuration is read for every server and mapped onto each info, so all
        // servers report the same common settings.
        DALPartialObject commonPO = commonConfigStore.get(null);
        MappingUtils.read(info, ConnectionServerEntityDefinition.COMMON_CONFIG_ENTITY, commonPO);
        info.setLocalConnectionServer(info.getName().equalsIgnoreCase(computerName));
        // A broker that cannot be found stops the whole read with EntityNotFoundException, since
        // the pairing bits and backup info below depend on it.
        com.solbevo.vdi.adamwrapper.objects.ConnectionBroker broker = getConnectionBroker(vdiContext, info.getName());
        int pairingMechanism = broker.getPairingMechanism();
        // Bit 2 marks PCoIP gateway pairing, bit 8 marks Blast gateway pairing.
        info.setHasPcoipGatewaySupport((pairingMechanism & 2) > 0);
        // For example, a pairing value of 10 (8 + 2) sets both flags, 8 sets only Blast, and 0
        // sets neither.
        info.setHasBlastGatewaySupport((pairingMechanism & 8) > 0);
        info.setVersion(po.get(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER));
        info.setExternalURL(getUrlForServer(po));
        info.setExternalPcoipURL(getPCoIPUrlForServer(po));
        info.setAuxillaryExternalPcoipIPv4Address(po.get(ConnectionServerEntityDefinition.PCOIP_CLIENT_AUX_IPV4_ADDRESS));
        info.setExternalAppblastURL(getAppblastUrlForServer(po));
        info.setFipsModeEnabled(JCA.isFips());
        info.setIpMode(NetworkAddressUtil.isIPv4Only() ? EnvironmentEnums.IPMode.IPv4 : EnvironmentEnums.IPMode.IPv6);
        // The uploaded flag is derived rather than stored: it is true whenever the mapped security
        // file data is non-null.
        info.getRsaSecureIdInfo().setSecurityFileUploaded(info.getRsaSecureIdInfo().getSecurityFileData() != null);
        // These run after the mapping above because setGSSAPIInfo reads
        // discloseServicePrincipalName from the info as mapped so far.
        setLdapBackupInfo(broker, info);
        setUnAuthAccessUserInfo(po, info);
        setGSSAPIInfo(info);
        info.setEnableSmartCardUserNameHint(po.get(ConnectionServerEntityDefinition.ENABLE_SMART_CARD_HINT_PROMPT));
    }

    /**
     * Builds the client URL only when protocol, host and port are all non-blank and the port
     * parses; -1 is the fallback that marks an unparsable port. Any missing piece gives an empty
     * string rather than null.
     */
    private String getUrlForServer(DALPartialObject po) {
        String clientAddress = po.get(ConnectionServerEntityDefinition.CLIENT_HOST);
        String clientPort = po.get(ConnectionServerEntityDefinition.CLIENT_PORT);
        String clientProtocol = po.get(ConnectionServerEntityDefinition.CLIENT_PROTOCOL);
        if (!RestStringUtils.isBlank(clientProtocol) && !RestStringUtils.isBlank(clientAddress) && !RestStringUtils.isBlank(clientPort)) {
            int clientPortInt = NetworkAddressUtil.getPortFromString(clientPort, -1);
            if (clientPortInt != -1) {
                return NetworkAddressUtil.buildURIString(clientProtocol, clientAddress, clientPortInt);
            }
        }
        return "";
    }

    /**
     * Prefers the Blast host, filling a blank or unparsable port with 8443 and a blank protocol
     * with https. With no Blast host it falls back to the general client host on https and 8443,
     * and otherwise returns an empty string. For example, Blast host h with no port or protocol
     * yields the URI for https, h and 8443.
     */
    private String getAppblastUrlForServer(DALPartialObject po) {
        String appblastClientProtocol = po.get(ConnectionServerEntityDefinition.APPBLAST_CLIENT_PROTOCOL);
        String appblastClientHost = po.get(ConnectionServerEntityDefinition.APPBLAST_CLIENT_HOST);
        String appblastClientPort = po.get(ConnectionServerEntityDefinition.APPBLAST_CLIENT_PORT);
        if (!RestStringUtils.isBlank(appblastClientHost)) {
            int appblastClientPortInt = NetworkAddressUtil.getPortFromString(appblastClientPort, APPBLAST_PORT);
            if (RestStringUtils.isBlank(appblastClientProtocol)) {
                appblastClientProtocol = PROTOCOL;
            }
            return NetworkAddressUtil.buildURIString(appblastClientProtocol, appblastClientHost, appblastClientPortInt);
        }
        String clientAddress = po.get(ConnectionServerEntityDefinition.CLIENT_HOST);
        if (!RestStringUtils.isBlank(clientAddress)) {
            return NetworkAddressUtil.buildURIString(PROTOCOL, clientAddress, APPBLAST_PORT, null);
        }
        return "";
    }

    /**
     * Returns the socket address of the PCoIP client address and TCP port, with both ports
     * defaulting to 4172. The UDP port is appended after a question mark only when it differs. For
     * example, TCP 4172 and UDP 4173 give the address with 4172 followed by ?4173, while two unset
     * ports give no suffix.
     */
    private String getPCoIPUrlForServer(DALPartialObject po) {
        String pcoipUrl = "";
        String pcoipClientAddress = po.get(ConnectionServerEntityDefinition.PCOIP_CLIENT_ADDRESS);
        if (!RestStringUtils.isBlank(pcoipClientAddress)) {
            int pcoipClientTCPPort = NetworkAddressUtil.getPortFromString(po.get(ConnectionServerEntityDefinition.PCOIP_CLIENT_TCP_PORT), PCOIP_PORT);
            int pcoipClientUDPPort = NetworkAddressUtil.getPortFromString(po.get(ConnectionServerEntityDefinition.PCOIP_CLIENT_UDP_PORT), PCOIP_PORT);
            pcoipUrl = NetworkAddressUtil.buildSocketAddressString(pcoipClientAddress, pcoipClientTCPPort);
            if (pcoipClientTCPPort != pcoipClientUDPPort) {
                pcoipUrl += "?" + pcoipClientUDPPort;
            }
        }
        return pcoipUrl;
    }

    /**
     * A null lookup result and an ADAMServerException both become EntityNotFoundException with the
     * same key and server name, so callers see one not-found error either way.
     */
    private com.solbevo.vdi.adamwrapper.objects.ConnectionBroker getConnectionBroker(VDIContext ctx, String csName) {
        com.solbevo.vdi.adamwrapper.objects.ConnectionBroker cb = null;
        try {
            cb = (ConnectionBroker) ADAMConnectionBrokerManager.Factory.getInstance().getById(ctx, csName);
            if (cb == null) {
                throw new EntityNotFoundException("config.connection-server.find.error", null, csName);
            }
        } catch (ADAMServerException e) {
            throw new EntityNotFoundException("config.connection-server.find.error", null, csName, e);
        }
        return cb;
    }

    /**
     * Backup in progress mirrors the broker's immediate-backup flag. The last time, in epoch
     * milliseconds, and the last status are set only when a previous backup date exists; the
     * frequency is always set.
     */
    private void setLdapBackupInfo(com.solbevo.vdi.adamwrapper.objects.ConnectionBroker broker, ConnectionServerInfoV2 csInfo) {
        Date date = broker.getLdapBackupLastTime();
        ConnectionServerEnums.LastLdapBackupStatus status = ConnectionServerEnums.LastLdapBackupStatus.getFromConnectionBrokerStatus(broker.getLdapBackupLastStatus());

        csInfo.getLdapBackupInfo().setBackupInProgress(broker.isLdapBackupImmediate());
        if (null != date) {
            csInfo.getLdapBackupInfo().setLastLdapBackupTime(date.getTime());
            csInfo.getLdapBackupInfo().setLastLdapBackupStatus(status);
        }
        csInfo.getLdapBackupInfo().setFrequencyTime(getBackupFreqTime(broker));
    }

    /**
     * GSSAPI is reported as enabled when the service principal name is disclosed. If no
     * authenticator id is set, both flags are turned off, so the result never shows GSSAPI on
     * without an authenticator.
     */
    private void setGSSAPIInfo(final ConnectionServerInfoV2 csInfo) {
        csInfo.getGssAPIInfo().setGssAPIEnabled(csInfo.isDiscloseServicePrincipalName());
        if (csInfo.getGssAPIInfo().isGssAPIEnabled() && csInfo.getGssAPIInfo().getGssAPIAuthenticatorId() == null) {
            csInfo.setDiscloseServicePrincipalName(false);
            csInfo.getGssAPIInfo().setGssAPIEnabled(false);
        }

        try {
            // Receiving NTLM is allowed exactly when the local restrict policy is off. A failure
            // to read the policy is logged and fails the whole read with
            // UnexpectedServerException.
            csInfo.getGssAPIInfo().setAllowReceivingNTLM(!WinAuthUtils.restrictReceivingNTLM());
        } catch (WinAuthException e) {
            LOGGER.debug("Failed to retrieve NTLM policy settings", e.getMessage());
            throw new UnexpectedServerException("config.connection-server.read.unexpected.error", null, e);
        }
    }

    /**
     * The default unauthenticated user id is overwritten only when a matching user is found;
     * otherwise the mapped value is kept.
     */
    private void setUnAuthAccessUserInfo(DALPartialObject po, ConnectionServerInfoV2 csInfo) {
        String unAuthUserId = getUnAuthUserId(po.get(ConnectionServerEntityDefinition.UA_DEFAULT_USER_SID));
        if (null != unAuthUserId) {
            csInfo.getUnauthenticatedAccessInfo().setDefaultUnauthUserId(unAuthUserId);
        }
    }

    private String getUnAuthUserId(String memberSid) {
        String unAuthId = null;
        // Matches entries with the given member SID that also have a login name, since the id is
        // generated from both.
        AttrFilter userSidFilter = AttrFilter.And(AttrFilter.checkIsEquals(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID, memberSid),
                AttrFilter.NotEquals(UnauthenticatedAccessUserEntityDefinition.LOGIN_NAME, null));

        try (DALPagedResult pagedResult = unAuthenticatedAccessStoreLocal.filter(userSidFilter)) {
            while (pagedResult.hasMore()) {
                // Results are fetched 10 at a time and each page's first entry overwrites the
                // previous id, so with several pages the id comes from the last page. No match
                // leaves the id null, and the try block closes the paged result.
                List<DALPartialObject> pos = pagedResult.next(10);
                Optional<DALPartialObject> result = pos.stream().findFirst();
                if (result.isPresent()) {
                    DALPartialObject unauthUserPo = result.get();
                    unAuthId = UnauthenticatedAccessUserHelper.generateUnauthenticatedAccessUserId(
                            unauthUserPo.get(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID),
                            unauthUserPo.get(UnauthenticatedAccessUserEntityDefinition.LOGIN_NAME));
                }
            }
        }
        return unAuthId;
    }

    /**
     * Builds an enum constant name from the upper-cased unit text and the frequency, so a unit
     * whose text is hour with frequency 6 becomes HOUR_6. A combination with no matching constant
     * makes valueOf throw IllegalArgumentException.
     */
    private LdapBackupFrequencyTime getBackupFreqTime(com.solbevo.vdi.adamwrapper.objects.ConnectionBroker broker) {
        LDAPBackupUnit ldapBackupUnit = broker.getLdapBackupUnits();
        String ldapBackupFrequency = Integer.toString(broker.getLdapBackupFrequency());
        return LdapBackupFrequencyTime.valueOf(ldapBackupUnit.toString().toUpperCase() + "_" + ldapBackupFrequency);
    }
}
