/*
 * Serves SAML authenticator monitoring data in four model versions. The V2 to V4 list and get
 * calls pass straight through to read-operation helpers that the constructor builds from the same
 * DAL context. The V1 list is assembled here instead. It reads each SAML info record from the SAML
 * store and attaches the connection-server list that the V1 read operation groups by authenticator
 * id. No permission or federation checks are made in this class.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.monitor.entity.SAMLAuthenticatorMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.helper.SAMLAuthenticatorMonitorReadOperationV4;
import com.solbevo.vdi.rest.monitor.helper.SamlAuthenticatorMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.SamlAuthenticatorMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.SamlAuthenticatorMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.helper.SamlAuthenticatorMonitorReadOperationV3;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfoV4;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SAMLAuthenticatorMonitorService {

    private static final Logger LOGGER = Logger.getLogger(SAMLAuthenticatorMonitorService.class);
    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "SAML Authenticator not found"; // NOSONAR
    /**
     * Debug log text for data layer failures while building the V1 list.
     */
    private static final String SERVER_ERROR_MSG = "Server Error Occured";
    
    /**
     * The V1 helper is typed with the V2 info model but with the V1 connection-server and details
     * types. Its getCSPOs result feeds the V1 list.
     */
    private final SamlAuthenticatorMonitorReadOperationV1<SAMLAuthenticatorMonitorInfoV2, SAMLAuthenticatorMonitorInfo.SAMLAuthenticatorMonitorConnectionServer, SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails> samlAuthenticatorReadOperationV1;
    private final SamlAuthenticatorMonitorReadOperation<SAMLAuthenticatorMonitorInfoV2, SAMLAuthenticatorMonitorInfoV2.SAMLAuthenticatorMonitorConnectionServerV2, SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails> samlAuthenticatorReadOperationV2;
    private final SamlAuthenticatorMonitorReadOperation<SAMLAuthenticatorMonitorInfoV3, SAMLAuthenticatorMonitorInfoV3.SAMLAuthenticatorMonitorConnectionServerV3, SAMLAuthenticatorMonitorInfoV3.SAMLAuthMonitorDetailsV2> samlAuthenticatorReadOperationV3;
    private final SamlAuthenticatorMonitorReadOperation<SAMLAuthenticatorMonitorInfoV4, SAMLAuthenticatorMonitorInfoV3.SAMLAuthenticatorMonitorConnectionServerV3, SAMLAuthenticatorMonitorInfoV4.SAMLAuthMonitorDetailsV3> samlAuthenticatorReadOperationV4;
    /**
     * Not final, but assigned only in the constructor.
     */
    private DALObjectStore samlStore;


    @Autowired
    public SAMLAuthenticatorMonitorService(DefaultDALContext ctx) {
        this.samlAuthenticatorReadOperationV1 = new SamlAuthenticatorMonitorReadOperationV1<>(ctx);
        this.samlAuthenticatorReadOperationV2 = new SamlAuthenticatorMonitorReadOperationV2<>(ctx);
        this.samlAuthenticatorReadOperationV3 = new SamlAuthenticatorMonitorReadOperationV3<>(ctx);
        this.samlAuthenticatorReadOperationV4 = new SAMLAuthenticatorMonitorReadOperationV4<>(ctx);
        this.samlStore = SAMLAuthenticatorMonitorEntityDefinition.SAML_INFO_ENTITY_DEFINITION.getObjectStore(ctx);
    }
    
    public List<SAMLAuthenticatorMonitorInfo> listSAMLAuthenticatorMonitorInfoV1() {
        List<SAMLAuthenticatorMonitorInfo> infoList = new ArrayList<>();
        // The connection-server map is fetched once before paging, so each record needs only a map
        // lookup. This call sits outside the try, so its exceptions are not converted here.
        Map<String, List<SAMLAuthenticatorMonitorInfo.SAMLAuthenticatorMonitorConnectionServer>> samlIdAndCSListMap = this.samlAuthenticatorReadOperationV1.getCSPOs(null);

        // A DataLayerException raised while listing or iterating becomes an unexpected server
        // error. The paged result is closed either way.
        try (DALObjectStore.DALPagedResult pr = samlStore.list()) {
            pr.forEach((po -> infoList.add(getSAMLAuthenticatorInfoV1(po, samlIdAndCSListMap))));
            return infoList;
        } catch (DataLayerException e) {
            LOGGER.debug(SERVER_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
        }
    }
    
    public List<SAMLAuthenticatorMonitorInfoV2> listSAMLAuthenticatorMonitorInfoV2() {
        return this.samlAuthenticatorReadOperationV2.list();
    }

    public List<SAMLAuthenticatorMonitorInfoV3> listSAMLAuthenticatorMonitorInfoV3() {
        return this.samlAuthenticatorReadOperationV3.list();
    }
    
    public List<SAMLAuthenticatorMonitorInfoV4> listSAMLAuthenticatorMonitorInfoV4() {
        return this.samlAuthenticatorReadOperationV4.list();
    }

    
    /**
     * The unversioned getter returns the V2 model through the V2 helper.
     */
    public SAMLAuthenticatorMonitorInfoV2 getSAMLAuthenticatorMonitorInfo(String id) {
        return this.samlAuthenticatorReadOperationV2.get(id);
    }
    
    public SAMLAuthenticatorMonitorInfoV3 getSAMLAuthenticatorMonitorInfoV3(String id) {
        return this.samlAuthenticatorReadOperationV3.get(id);
    }
    
    public SAMLAuthenticatorMonitorInfoV4 getSAMLAuthenticatorMonitorInfoV4(String id) {
        return this.samlAuthenticatorReadOperationV4.get(id);
    }
    
    /**
     * Maps the record, then looks up its connection servers by object id. An authenticator with no
     * entry in the map gets null rather than an empty list.
     */
    private SAMLAuthenticatorMonitorInfo getSAMLAuthenticatorInfoV1(DALObjectStore.DALPartialObject po, Map<String, List<SAMLAuthenticatorMonitorInfo.SAMLAuthenticatorMonitorConnectionServer>> idToCSData) {
        SAMLAuthenticatorMonitorInfo info = new SAMLAuthenticatorMonitorInfo();
        MappingUtils.read(info, SAMLAuthenticatorMonitorEntityDefinition.SAML_INFO_ENTITY_DEFINITION, po);
        List<SAMLAuthenticatorMonitorInfo.SAMLAuthenticatorMonitorConnectionServer> csData = idToCSData.get(po.getObjectId());
        info.setConnectionServers(csData);
        return info;
    }
   
}
