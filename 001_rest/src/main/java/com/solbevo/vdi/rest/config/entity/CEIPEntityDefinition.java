/*
 * Maps the CEIP settings held in the local common config object to named attributes and collects
 * them into CEIP_ENTITY. Company size is stored as an integer and exposed as a
 * CEIPEnums.CompanySize value through a MapTransform. The static block below fills in that
 * transform's pairs.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.rest.config.model.CEIPEnums;

/**
 * CEIP related properties from the Common Config
 */
public class CEIPEntityDefinition {

    private CEIPEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    public static final AttrDefn<Boolean> CEIP_ENABLED = new AttrDefn<>("enabled",
            "pae-ceipEnabled", LDAPAttrTransform.BOOLEAN, true);

    private static final AttrDefn<Integer> CEIP_STORED_COMPANY_SIZE = new AttrDefn<>("$companySize",
            "pae-ceipCompanySize", LDAPAttrTransform.INT, null);

    /**
     * Public so the same enum-to-integer pairs can be reached outside this class. It wraps the
     * private stored integer definition.
     */
    public static final MapTransform<CEIPEnums.CompanySize, Integer> COMPANY_SIZE_TRANSFORM = new MapTransform<>(
            CEIP_STORED_COMPANY_SIZE);

    static {
        // The static block must come after COMPANY_SIZE_TRANSFORM is assigned, or add would run on
        // null. Each enum constant is paired with one integer: for example, SIZE_101_500 pairs
        // with 100 and SIZE_10001 pairs with 10000.
        COMPANY_SIZE_TRANSFORM.add(CEIPEnums.CompanySize.SIZE_1_100, 1);
        COMPANY_SIZE_TRANSFORM.add(CEIPEnums.CompanySize.SIZE_101_500, 100);
        COMPANY_SIZE_TRANSFORM.add(CEIPEnums.CompanySize.SIZE_501_1000, 500);
        COMPANY_SIZE_TRANSFORM.add(CEIPEnums.CompanySize.SIZE_1001_5000, 1000);
        COMPANY_SIZE_TRANSFORM.add(CEIPEnums.CompanySize.SIZE_5001_10000, 5000);
        COMPANY_SIZE_TRANSFORM.add(CEIPEnums.CompanySize.SIZE_10001, 10000);
    }

    public static final AttrDefn<CEIPEnums.CompanySize> CEIP_COMPANY_SIZE = new AttrDefn<>("companySize",
            COMPANY_SIZE_TRANSFORM);

    public static final AttrDefn<String> CEIP_GEOLOCATION = new AttrDefn<>("geolocation",
            "pae-ceipGeography", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> CEIP_VERTICAL = new AttrDefn<>("vertical",
            "pae-ceipVertical", LDAPAttrTransform.STRING, null);

    public static final DALEntityDefinition CEIP_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG,
            CEIP_ENABLED,
            CEIP_COMPANY_SIZE,
            CEIP_GEOLOCATION,
            CEIP_VERTICAL);
}
