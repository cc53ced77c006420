package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.helper.ConnectionServerMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.ConnectionServerMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.ConnectionServerMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.helper.ConnectionServerMonitorReadOperationV3;
import com.solbevo.vdi.rest.monitor.helper.ConnectionServerMonitorReadOperationV4;
import com.solbevo.vdi.rest.monitor.helper.ConnectionServerMonitorReadOperationV5;
import com.solbevo.vdi.rest.monitor.helper.ConnectionServerMonitorReadOperationV6;
import com.solbevo.vdi.rest.monitor.helper.ConnectionServerSchemaMasterReadHelper;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerLdapSchemaMasterInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV5;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV6;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The {@link ConnectionServerMonitorService} class serves as the service layer for the
 * monitor information of connection servers.
 * It delegates to versioned read helpers and provides methods to list
 * and get monitor info and to list the schema masters.
 *
 */
@Service
public class ConnectionServerMonitorService {

	/**
	 * Helper instance responsible for reading and managing connection server configurations and
	 * statuses using ConnectionServerMonitorInfo
	 */
	private final ConnectionServerMonitorReadOperation<ConnectionServerMonitorInfo> connectionServerReadOperationV1;

	/**
	 * Helper instance responsible for reading and managing connection server configurations and
	 * statuses using ConnectionServerMonitorInfoV2
	 */
	private final ConnectionServerMonitorReadOperation<ConnectionServerMonitorInfoV2> connectionServerReadOperationV2;

	/**
	 * Helper instance responsible for reading and managing connection server configurations and
	 * statuses using ConnectionServerMonitorInfoV3
	 */
	private final ConnectionServerMonitorReadOperation<ConnectionServerMonitorInfoV3> connectionServerReadOperationV3;

	/**
	 * Helper instance responsible for reading and managing connection server configurations and
	 * statuses using ConnectionServerMonitorInfoV4
	 */
	private final ConnectionServerMonitorReadOperation<ConnectionServerMonitorInfoV4> connectionServerReadOperationV4;

	/**
	 * Helper instance responsible for reading and managing connection server configurations and
	 * statuses using ConnectionServerMonitorInfoV5
	 */
	private final ConnectionServerMonitorReadOperation<ConnectionServerMonitorInfoV5> connectionServerReadOperationV5;

	/**
	 * Helper instance responsible for reading and managing connection server configurations and
	 * statuses using ConnectionServerMonitorInfoV6
	 */
	private final ConnectionServerMonitorReadOperation<ConnectionServerMonitorInfoV6> connectionServerReadOperationV6;

	/** Helper instance responsible for reading and managing connection server schema master */
	private final ConnectionServerSchemaMasterReadHelper connectionServerSchemaMasterReadHelper;

	/**
	 * Constructs a new {@link ConnectionServerMonitorService} with the specified
	 * {@link DefaultDALContext}, {@link SessionService}, {@link ConnectionServerSchemaMasterReadHelper}
	 *
	 * @param context
	 *          the DAL context used for database operations
	 */
	@Autowired
	public ConnectionServerMonitorService(DefaultDALContext context, SessionService sessionService,
			ConnectionServerSchemaMasterReadHelper connectionServerSchemaMasterReadHelper) {
		// Each version gets its own read operation instance, built once here and sharing the same
		// context and session service. Adding a version means adding a field, a constructor line
		// and accessor methods.
		this.connectionServerReadOperationV1 = new ConnectionServerMonitorReadOperationV1<>(context,
				sessionService);
		this.connectionServerReadOperationV2 = new ConnectionServerMonitorReadOperationV2<>(context,
				sessionService);
		this.connectionServerReadOperationV3 = new ConnectionServerMonitorReadOperationV3<>(context,
				sessionService);
		this.connectionServerReadOperationV4 = new ConnectionServerMonitorReadOperationV4<>(context,
				sessionService);
		this.connectionServerReadOperationV5 = new ConnectionServerMonitorReadOperationV5<>(context,
				sessionService);
		this.connectionServerReadOperationV6 = new ConnectionServerMonitorReadOperationV6<>(context,
				sessionService);

		// The schema master helper is injected as a bean, unlike the versioned operations, which
		// are constructed directly.
		this.connectionServerSchemaMasterReadHelper = connectionServerSchemaMasterReadHelper;
	}

	/**
	 * Retrieves a list of monitor information for all the pods. ConnectionServerMonitorInfo
	 *
	 * @return a list of {@link ConnectionServerMonitorInfo} objects containing the monitor
	 *         information for each pod.
	 */

