/*
 * Contract for URL redirection settings: create returns a string. Update takes the id, a spec of
 * type U and an info of type S, while delete takes the id and the info.
 */
package com.solbevo.vdi.rest.config.helper;

public interface URLRedirectionWriteOperation<C, S, U> {
    String createUrlRedirectionSetting(C createSpec);

    void updateUrlRedirectionSetting(String id, U updateSpec, S info);

    void deleteurlRedirectionSetting(String id, S info);
}
