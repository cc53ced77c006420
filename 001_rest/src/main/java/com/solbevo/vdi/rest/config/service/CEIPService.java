/*
 * Records client login types in a CEIP performance counter and exposes CEIP settings reads and
 * updates through V1 read and write operations. Spring builds both operations once, in the
 * constructor, from the injected DAL context, permission helper and event logger. Updates always
 * read the current settings first and hand them to the write operation along with the request.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.ceip.CEIP;
import com.solbevo.vdi.ceip.perf.CountPerf;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.CEIPReadOperation;
import com.solbevo.vdi.rest.config.helper.CEIPReadOperationV1;
import com.solbevo.vdi.rest.config.helper.CEIPWriteOperation;
import com.solbevo.vdi.rest.config.helper.CEIPWriteOperationV1;
import com.solbevo.vdi.rest.config.model.CEIPEnums;
import com.solbevo.vdi.rest.config.model.CEIPInfo;
import com.solbevo.vdi.rest.config.model.CEIPLoginTypeSpec;
import com.solbevo.vdi.rest.config.model.CEIPUpdateSpec;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CEIPService {
    private final CEIPReadOperation<CEIPInfo> ceipReadOperationV1;

    private final CEIPWriteOperation<CEIPUpdateSpec , CEIPInfo> ceipWriteOperationV1;

    /**
     * Both operations share the same DAL context and permission helper; only the write operation
     * also gets the event logger.
     */
    @Autowired
    public CEIPService(final DefaultDALContext defaultDALContext, final PermissionHelper permissionHelper, final RestEventLogger restEventLogger) {
        this.ceipReadOperationV1 = new CEIPReadOperationV1<>(defaultDALContext, permissionHelper);
        this.ceipWriteOperationV1 = new CEIPWriteOperationV1<>(defaultDALContext,permissionHelper, restEventLogger);
    }


    /**
     * Maps the requested login type enum to a CEIP string key and increments that key's count in
     * the shared login counter. Nothing is stored through the DAL here.
     */
    public void setLoginType(CEIPLoginTypeSpec ceipLoginTypeSpec) {
        final CountPerf<String> loginPerf = CEIP.getVACLoginPerf();
        CEIPEnums.LoginTypeEnum type = ceipLoginTypeSpec.getType();
        String ceipLoginType = CEIPEnums.LoginTypeEnum.convertToCEIPLoginType(type);
        loginPerf.incrementCount(ceipLoginType);
    }


    public CEIPInfo getCEIPInfo() {
        return this.ceipReadOperationV1.getCEIPInfo();
    }

    /**
     * getCEIPInfo runs before the write on every call, so the write operation receives both the
     * requested changes and the current state in a single call.
     */
    public void updateCEIPInfo(CEIPUpdateSpec ceipUpdateSpec) {
        this.ceipWriteOperationV1.updateCEIP(ceipUpdateSpec, this.getCEIPInfo());
    }

}
