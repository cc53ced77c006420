/*
 * Groups the certificate kinds reported by monitoring in one nested enum, and each constant
 * carries an @ApiEnum text naming the certificate set it stands for.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface CertificateEnums {

    enum CertificateType {
        @ApiEnum("vdm certificates")
        MACHINE,

        @ApiEnum("vdm.ec certificates")
        CLUSTER,

        @ApiEnum("vdm.enc certificates")
        CLUSTER_ENCRYPTION,

        @ApiEnum("saml.sig certificates")
        SAML_SIGNING,

        @ApiEnum("saml.enc certificates")
        SAML_ENCRYPTION
    }

}
