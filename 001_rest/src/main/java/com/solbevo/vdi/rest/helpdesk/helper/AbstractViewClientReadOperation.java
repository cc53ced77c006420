/*
 * Reads client-machine details for a remote session through broker helpdesk operations.
 * getClientInfo checks the HELPDESK_READ privilege, resolves the RemoteSession from its Base64 id,
 * runs VIEW_CLIENT_INFO and copies the returned client_info entries into a model that the subclass
 * creates. For BLAST sessions it also runs BLAST_TELEMETRY and parses the topology JSON inside
 * current_topology into a list of displays. The subclass post-processing hook runs last, on the
 * fully populated model.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.helpdesk.model.ViewClientInfo;
import com.solbevo.vdi.rest.inventory.model.SessionEnums;
import com.solbevo.vdi.sessionclientapi.Farm;
import com.solbevo.vdi.sessionclientapi.FarmImp;
import com.solbevo.vdi.sessionclientapi.HelpdeskOperationCode;
import com.solbevo.vdi.sessionclientapi.RemoteSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract helper class for view client read operation.
 */
public abstract class AbstractViewClientReadOperation<C extends ViewClientInfo> implements ViewClientReadOperation<C> {

    private static final Logger LOGGER = Logger.getLogger(AbstractViewClientReadOperation.class);

    // keys and values expected from broker in helpdesk operation results
    private static final String TAG_NAME_CLIENT_INFO = "client_info";
    /**
     * Performs both the privilege check and the helpdesk operations, so every broker call in this
     * class goes through it.
     */
    private final HelpdeskHelper helpdeskHelper;

    /**
     * Called once per getClientInfo before any field is set; the instance is returned even when
     * the broker sends no client_info, in which case every field stays unset.
     */
    protected abstract C createViewClientInfoModel();

    /**
     * Runs after both the client info and the display topology have been filled in, so overrides
     * see the final data.
     */
    protected abstract void postProcessViewClientInfo(C viewClientInfo);

    AbstractViewClientReadOperation(HelpdeskHelper helpdeskHelper) {
        this.helpdeskHelper = helpdeskHelper;
    }

    /**
     * A blank podId, or one equal to the local pod id, marks the session as local; for example, a
     * null podId is treated as local, while any other pod id goes to the helper as remote.
     */
    @Override
    public C getClientInfo(String internalSessionId, String podId) {
        // Only helpdesk_read permission is needed
        this.helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_READ);

