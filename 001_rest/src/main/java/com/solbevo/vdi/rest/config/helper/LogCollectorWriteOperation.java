package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;

import java.util.List;
import java.util.Set;

/**
 * Bulk write contract for log collector tasks; C is the collect spec, S the log level spec and U
 * the download URL model, so each API version can bind its own types.
 */
public interface LogCollectorWriteOperation<C, S, U> {

    /**
     * Create collect log task from c list and perform other related operations
     * @param createSpecList - a list of create collect log spec
     * @return a list of response item info for created collect log tasks
     */
    List<BulkItemResponseInfo> collect(List<C> createSpecList);

    /**
     * Delete collect log task by id and perform other related operations
     * @param ids - ids of collect log tasks
     * @return a list of response item info for purging collect log tasks
     */
    List<BulkItemResponseInfo> purge(Set<String> ids);
    
    /**
     * Clean collect log task by id and perform other related operations
     * @param ids - ids of collect log tasks
     * @return a list of response item info for cleaning collect log tasks
     */
    List<BulkItemResponseInfo> clean(Set<String> ids);
    
    /**
     * Update global log level and per-agent log level
     * @param createSpec - createSpec of log level
     */
    void setLogLevel(S createSpec);
    
    /**
     * Get download url info from ids
     * @param ids - ids of collect log tasks
     * @return - download url info
     */
    List<U> getDownloadUrls(Set<String> ids);

}
