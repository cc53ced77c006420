/*
 * Spring service that lists, reads, adds and removes enrollment server records by passing each
 * call to a read helper or a write helper. Both helpers are built once in the constructor from the
 * same data-access context, permission helper and domain helper. Adding first rejects a missing
 * spec or name before the write helper runs. Removing first reads the current record through the
 * read helper and passes it to the write helper along with the id, so the write side receives the
 * prior state.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.TrueSSOEnrollmentServerReadOperation;
import com.solbevo.vdi.rest.config.helper.TrueSSOEnrollmentServerReadOperationV1;
import com.solbevo.vdi.rest.config.helper.TrueSSOEnrollmentServerWriteOperation;
import com.solbevo.vdi.rest.config.helper.TrueSSOEnrollmentServerWriteOperationV1;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerCreateSpec;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerInfo;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TrueSSOEnrollmentServerService {

    private final TrueSSOEnrollmentServerReadOperation<TrueSSOEnrollmentServerInfo>                trueSSOEnrollmentServerReadOperationV1;
    private final TrueSSOEnrollmentServerWriteOperation<TrueSSOEnrollmentServerCreateSpec, TrueSSOEnrollmentServerInfo> trueSSOEnrollmentServerWriteOperationV1;

    @Autowired
    public TrueSSOEnrollmentServerService(DefaultDALContext defaultDALContext,  PermissionHelper permissionHelper,
                                          RestEventLogger eventLogger,  ADDomainHelper adDomainHelper)
    {
        // Both helpers are created here rather than injected, so they live as long as this service
        // and share its collaborators; only the write helper gets the event logger.
        this.trueSSOEnrollmentServerReadOperationV1 = new TrueSSOEnrollmentServerReadOperationV1<>(defaultDALContext,permissionHelper, adDomainHelper);
        this.trueSSOEnrollmentServerWriteOperationV1 = new TrueSSOEnrollmentServerWriteOperationV1<>(permissionHelper, eventLogger, defaultDALContext, adDomainHelper);
    }

    public List<TrueSSOEnrollmentServerInfo> listEnrollmentServers() {
        return this.trueSSOEnrollmentServerReadOperationV1.listEnrollmentServers();
    }

    public TrueSSOEnrollmentServerInfo getEnrollmentServer(String id) {
        return this.trueSSOEnrollmentServerReadOperationV1.getEnrollmentServer(id);
    }

    public String addEnrollmentServer(TrueSSOEnrollmentServerCreateSpec spec) {
        verifyCreateSpec(spec);
        return this.trueSSOEnrollmentServerWriteOperationV1.addEnrollmentServer(spec);
    }

    public void removeEnrollmentServer(String id) {
        // Reading first gives the write helper the record as it was before removal, and whatever
        // the read helper does for an unknown id happens before any write is attempted.
        TrueSSOEnrollmentServerInfo oldInfo = getEnrollmentServer(id);
        this.trueSSOEnrollmentServerWriteOperationV1.removeEnrollmentServer(id, oldInfo);
    }

    private void verifyCreateSpec(TrueSSOEnrollmentServerCreateSpec spec) {
        // Only a null spec or a null name is rejected here; an empty name passes through to the
        // write helper unchanged.
        if (spec == null || spec.getName() == null) {
            throw new BadPayloadException("config.true-sso-enrollment-server.create.bad.payload", null);
        }
    }
}