        // The session lookup runs before any broker operation, so an unknown or malformed id fails
        // with EntityNotFoundException and no operation is sent.
        final RemoteSession remoteSession = getRemoteSession(internalSessionId);
        String protocol = remoteSession.getServerProtocol();
        boolean isLocalSession = RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId());
        Map<String, Object> result = this.helpdeskHelper.performHelpDeskOperation(internalSessionId, podId, remoteSession, HelpdeskOperationCode.VIEW_CLIENT_INFO,
                                                            new HashMap<String, Object>(), isLocalSession);

        C info =getViewClientInfo(result);

        // Telemetry is fetched only for BLAST, compared case-insensitively ("blast" also matches);
        // with any other protocol the display topology list is never set.
        if ("BLAST".equalsIgnoreCase(protocol)) {
            Map<String, Object> displayTopologyData = this.helpdeskHelper.performHelpDeskOperation(internalSessionId, podId, remoteSession, HelpdeskOperationCode.BLAST_TELEMETRY,
                    new HashMap<String, Object>(), isLocalSession);

            // A missing or non-Map current_topology, or a topology without a "topology" key, is
            // skipped silently and the client info is still returned.
            if(this.hasBlastTelemetry(displayTopologyData)) {
                Map<?, ?> metricsObj = (Map<?, ?>)displayTopologyData.get(this.METRIC_KEY_NAME);
                LOGGER.debug(displayTopologyData.get(this.METRIC_KEY_NAME));

                if(this.hasTopology(metricsObj)) {
                    info.setDisplayTopologyList(getClientDisplayTopologyData(metricsObj.get("topology")));
                }
            }
        }

        postProcessViewClientInfo(info);
        return info;
    }

    /**
     * Maps the broker's client_info entries onto the model. The unchecked cast means a non-String
     * value only fails when it is passed to a String setter; that ClassCastException is caught
     * here and rethrown as UnexpectedServerException.
     */
    private C getViewClientInfo(Map<String, Object> result) {
        C info =  createViewClientInfoModel();

        // A null result, a missing client_info key or a non-Map value all produce the empty model
        // rather than an error.
        if (result != null && result.containsKey(this.TAG_NAME_CLIENT_INFO)) {
            Object metricsObj = result.get(this.TAG_NAME_CLIENT_INFO);

            if (metricsObj != null && metricsObj instanceof Map) {
                try {
                    Map<String, String> map = (Map<String, String>)metricsObj;
                    info.setDomainName(map.get(this.TAG_NAME_MACHINE_DOMAIN));
                    info.setIpAddress(map.get(this.TAG_NAME_IP_ADDR));
                    info.setLoggedOnDomainName(map.get(this.TAG_NAME_LOGGED_ON_DOMAIN_NAME));
                    info.setLoggedOnUserName(map.get(this.TAG_NAME_LOGGED_ON_USERNAME));
                    info.setMacAddress(map.get(this.TAG_NAME_MAC_ADDR));
                    info.setMachineName(map.get(this.TAG_NAME_MACHINE_NAME));
                    info.setType(map.get(this.TAG_NAME_CLIENT_TYPE));
                    info.setRemoteIpAddress(map.get(this.TAG_NAME_REMOTE_IP_ADDR));
                    info.setBrokerDnsName(map.get(this.TAG_NAME_BROKER_DNS_NAME));
                    info.setVersion(map.get(this.TAG_NAME_CLIENT_VERSION));
                } catch (Exception e) {
                    throw new UnexpectedServerException("helpdesk.client.information.read.unexpected.error", null);
                }
            }
        }
        return info;
    }


    /**
     * current_topology keys the telemetry result; the remaining constants are keys inside the
     * client_info map.
     */
    private static final String METRIC_KEY_NAME = "current_topology";
    private static final String TAG_NAME_MACHINE_DOMAIN = "machine_domain";
    private static final String TAG_NAME_IP_ADDR = "ipaddr";
    private static final String TAG_NAME_LOGGED_ON_DOMAIN_NAME = "logged_on_domain_name";
    private static final String TAG_NAME_LOGGED_ON_USERNAME = "logged_on_username";
    private static final String TAG_NAME_MAC_ADDR = "mac_addr";
    private static final String TAG_NAME_MACHINE_NAME = "machine_name";
    private static final String TAG_NAME_CLIENT_TYPE = "type";
    private static final String TAG_NAME_REMOTE_IP_ADDR = "broker_remote_ipaddr";
    private static final String TAG_NAME_BROKER_DNS_NAME = "broker_dns_name";
    private static final String TAG_NAME_CLIENT_VERSION = "client_version";

    /**
     * The id is Base64-decoded into the raw session id. Any failure, in the decoding or in the
     * farm lookup, is reported as EntityNotFoundException carrying the original encoded id.
     */
    private RemoteSession getRemoteSession(String internalSessionId) {
        try {
            final Farm farm = FarmImp.getFarm(null);
            return farm.getSessionById(Base64.decode(internalSessionId), null);
        } catch (Exception e) {
            throw new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId);
        }
    }

    /**
     * Requiring a Map value here is what lets getClientInfo cast current_topology without a check.
     */
    private boolean hasBlastTelemetry(Map<String, Object> result) {
        return result != null && result.containsKey(this.METRIC_KEY_NAME) && result.get(this.METRIC_KEY_NAME) instanceof Map;
    }

    private boolean hasTopology(Map<?, ?> metricsObj) {
        return metricsObj.containsKey("topology");
    }

    /**
     * Treats the topology object's toString() as JSON text. It expects an integer NumDisplays and
     * a Displays array, and maps each array element to one DisplayTopology. If NumDisplays is
     * missing or not an int, or Displays is not an array, the result is an empty list. Each
     * element is read for x, y, width, height, HDR, DPI and refreshrate.
     */
    private List<ViewClientInfo.DisplayTopology> getClientDisplayTopologyData(Object metricObj) {
        ObjectMapper objectMapper = new ObjectMapper();
        List<ViewClientInfo.DisplayTopology> displays = new ArrayList<ViewClientInfo.DisplayTopology>();

        try {
            String jsonData = metricObj.toString();
            JsonNode rootNode = objectMapper.readTree(jsonData);
            JsonNode numDisplaysNode = rootNode.get("NumDisplays");

            if(numDisplaysNode != null && numDisplaysNode.isInt()) {
                JsonNode displaysNode = rootNode.get("Displays");

                if(displaysNode != null && displaysNode.isArray()) {
                    for(JsonNode displayNode : displaysNode) {
                        ViewClientInfo.DisplayTopology display = new ViewClientInfo.DisplayTopology();
                        JsonNode xNode = displayNode.get("x");
                        display.setxCoordinate(xNode.asInt());
                        JsonNode yNode = displayNode.get("y");
                        display.setyCoordinate(yNode.asInt());
                        JsonNode widthNode = displayNode.get("width");
                        display.setWidth(widthNode.asInt());
                        JsonNode heightNode = displayNode.get("height");
                        display.setHeight(heightNode.asInt());
                        JsonNode hdrNode = displayNode.get("HDR");
                        // String.valueOf gives the node's JSON text, and the quotes are then
                        // stripped: "\"on\"" becomes on, a number keeps its digits, and an absent
                        // HDR key becomes the text null.
                        display.setHdr(String.valueOf(hdrNode).replace("\"", ""));
                        JsonNode dpiNode = displayNode.get("DPI");
                        display.setDpi(dpiNode.asInt());
                        JsonNode refreshNode = displayNode.get("refreshrate");
                        display.setRefreshRate(refreshNode.asInt());
                        displays.add(display);
                    }
                }
            }
        } catch (IOException e) {
            // Only JSON parse failures (IOException) land here; they become BadPayloadException.
            throw new BadPayloadException("helpdesk.client.display.topology.read.unexpected.error", null);
        }
        return displays;
    }
}
