/*
 * Read contract for URL redirection settings: list all, or fetch one by id.
 */
package com.vmware.vdi.rest.config.helper;

import java.util.List;

public interface URLRedirectionReadOperation<T> {
   public List<T> listUrlSettingInfo();

   public T getUrlSettingInfo(String redirectionId);
}
