/*
 * Builds the entity definition used to read RDS server monitoring data from two stores. Farm,
 * maximum sessions, enabled flag and OS version come from the local LDAP machine store. State,
 * load figures, agent details and identity come from the store behind
 * RDSServerEntityDefinition.dtFactory. State and load preference are exposed as enums through
 * read-only transforms over stored strings from RDSServerEntityDefinition. The public multistore
 * definition starts from the LDAP part and gets the second part attached in a static block, which
 * relies on Java running field initializers and static blocks in textual order.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorEnums;

public final class RDSServerMonitorEntityDefinition {
    /**
     * Blocks instantiation, including through reflection, because only static constants live here.
     */
    private RDSServerMonitorEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * Wraps the stored status string from the inventory definition and exposes it as the state
     * enum under "state", leaving the conversion to the enum's getValueOf.
     */
    public static final AttrDefn<RDSServerMonitorEnums.RDSServerState> RDSSERVER_STATE = new AttrDefn<>("state",
            new StateTransform(
                    RDSServerEntityDefinition.RDSSERVER_STATUS_STORED));

    /**
     * Unlike the load preference transform, this one is public, so other code can reuse the same
     * stored-string-to-state conversion.
     */
    public static class StateTransform extends
            AbstractReadOnlySingleAttrTransform<RDSServerMonitorEnums.RDSServerState, String> {
        public StateTransform(
                final AttrDefn<String> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected RDSServerMonitorEnums.RDSServerState get(
                final String storedValue) {
            return RDSServerMonitorEnums.RDSServerState
                    .getValueOf(storedValue);
        }
    }

    /**
     * Exposes the stored load preference as an enum under "loadPreference", using the mapping in
     * the transform below.
     */
    public static final AttrDefn<RDSServerMonitorEnums.LoadPreference> RDSSERVER_LOAD_PREFERENCE = new AttrDefn<>(
            "loadPreference", new LoadPreferenceTransform(
                    RDSServerEntityDefinition.RDSSERVER_LOAD_PREFERENCE_STORED));

    private static class LoadPreferenceTransform extends
            AbstractReadOnlySingleAttrTransform<RDSServerMonitorEnums.LoadPreference, String> {

        public LoadPreferenceTransform(
                final AttrDefn<String> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected RDSServerMonitorEnums.LoadPreference get(
                final String storedValue) {
            RDSServerMonitorEnums.LoadPreference loadPreference;
            // toUpperCase makes the match case-insensitive; a null stored value is treated as
            // empty and so maps to UNKNOWN.
            switch (storedValue == null ? "" : storedValue.toUpperCase()) {
                // The scale is reversed between stored and exposed values. For example, "low"
                // uppercases to "LOW" and yields HEAVY, "Med" yields NORMAL, and "HIGH" yields
                // LIGHT, while BLOCK passes through. Any other text, such as "MEDIUM", falls to
                // UNKNOWN.
                case "BLOCK":
                    loadPreference = RDSServerMonitorEnums.LoadPreference.BLOCK;
                    break;
                case "LOW":
                    loadPreference = RDSServerMonitorEnums.LoadPreference.HEAVY;
                    break;
                case "MED":
                    loadPreference = RDSServerMonitorEnums.LoadPreference.NORMAL;
                    break;
                case "HIGH":
                    loadPreference = RDSServerMonitorEnums.LoadPreference.LIGHT;
                    break;
                default:
                    loadPreference = RDSServerMonitorEnums.LoadPreference.UNKNOWN;
                    break;
            }
            return loadPreference;
        }
    }

    /**
     * Public and usable on its own, and also the base from which the multistore definition below
     * is built.
     */
    public static final DALEntityDefinition RDSSERVER_LDAP_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.MACHINE,
            AttrDefn.asList(RDSServerEntityDefinition.RDSSERVER_FARM_DN,
                    RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP,
                    RDSServerEntityDefinition.RDSSERVER_ENABLED,
                    RDSServerEntityDefinition.RDSSERVER_OS_VERSION));

    /**
     * Private because it is reached only through the multistore definition. It must stay below
     * RDSSERVER_STATE and RDSSERVER_LOAD_PREFERENCE, which it lists, so that they are non-null
     * when it is built.
     */
    private static final DALEntityDefinition RDSSERVER_DT_ENTITY = new DALEntityDefinition(
            RDSServerEntityDefinition.dtFactory,
            AttrDefn.asList(RDSServerMonitorEntityDefinition.RDSSERVER_STATE,
                    RDSServerMonitorEntityDefinition.RDSSERVER_LOAD_PREFERENCE,
                    RDSServerEntityDefinition.RDSSERVER_ID,
                    RDSServerEntityDefinition.TRACKER_ATTR_ADMIN_FOLDER_DN,
                    RDSServerEntityDefinition.RDSSERVER_LOAD_INDEX,
                    MachineEntityDefinition.MACHINE_AGENT_VERSION,
                    RDSServerEntityDefinition.TRACKER_RDSSERVER_FARM_ID,
                    MachineEntityDefinition.MACHINE_AGENT_BUILD,
                    RDSServerEntityDefinition.RDSSERVER_SESSIONCOUNT,
                    MachineEntityDefinition.VC_OBJECTID,
                    RDSServerEntityDefinition.TRACKER_RDSSERVER_NAME,
                    MachineEntityDefinition.MACHINE_TYPE,
                    MachineEntityDefinition.MACHINE_VM_MOID,
                    RDSServerEntityDefinition.RDSSERVER_TYPE,
                    RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_AGENT));


    /**
     * Built from the LDAP definition alone, with the second store's attributes attached in the
     * static block that follows.
     */
    public static final DALEntityDefinition RDSSERVER_MULTISTORE_ENTITY = new DALEntityDefinition(
            RDSServerMonitorEntityDefinition.RDSSERVER_LDAP_ENTITY);

    static {
        // Runs after every field initializer above, so RDSSERVER_DT_ENTITY already exists. Until
        // this line runs, the multistore definition holds only the LDAP attributes.
        RDSSERVER_MULTISTORE_ENTITY.addEntityDefinition(RDSSERVER_DT_ENTITY);
    }
}
