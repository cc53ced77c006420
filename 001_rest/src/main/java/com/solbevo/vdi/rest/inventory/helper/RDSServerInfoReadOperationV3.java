package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Derived implementation of the operation to read RDSServer information from
 * the
 * database.
 *
 * @param  <T> The type of model to return.
 */
public class RDSServerInfoReadOperationV3<T extends RDSServerInfoV3> extends RDSServerInfoReadOperationV2<T> {
    /**
     * LOG
     */
    private static final Logger LOG = Logger.getLogger(RDSServerInfoReadOperationV3.class);

    /**
     * Entitlement Object store
     */
    private final DALObjectStore entitlementObjectStore;

    /**
     * Creates a new instance of RDSServerInfoReadOperationV3.
     *
     * @param vdiContext             The VDI context to work against.
     * @param rdsServerObjectStore   The associated RDSServer object store.
     * @param farmObjectStore        The associated Farm object store.
     * @param inventoryHelper        The inventory Helper.
     * @param dalFilterHelper        The associated DAL filter helper.
     * @param permissionHelper       The associated Permission Helper.
     * @param entitlementObjectStore The associated entitlement object store.
     */

    public RDSServerInfoReadOperationV3(VDIContext vdiContext, DALObjectStore rdsServerObjectStore,
            DALObjectStore farmObjectStore,
            InventoryHelper inventoryHelper, DalFilterHelper dalFilterHelper, PermissionHelper permissionHelper,
            DALObjectStore entitlementObjectStore) {
        super(vdiContext, rdsServerObjectStore, farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper);
        this.entitlementObjectStore = entitlementObjectStore;
    }

    /**
     * Gets the class of the model to return.
     *
     * @return The class of the model to return.
     */
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) (Class) RDSServerInfoV3.class;
    }

    @Override
    protected T createModel() {
        return (T) new RDSServerInfoV3();
    }

    /**
     * Gets the information from the LDAP partial object.
     *
     * @param  ldapPo The LDAP partial object.
     * @param  context The read operation context.
     * @return The information retrieved from the LDAP partial object.
     */
    @Override
    protected T getInfo(final DALObjectStore.DALPartialObject ldapPo, final RDSServerReadOperationContext context) {
        T rdsServerInfo = super.getInfo(ldapPo, context);

        // The farm to desktop pool map is built once per read operation and shared through the
        // context across every server.
        Map<String, String> farmIdToDesktopPoolMap = context.getFarmIdToDesktopPoolMap();

        // An empty map counts as not built, so if no farm has a pool, the entitlement list is
        // fetched again for each server.
        if (farmIdToDesktopPoolMap == null || farmIdToDesktopPoolMap.isEmpty()) {
            farmIdToDesktopPoolMap = getAssociatedRDSDesktopInfo();
            context.setFarmIdToDesktopPoolMap(farmIdToDesktopPoolMap);
        }
        String farmName;

        // The farm name attribute is also used as the key into the map, whose keys are farm ids
        // taken from entitlement DNs.
        farmName = ldapPo.get(RDSServerEntityDefinition.RDSSERVER_FARM_NAME);

        // Servers with a blank farm name get neither a farm name nor a desktop pool name.
        if (!RestStringUtils.isBlank(farmName)) {
            rdsServerInfo.setFarmName(farmName);
            rdsServerInfo.setDesktopPoolName(farmIdToDesktopPoolMap.get(farmName));
        }

        return rdsServerInfo;
    }

    /**
     * Retrieves desktop pool to farm associations and returns them as a {@link Map}
     *
     * @return key as Farm ID and value as desktop pool display name
     */
    private HashMap<String, String> getAssociatedRDSDesktopInfo() {
        HashMap<String, String> farmIdToDesktopPoolMap = new HashMap<>();

        // The paged result is closed by try-with-resources even if the loop stops early.
        try (DALObjectStore.DALPagedResult result = entitlementObjectStore.list()) {
            DALObjectStore.DALPartialObject desktopPO;

            for (Iterator<DALObjectStore.DALPartialObject> itDesktopPO = result.iterator(); itDesktopPO.hasNext();) {
                desktopPO = itDesktopPO.next();
                String farmDN = desktopPO.get(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT);
                // Entitlements with no stored pool DN are skipped, so only entries that name a
                // farm DN go into the map.
                if (StringUtils.isEmpty(farmDN)) {
                    continue;
                }
                String farmCN = LocalLDAPObjectStoreFactories.FARM.getObjectId(farmDN);
                // If two entitlements point at the same farm, the one iterated last supplies the
                // display name.
                farmIdToDesktopPoolMap.put(farmCN,
                        desktopPO.get(DesktopPoolEntityDefinition.POOL_DISPLAY_NAME));
            }
        } catch (DataLayerException e) {
            // A data layer failure is logged at debug level only, and whatever entries were
            // gathered before it are still returned.
            LOG.debug("error while fetching desktops associated with farms", e.getCause());
        }

        return farmIdToDesktopPoolMap;
    }

}
