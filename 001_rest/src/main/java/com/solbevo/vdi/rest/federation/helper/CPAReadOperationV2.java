/*
 * Version 2 of the pod federation read, returning PodFederationInfoV2 with site redirection
 * settings filled from two integer attributes on the partial object.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.model.PodFederationInfoV2;
import com.solbevo.vdi.rest.federation.model.SiteRedirectionSettings;
import com.solbevo.vdi.rest.federation.service.SiteService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

public class CPAReadOperationV2 extends AbstractCPAReadOperation<PodFederationInfoV2> {

   public CPAReadOperationV2(PermissionHelper permissionHelper, SiteService siteService,
         DALObjectStore globalCommonConfigStore) {
      super(permissionHelper, siteService, globalCommonConfigStore);

   }

   @Override
   protected PodFederationInfoV2 newInfo() {
      return new PodFederationInfoV2();
   }

   @Override
   protected void postProcess(PodFederationInfoV2 info, DALObjectStore.DALPartialObject po) {
      Integer srEnabled = po.get(FederationUtil.ATTR_DEF_SITE_REDIRECTION_ENABLED);
      Integer srEnabledNoSso = po.get(FederationUtil.ATTR_DEF_SITE_REDIRECTION_ENABLED_WITHOUT_SSO);

      // Only the exact value 1 counts as enabled; null, 0 or any other integer gives false, and
      // the null check stops the unboxing from throwing. For example, 1 and null yield enabled
      // true and without-SSO false.
      boolean srFlag = (srEnabled != null && srEnabled == 1);
      boolean srNoSsoFlag = (srEnabledNoSso != null && srEnabledNoSso == 1);

      // A new settings object replaces any the info already held, so both flags are set from po on
      // every call.
      SiteRedirectionSettings siteRedirectionSettings = new SiteRedirectionSettings();
      info.setSiteRedirectionSettings(siteRedirectionSettings);

      info.getSiteRedirectionSettings().setSiteRedirectionEnabled(srFlag);
      info.getSiteRedirectionSettings().setSiteRedirectionEnabledWithoutSso(srNoSsoFlag);
   }

}
