/*
 * Extends the V1 CPA update with site redirection settings. It writes the name through the V1
 * hook, stores the two redirection flags as integers, and adds their dotted paths to the fields
 * compared in change events.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.model.CPAUpdateSpecV2;
import com.solbevo.vdi.rest.federation.model.PodFederationInfoV2;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.List;

public class CPAWriteOperationV2<S extends CPAUpdateSpecV2, I extends PodFederationInfoV2>
   extends CPAWriteOperationV1<S, I> {
    public CPAWriteOperationV2(PermissionHelper permissionHelper,
            RestEventLogger eventLogger, DALObjectStore updateStore) {
        super(permissionHelper, eventLogger, updateStore);
    }

    @Override
    protected void postProcess(S cpaUpdate, DALObjectStore.DALPartialObject cpaUpdatePO)
            throws DataLayerException {
        // Called first so that the name handling from V1 still applies.
        super.postProcess(cpaUpdate, cpaUpdatePO);
        // Without a settings object, neither flag is written and the stored values stay as they
        // are.
        if (cpaUpdate.getSiteRedirectionSettings() != null) {
            Boolean global = cpaUpdate.getSiteRedirectionSettings()
                    .getSiteRedirectionEnabled();
            Boolean withoutSso = cpaUpdate.getSiteRedirectionSettings()
                    .getSiteRedirectionEnabledWithoutSso();

            // Each flag is written as 1 only when it is explicitly true, so a null flag inside
            // present settings stores 0. For example, enabled = null and withoutSso = true store 0
            // and 1.
            cpaUpdatePO.set(FederationUtil.ATTR_DEF_SITE_REDIRECTION_ENABLED,
                    Boolean.TRUE.equals(global) ? 1 : 0);
            cpaUpdatePO.set(FederationUtil.ATTR_DEF_SITE_REDIRECTION_ENABLED_WITHOUT_SSO,
                    Boolean.TRUE.equals(withoutSso) ? 1 : 0);
        }
    }

    @Override
    protected List<String> getListOfAttributes() {
        // Appends to the V1 list, giving three compared fields: the name and both nested
        // redirection flags.
        List<String> fieldNames = super.getListOfAttributes();
        fieldNames.add("siteRedirectionSettings.siteRedirectionEnabled");
        fieldNames.add("siteRedirectionSettings.siteRedirectionEnabledWithoutSso");
        return fieldNames;
    }
}
