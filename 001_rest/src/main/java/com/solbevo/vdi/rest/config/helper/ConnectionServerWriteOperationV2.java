/*
 * Applies a V2 connection-server update request to the server's DAL partial object and reports
 * what changed as admin events. postProcessForConnectionServerUpdate runs the inherited V1 step
 * and then fills in, in a fixed order, general flags and gateway URLs, RSA SecurID, RADIUS, SAML,
 * unauthenticated access, GSSAPI and LDAP backup settings. Bad input is rejected partway through
 * with BadPayloadException, EntityNotFoundException or UnexpectedServerException. A few steps also
 * act outside the partial object: they look up referenced authenticators and users, may create a
 * local unauthenticated-access user, and write the GSSAPI authenticator straight away.
 * handleEventsForUpdate diffs the stored info against the request, leaving out a fixed list of
 * nested fields, and reports those fields through a separate change list instead.
 */
package com.solbevo.vdi.rest.config.helper;

import com.google.common.net.InternetDomainName;
import com.solbevo.daas.vimclient.ssl.NetworkAddressUtil;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.GSSAPIAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfoV2;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserCreateSpec;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserEnums;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.solbevo.vdi.rest.config.service.RADIUSAuthenticatorService;
import com.solbevo.vdi.rest.config.service.SAMLAuthenticatorService;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.DiffResult;

/**
 * The type parameters are bound to the V2 spec and info types, so the overridden hooks can read
 * the V2-only sections (RADIUS, SAML, GSSAPI, LDAP backup and so on) that the V1 base class does
 * not handle.
 */
