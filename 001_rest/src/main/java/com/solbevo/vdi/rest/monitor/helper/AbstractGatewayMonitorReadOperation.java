/*
 * Reads gateway health records from the data layer and turns each one into a monitor model.
 * Listing filters the store for records whose gateway type is 1, and a single lookup fetches by
 * GUID and rejects records that are missing or of another type. Every record goes through
 * fetchGatewayMonitorInfo, which gets a fresh model from the subclass's createModel and fills it
 * from a GWMonitor built from the record's object id. The filled model is then passed to
 * postProcessInfo for subclass-specific fields. Data-layer errors become
 * UnexpectedServerException, and absent gateways become EntityNotFoundException.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.coreadmin.monitor.GWMonitor;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.monitor.entity.GatewayMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AbstractGatewayMonitorReadOperation<T extends GatewayMonitorInfo>
        implements GatewayMonitorReadOperation<T> {

    private static final Logger LOGGER = Logger
            .getLogger(AbstractGatewayMonitorReadOperation.class);

    private static final String INTERNAL = "Internal";
    protected static final String GW_CERTIFICATE_VALID = "VALID";

    /**
     * Set once in the constructor and shared by the list and single-lookup paths.
     */
    private DALObjectStore store;

    public AbstractGatewayMonitorReadOperation(final DefaultDALContext ctx) {
        this.store = GatewayMonitorEntityDefinition.GATEWAY_HEALTH_INFO_ENTITY.getObjectStore(ctx);
    }

    protected abstract T createModel();

    protected abstract void postProcessInfo(final T gatewayMonitorInfo, final GWMonitor gwMonitor);

    @Override
    public List<T> listGatewayMonitorInfo() {
        List<T> gatewayInfoList = new ArrayList<>();
        // Try-with-resources closes the paged result even when building a model throws, and one
        // failing record aborts the whole list.
        try (DALObjectStore.DALPagedResult pr = store.filter(AttrFilter
                .checkIsEquals(GatewayMonitorEntityDefinition.GATEWAY_TYPE,
                        1))) {
            for (DALObjectStore.DALPartialObject po : pr) {
                gatewayInfoList.add(fetchGatewayMonitorInfo(po));
            }
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
        }
        LOGGER.trace("Gateway list size  {}", gatewayInfoList.size());
        return gatewayInfoList;
    }

    @Override
    public T getGatewayMonitorInfo(final String id) {
        try {
            DALObjectStore.DALPartialObject po = this.store.getByObjectGUID(id);
            // A record that exists but has a type other than 1 is reported as not found, the same
            // as a missing GUID.
            checkIfGatewayNotFound(po, id);
            return fetchGatewayMonitorInfo(po);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("monitor.gateway.find.error", null, id, e);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
        }
    }

    private void checkIfGatewayNotFound(final DALObjectStore.DALPartialObject po, final String id) {
        // The cast expects the type attribute to hold an integer, and a null record or any type
        // other than 1 falls through to the throw.
        if ((po != null) && ((int) po.get(GatewayMonitorEntityDefinition.GATEWAY_TYPE) == 1)) {
            return;
        }
        throw new EntityNotFoundException("monitor.gateway.find.error", null, id, new ObjectNotFound());
    }

    protected T fetchGatewayMonitorInfo(final DALObjectStore.DALPartialObject po) {
        T info;
        try {
            // Any exception from the subclass factory is wrapped, so callers only see the REST
            // exception types.
            info = createModel();
        } catch (Exception e) {
            throw new UnexpectedServerException("monitor.create.instance.unexpected.error", null, e);
        }
        info.setName(po.get(GatewayMonitorEntityDefinition.BASE_DISPLAY_NAME));
        info.setId(po.get(GatewayMonitorEntityDefinition.GATEWAY_OBJECT_GUID));
        // The monitor is keyed by the record's internal object id, not by the GUID that is exposed
        // as the model's id.
        GWMonitor gwMonitor = new GWMonitor(po.getObjectId());
        if (Objects.nonNull(gwMonitor)) {
            setGatewayMonitorinfo(info, gwMonitor);
            postProcessInfo(info, gwMonitor);
        }
        return info;
    }

    protected void setGatewayMonitorinfo(final T gatewayMonitorInfo, final GWMonitor gwMonitor) {
        GatewayMonitorInfo.GatewayMonitorDetails details = new GatewayMonitorInfo.GatewayMonitorDetails();
        details.setAddress(gwMonitor.getGatewayAddr());
        details.setVersion(gwMonitor.getGatewayVersion());
        // True only when the zone equals "Internal" ignoring case, and any other zone, null
        // included, gives false.
        details.setInternal(INTERNAL.equalsIgnoreCase(gwMonitor.getGatewayZone()));
        details.setType(GatewayMonitorEnums.GatewayType.getValueOf(gwMonitor.getGatewayType()));
        gatewayMonitorInfo.setDetails(details);
        // When the data is stale, the connection counts keep whatever values the new model started
        // with, so old counts are not reported.
        if (!gwMonitor.isInfoStale()) {
            gatewayMonitorInfo.setActiveConnectionCount(gwMonitor.getNumActiveConnections());
            gatewayMonitorInfo.setPcoipConnectionCount(gwMonitor.getNumPCOIPConnections());
            gatewayMonitorInfo.setBlastConnectionCount(gwMonitor.getNumBlastConnections());
        }
        gatewayMonitorInfo.setStatus(getStatus(gwMonitor));
    }

    /**
     * The checks run in order, so a blank address wins over staleness. For example, a blank, stale
     * gateway is NOT_CONTACTED, a fresh gateway reporting "ok" is OK, and a fresh gateway with any
     * other status, null included, is PROBLEM.
     */
    private GatewayMonitorEnums.GatewayStatus getStatus(final GWMonitor gwMonitor) {
        if (RestStringUtils.isBlank(gwMonitor.getGatewayAddr())) {
            return GatewayMonitorEnums.GatewayStatus.NOT_CONTACTED;
        }
        if (gwMonitor.isInfoStale()) {
            return GatewayMonitorEnums.GatewayStatus.STALE;
        }
        if (GatewayMonitorEnums.GatewayStatus.OK.toString().equalsIgnoreCase(gwMonitor.getGatewayStatus())) {
            return GatewayMonitorEnums.GatewayStatus.OK;
        }
        return GatewayMonitorEnums.GatewayStatus.PROBLEM;
    }
}
