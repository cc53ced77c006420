/*
 * Adds the site URL to site create and update on top of the version-one write behaviour. Before
 * the write, the pre-processing hooks check the URL in the spec. After it, the post-processing
 * hooks put the URL on the partial object under AD_SITEINFO_URL, the same attribute
 * SiteReadOperationV2 reads back. The attribute list also gains siteUrl.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.commonutils.NetworkAddressUtil;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.federation.entity.SiteEntityDefinition;
import com.vmware.vdi.rest.federation.model.SiteCreateSpecV2;
import com.vmware.vdi.rest.federation.model.SiteInfoV2;
import com.vmware.vdi.rest.federation.model.SiteUpdateSpecV2;
import com.vmware.vdi.rest.federation.service.HomeSiteService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SiteWriteOperationV2<C extends SiteCreateSpecV2, U extends SiteUpdateSpecV2, I extends SiteInfoV2> extends SiteWriteOperationV1<C, U, I> {

   public SiteWriteOperationV2(final DefaultDALContext ctx,
                               final HomeSiteService homeSiteService,
                               final PermissionHelper permissionHelper,
                               final RestEventLogger eventLogger) {
      super(ctx, homeSiteService, permissionHelper, eventLogger);
   }

   @Override
   protected void preProcessForUpdateSite(final U spec, final DALObjectStore.DALPartialObject po) {
      // A null or blank URL skips every check, so an update may arrive without a URL.
      validateSiteURL(spec.getSiteUrl());
   }

   @Override
   protected void postProcessForUpdateSite(final U spec, final DALObjectStore.DALPartialObject po) {
      super.postProcessForUpdateSite(spec, po);
      // Sets the attribute from the spec as it is, including a null or blank value that passed
      // validation.
      po.set(SiteEntityDefinition.AD_SITEINFO_URL, spec.getSiteUrl());
   }

   @Override
   protected void preProcessForCreateSite(final C spec, final DALObjectStore.DALPartialObject po) {
      // The same check as for update; an invalid URL throws before the create hook writes
      // anything.
      validateSiteURL(spec.getSiteUrl());
   }

   @Override
   protected void postProcessForCreateSite(C spec, DALObjectStore.DALPartialObject po) {
      // Unlike the update hook, this one does not call super, whose V1 version does nothing.
      po.set(SiteEntityDefinition.AD_SITEINFO_URL, spec.getSiteUrl());
   }

   /**
    * Accepts null, empty or whitespace-only input without checks. Any other input must parse and
    * must end up with scheme http or https, in any letter case: a parsed scheme of "HTTPS" passes,
    * while "ftp" is rejected. Both failures raise BadPayloadException with the same message key
    * and differ only in the argument.
    */
   private static void validateSiteURL(final String siteURL) {
      if (StringUtils.isNotBlank(siteURL)) {
         try {
            // NetworkAddressUtil builds the URI; a URISyntaxException from it becomes a
            // bad-payload error that carries the parser's reason.
            URI siteURI = NetworkAddressUtil.getURIWithScheme(siteURL);
            // equalsIgnoreCase on the literal also covers a null scheme, which falls into the
            // rejection branch.
            if (!("http".equalsIgnoreCase(siteURI.getScheme()) || "https".equalsIgnoreCase(siteURI.getScheme()))) {
               throw new BadPayloadException("federation.site.invalid.url.error", new Object[] { "Must use http or https" });
            }
         } catch (URISyntaxException use) {
            throw new BadPayloadException("federation.site.invalid.url.error", new Object[] {use.getReason()});
         }
      }
   }

   @Override
   protected List<String> getListOfAttributes() {
      // Appends to the list the parent returns, so that list must be modifiable; otherwise add
      // throws UnsupportedOperationException.
      List<String> fieldNames = super.getListOfAttributes();
      fieldNames.add("siteUrl");
      return fieldNames;
   }
}
