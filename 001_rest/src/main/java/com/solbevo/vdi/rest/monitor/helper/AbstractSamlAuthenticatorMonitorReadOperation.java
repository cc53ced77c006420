/*
 * Builds monitor views of SAML authenticators from two DAL object stores: one holds the
 * authenticator records, the other holds one record per connection server and authenticator pair.
 * Both list() and get() first call getCSPOs to group connection server entries by SAML object id,
 * then pass each authenticator record and that map to getSAMLAuthenticatorInfo. Subclasses supply
 * the model instances and post-processing hooks that the shared mapping calls at fixed points.
 * Data layer failures become UnexpectedServerException, and an unknown GUID in get() becomes
 * EntityNotFoundException.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.monitor.entity.SAMLAuthenticatorMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfoV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSamlAuthenticatorMonitorReadOperation<T extends SAMLAuthenticatorMonitorInfoV2, U extends SAMLAuthenticatorMonitorInfo.SAMLAuthenticatorMonitorConnectionServer, I extends SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails>
        implements SamlAuthenticatorMonitorReadOperation<T, U, I> {
    private static final Logger           LOGGER                      = Logger
            .getLogger(AbstractSamlAuthenticatorMonitorReadOperation.class);
    private static final String           OBJECT_NOT_FOUND_ERROR_MSG  = "SAML Authenticator not found";
    private static final String           SERVER_ERROR_MSG            = "Server Error Occured";

    /**
     * Both stores are resolved once from the context in the constructor and reused by every read.
     */
    private DALObjectStore                samlStore;
    private DALObjectStore                samlCsStore;

    protected AbstractSamlAuthenticatorMonitorReadOperation(DefaultDALContext ctx) {
        this.samlStore          = SAMLAuthenticatorMonitorEntityDefinition.SAML_INFO_ENTITY_DEFINITION.getObjectStore(ctx);
        this.samlCsStore        = SAMLAuthenticatorMonitorEntityDefinition.SAML_CS_ALL_ENTITY_DEFINITION.getObjectStore(ctx);
    }
    
    protected abstract Class<T> getModelClass();
    
    protected abstract T createModel();

    protected abstract U createCSModel();

    protected abstract I createSamlDetailsModel();
    
    /**
     * csList is null when no connection server record matched the authenticator's object id,
     * because the map lookup finds no key.
     */
    protected abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject po, List<U> csList);
    
    /**
     * Called once per connection server record, after the name is set and the entity fields are
     * mapped, just before the entry is added to its group.
     */
    protected abstract void postProcessConnectionServerInfo(DALObjectStore.DALPartialObject po, U csInfo);
    
    protected abstract void postProcessDetailInfo(DALObjectStore.DALPartialObject po, I detailInfo);
    
    @Override
    public List<T> list() {
        final List<T> infoList = new ArrayList<>();
        // Passing null loads every connection server record once, so each authenticator below
        // needs only a map lookup instead of another store scan.
        final Map<String, List<U>> samlIdAndCSListMap = getCSPOs(null);
        // try-with-resources closes the paged result even when mapping or a hook throws partway
        // through.
        try (DALObjectStore.DALPagedResult pr = samlStore.list()) {
            pr.forEach(po -> infoList.add(getSAMLAuthenticatorInfo(po, samlIdAndCSListMap)));
            return infoList;
        } catch (DataLayerException e) {
            LOGGER.debug(SERVER_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
        }
    }

    @Override
    public T get(String id) {
        DALObjectStore.DALPartialObject po;
        try {
            // The lookup is by GUID, but the connection server filter uses the found record's
            // object id, so only entries for this authenticator are mapped.
            po = samlStore.getByObjectGUID(id);
            return getSAMLAuthenticatorInfo(po, getCSPOs(po.getObjectId()));
        } catch (ObjectNotFound e) {
            LOGGER.debug(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("monitor.saml-authenticator.find.error", null, id, e);
        }
    }
    
    /**
     * A null samlObjectId keeps every record, while a non-null one keeps only records whose second
     * id segment equals it.
     */
    public Map<String, List<U>> getCSPOs(String samlObjectId) {
        final Map<String, List<U>> samlIdAndCSListMap = new HashMap<>();
        try (DALObjectStore.DALPagedResult pr = samlCsStore.list()) {
            for (DALObjectStore.DALPartialObject po : pr) {
                // Each object id is read as a connection server name and a SAML id joined by a
                // pipe. For example, "cs1|abc" gives name "cs1" and SAML id "abc". The pipe is
                // escaped because split takes a regex.
                final String[] splitObjectId = po.getObjectId().split("\\|");
                final String cbName = splitObjectId[0];
                final String curSamlId = splitObjectId[1];

                if (samlObjectId != null && !samlObjectId.equals(curSamlId)) {
                    continue;
                }

                // Groups entries by SAML id, creating the list on first sight, so several
                // connection servers under one authenticator share a list in store iteration
                // order.
                List<U> list = samlIdAndCSListMap.get(curSamlId);
                if (list == null) {
                    list = new ArrayList<>();
                    samlIdAndCSListMap.put(curSamlId, list);
                }

                final U csInfo = createCSModel();
                csInfo.setName(cbName);
                MappingUtils.read(csInfo, SAMLAuthenticatorMonitorEntityDefinition.SAML_CS_ENTITY_DEFINITION, po);
                
                // run implementation-specific post-processing on the data before moving on
                postProcessConnectionServerInfo(po, csInfo);
                
                list.add(csInfo);
            }
            
            return samlIdAndCSListMap;
        } catch (DataLayerException e) {
            LOGGER.debug(SERVER_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
        }
    }

    
    public T getSAMLAuthenticatorInfo(final DALObjectStore.DALPartialObject po, final Map<String, List<U>> idToCSData) {
        final T info = createModel();
        MappingUtils.read(info, SAMLAuthenticatorMonitorEntityDefinition.SAML_INFO_ENTITY_DEFINITION, po);
        // The key is the authenticator's own object id, which matches the second segment of the
        // connection server ids.
        final List<U> csData = idToCSData.get(po.getObjectId());
        
        // run implementation-specific post-processing on the data before moving on
        postProcessInfo(info, po, csData);
        
        return info;
    }
}
