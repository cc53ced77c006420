package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerInfoV2;
import com.solbevo.vdi.rest.config.model.CertificateEnums;

/**
 * AVMReadOperation class for V2 protocol.
 *
 * @param <T> the generic type
 */
public class AppVolumesManagerReadOperationV2<T extends AppVolumesManagerInfoV2> extends AbstractAppVolumesManagerReadOperation<T> {

    /**
     * Instantiates a new app volumes manager read operation V 2.
     *
     * @param defaultDALContext       the default DAL context
     * @param permissionHelper        the permission helper
     * @param appVolumesManagerHelper the app volumes manager helper
     */
    public AppVolumesManagerReadOperationV2(DefaultDALContext defaultDALContext,
            PermissionHelper permissionHelper, AppVolumesManagerHelper appVolumesManagerHelper) {
        super(defaultDALContext, permissionHelper, appVolumesManagerHelper);
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    protected T createModel() {
        // The cast is unchecked because T is assumed to be AppVolumesManagerInfoV2 itself, not a
        // subclass.
        return (T) new AppVolumesManagerInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // An override object is always set, even when no thumbprint is stored; its fields are then
        // the stored values, possibly null.
        AppVolumesManagerInfoV2.CertificateOverrideData certificateOverrideData = new AppVolumesManagerInfoV2.CertificateOverrideData();
        certificateOverrideData.setCertificate(po.get(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT));
        certificateOverrideData.setType(CertificateEnums.CertificateType.getValueOf(po.get(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT_ALGORITHM)));
        info.setCertificateOverride(certificateOverrideData);
    }
}
