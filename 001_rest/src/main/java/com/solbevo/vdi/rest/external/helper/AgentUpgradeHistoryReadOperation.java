package com.solbevo.vdi.rest.external.helper;

import java.util.List;

/**
 * Interface to get the history of agent upgrade events.
 * <p>
 *     Implementations must follow the same pattern to query the data in the EventDB. With this structure in place,
 *     a new version implementation can be added by extending the correct object, which may already provide some of
 *     the functionality required for the new implementation.
 * </p>
 * <p>
 *     It is preferable to set parts of objects that are different in derived versions and to only override the methods
 *     that absolutely need to be changed. The more code is reused, the easier the maintenance becomes.
 * </p>
 */
public interface AgentUpgradeHistoryReadOperation<T> {
    /**
     * Start and end times bound the events returned; how null bounds are treated is up to the
     * implementation.
     */
    List<T> getAgentUpgradeHistory(Long startTime, Long endTime);
}
