/*
 * Extends the V7 general settings read path so pre-logon settings use the V2 model and carry admin
 * SAML state. The constructor builds an admin SAML settings reader and the connection server
 * object store from the DAL context. When pre-logon settings are post-processed, the SAML enabled
 * flag is copied over. If SAML is on and no login URL is set yet, the URL is built from the local
 * connection server's stored server URL.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminSamlSettingsInfo;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfoV2;
import com.solbevo.vdi.rest.config.model.SettingsInfoV9;
import com.solbevo.vdi.rest.config.util.ConnectionServerUtil;

public class GeneralSettingsReadOperationV9<T extends SettingsInfoV9.GeneralSettingsV7, U extends PreLogonSettingsInfoV2> extends GeneralSettingsReadOperationV7<T, U> {

    private final AdminSamlSettingsReadOperation<AdminSamlSettingsInfo> adminSamlSettingsReadOperation;
    private final DALObjectStore localCSStore;

    public GeneralSettingsReadOperationV9(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
        super(dalContext, permissionHelper);
        this.adminSamlSettingsReadOperation = new AdminSamlSettingsReadOperationV1<>(dalContext);
        this.localCSStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(dalContext);
    }

    @Override
    protected U createPreLogonSettingsModel() {
        return (U) new PreLogonSettingsInfoV2();
    }

    @Override
    protected void postProcessPreLogonSettings(U preLogonSettings) {
            // When no admin SAML settings are found, the pre-logon settings are left as they are.
            AdminSamlSettingsInfo adminSamlSettings = adminSamlSettingsReadOperation.getAdminSamlSettings();
            if (adminSamlSettings  != null) {
                preLogonSettings.setAdminSamlEnabled(adminSamlSettings.getAdminSamlEnabled());
                // Boolean.TRUE.equals treats a null flag as disabled, and a login URL that is
                // already set is never overwritten.
                if (Boolean.TRUE.equals(adminSamlSettings.getAdminSamlEnabled()) && preLogonSettings.getAdminSamlLoginUrl() == null) {
                    String localCSInternalId =  ConnectionServerUtil.getLocalNetBIOSComputername();
                    // Only SERVER_URL is fetched. A missing record or URL leaves the login URL
                    // unset; a stored base X yields X/auth/saml/login.
                    DALObjectStore.DALPartialObject localCS = localCSStore.get(localCSInternalId, AttrDefn.asList(ConnectionServerEntityDefinition.SERVER_URL));
                    String baseUrl = localCS != null ? localCS.get(ConnectionServerEntityDefinition.SERVER_URL) : null;
                    if (baseUrl != null) {
                        preLogonSettings.setAdminSamlLoginUrl(baseUrl + "/auth/saml/login");
                    }
                }
            }
    }
}
