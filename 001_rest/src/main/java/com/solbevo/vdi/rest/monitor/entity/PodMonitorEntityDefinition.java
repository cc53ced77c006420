/*
 * Builds the attribute and entity definitions for reading pod health from the tracker store named
 * LmvHealth. They cover endpoint state, round-trip time, the global schema master flag and the
 * out-of-sync flag, each keyed by pod id. Stored tracker attributes are first wrapped under
 * internal names. Public attributes are then derived from them through transforms that produce the
 * status enum, the endpoint id and booleans. Static blocks link the definitions by foreign keys
 * and run in textual order, so each block must follow every definition it references.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.coreadmin.monitor.PodMonitor;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.tracker.TrackerAttrDefn;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.transform.PodEndpointTrackerIdTransform;
import com.solbevo.vdi.rest.monitor.model.PodMonitorEnums;
import com.solbevo.vdi.rest.monitor.utils.MonitorUtil;

public class PodMonitorEntityDefinition {

    /**
     * Throws so the holder can never be instantiated.
     */
    private PodMonitorEntityDefinition () {
        throw new IllegalStateException("Entity definition class");
    }

    public static final String POD_HEALTH_TRACKER_NAME = "LmvHealth";

    /**
     * Tracker keys are taken from the PodMonitor.TrackerAttributes enum names rather than from
     * literals.
     */
    public static final String TRACKER_ATTR_NAME_POD_ID = PodMonitor.TrackerAttributes.ATTR_POD_ID.toString();
    public static final String TRACKER_ATTR_NAME_POD_ENDPOINT_ID = PodMonitor.TrackerAttributes.ATTR_ID.toString();
    public static final String TRACKER_ATTR_NAME_ENDPOINT_STATE = PodMonitor.TrackerAttributes.ATTR_ENDPOINT_STATE.toString();
    public static final String TRACKER_ATTR_NAME_RTT = PodMonitor.TrackerAttributes.ATTR_POD_ROUND_TRIP_TIME.toString();


    // Pod Attributes
    public static final TrackerAttrDefn<String> ATTR_TRACKER_POD_ID = new TrackerAttrDefn<>(TRACKER_ATTR_NAME_POD_ID, TrackerAttrTransform.STRING);
    /**
     * Exposes the stored pod id under an internal name. It is the join key used by the
     * addEntityDefinition calls below.
     */
    public static final AttrDefn<String> AD_TO_POD_CN = new AttrDefn<>("$podCn", ATTR_TRACKER_POD_ID);


    // Pod Endpoint attributes

    public static final TrackerAttrDefn<String> ATTR_TRACKER_ENDPOINT_ID =
            new TrackerAttrDefn<>(TRACKER_ATTR_NAME_POD_ENDPOINT_ID, TrackerAttrTransform.STRING);
    /**
     * Raw endpoint tracker id, converted below into AD_POD_ENDPOINT_ID.
     */
    public static final AttrDefn<String> AD_POD_ENDPOINT_TO_ID = new AttrDefn<>("$podEndpointTrackerId", ATTR_TRACKER_ENDPOINT_ID);



    public static final TrackerAttrDefn<String> ATTR_TRACKER_ENDPOINT_STATE =
            new TrackerAttrDefn<>(TRACKER_ATTR_NAME_ENDPOINT_STATE, TrackerAttrTransform.STRING);
    /**
     * Raw endpoint state string, converted below into the EndpointStatus enum by StatusTransform.
     */
    public static final AttrDefn<String> AD_POD_ENDPOINT_TO_STATE = new AttrDefn<>("$podEndpointState", ATTR_TRACKER_ENDPOINT_STATE);


    // Pod RTT attributes
    public static final TrackerAttrDefn<Long> ATTR_TRACKER_RTT_MS =
            new TrackerAttrDefn<>(TRACKER_ATTR_NAME_RTT, TrackerAttrTransform.LONG);
    /**
     * The round-trip time is read as a Long through the LONG tracker transform.
     */
    public static final AttrDefn<Long> AD_POD_RTT_MS = new AttrDefn<>("roundtripTime", ATTR_TRACKER_RTT_MS);

    //
    // Full entity definition for pod endpoints.
    //

    public static final AttrDefn<PodMonitorEnums.EndpointStatus> AD_POD_ENDPOINT_STATE =
            new AttrDefn<>("status", new StatusTransform(AD_POD_ENDPOINT_TO_STATE));

    /**
     * Converts the stored state string into an EndpointStatus through getValueOf. What an
     * unrecognised or null string yields is decided by getValueOf.
     */
    private static class StatusTransform extends AbstractReadOnlySingleAttrTransform<PodMonitorEnums.EndpointStatus, String> {
        public StatusTransform(AttrDefn<String> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected PodMonitorEnums.EndpointStatus get(String storedValue) {
            return PodMonitorEnums.EndpointStatus.getValueOf(storedValue);
        }
    }

    /**
     * Derives the endpoint id from the raw tracker id. The endpoint health definitions use it as
     * the foreign key to the global pod endpoint definition.
     */
    public static final AttrDefn<String> AD_POD_ENDPOINT_ID = new AttrDefn<>("$podEndpointId", new PodEndpointTrackerIdTransform(AD_POD_ENDPOINT_TO_ID));

    /**
     * Built through MonitorUtil.createHealthAttrDefn; only the V2 definition includes this
     * timestamp.
     */
    public static final AttrDefn<Long> POD_ENDPOINT_HEALTH_LAST_UPDATE_TIME_STORED = MonitorUtil.createHealthAttrDefn("lastUpdatedTimestamp", "HEALTH_LAST_UPDATE_TIME", TrackerAttrTransform.LONG);

    /**
     * One row per endpoint record, holding pod id, endpoint id and status.
     */
    public static final DALEntityDefinition POD_ENDPOINT_HEALTH_DEF =
            new DALEntityDefinition(new TrackerObjectStoreFactory(POD_HEALTH_TRACKER_NAME),
                    AD_TO_POD_CN,
                    AD_POD_ENDPOINT_ID,
                    AD_POD_ENDPOINT_STATE
            );


    /**
     * Reads from the same tracker store and is keyed by the same pod id, so it can be joined to
     * the endpoint rows by AD_TO_POD_CN.
     */
    public static final DALEntityDefinition POD_RTT_DEF =
            new DALEntityDefinition(new TrackerObjectStoreFactory(POD_HEALTH_TRACKER_NAME),
                    AD_TO_POD_CN,
                    AD_POD_RTT_MS
            );


    static {
        // Attaches the global pod endpoint definition under "$endpointDef", matched on
        // AD_POD_ENDPOINT_ID, with an OPTIONAL foreign key. This block sits after POD_RTT_DEF so
        // that both definitions are set before linking.
        POD_ENDPOINT_HEALTH_DEF.addEntityDefinition(
                "$endpointDef",
                AD_POD_ENDPOINT_ID,
                DALEntityDefinition.ForeignKeyType.OPTIONAL,
                GlobalDataEntityDefinition.PodEndpointEntityDefinition.POD_ENDPOINT_ENTITY_DEF);

        // Attaches round-trip time by pod id.
        POD_ENDPOINT_HEALTH_DEF.addEntityDefinition(AD_TO_POD_CN, DALEntityDefinition.ForeignKeyType.OPTIONAL, POD_RTT_DEF);
    }

    /**
     * Same fields as POD_ENDPOINT_HEALTH_DEF plus the last-update timestamp; it is linked in the
     * same way in the block below.
     */
    public static final DALEntityDefinition POD_ENDPOINT_HEALTH_DEF_V2 =
            new DALEntityDefinition(new TrackerObjectStoreFactory(POD_HEALTH_TRACKER_NAME),
                    AD_TO_POD_CN,
                    AD_POD_ENDPOINT_ID,
                    AD_POD_ENDPOINT_STATE,
                    POD_ENDPOINT_HEALTH_LAST_UPDATE_TIME_STORED
            );


    static {
        POD_ENDPOINT_HEALTH_DEF_V2.addEntityDefinition(
                "$endpointDef",
                AD_POD_ENDPOINT_ID,
                DALEntityDefinition.ForeignKeyType.OPTIONAL,
                GlobalDataEntityDefinition.PodEndpointEntityDefinition.POD_ENDPOINT_ENTITY_DEF);

        POD_ENDPOINT_HEALTH_DEF_V2.addEntityDefinition(AD_TO_POD_CN, DALEntityDefinition.ForeignKeyType.OPTIONAL, POD_RTT_DEF);
    }

    //
    // Pod to GlobalSchemaMaster map
    //
    public static final String TRACKER_ATTR_GLOBAL_SCHEMA_MASTER;

    /**
     * Blank finals; Java requires the static block below to assign each of them exactly once.
     */
    public static final String TRACKER_ATTR_POD_OUT_OF_SYNC;


    public static final TrackerAttrDefn<String> ATTR_GLOBAL_SCHEMA_MASTER;

    public static final AttrDefn<String> GLOBAL_SCHEMA_MASTER_STORED;

    public static final AttrDefn<Boolean> GLOBAL_SCHEMA_MASTER;

    public static final TrackerAttrDefn<String> ATTR_POD_OUT_OF_SYNC;

    public static final AttrDefn<String> POD_OUT_OF_SYNC_STORED;
    public static final AttrDefn<Boolean> POD_OUT_OF_SYNC;

    public static final DALEntityDefinition POD_OUT_OF_SYNC_DEF;

    public static final DALEntityDefinition REMOTE_CLUSTER_SCHEMA_MASTER_DEFINITION;

    static {
        TRACKER_ATTR_GLOBAL_SCHEMA_MASTER           = PodMonitor.TrackerAttributes.ATTR_GLOBAL_SCHEMA_MASTER.toString();
        TRACKER_ATTR_POD_OUT_OF_SYNC                = PodMonitor.TrackerAttributes.ATTR_POD_OUT_OF_SYNC.toString();

        // Chain for the schema master flag: tracker key, then the internal stored string, then a
        // public Boolean derived by BooleanToStringTransform.
        ATTR_GLOBAL_SCHEMA_MASTER = new TrackerAttrDefn<>(TRACKER_ATTR_GLOBAL_SCHEMA_MASTER, TrackerAttrTransform.STRING);
        GLOBAL_SCHEMA_MASTER_STORED = new AttrDefn<>("$globalSchemaMaster", ATTR_GLOBAL_SCHEMA_MASTER);
        GLOBAL_SCHEMA_MASTER = new AttrDefn<>("globalSchemaMaster", new BooleanToStringTransform(GLOBAL_SCHEMA_MASTER_STORED));


        // The out-of-sync flag follows the same chain: tracker key, stored string, then public
        // Boolean.
        ATTR_POD_OUT_OF_SYNC = new TrackerAttrDefn<>(TRACKER_ATTR_POD_OUT_OF_SYNC, TrackerAttrTransform.STRING);
        POD_OUT_OF_SYNC_STORED = new AttrDefn<>("$podOutOfSync",  ATTR_POD_OUT_OF_SYNC);
        POD_OUT_OF_SYNC = new AttrDefn<>("isPodOutOfSync", new BooleanToStringTransform(POD_OUT_OF_SYNC_STORED));

        // Keyed by pod id so it can be joined to the schema master rows.
        POD_OUT_OF_SYNC_DEF = new DALEntityDefinition(new TrackerObjectStoreFactory(POD_HEALTH_TRACKER_NAME),
                AD_TO_POD_CN,
                POD_OUT_OF_SYNC
        );



        // Endpoint rows plus the public schema master flag.
        REMOTE_CLUSTER_SCHEMA_MASTER_DEFINITION = new DALEntityDefinition(new TrackerObjectStoreFactory(POD_HEALTH_TRACKER_NAME),
                AD_TO_POD_CN,
                AD_POD_ENDPOINT_ID,
                AD_POD_ENDPOINT_STATE,
                GLOBAL_SCHEMA_MASTER
        );

        REMOTE_CLUSTER_SCHEMA_MASTER_DEFINITION.addEntityDefinition(
                "$endpointDef",
                AD_POD_ENDPOINT_ID,
                DALEntityDefinition.ForeignKeyType.OPTIONAL,
                GlobalDataEntityDefinition.PodEndpointEntityDefinition.POD_ENDPOINT_ENTITY_DEF);

        // Attaches the out-of-sync flag by pod id. POD_OUT_OF_SYNC_DEF is assigned earlier in this
        // same block, so it is set by the time this call runs.
        REMOTE_CLUSTER_SCHEMA_MASTER_DEFINITION.addEntityDefinition(AD_TO_POD_CN, DALEntityDefinition.ForeignKeyType.OPTIONAL, POD_OUT_OF_SYNC_DEF);

    }

}
