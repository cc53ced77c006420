/*
 * Defines environment attributes read from the common config object, in both the local store and
 * the global store, as entity definitions. ENVIRONMENT_ENTITY and ENVIRONMENT_ENTITY_V2 share the
 * local store and the cluster name and GUID, and V2 also carries the deployment type.
 * GLOBAL_COMMON_CONFIG_ENTITY_DEF reads the federated cluster id and display name from the global
 * store.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.rest.config.model.EnvironmentEnums;

/**
 * Environment information from the Common Config
 */
public class EnvironmentEntityDefinition {

    /**
     * Private only, without a throw, so it blocks instantiation from other classes but not through
     * reflection.
     */
    private EnvironmentEntityDefinition() {
    }

    public static final AttrDefn<String> CLUSTER_NAME = new AttrDefn<>("$clusterName",
            "pae-ClusterName", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> CLUSTER_GUID = new AttrDefn<>("$clusterGuid",
            "pae-GUID", LDAPAttrTransform.STRING, null);

    // Default is general
    public static final AttrDefn<String> DEPLOYMENT_TYPE = new AttrDefn<>("$deploymentType",
            "pae-DeploymentType", LDAPAttrTransform.STRING, EnvironmentEnums.DeploymentType.GENERAL.name());

    public static final DALEntityDefinition ENVIRONMENT_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.COMMON_CONFIG,
            CLUSTER_NAME,
            CLUSTER_GUID);

    public static final DALEntityDefinition ENVIRONMENT_ENTITY_V2 = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.COMMON_CONFIG,
            CLUSTER_NAME,
            CLUSTER_GUID,
            DEPLOYMENT_TYPE);

    /**
     * Built as a separate LDAPAttrDefn and then wrapped. As a result,
     * ATTR_DEF_FEDERATED_CLUSTER_ID reads the same pae-GUID attribute as CLUSTER_GUID, but from
     * the global common config object.
     */
    private static final LDAPAttrDefn<String> LDAP_ATTR_GUID_ID = new LDAPAttrDefn<>(
            "pae-GUID", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> ATTR_DEF_FEDERATED_CLUSTER_ID = new AttrDefn<>(
            "$federatedClusterId",
            LDAP_ATTR_GUID_ID);

    private static final LDAPAttrDefn<String> LDAP_ATTR_DISPLAY_NAME = new LDAPAttrDefn<>(
            "pae-DisplayName", LDAPAttrTransform.STRING, null);

    private static final AttrDefn<String> ATTR_DEF_DISPLAY_NAME = new AttrDefn<>(
            "$displayName",
            LDAP_ATTR_DISPLAY_NAME);

    public static final DALEntityDefinition GLOBAL_COMMON_CONFIG_ENTITY_DEF = new DALEntityDefinition(
            GlobalLDAPObjectStoreFactories.COMMON_CONFIG,
            ATTR_DEF_FEDERATED_CLUSTER_ID,
            ATTR_DEF_DISPLAY_NAME);

}
