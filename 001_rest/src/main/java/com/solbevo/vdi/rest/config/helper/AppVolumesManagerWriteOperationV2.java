/*
 * Write operations for App Volumes Manager under the V2 protocol, adding certificate-override
 * handling to the shared create, update and delete flow. Before a connection, the pre-process
 * hooks read an optional certificate override from the request and install it as a thumbprint
 * override on the current thread's certificate context. After the entity's partial object is
 * built, the post-process hooks copy the same thumbprint and algorithm into it for storage. The
 * attribute list is extended with the two nested certificate fields.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.commonutils.Thumbprint;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerCreateSpecV2;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerInfoV2;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerUpdateSpecV2;
import com.solbevo.vdi.ssl.CertContext;

import java.util.List;

/**
 * AVMWriteOperation class for V2 protocol.
 *
 * @param <C> the generic type
 * @param <U> the generic type
 * @param <I> the generic type
 */
public class AppVolumesManagerWriteOperationV2<C extends AppVolumesManagerCreateSpecV2, U extends AppVolumesManagerUpdateSpecV2, I extends AppVolumesManagerInfoV2> extends AbstractAppVolumesManagerWriteOperation<C, U, I> {

    /**
     * Instantiates a new app volumes manager write operation V 2.
     *
     * @param permissionHelper        the permission helper
     * @param eventLogger             the event logger
     * @param defaultDALContext       the default DAL context
     * @param appVolumesManagerHelper the app volumes manager helper
     */
    public AppVolumesManagerWriteOperationV2(PermissionHelper permissionHelper,
            RestEventLogger eventLogger, DefaultDALContext defaultDALContext,
            AppVolumesManagerHelper appVolumesManagerHelper) {
        super(permissionHelper, eventLogger, defaultDALContext, appVolumesManagerHelper);
    }

    /**
     * Utility to overwrite peer thumbprint thus overriding SSL validation.
     *
     * @param certContext The current connection context
     * @param thumbprint Certificate thumbprint
     * @param algorithm Thumbprint algorithm
     */
    private void overrideSslCertThumbprint(CertContext certContext, String thumbprint, String algorithm) {
        // Enum.valueOf needs the algorithm string to match a Thumbprint.Algorithm constant name
        // exactly, including case. It throws IllegalArgumentException on any other value and
        // NullPointerException on null.
        Thumbprint tpOverride = new Thumbprint(Enum.valueOf(Thumbprint.Algorithm.class, algorithm), thumbprint);
        // Once set on the context, the peer is checked against this thumbprint rather than by the
        // usual certificate validation, as the method comment describes.
        certContext.setThumbprintOverride(tpOverride);
    }

    @Override
    protected void preProcessConnectionForCreate(C createSpec) {
        AppVolumesManagerCreateSpecV2.CertificateOverrideData certificateOverrideData = createSpec.getCertificateOverride();
        if (certificateOverrideData != null) {
            // The context is taken per thread, so the override affects only connections made on
            // the thread handling this request.
            CertContext certContext = CertContext.getThreadLocal();
            // When an override is present, its type is used directly here, so the override is
            // expected to carry a type.
            overrideSslCertThumbprint(certContext, certificateOverrideData.getCertificate(), certificateOverrideData.getType().getTypeValue());
        }
    }

    /**
     * This mirrors the create hook but reads the update spec's own nested override class.
     */
    @Override
    protected void preProcessConnectionForUpdate(U updateSpec) {
        AppVolumesManagerUpdateSpecV2.CertificateOverrideData certificateOverrideData = updateSpec.getCertificateOverride();
        if (certificateOverrideData != null) {
            CertContext certContext = CertContext.getThreadLocal();
            overrideSslCertThumbprint(certContext, certificateOverrideData.getCertificate(), certificateOverrideData.getType().getTypeValue());
        }
    }

    @Override
    protected void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {
        // No override leaves the object unchanged. Each present field is set independently, so a
        // thumbprint without a type stores only the thumbprint.
        if (createSpec.getCertificateOverride() != null) {
            if (createSpec.getCertificateOverride().getCertificate() != null) {
                po.set(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT, createSpec.getCertificateOverride().getCertificate());
            }

            if (createSpec.getCertificateOverride().getType() != null) {
                po.set(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT_ALGORITHM, createSpec.getCertificateOverride().getType().getTypeValue());
            }
        }
    }

    @Override
    protected void postProcessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po) {
        // Null fields are skipped, so an update sets only the certificate attributes it actually
        // carries.
        if (updateSpec.getCertificateOverride() != null) {
            if (updateSpec.getCertificateOverride().getCertificate() != null) {
                po.set(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT, updateSpec.getCertificateOverride().getCertificate());
            }
            if (updateSpec.getCertificateOverride().getType() != null) {
                po.set(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT_ALGORITHM, updateSpec.getCertificateOverride().getType().getTypeValue());
            }
        }
    }

    /**
     * The two entries use dotted paths because both values sit inside the nested
     * certificateOverride object.
     */
    @Override
    protected List<String> getListOfAttributes() {
        // The base method's list is reused and appended to in place, so the V1 attributes remain
        // and the certificate fields come last.
        List<String> fieldNames = super.getListOfAttributes();
        fieldNames.add("certificateOverride.certificate");
        fieldNames.add("certificateOverride.type");
        return fieldNames;
    }
}
