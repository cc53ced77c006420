/*
 * Version 1 of the agent upgrade history reader: it supplies the plain AgentUpgradeHistoryInfo
 * model and leaves each post-processing hook empty, so results carry only what the parent class
 * sets.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTaskTrackerEntity;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.external.model.AgentUpgradeHistoryInfo;

import java.util.List;
import java.util.regex.Matcher;

/**
 * An implementation of the public API to read the historical agent upgrade data.
 */
public class AgentUpgradeHistoryReadOperationV1<T extends AgentUpgradeHistoryInfo> extends AbstractAgentUpgradeHistoryReadOperation<T> {

    public AgentUpgradeHistoryReadOperationV1(EventDbDAO eventDbDAO, FilterHelper<T> filterHelper, SortingHelper<T> sortingHelper) {
        super(eventDbDAO, filterHelper, sortingHelper);
    }

    @Override
    T createModel() {
        // Unchecked cast: it holds only when T is AgentUpgradeHistoryInfo itself, so subclasses
        // with a narrower T override this method, as V2 does.
        return (T) new AgentUpgradeHistoryInfo();
    }

    @Override
    void postProcessInfo(T info, AgentAutoUpgradeTaskTrackerEntity entity) {
        // No operation
    }

    @Override
    void postProcessEvents(List<T> events) {

    }

    @Override
    void postProcessInfoFromDBEntity(T info, Matcher m) {

    }
}