public class ConnectionServerWriteOperationV2<U extends ConnectionServerUpdateSpecV2, I extends ConnectionServerInfoV2>
        extends ConnectionServerWriteOperationV1<U, I> {

    private static final Logger logger = Logger.getLogger(ConnectionServerWriteOperationV2.class);

    /**
     * Used only to look up the RADIUS authenticator named in a request; the returned value is not
     * used, so the call matters only for its side effects on an unknown id.
     */
    private final RADIUSAuthenticatorService radiusAuthenticatorService;
    /**
     * Not set by the constructor and not final; it must be set through the setter before an update
     * whose SAML section carries authenticator ids, because validateSAMLAuthenticator builds a
     * method reference on it and a null receiver there raises NullPointerException.
     */
    private SAMLAuthenticatorService samlAuthenticatorService;
    private final UnauthenticatedAccessUserService unauthenticatedAccessUserService;

    /**
     * Port stored for the external Blast URL when the URL names no port.
     */
    private static final int APPBLAST_PORT = 8443;

    /**
     * Default PCoIP TCP port when the external PCoIP URL names none; the UDP port in turn defaults
     * to the resulting TCP port.
     */
    private static final int PCOIP_PORT = 4172;

    private static final String HTTPS = "https";

    private static final String HTTP = "http";

    /**
     * Request field names passed as arguments to the PCoIP error messages so the error points at
     * the offending payload fields.
     */
    private static final String AUXILLARY_EXTERNAL_PCOIP_IP_v4_ADDRESS = "auxillary_external_pcoip_ip_v4_address";

    private static final String EXTERNAL_PCOIP_URL = "external_pcoip_url";

    /**
     * Kept here, not only in the base class, because getPartialObjectOfAuthenticator uses it to
     * open authenticator object stores.
     */
    private DefaultDALContext defaultDALContext;

    /**
     * Kept here for updateGSSAPIAuthData, which sends its own GSSAPI authenticator event outside
     * the handleEventsForUpdate path.
     */
    private RestEventLogger eventLogger;

    public ConnectionServerWriteOperationV2(PermissionHelper permissionHelper, RestEventLogger eventLogger,
            DefaultDALContext defaultDALContext, VDIContext vdiContext,
            RADIUSAuthenticatorService radiusAuthenticatorService,
            UnauthenticatedAccessUserService unauthenticatedAccessUserService,
            LdapMigrationHelper ldapMigrationHelper) {

        super(permissionHelper, eventLogger, defaultDALContext, vdiContext, ldapMigrationHelper);
        this.radiusAuthenticatorService = radiusAuthenticatorService;
        this.unauthenticatedAccessUserService = unauthenticatedAccessUserService;
        this.defaultDALContext = defaultDALContext;
        this.eventLogger = eventLogger;
    }

    /**
     * @return the samlAuthenticatorService
     */
    public SAMLAuthenticatorService getSamlAuthenticatorService() {
        return samlAuthenticatorService;
    }

    /**
     * @param samlAuthenticatorService the samlAuthenticatorService to set
     */
    public void setSamlAuthenticatorService(SAMLAuthenticatorService samlAuthenticatorService) {
        this.samlAuthenticatorService = samlAuthenticatorService;
    }

    /**
     * The inherited V1 population runs first on the same partial object, and the V2 sections are
     * added after it.
     */
    @Override
    protected void postProcessForConnectionServerUpdate(U connectionServerUpdateSpec, I oldInfo,
            DALObjectStore.DALPartialObject po) {
        super.postProcessForConnectionServerUpdate(connectionServerUpdateSpec, oldInfo, po);
        populateConnectionServerUpdateSpecV2(connectionServerUpdateSpec, oldInfo, po);
    }

    /**
     * Order matters. populateGeneralData sets SMART_CARD_SUPPORT before the unauthenticated-access
     * checks, and populateSAMLData reads WORKSPACE_ONE_MODE_ENABLED from po before overwriting it.
     * populateGSSAPIData writes the GSSAPI authenticator object immediately, so a failure in the
     * later LDAP backup step does not undo that write.
     */
    private void populateConnectionServerUpdateSpecV2(ConnectionServerUpdateSpecV2 connectionServerUpdateSpecV2,
            ConnectionServerInfoV2 oldInfo, DALObjectStore.DALPartialObject po) {
        populateGeneralData(connectionServerUpdateSpecV2, po);
        populateRSASecureIdData(connectionServerUpdateSpecV2.getRsaSecureIdInfo(), po);
        populateRadiusData(connectionServerUpdateSpecV2.getRadiusInfo(), po);
        populateSAMLData(connectionServerUpdateSpecV2.getSamlInfo(), po);
        populateUnAuthAccessUserData(connectionServerUpdateSpecV2, oldInfo, po);
        populateGSSAPIData(connectionServerUpdateSpecV2.getGssAPIInfo(), po, oldInfo);
        populateLDAPBackUpData(connectionServerUpdateSpecV2.getLdapBackupInfo(), po);
    }

    /**
     * Populate the values passed through connectionServerUpdateSpecV2 to object
     * in DB.
     *
     * @param connectionServerUpdateSpecV2
     * @param po
     */
    public void populateGeneralData(ConnectionServerUpdateSpecV2 connectionServerUpdateSpecV2,
            DALObjectStore.DALPartialObject po) {
        // Values are copied from the request as they are. Sections and URLs handled by the helpers
        // below change po only when the request supplies them.
        po.set(ConnectionServerEntityDefinition.ENABLED, connectionServerUpdateSpecV2.getEnabled());
        po.set(ConnectionServerEntityDefinition.TAGS, connectionServerUpdateSpecV2.getTags());

        // Sets client protocol, host and port only when an external URL is given. Validation
        // failures throw before anything about the tunnel is set.
        populateExternalSecureTunnelURL(connectionServerUpdateSpecV2.getExternalURL(), po);
        populateExternalPCoIPURL(connectionServerUpdateSpecV2.getExternalPcoipURL(),
                connectionServerUpdateSpecV2.getAuxillaryExternalPcoipIPv4Address(), po);
        // The auxiliary address is set here only when bypassPcoipGateway is exactly FALSE; null or
        // TRUE leave it to populateExternalPCoIPURL. That method also sets it whenever a PCoIP URL
        // is present, so with a URL and FALSE the same value is set twice.
        if (Boolean.FALSE.equals(connectionServerUpdateSpecV2.getBypassPcoipGateway())) {
            po.set(ConnectionServerEntityDefinition.PCOIP_CLIENT_AUX_IPV4_ADDRESS,
                    connectionServerUpdateSpecV2.getAuxillaryExternalPcoipIPv4Address());
        }
        populateExternalAppblastURL(connectionServerUpdateSpecV2.getExternalAppblastURL(), po);
        po.set(ConnectionServerEntityDefinition.BYPASS_TUNNEL, connectionServerUpdateSpecV2.getBypassTunnel());
        po.set(ConnectionServerEntityDefinition.BYPASS_PCOIP_GATEWAY,
                connectionServerUpdateSpecV2.getBypassPcoipGateway());
        po.set(ConnectionServerEntityDefinition.BYPASS_APPBLAST_GATEWAY,
                connectionServerUpdateSpecV2.getBypassAppBlastGateway());
        // DIRECT_HTML_ABSG is touched only when the AppBlast gateway is bypassed (TRUE). For null
        // or FALSE, po keeps whatever value it already holds.
        if (Boolean.TRUE.equals(connectionServerUpdateSpecV2.getBypassAppBlastGateway())) {
            po.set(ConnectionServerEntityDefinition.DIRECT_HTML_ABSG, connectionServerUpdateSpecV2.isDirectHTMLABSG());
        }
        po.set(ConnectionServerEntityDefinition.HOST_REDIRECT, connectionServerUpdateSpecV2.getHostRedirection());
        // When the request's SAML support is MULTI_REQUIRED, smart-card support is forced to OFF
        // whatever the request asked for. Otherwise the requested value is used, including null.
        if (connectionServerUpdateSpecV2.getSamlInfo() != null && connectionServerUpdateSpecV2.getSamlInfo()
                .getSamlSupport() == ConnectionServerEnums.SAMLSupport.MULTI_REQUIRED) {
            po.set(ConnectionServerEntityDefinition.SMART_CARD_SUPPORT, ConnectionServerEnums.SmartCardSupport.OFF);
        } else {
            po.set(ConnectionServerEntityDefinition.SMART_CARD_SUPPORT,
                    connectionServerUpdateSpecV2.getSmartCardSupport());
        }
        po.set(ConnectionServerEntityDefinition.ENABLE_SMART_CARD_HINT_PROMPT,
                connectionServerUpdateSpecV2.isEnableSmartCardUserNameHint());
        po.set(ConnectionServerEntityDefinition.SMART_CARD_LOGOFF,
                connectionServerUpdateSpecV2.isLogoffWhenRemoveSmartCard());
        po.set(ConnectionServerEntityDefinition.SMART_CARD_SUPPORT_ADMIN,
                connectionServerUpdateSpecV2.getSmartCardSupportForAdmin());
    }

    /**
     * Populate the values passed through externalSecureTunnelURL to DAL object.
     *
     * @param externalSecureTunnelURL : external url for secure tunnel
     * @param po                      : DAL Partial Object
     */
    private void populateExternalSecureTunnelURL(String externalSecureTunnelURL, DALObjectStore.DALPartialObject po) {
        if (externalSecureTunnelURL != null) {
            URI extUrl = null;
            try {
                extUrl = NetworkAddressUtil.getURIWithScheme(externalSecureTunnelURL);
            } catch (URISyntaxException use) {
                throw new BadPayloadException("config.connection-server.update.external_url.unexpected.error",
                        new Object[] { "external_url" }, null);
            }
            // The scheme comparison ignores case, so "HTTPS" passes and is stored exactly as
            // written.
            if (!HTTP.equalsIgnoreCase(extUrl.getScheme()) && !HTTPS.equalsIgnoreCase(extUrl.getScheme())) {
                throw new BadPayloadException("config.connection-server.update.protocol.invalid.error",
                        new Object[] { HTTP, HTTPS }, null);
            }
            // java.net.URI reports -1 when the URL carries no port, which is treated as missing
            // here rather than defaulted.
            if (extUrl.getPort() == -1) {
                throw new BadPayloadException("config.connection-server.update.external_url_port.unset.error",
                        new Object[] { "external_url_port" }, null);
            }
            po.set(ConnectionServerEntityDefinition.CLIENT_PROTOCOL, extUrl.getScheme());
            po.set(ConnectionServerEntityDefinition.CLIENT_HOST, NetworkAddressUtil.getHostStringFromURI(extUrl));
            po.set(ConnectionServerEntityDefinition.CLIENT_PORT, Integer.toString(extUrl.getPort()));
        }
    }

    /**
     * Populate the values passed through externalAppblastURL to DAL object.
     *
     * @param externalAppblastURL : external appblast url
     * @param po                  : DAL partial object
     */
    public static void populateExternalAppblastURL(String externalAppblastURL, DALObjectStore.DALPartialObject po) {
        // Static and public, so it can be called without an instance. A null URL leaves the Blast
        // attributes untouched.
        if (externalAppblastURL != null) {
            URI blastUrl = null;
            try {
                blastUrl = NetworkAddressUtil.getURIWithScheme(externalAppblastURL);
            } catch (URISyntaxException use) {
                throw new BadPayloadException("config.connection-server.update.external_appblast_url.unexpected.error",
                        new Object[] { "external_appblast_url" }, null);
            }
            // Only https passes this check; an http URL is rejected.
            if (!HTTPS.equalsIgnoreCase(blastUrl.getScheme())) {
                throw new BadPayloadException("config.connection-server.update.protocol.invalid.error",
                        new Object[] { HTTP, HTTPS }, null);
            }
            int port = (blastUrl.getPort() == -1) ? APPBLAST_PORT : blastUrl.getPort();
            po.set(ConnectionServerEntityDefinition.APPBLAST_CLIENT_PROTOCOL, blastUrl.getScheme());
            po.set(ConnectionServerEntityDefinition.APPBLAST_CLIENT_HOST,
                    NetworkAddressUtil.getHostStringFromURI(blastUrl));
            po.set(ConnectionServerEntityDefinition.APPBLAST_CLIENT_PORT, Integer.toString(port));
        }
    }

    /**
     * Populate the values passed through externalPcoipURL to DAL object.
     *
     * @param externalPCoIPURL : external pcoip URL for client to connect
     * @param po               : DAL Partial Object
     */
    private void populateExternalPCoIPURL(String externalPCoIPURL, String auxillaryExternalPCoIPIPv4Address,
            DALObjectStore.DALPartialObject po) {
        // An auxiliary IPv4 address without a PCoIP URL is rejected. When both are null nothing is
        // set.
        if (externalPCoIPURL == null) {
            if (auxillaryExternalPCoIPIPv4Address != null) {
                throw new BadPayloadException(
                        "config.connection-server.update.auxillary_external_pcoip_ip_v4_address.unset.error",
                        new Object[] { AUXILLARY_EXTERNAL_PCOIP_IP_v4_ADDRESS, EXTERNAL_PCOIP_URL }, null);
            }

        } else {
            // URI expected format is host_or_IP:TCP_PORT?UDP_PORT
            String pcoipUrlString = externalPCoIPURL;

            // -1 marks "no UDP port given"; getUdpPort(int, int) later replaces it with the TCP
            // port.
            int udpPort = -1;
            int lastQuestionIdx = pcoipUrlString.lastIndexOf("?");
            if (lastQuestionIdx != -1) {
                udpPort = getUdpPort(pcoipUrlString, lastQuestionIdx);

                // An out-of-range UDP port is rejected before URI parsing; the error reports 1 to
                // 65535 as the allowed range.
                if (!NetworkAddressUtil.checkPortRange(udpPort, true)) {
                    throw new BadPayloadException("config.connection-server.update.external_pcoip_url.port.range.error",
                            new Object[] { "ports", "1", "65535" }, null);
                }
                // Drop UDP support to pass to URI parsing
                pcoipUrlString = pcoipUrlString.substring(0, lastQuestionIdx);
            }

            URI pcoipUrl = getUri(pcoipUrlString);
            // The auxiliary address is checked against the parsed host before any attribute is
            // set, so a bad pairing leaves the PCoIP attributes untouched.
            validateIPAddresses(auxillaryExternalPCoIPIPv4Address, pcoipUrl);
            int tcpPort = getTcpPort(pcoipUrl);
            // Worked cases: "pcoip1" gives TCP 4172 and UDP 4172; "pcoip1:5000" gives 5000 and
            // 5000; "pcoip1:5000?6000" gives 5000 and 6000.
            udpPort = getUdpPort(udpPort, tcpPort);

            po.set(ConnectionServerEntityDefinition.PCOIP_CLIENT_ADDRESS,
                    NetworkAddressUtil.getHostStringFromURI(pcoipUrl));
            po.set(ConnectionServerEntityDefinition.PCOIP_CLIENT_TCP_PORT, Integer.toString(tcpPort));
            po.set(ConnectionServerEntityDefinition.PCOIP_CLIENT_UDP_PORT, Integer.toString(udpPort));
            // Whenever a URL is given, the auxiliary address is written here, even when it is
            // null.
            po.set(ConnectionServerEntityDefinition.PCOIP_CLIENT_AUX_IPV4_ADDRESS, auxillaryExternalPCoIPIPv4Address);
        }

    }

    /**
     * An auxiliary address must itself be an IPv4 literal, and it is refused when the URL host is
     * already an IPv4 literal. It is accepted only alongside a URL whose host is not an IPv4
     * literal. A null auxiliary address skips both checks.
     */
    private void validateIPAddresses(String auxillaryExternalPCoIPIPv4Address, URI pcoipUrl) {
        if (auxillaryExternalPCoIPIPv4Address != null) {
            if (!NetworkAddressUtil.isIPv4Address(auxillaryExternalPCoIPIPv4Address)) {
                throw new BadPayloadException(
                        "config.connection-server.update.auxillary_external_pcoip_ip_v4_address.invalid.error",
                        new Object[] { AUXILLARY_EXTERNAL_PCOIP_IP_v4_ADDRESS }, null);
            } else if (NetworkAddressUtil.isIPv4Address(pcoipUrl.getHost())) {
                throw new BadPayloadException(
                        "config.connection-server.update.auxillary_external_pcoip_ip_v4_address.with.external_pcoip_url.error",
                        new Object[] { AUXILLARY_EXTERNAL_PCOIP_IP_v4_ADDRESS, EXTERNAL_PCOIP_URL }, null);
            }
        }
    }

    /**
     * Parses everything after the last '?'. A trailing '?' with nothing after it, or any
     * non-numeric text, gives a BadPayloadException. A negative number parses here and is left to
     * the range check in the caller.
     */
    private int getUdpPort(String pcoipUrlString, int lastQuestionIdx) {
        int udpPort;
        try {
            udpPort = Integer.parseInt(pcoipUrlString.substring(lastQuestionIdx + 1));
        } catch (NumberFormatException nfe) {
            throw new BadPayloadException(
                    "config.connection-server.update.external_pcoip_url.udp.port.invalid.error",
                    new Object[] { "external_pcoip_url_udp_port" }, null);

        }
        return udpPort;
    }

    /**
     * Applies the UDP default: the -1 marker becomes the TCP port, and any parsed value is kept.
     */
    private int getUdpPort(int udpPort, int tcpPort) {
        return udpPort == -1 ? tcpPort : udpPort;
    }

    private int getTcpPort(URI pcoipUrl) {
        // The PCoIP TCP port defaults to 4172 when the host part has no port.
        return (pcoipUrl.getPort() == -1) ? PCOIP_PORT : pcoipUrl.getPort();
    }

    /**
     * Parses the host[:port] text, with the UDP suffix already removed, through NetworkAddressUtil
     * with a fixed scheme argument. Syntax errors become a BadPayloadException naming
     * external_pcoip_url.
     */
    private URI getUri(String pcoipUrlString) {
        URI pcoipUrl;
        try {
            pcoipUrl = NetworkAddressUtil.getURIWithoutScheme(pcoipUrlString, "dummy");
        } catch (URISyntaxException use) {
            throw new BadPayloadException("config.connection-server.update.external_pcoip_url.unexpected.error",
                    new Object[] { EXTERNAL_PCOIP_URL }, null);
        }
        return pcoipUrl;
    }

    private void populateRSASecureIdData(
            ConnectionServerUpdateSpecV2.ConnectionServerRSASecureIdSpec connectionServerRSASecureIdSpec,
            DALObjectStore.DALPartialObject po) {
        // A null RSA SecurID section leaves every SecurID attribute on po unchanged. When the
        // section is present, all four values are set, including any nulls in it.
        if (connectionServerRSASecureIdSpec != null) {
            po.set(ConnectionServerEntityDefinition.SECUR_ID_ENABLED,
                    connectionServerRSASecureIdSpec.getSecureIdEnabled());
            po.set(ConnectionServerEntityDefinition.SECUR_ID_NAME_MAPPING,
                    connectionServerRSASecureIdSpec.isNameMapping());
            po.set(ConnectionServerEntityDefinition.SECURE_ID_CLEAR_NODE_SECRET,
                    connectionServerRSASecureIdSpec.isClearNodeSecret());
            po.set(ConnectionServerEntityDefinition.SECURE_ID_CONF,
                    connectionServerRSASecureIdSpec.getSecurityFileData());

        }
    }

    /**
     * The referenced authenticator is looked up before any RADIUS attribute is set. A null
     * authenticator id skips the lookup but is still written to po.
     */
    private void populateRadiusData(ConnectionServerUpdateSpecV2.ConnectionServerRADIUSSpec connectionServerRADIUSSpec,
            DALObjectStore.DALPartialObject po) {
        if (connectionServerRADIUSSpec != null) {
            validateRadiusAuthenticator(connectionServerRADIUSSpec);
            po.set(ConnectionServerEntityDefinition.RADIUS_ENABLED, connectionServerRADIUSSpec.getRadiusEnabled());
            po.set(ConnectionServerEntityDefinition.RADIUS_AUTHENTICATOR_ID,
                    connectionServerRADIUSSpec.getRadiusAuthenticatorId());
            po.set(ConnectionServerEntityDefinition.RADIUS_NAME_MAPPING,
                    connectionServerRADIUSSpec.isRadiusNameMapping());
            po.set(ConnectionServerEntityDefinition.RADIUS_WINDOWS_SSO, connectionServerRADIUSSpec.isRadiusSSO());
        }
    }

    private void validateRadiusAuthenticator(
            ConnectionServerUpdateSpecV2.ConnectionServerRADIUSSpec connectionServerRADIUSSpec) {
        // The returned authenticator is not used; only the lookup's side effects matter. A null
        // section or null id makes no lookup.
        if (connectionServerRADIUSSpec != null) {
            String radiusAuthenticatorId = connectionServerRADIUSSpec.getRadiusAuthenticatorId();
            if (radiusAuthenticatorId == null) {
                return;
            }
            radiusAuthenticatorService.getRADIUSAuthenticator(radiusAuthenticatorId);
        }
    }

    /**
     * SAML ids are looked up first. Hostname validation depends on the WORKSPACE_ONE_MODE_ENABLED
     * value already on po, not on the request. When that value is FALSE, the hostname is not
     * validated; otherwise a non-empty hostname must pass validateWorkspaceoneHostnameURL.
     */
    private void populateSAMLData(ConnectionServerUpdateSpecV2.ConnectionServerSAMLSpec connectionServerSAMLSpec,
            DALObjectStore.DALPartialObject po) {
        if (connectionServerSAMLSpec != null) {
            validateSAMLAuthenticator(connectionServerSAMLSpec);
            Boolean workspaceOneModeEnabled = po.get(ConnectionServerEntityDefinition.WORKSPACE_ONE_MODE_ENABLED);
            if (workspaceOneModeEnabled != null && !workspaceOneModeEnabled) {
                po.set(ConnectionServerEntityDefinition.WORKSPACE_ONE_HOSTNAME, null);
                po.set(ConnectionServerEntityDefinition.WORKSPACE_ONE_BLOCK_CLIENTS, false);
            } else {
                String hostName = connectionServerSAMLSpec.getWorkspaceOneHostName();
                if (StringUtils.isNotEmpty(hostName) && !validateWorkspaceoneHostnameURL(hostName)) {
                    throw new UnexpectedServerException(
                            "config.connection-server.update.workspace_host_name.invalid.error",
                            new Object[] { "workspace_one_host_name" }, null);
                }
            }
            // In both branches above, the request's SAML values are then written below.
            po.set(ConnectionServerEntityDefinition.SAML_STATE, connectionServerSAMLSpec.getSamlSupport());
            po.set(ConnectionServerEntityDefinition.SAML_AUTHENTICATOR_IDS,
                    connectionServerSAMLSpec.getSamlAuthenticatorIds());
            po.set(ConnectionServerEntityDefinition.WORKSPACE_ONE_MODE_ENABLED,
                    connectionServerSAMLSpec.isWorkspaceOneModeEnabled());
            po.set(ConnectionServerEntityDefinition.WORKSPACE_ONE_HOSTNAME,
                    connectionServerSAMLSpec.getWorkspaceOneHostName());
            po.set(ConnectionServerEntityDefinition.WORKSPACE_ONE_BLOCK_CLIENTS,
                    connectionServerSAMLSpec.isWorkspaceOneBlockOldClients());
        }
    }

    /**
     * Each listed id is looked up once through the SAML service, and the results are not kept. A
     * null set skips all lookups, and an empty set makes none.
     */
    private void validateSAMLAuthenticator(
            ConnectionServerUpdateSpecV2.ConnectionServerSAMLSpec connectionServerSAMLSpec) {
        Set<String> samlAuthenticatorIds = connectionServerSAMLSpec.getSamlAuthenticatorIds();
        if (samlAuthenticatorIds == null) {
            return;
        }
        samlAuthenticatorIds.forEach(samlAuthenticatorService::getSAMLAuthenticator);
    }

    private void populateUnAuthAccessUserData(ConnectionServerUpdateSpecV2 updateSpecV2,
            ConnectionServerInfoV2 oldInfo, DALObjectStore.DALPartialObject po) {

        // Validation runs before anything is read from the request here. It may throw, may create
        // a local unauthenticated-access user, or may clear the request's enabled flag, and in
        // that last case the UA_ENABLED value set next is false.
        validateUnauthenticatedAccessConfig(updateSpecV2, oldInfo);
        ConnectionServerUpdateSpecV2.ConnectionServerUnauthenticatedAccessSpec connectionServerUnauthenticatedAccessSpec = updateSpecV2
                .getUnauthenticatedAccessInfo();
        if (connectionServerUnauthenticatedAccessSpec != null) {
            po.set(ConnectionServerEntityDefinition.UA_ENABLED,
                    connectionServerUnauthenticatedAccessSpec.getEnabled());
            String defaultUnAuthUserId = connectionServerUnauthenticatedAccessSpec.getDefaultUnauthUserId();
            // The default user and its related settings are set only when the id is non-blank and
            // the service returns a user. Otherwise only UA_ENABLED changes. The stored SID comes
            // from the looked-up user, not from the raw request id.
            if (!RestStringUtils.isBlank(defaultUnAuthUserId)) {
                UnauthenticatedAccessUserInfo unAuthAccessUserInfo = unauthenticatedAccessUserService
                        .getUnauthenticatedAccessUser(defaultUnAuthUserId);
                if (unAuthAccessUserInfo != null) {
                    po.set(ConnectionServerEntityDefinition.UA_DEFAULT_USER_SID, unAuthAccessUserInfo.getUserId());
                    po.set(ConnectionServerEntityDefinition.UA_USER_TIMEOUT,
                            connectionServerUnauthenticatedAccessSpec.getUserIdleTimeout());
                    po.set(ConnectionServerEntityDefinition.UA_CLIENT_PUZZLE_DIFFICULTY,
                            connectionServerUnauthenticatedAccessSpec.getClientPuzzleDifficulty());
                    po.set(ConnectionServerEntityDefinition.UA_CLIENTPUZZLE_BLOCK_CLIENTS,
                            connectionServerUnauthenticatedAccessSpec.isBlockUnsupportedClients());
                }
            }

        }
    }

    private void validateUnauthenticatedAccessConfig(ConnectionServerUpdateSpecV2 updateSpecV2,
            ConnectionServerInfoV2 oldInfo) {
        // Validation applies only when the request turns access on (enabled exactly TRUE). A null
        // section or enabled false/null passes after the id-format checks.
        boolean isUnauthenticatedStatusUpdated;

        ConnectionServerInfoV2.ConnectionServerUnauthenticatedAccessInfo oldAuthData = oldInfo
                .getUnauthenticatedAccessInfo();
        ConnectionServerUpdateSpecV2.ConnectionServerUnauthenticatedAccessSpec newAuthData = updateSpecV2
                .getUnauthenticatedAccessInfo();
        // The id-format rules run first, so a missing or blank id is rejected whether or not the
        // smart-card checks below would also fail.
        validateDefaultUnAuthUserId(newAuthData);
        if (newAuthData != null && Boolean.TRUE.equals(newAuthData.getEnabled())) {
            // Check 'is enabled' flag is getting changed or not.
            isUnauthenticatedStatusUpdated = (oldAuthData == null)
                    || (oldAuthData.isEnabled() != newAuthData.getEnabled());

            // With smart card REQUIRED in the request there are four cases. If both the access
            // flag and the smart-card value change, the request is rejected. If only access is
            // being switched on while smart card is already REQUIRED, it is rejected. If only
            // smart card becomes REQUIRED while access stays on, access is quietly switched off.
            // If neither changes, the checks continue.
            if (ConnectionServerEnums.SmartCardSupport.REQUIRED.equals(updateSpecV2.getSmartCardSupport())) {
                // Both flags are being changed
                boolean isSmartCardSupportValueUpdated = !oldInfo.getSmartCardSupport()
                        .equals(updateSpecV2.getSmartCardSupport());
                if (isUnauthenticatedStatusUpdated && isSmartCardSupportValueUpdated) {
                    logger.debug(
                            "Smart card authentication is being set to required and Unauthenticated Access \"\n"
                                    + "\"is being set to enabled which can not be done together");

                    throw new BadPayloadException(
                            "config.connection-server.update.smart_card_support_for_client.requried.unauth.access.enabled.error",
                            new Object[] { "smart_card_support_for_client",
                                    ConnectionServerEnums.SmartCardSupport.REQUIRED, "unauthenticated_access_spec" },
                            null);
                } else if (isUnauthenticatedStatusUpdated) {
                    // Only unAuth access flag is being updated to ON
                    throw new BadPayloadException(
                            "config.connection-server.update.unauth.access.enabled.smart_card_support_for_client.requried.error",
                            new Object[] { "unauthenticated_access_spec",
                                    "smart_card_support_for_client",
                                    ConnectionServerEnums.SmartCardSupport.REQUIRED },
                            null);

                } else if (isSmartCardSupportValueUpdated) {
                    // Only SMART CARD flag is being updated to REQUIRED
                    logger.info(
                            "Disabling the Unauthenticated Access since Smart card authentication is being set to required.");
                    // The enabled flag is cleared on the request's access spec and the
                    // default-user checks are skipped. populateUnAuthAccessUserData reads enabled
                    // from the same request right after this returns.
                    newAuthData.setEnabled(false);
                    return;
                }
            }
            // A default user not found in the local LDAP is searched for in the global LDAP. If it
            // is missing there as well, the request fails with EntityNotFoundException. A global
            // user whose hybrid logon mode is PASSWORD is refused; any other is copied into local
            // storage before the update continues.
            String defaultUserId = newAuthData.getDefaultUnauthUserId();
            if (defaultUserId != null) {
                if (unauthenticatedAccessUserService
                        .getUnauthenticatedAccessUserFromLocalLdap(defaultUserId).isEmpty()) {
                    Optional<UnauthenticatedAccessUserInfo> info = unauthenticatedAccessUserService
                            .getUnauthenticatedAccessUserFromGlobalLdap(defaultUserId);
                    if (info.isEmpty()) {
                        logger.debug("Entity Not found, selected default user is not an Unauthenticated Access user");
                        throw new EntityNotFoundException("config.unauthenticated-access-user.find.error", null,
                                defaultUserId, null);
                    }
                    if (info.get().getHybridLogonMode() == UnauthenticatedAccessUserEnums.HybridLogonMode.PASSWORD) {
                        throw new BadPayloadException(
                                "config.connection-server.update.unauth.access.hybrid_logon_mode.invalid.error",
                                new Object[] { "unauthenticated_access_spec_hybrid_logon_mode",
                                        defaultUserId, UnauthenticatedAccessUserEnums.HybridLogonMode.PASSWORD },
                                null);
                    }
                    // The local copy takes the user id, description, hybrid logon mode and alias
                    // from the global entry, so the later local lookup in
                    // populateUnAuthAccessUserData can find it.
                    UnauthenticatedAccessUserCreateSpec spec = new UnauthenticatedAccessUserCreateSpec();
                    spec.setUserId(info.get().getUserId());
                    spec.setDescription(info.get().getDescription());
                    spec.setHybridLogonMode(info.get().getHybridLogonMode());
                    spec.setAliasName(info.get().getAliasName());
                    unauthenticatedAccessUserService.createUnauthenticatedAccessUser(spec);
                }
            } else {
                // With no default user id in the request, it is refused only when
                // unauthenticated-access users already exist.
                List<UnauthenticatedAccessUserInfo> existingUAUsers = unauthenticatedAccessUserService
                        .listUnauthenticatedAccessUsers();
                if (!existingUAUsers.isEmpty()) {
                    logger.debug("Selected default user is not an Unauthenticated Access user");
                    throw new UnexpectedServerException(
                            "config.connection-server.update.unauth.access.default_unauth_user_id.invalid.error",
                            new Object[] { "default_unauth_user_id" }, null);
                }
            }
        }
    }

    /*
     * validate-defaultUnauthUserId invalid combinations :
     * 1.defaultUnauthUserId(NULL)-enabled(true)
     * 2.defaultUnauthUserId(BLANK)-enabled(true) 3.defaultUnauthUserId(BLANK)
     */
    private void validateDefaultUnAuthUserId(
            ConnectionServerUpdateSpecV2.ConnectionServerUnauthenticatedAccessSpec unauthenticatedAccessSpec) {
        // A null enabled flag counts as false. The null check comes before the blank check, so an
        // enabled request with no id gets the "required" error rather than the "blank" one.
        if (unauthenticatedAccessSpec != null) {
            String unAuthUserId = unauthenticatedAccessSpec.getDefaultUnauthUserId();
            boolean unAuthEnabled = unauthenticatedAccessSpec.getEnabled() != null
                    && unauthenticatedAccessSpec.getEnabled();
            if (unAuthEnabled && unAuthUserId == null) {
                throw new BadPayloadException(
                        "config.connection-server.update.unauth.access.default-unauth-user-id.required.error",
                        new Object[] { "default_unauth_user_id", "unauthenticated_access.enabled" }, null);
            }
            if (unAuthEnabled && RestStringUtils.isBlank(unAuthUserId)) {
                throw new BadPayloadException(
                        "config.connection-server.update.unauth.access.default-unauth-user-id.blank.error",
                        new Object[] { "default_unauth_user_id" }, null);
            }
            // A disabled request may leave the id null, but not send a blank one: enabled false
            // with id "  " is rejected, and enabled false with id null passes.
            if (!unAuthEnabled && unAuthUserId != null && RestStringUtils.isBlank(unAuthUserId)) {
                throw new BadPayloadException(
                        "config.connection-server.update.unauth.access.default-unauth-user-id.blank.error",
                        new Object[] { "default_unauth_user_id" }, null);
            }
        }
    }

    private void populateGSSAPIData(ConnectionServerUpdateSpecV2.ConnectionServerGSSAPISpec connectionServerGSSAPISpec,
            DALObjectStore.DALPartialObject po, ConnectionServerInfoV2 oldInfo) {
        // The stored GSSAPI section is read unconditionally. The request value counts as false
        // when the section is absent, but the section must be present for anything to change.
        boolean oldVaule = oldInfo.getGssAPIInfo().isGssAPIEnabled();
        boolean newValue = connectionServerGSSAPISpec != null
                && connectionServerGSSAPISpec.getGssapiEnabled();
        // Nothing happens unless the flag flips. For example, stored false and requested true sets
        // SEND_BROKER_SERVICE_PRINCIPAL_NAME to true and writes LACU_ENABLED true on the stored
        // authenticator right away. Stored true and requested true does nothing and sends no
        // event.
        if (connectionServerGSSAPISpec != null && newValue != oldVaule) {
            po.set(ConnectionServerEntityDefinition.SEND_BROKER_SERVICE_PRINCIPAL_NAME,
                    connectionServerGSSAPISpec.getGssapiEnabled());
            updateGSSAPIAuthData(oldInfo.getGssAPIInfo().getGssAPIAuthenticatorId(), newValue);
        }
    }

    /**
     * Loads only the LACU_ENABLED attribute of the authenticator, sets it, writes it at once, and
     * records a change event. The old value is passed as the negation of the new one, which
     * matches its only caller, since that caller runs it only when the flag flips.
     */
    private void updateGSSAPIAuthData(String gssAPIAuthenticatorId, boolean isgssAPIEnabled) {
        DALObjectStore.DALPartialObject po;
        try {

            po = getPartialObjectOfAuthenticator(
                    AttrDefn.asList(GSSAPIAuthenticatorEntityDefinition.LACU_ENABLED),
                    LocalLDAPObjectStoreFactories.GSSAPI_AUTHENTICATOR, gssAPIAuthenticatorId);
            po.set(GSSAPIAuthenticatorEntityDefinition.LACU_ENABLED, isgssAPIEnabled);
            po.write();
            Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
            eventAttrs.put(EventAttribute.PROP_GSSAPI_AUTHENTICATOR_ID, gssAPIAuthenticatorId);
            List<ChangeDescription> changes = new ArrayList<>();
            SettingsUtil.addChangeEvent("enableLoginAsCurrentUser", !isgssAPIEnabled, isgssAPIEnabled,
                    changes);
            if (!changes.isEmpty()) {
                eventLogger.createAndSendEventsWithCommonAttributes(EventType.GSSAPI_AUTHENTICATOR_UPDATED,
                        changes, eventAttrs);
            }
            return;
        } catch (ObjectNotFound e) {
            logger.trace("Unable to find GSSAPIAuthenticator the requested id", e);
            throw new EntityNotFoundException("config.gssapi-authenticator.find.error", null,
                    gssAPIAuthenticatorId);
        } catch (DataLayerException e) {
            logger.trace("Unable to to update connectionServer in GSSAPIAUthData");
            throw new UnexpectedServerException("config.gssapi-authenticator.update.unexpected.error", null);
        }
    }

    /*
     * Helper method for retrieving an authenticator's partial object
     * by its object GUID
     */
    private DALObjectStore.DALPartialObject getPartialObjectOfAuthenticator(
            Collection<AttrDefn<?>> attrDefns, LDAPObjectStoreFactories.LDAPObjectStoreFactory ldapObjectStoreFactory,
            String id) {
        // A new store is created on each call with just the requested attribute definitions, so
        // the returned partial object carries only those attributes.
        DALObjectStore store = ldapObjectStoreFactory.createObjectStore(defaultDALContext, attrDefns);
        return store.getByObjectGUID(id);
    }

    private void populateLDAPBackUpData(
            ConnectionServerUpdateSpecV2.ConnectionServerLdapBackupSpec connectionServerLdapBackupSpec,
            DALObjectStore.DALPartialObject po) {
        if (connectionServerLdapBackupSpec != null) {
            // frequencyTime must be non-null. Its constant name is split on '_': the first part is
            // the unit name for BackupTimeUnits.valueOf, and the second is parsed as the
            // frequency. A name of the form UNITS_12 stores units UNITS and frequency 12; any
            // further parts are ignored.
            String ldapBackupFrequencyTime = connectionServerLdapBackupSpec.getFrequencyTime().name();
            String[] arr = ldapBackupFrequencyTime.split("_");
            String basicUnits = arr[0];
            String frequency = arr[1];
            po.set(ConnectionServerEntityDefinition.LDAPBACKUP_FREQUENCY, Integer.parseInt(frequency));
            po.set(ConnectionServerEntityDefinition.LDAPBACKUP_UNITS,
                    ConnectionServerEnums.BackupTimeUnits.valueOf(basicUnits));
            po.set(ConnectionServerEntityDefinition.LDAPBACKUP_MAXNUMBER,
                    connectionServerLdapBackupSpec.getMaxNumber());
            po.set(ConnectionServerEntityDefinition.LDAPBACKUP_FOLDER,
                    connectionServerLdapBackupSpec.getLdapBackupFolder());
            po.set(ConnectionServerEntityDefinition.LDAPBACKUP_TIME_OFFSET,
                    connectionServerLdapBackupSpec.getTimeOffset());
        }
    }

    /**
     * Returns false rather than throwing; populateSAMLData turns false into an error. The text is
     * parsed with https as the optional scheme, and a URISyntaxException counts as invalid.
     */
    private boolean validateWorkspaceoneHostnameURL(String workspaceoneHostnameURL) {
        URI workspaceOneURL;
        try {
            workspaceOneURL = NetworkAddressUtil.getURIWithOptionalScheme(workspaceoneHostnameURL,
                    HTTPS);
        } catch (URISyntaxException use) {
            return false;
        }
        // Unlike the tunnel URL check, this comparison is case-sensitive: the scheme must be
        // exactly "https".
        if (!HTTPS.equals(workspaceOneURL.getScheme())) {
            return false;
        }
        return validateHostName(workspaceOneURL);
    }

    /**
     * A host passes if Guava's InternetDomainName accepts it as a domain name, or if it is an IPv4
     * or IPv6 literal. A URL with no host gives false.
     */
    private boolean validateHostName(URI workspaceOneURL) {
        String host = NetworkAddressUtil.getHostStringFromURI(workspaceOneURL);
        return null != host && (InternetDomainName.isValid(host) || NetworkAddressUtil.isIPv4Address(host)
                || NetworkAddressUtil.isIPv6Address(host));
    }

    /**
     * The inherited handler receives the broker name in place of the id. The V2 diff then covers
     * only fields outside getListOfFieldsToBeIgnoredForCsUpdate, and those nested fields are
     * reported by sendEventsForIgnoredFields. So an update can send up to two
     * ADMIN_CONNECTION_BROKER_UPDATED events here, each carrying broker name and id.
     */
    @Override
    protected void handleEventsForUpdate(String id, I oldInfo, U updateSpec, RestEventLogger eventLogger) {
        super.handleEventsForUpdate(oldInfo.getName(), oldInfo, updateSpec, eventLogger);
        Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
        eventAttrs.put(EventAttribute.PROP_BROKER_NAME, oldInfo.getName());
        eventAttrs.put(EventAttribute.PROP_BROKER_ID, id);
        DiffResult diffResult = DiffUtils.diff(oldInfo, updateSpec,
                ConnectionServerEntityDefinition.CONNECTION_SERVER_WRITE_ENTITY_V2, null, null,
                getListOfFieldsToBeIgnoredForCsUpdate());
        eventLogger.createAndSendEvents(EventType.ADMIN_CONNECTION_BROKER_UPDATED, eventAttrs, diffResult);
        sendEventsForIgnoredFields(oldInfo, updateSpec, eventLogger, eventAttrs);
    }

    private void sendEventsForIgnoredFields(I oldInfo, U updateSpec, RestEventLogger eventLogger,
            Map<EventAttribute, String> eventAttrs) {
        // Collects one change per compared field, with old and new values taken from the stored
        // info and the request. The list is sent as a single batch only if it is non-empty.
        List<ChangeDescription> changes = new ArrayList<>();

        // Sections omitted from the request are skipped; the stored info is assumed to carry every
        // section.
        if (updateSpec.getRsaSecureIdInfo() != null) {
            SettingsUtil.addChangeEvent("rsaSecureIdInfo.secureIdEnabled",
                    oldInfo.getRsaSecureIdInfo().isSecureIdEnabled(),
                    updateSpec.getRsaSecureIdInfo().getSecureIdEnabled(), changes);
            SettingsUtil.addChangeEvent("rsaSecureIdInfo.nameMapping",
                    oldInfo.getRsaSecureIdInfo().isNameMapping(), updateSpec.getRsaSecureIdInfo().isNameMapping(),
                    changes);
            SettingsUtil.addChangeEvent("rsaSecureIdInfo.clearNodeSecret",
                    oldInfo.getRsaSecureIdInfo().isClearNodeSecret(),
                    updateSpec.getRsaSecureIdInfo().isClearNodeSecret(), changes);
        }
        if (updateSpec.getRadiusInfo() != null) {
            SettingsUtil.addChangeEvent("radiusInfo.radiusEnabled", oldInfo.getRadiusInfo().isRadiusEnabled(),
                    updateSpec.getRadiusInfo().getRadiusEnabled(), changes);
            SettingsUtil.addChangeEvent("radiusInfo.radiusAuthenticatorId",
                    oldInfo.getRadiusInfo().getRadiusAuthenticatorId(),
                    updateSpec.getRadiusInfo().getRadiusAuthenticatorId(), changes);
            SettingsUtil.addChangeEvent("radiusInfo.radiusNameMapping",
                    oldInfo.getRadiusInfo().isRadiusNameMapping(),
                    updateSpec.getRadiusInfo().isRadiusNameMapping(), changes);
            SettingsUtil.addChangeEvent("radiusInfo.radiusSSO", oldInfo.getRadiusInfo().isRadiusSSO(),
                    updateSpec.getRadiusInfo().isRadiusSSO(), changes);
        }
        if (updateSpec.getSamlInfo() != null) {
            // When both id sets exist, only ids added by the request are reported, each as its own
            // MODIFY entry. Removed ids are not reported: stored {a, b} and requested {b, c} give
            // a single entry for c. When either set is null, the whole sets are compared instead.
            if (oldInfo.getSamlInfo().getSamlAuthenticatorIds() != null
                    && updateSpec.getSamlInfo().getSamlAuthenticatorIds() != null) {
                Set<String> changedSamlAuthenticatorIds = new HashSet<>(
                        updateSpec.getSamlInfo().getSamlAuthenticatorIds());
                Set<String> oldSamAuthenticatorIds = new HashSet<>(oldInfo.getSamlInfo().getSamlAuthenticatorIds());

                changedSamlAuthenticatorIds.removeAll(oldSamAuthenticatorIds);
                for (String samlAuthenticatorId : changedSamlAuthenticatorIds) {
                    changes.add(new ChangeDescription("samlInfo.samlAuthenticatorIds",
                            ChangeDescription.ChangeType.MODIFY, samlAuthenticatorId));
                }
            } else {
                SettingsUtil.addChangeEvent("samlInfo.samlAuthenticatorIds",
                        oldInfo.getSamlInfo().getSamlAuthenticatorIds(),
                        updateSpec.getSamlInfo().getSamlAuthenticatorIds(), changes);
            }
            SettingsUtil.addChangeEvent("samlInfo.workspaceOneModeEnabled",
                    oldInfo.getSamlInfo().isWorkspaceOneModeEnabled(),
                    updateSpec.getSamlInfo().isWorkspaceOneModeEnabled(), changes);
            SettingsUtil.addChangeEvent("samlInfo.workspaceOneHostName",
                    oldInfo.getSamlInfo().getWorkspaceOneHostName(),
                    updateSpec.getSamlInfo().getWorkspaceOneHostName(), changes);
            SettingsUtil.addChangeEvent("samlInfo.workspaceOneBlockOldClients",
                    oldInfo.getSamlInfo().isWorkspaceOneBlockOldClients(),
                    updateSpec.getSamlInfo().isWorkspaceOneBlockOldClients(), changes);
        }
        if (updateSpec.getUnauthenticatedAccessInfo() != null) {
            SettingsUtil.addChangeEvent("unauthenticatedAccessInfo.enabled",
                    oldInfo.getUnauthenticatedAccessInfo().isEnabled(),
                    updateSpec.getUnauthenticatedAccessInfo().getEnabled(), changes);
            SettingsUtil.addChangeEvent("unauthenticatedAccessInfo.defaultUnauthUserId",
                    oldInfo.getUnauthenticatedAccessInfo().getDefaultUnauthUserId(),
                    updateSpec.getUnauthenticatedAccessInfo().getDefaultUnauthUserId(), changes);
            SettingsUtil.addChangeEvent("unauthenticatedAccessInfo.userIdleTimeout",
                    oldInfo.getUnauthenticatedAccessInfo().getUserIdleTimeout(),
                    updateSpec.getUnauthenticatedAccessInfo().getUserIdleTimeout(), changes);
            SettingsUtil.addChangeEvent("unauthenticatedAccessInfo.clientPuzzleDifficulty",
                    oldInfo.getUnauthenticatedAccessInfo().getClientPuzzleDifficulty(),
                    updateSpec.getUnauthenticatedAccessInfo().getClientPuzzleDifficulty(), changes);
            SettingsUtil.addChangeEvent("unauthenticatedAccessInfo.blockUnsupportedClients",
                    oldInfo.getUnauthenticatedAccessInfo().isBlockUnsupportedClients(),
                    updateSpec.getUnauthenticatedAccessInfo().isBlockUnsupportedClients(), changes);
        }
        if (updateSpec.getGssAPIInfo() != null) {
            SettingsUtil.addChangeEvent("gssAPIInfo.gssapiEnabled",
                    oldInfo.getGssAPIInfo().isGssAPIEnabled(), updateSpec.getGssAPIInfo().getGssapiEnabled(),
                    changes);
        }
        if (updateSpec.getLdapBackupInfo() != null) {
            SettingsUtil.addChangeEvent("ldapBackupInfo.frequencyTime",
                    oldInfo.getLdapBackupInfo().getFrequencyTime(),
                    updateSpec.getLdapBackupInfo().getFrequencyTime(), changes);
            SettingsUtil.addChangeEvent("ldapBackupInfo.ldapBackupFolder",
                    oldInfo.getLdapBackupInfo().getLdapBackupFolder(),
                    updateSpec.getLdapBackupInfo().getLdapBackupFolder(), changes);
            SettingsUtil.addChangeEvent("ldapBackupInfo.timeOffset", oldInfo.getLdapBackupInfo().getTimeOffset(),
                    updateSpec.getLdapBackupInfo().getTimeOffset(), changes);
        }
        // Smart-card support is compared even when the request leaves it null, unlike the sections
        // above, which are skipped when absent.
        SettingsUtil.addChangeEvent("smartCardSupport", oldInfo.getSmartCardSupport(),
                updateSpec.getSmartCardSupport(), changes);

        if (!changes.isEmpty()) {
            eventLogger.createAndSendEventsWithCommonAttributes(EventType.ADMIN_CONNECTION_BROKER_UPDATED,
                    changes, eventAttrs);

        }
    }

    /**
     * These dotted paths are excluded from DiffUtils.diff. Most are reported by
     * sendEventsForIgnoredFields instead; the rest, such as securityFileData, maxNumber, the
     * last-backup fields and the jwtInfo fields, appear in neither the diff nor that method's
     * change list.
     */
    private List<String> getListOfFieldsToBeIgnoredForCsUpdate() {

        return List.of("rsaSecureIdInfo.secureIdEnabled", "rsaSecureIdInfo.nameMapping",
                "rsaSecureIdInfo.clearNodeSecret", "rsaSecureIdInfo.securityFileData",
                "radiusInfo.radiusEnabled", "radiusInfo.radiusAuthenticatorId",
                "radiusInfo.radiusNameMapping", "radiusInfo.radiusSSO", "samlInfo.samlSupport",
                "samlInfo.samlAuthenticatorIds", "samlInfo.workspaceOneModeEnabled",
                "samlInfo.workspaceOneHostName", "samlInfo.workspaceOneBlockOldClients",
                "unauthenticatedAccessInfo.enabled", "unauthenticatedAccessInfo.defaultUnauthUserId",
                "unauthenticatedAccessInfo.userIdleTimeout",
                "unauthenticatedAccessInfo.clientPuzzleDifficulty",
                "unauthenticatedAccessInfo.blockUnsupportedClients", "gssAPIInfo.gssapiEnabled",
                "gssAPIInfo.gssAPIAuthenticatorId", "gssAPIInfo.allowReceivingNTLM",
                "ldapBackupInfo.frequencyTime", "ldapBackupInfo.maxNumber",
                "ldapBackupInfo.ldapBackupFolder", "ldapBackupInfo.lastLdapBackupTime",
                "ldapBackupInfo.lastLdapBackupStatus", "ldapBackupInfo.isBackupInProgress",
                "ldapBackupInfo.timeOffset", "jwtInfo.jwtSupport", "jwtInfo.jwtAuthenticatorIds",
                "smartCardSupport", "rsaSecureIdInfo.securityFileData");

    }
}
