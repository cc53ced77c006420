/*
 * Reads the syslog configuration record and returns it as a model, after checking the global
 * configuration view privilege. Subclasses supply the concrete model through createModel and fill
 * their own fields in postProcessInfo. That hook receives the raw partial object along with the
 * generically mapped model. A data layer failure becomes an UnexpectedServerException with the
 * cause attached.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.SyslogEntityDefinition;
import com.solbevo.vdi.rest.config.model.SyslogInfo;

import java.util.List;

public abstract class AbstractSyslogReadOperation<T extends SyslogInfo> implements SyslogReadOperation<T> {

    private static final Logger  LOGGER = Logger.getLogger(AbstractSyslogReadOperation.class);

    private final DALObjectStore readStore;
    private final PermissionHelper permissionHelper;

    protected AbstractSyslogReadOperation(
        final DefaultDALContext dalContext,
        final PermissionHelper permissionHelper) {
        this.readStore = SyslogEntityDefinition.SYSLOG_ENTITY.getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
    }

    /**
     * Called once per getSyslogInfo call, after the privilege check and the store read have
     * succeeded.
     */
    protected abstract T createModel();

    /**
     * Receives the same partial object used by the generic mapping, so subclasses can read fields
     * that mapping leaves out.
     */
    protected abstract void postProcessInfo(
        T info,
        DALObjectStore.DALPartialObject syslogPO);

    /**
     * {@inheritDoc}
     */
    @Override
    public T getSyslogInfo() {
        // The privilege check runs before the store read, so an unauthorised caller causes no data
        // access.
        this.permissionHelper.enforcePrivileges("config.syslog.read.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        final DALObjectStore.DALPartialObject po = this.findSyslogInfo();
        final T info = this.createModel();
        // The mapping copies the common fields; postProcessInfo then fills in the subclass fields.
        MappingUtils.read(info, SyslogEntityDefinition.SYSLOG_ENTITY, po);
        this.postProcessInfo(info, po);

        return info;
    }

    private DALObjectStore.DALPartialObject findSyslogInfo() {
        try {
            // The record is fetched with a null key, and any DataLayerException is turned into a
            // server error in the catch below.
            return this.readStore.get(null);
        } catch (final DataLayerException e) {
            AbstractSyslogReadOperation.LOGGER.debug("Unable to read the Syslog Information", e);
            throw new UnexpectedServerException("config.syslog.read.unexpected.error", null, e);
        }
    }
}
