/*
 * Write contract for URL redirection settings; update and delete also take the setting as it stood
 * before the change.
 */
package com.vmware.vdi.rest.config.helper;

public interface URLRedirectionWriteOperation<C, S, U> {
   public String createUrlRedirectionSetting(C urlRedirectionCreateSpec);

   public void updateUrlRedirectionSetting(String ruleId, U urlRedirectionUpdateSpec, S originalUrlRedirectionInfo);

   public void deleteurlRedirectionSetting(String ruleId, S originalUrlRedirectionInfo);
}
