/*
 * Declares the attribute and entity definitions for reading farm monitoring data.
 * FARM_HEALTH_TRACKER_DEF reads application and server counts, missing-application maps and an
 * accessibility value from the tracker store named by FARM_HEALTH_TRACKER_NAME. FARM_LDAP_DEF
 * reads farm attributes from the local LDAP farm store and adds a derived source. Each AttrDefn
 * pairs a public name with a stored attribute and a transform that converts the stored value.
 * Static fields initialize in textual order, so every attribute must be declared above the entity
 * definition that lists it.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorEnums;

import java.util.Map;

public final class FarmMonitorEntityDefinition {

    /**
     * Throws so the holder can never be instantiated, even through reflection.
     */
    private FarmMonitorEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    //
    // Farm Health tracker structure
    //

    public static final String FARM_HEALTH_TRACKER_NAME = "ApplicationHealth";
    /**
     * Keys as they are stored in the tracker; the AttrDefn fields below map each one to its public
     * name and type.
     */
    private static final String TRACKER_ATTR_APP_MISSING = "ATTR_APP_MISSING";
    private static final String TRACKER_ATTR_APP_COUNT = "ATTR_APP_COUNT";
    private static final String TRACKER_ATTR_SERVER_COUNT = "ATTR_SERVER_COUNT";
    private static final String TRACKER_ATTR_AV_APP_MISSING = "ATTR_AV_APP_MISSING";
    private static final String TRACKER_ATTR_AVM_ACCESSIBLE = "ATTR_AVM_ACCESSIBLE";


    //
    // Attributes - these represent the output of the transforms, i.e. final attribute names or objects.
    //

    public static final AttrDefn<Integer> APP_COUNT =
            new AttrDefn<>("applicationCount", TRACKER_ATTR_APP_COUNT, TrackerAttrTransform.INT);

    /**
     * The public name differs from the stored key: rdsServerCount is read from ATTR_SERVER_COUNT.
     */
    public static final AttrDefn<Integer> RDS_SERVER_COUNT =
            new AttrDefn<>("rdsServerCount", TRACKER_ATTR_SERVER_COUNT, TrackerAttrTransform.INT);

    /**
     * Read as a string-to-string map through the MAP transform, one map each for missing
     * applications and missing App Volumes applications.
     */
    public static final AttrDefn<Map<String, String>> MISSING_APPS_MAP =
            new AttrDefn<>("$missingApps", TRACKER_ATTR_APP_MISSING, TrackerAttrTransform.MAP);

    public static final AttrDefn<Map<String, String>> MISSING_AV_APPS_MAP =
            new AttrDefn<>("$missingAvApps", TRACKER_ATTR_AV_APP_MISSING, TrackerAttrTransform.MAP);

    /**
     * Read as an Integer through the INT transform, not as a Boolean.
     */
    public static final AttrDefn<Integer> AVM_ACCESSIBLE =
            new AttrDefn<>("$avmAccessible", TRACKER_ATTR_AVM_ACCESSIBLE, TrackerAttrTransform.INT);

    //
    // Full entity definition
    //
    public static final DALEntityDefinition FARM_HEALTH_TRACKER_DEF =
            new DALEntityDefinition(
                    new TrackerObjectStoreFactory(FARM_HEALTH_TRACKER_NAME),
                    APP_COUNT,
                    RDS_SERVER_COUNT,
                    MISSING_APPS_MAP,
                    MISSING_AV_APPS_MAP,
                    AVM_ACCESSIBLE
            );


    /**
     * Read-only transform that derives a FarmSource from the stored server pool type integer
     * passed to the constructor.
     */
    private static class FarmSourceTransform extends AbstractReadOnlySingleAttrTransform<FarmMonitorEnums.FarmSource, Integer> {

        public FarmSourceTransform(AttrDefn<Integer> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected FarmMonitorEnums.FarmSource get(Integer storedValue) {
            // A missing pool type gives a null source.
            if (storedValue == null) { return null; }

            // The instant-clone pool type maps to INSTANT_CLONE, and both linked-clone variants
            // (AUTOMATED_LC and AUTOMATED_LC_CP) map to LINKED_CLONE.
            if (storedValue == FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue()) {
                return FarmMonitorEnums.FarmSource.INSTANT_CLONE;
            } else if (storedValue == FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVERPOOLTYPE.getValue()
                    || storedValue == FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_LC_CP_FARM_SERVERPOOLTYPE.getValue()) {
                return FarmMonitorEnums.FarmSource.LINKED_CLONE;
            }
            // Any other pool type value yields null, so the source is left absent rather than
            // given a default.
            return null;
        }

    }

    //
    // Farm entity from LDAP.
    //

    public static final AttrDefn<FarmMonitorEnums.FarmSource> FARM_SOURCE =
            new AttrDefn<>("source",
                    new FarmSourceTransform(FarmEntityDefinition.FARM_SERVERPOOLTYPE));


    /**
     * Mixes shared farm attributes with the local FARM_SOURCE. FARM_SOURCE is declared above, so
     * it is already set when this initializer runs.
     */
    public static final DALEntityDefinition FARM_LDAP_DEF =
            new DALEntityDefinition(
                    LocalLDAPObjectStoreFactories.FARM,
                    //
                    // Actual attributes to fetch and convert
                    //
                    FarmEntityDefinition.FARM_NAME,
                    FarmEntityDefinition.FARM_TYPE,
                    FARM_SOURCE,
                    FarmEntityDefinition.FARM_ENABLED,
                    FarmEntityDefinition.APP_VOLUMES_MANAGER_GUID,
                    FarmEntityDefinition.FARM_ACCESS_GROUP_DN,
                    FarmEntityDefinition.VM_PROV_ERROR,
                    FarmEntityDefinition.FARMINFO_SERVER_ERROR_THRESHOLD,
                    FarmEntityDefinition.OBJECT_GUID);

}