	public List<ConnectionServerMonitorInfo> getConnectionServerMonitorInfo() {
		// V1 offers only a list. There is no single-id lookup for this version.
		return connectionServerReadOperationV1.list();
	}

	/**
	 * Retrieves a list of monitor information for all the pods. Versioned v2.
	 *
	 * @return a list of {@link ConnectionServerMonitorInfoV2} objects containing the monitor
	 *         information for each pod.
	 */

	public List<ConnectionServerMonitorInfoV2> getConnectionServerMonitorInfoV2() {
		return connectionServerReadOperationV2.list();
	}

	/**
	 * Retrieves monitor information for specific pod.
	 *
	 * @param id
	 *          specific pod version v2
	 * @return a {@link ConnectionServerMonitorInfoV2} object containing the monitor information
	 */
	public ConnectionServerMonitorInfoV2 getConnectionServerMonitorInfoV2(String id) {
		// Errors for an unknown id come from the V2 read operation, not from this service.
		return connectionServerReadOperationV2.get(id);
	}

	/**
	 * Retrieves a list of monitor information for all the pods. Versioned v3.
	 *
	 * @return a list of {@link ConnectionServerMonitorInfoV3} objects containing the monitor
	 *         information for each pod.
	 */

	public List<ConnectionServerMonitorInfoV3> getConnectionServerMonitorInfoV3() {
		return connectionServerReadOperationV3.list();
	}

	/**
	 * Retrieves monitor information for specific pod.
	 *
	 * @param id
	 *          specific pod version v3
	 * @return a {@link ConnectionServerMonitorInfoV3} object containing the monitor information
	 */
	public ConnectionServerMonitorInfoV3 getConnectionServerMonitorInfoV3(String id) {
		return connectionServerReadOperationV3.get(id);
	}

	/**
	 * Retrieves a list of monitor information for all the pods. Versioned v4.
	 *
	 * @return a list of {@link ConnectionServerMonitorInfoV4} objects containing the monitor
	 *         information for each pod.
	 */

	public List<ConnectionServerMonitorInfoV4> getConnectionServerMonitorInfoV4() {
		return connectionServerReadOperationV4.list();
	}

	/**
	 * Retrieves monitor information for specific pod.
	 *
	 * @param id
	 *          specific pod version v4
	 * @return a {@link ConnectionServerMonitorInfoV4} object containing the monitor information
	 */
	public ConnectionServerMonitorInfoV4 getConnectionServerMonitorInfoV4(String id) {
		return connectionServerReadOperationV4.get(id);
	}

	/**
	 * Retrieves a list of monitor information for all the pods. Versioned v5.
	 *
	 * @return a list of {@link ConnectionServerMonitorInfoV5} objects containing the monitor
	 *         information for each pod.
	 */

	public List<ConnectionServerMonitorInfoV5> getConnectionServerMonitorInfoV5() {
		return connectionServerReadOperationV5.list();
	}

	/**
	 * Retrieves monitor information for specific pod.
	 *
	 * @param id
	 *          specific pod version v5
	 * @return a {@link ConnectionServerMonitorInfoV5} object containing the monitor information
	 */
	public ConnectionServerMonitorInfoV5 getConnectionServerMonitorInfoV5(String id) {
		return connectionServerReadOperationV5.get(id);
	}

	/**
	 * Retrieves a list of monitor information for all the pods. Versioned v6.
	 *
	 * @return a list of {@link ConnectionServerMonitorInfoV6} objects containing the monitor
	 *         information for each pod.
	 */
	public List<ConnectionServerMonitorInfoV6> getConnectionServerMonitorInfoV6() {
		return connectionServerReadOperationV6.list();
	}

	/**
	 * Retrieves monitor information for specific pod.
	 * 
	 * @param id specific pod version v6
	 * 
	 * @return a {@link ConnectionServerMonitorInfoV6} object containing the monitor information
	 */
	public ConnectionServerMonitorInfoV6 getConnectionServerMonitorInfoV6(String id) {
		return connectionServerReadOperationV6.get(id);
	}

	/**
	 * Retrieves a list of monitor information for all the pods connection Server schema masters.
	 *
	 * @return a list of {@link ConnectionServerLdapSchemaMasterInfo} objects containing the monitor
	 *         information.
	 */
	public List<ConnectionServerLdapSchemaMasterInfo> listConnectionServerSchemaMasterMonitors() {
		// Schema masters come from the injected helper rather than a read operation built here, so
		// its lifecycle is Spring's.
		return connectionServerSchemaMasterReadHelper.getConnectionServerLdapSchemaMasters();
	}
}
