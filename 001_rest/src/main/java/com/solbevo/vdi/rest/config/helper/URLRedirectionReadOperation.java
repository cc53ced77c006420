/*
 * Contract for listing URL redirection settings and for fetching one by string id, as models of
 * type T.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface URLRedirectionReadOperation<T> {
    List<T> listUrlSettingInfo();

    T getUrlSettingInfo(String id);
}
