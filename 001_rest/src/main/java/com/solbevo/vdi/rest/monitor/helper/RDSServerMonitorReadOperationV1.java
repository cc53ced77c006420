/*
 * Fills in the V1 shape of RDS server monitor data by implementing the hooks of the abstract RDS
 * server read operation, passing the DAL context, filter, sorting, application pool and permission
 * helpers straight to it. The factory hooks return plain V1 models, and the state-count model
 * comes already wired with empty problem, prepared and under-construction sub-metrics. The
 * post-processing hooks do nothing except attach the details object to the info model; V2 through
 * V4 override these hooks to add fields.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.RDSServerStateCountMetrics;

import java.util.List;

public class RDSServerMonitorReadOperationV1<T extends RDSServerMonitorInfo, S extends RDSServerStateCountMetrics, U extends RDSServerMonitorInfo.RDSServerMonitorDetails>
        extends AbstractRDSServerMonitorReadOperation<T, S, U> {

    public RDSServerMonitorReadOperationV1(DefaultDALContext dalContext,
                                           FilterHelper<RDSServerMonitorInfo> filterHelper,
                                           SortingHelper<RDSServerMonitorInfo> sortingHelper,
                                           ApplicationPoolUtil applicationPoolUtil, PermissionHelper permissionHelper) {
        super(dalContext, filterHelper, sortingHelper, applicationPoolUtil, permissionHelper);
    }

    @Override
    protected T createInfoModel() {
        return (T) new RDSServerMonitorInfo();
    }

    @Override
    protected U createInfoDetailsModel() {
        return (U) new RDSServerMonitorInfo.RDSServerMonitorDetails();
    }

    @Override
    protected void populateMissingAppsInfo(T inventoryInfo, List<String> missingExes,
    String farmID) {
        // nothing required for V1
    }

	@Override
	protected void postProcessInfo(T data, DALObjectStore.DALPartialObject po) {
		// nothing to do
	}

	@Override
	protected S createStateCountModel() {
		// All three sub-metric objects are created and attached before returning, so the state
		// count this method returns never has a null problem, prepared or under-construction
		// section.
		S stateCount = (S) new RDSServerStateCountMetrics();
		RDSServerStateCountMetrics.ProblemCountMetrics problemCount = new RDSServerStateCountMetrics.ProblemCountMetrics();
		RDSServerStateCountMetrics.PreparedCountMetrics preparedCount = new RDSServerStateCountMetrics.PreparedCountMetrics();
		RDSServerStateCountMetrics.UnderConstructionCountMetrics underConstructionCount = new RDSServerStateCountMetrics.UnderConstructionCountMetrics();
		stateCount.setUnderConstructionCount(underConstructionCount);
		stateCount.setPreparedCount(preparedCount);
		stateCount.setProblemCount(problemCount);
		return stateCount;
	}

	@Override
	protected void postProcessStateCounts() {
		//Nothing to do
	}

	@Override
	protected void postProcessInfoForRDSServerDetails(T data, U details, DALObjectStore.DALPartialObject po) {
		// Only attaches the details; V3 and V4 call this through super before adding their own
		// details fields.
		data.setDetails(details);
	}
}
