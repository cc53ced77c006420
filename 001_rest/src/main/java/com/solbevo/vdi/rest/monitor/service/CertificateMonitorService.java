/*
 * Converts certificate health data into a monitor model through one static method. If the
 * validity, start time and expiration time are all null, it returns null. Otherwise it copies the
 * validity flag and, where present, both timestamps as epoch milliseconds.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.rest.monitor.model.CertificateMonitorInfo;
import com.solbevo.vdi.vlsi.binding.vdi.health.CertificateHealthData;

import org.apache.commons.lang3.BooleanUtils;

public class CertificateMonitorService {

    /**
     * Throwing here stops the class from being instantiated, so only the static method is used.
     */
    private CertificateMonitorService() {
        throw new IllegalStateException("CertificateMonitorService is a class with only static methods");
    }

    public static CertificateMonitorInfo getCertificateMonitorInfo(CertificateHealthData certHealth) {
        if (certHealth.getValid() == null && certHealth.getStartTime() == null && certHealth.getExpirationTime() == null) {
            return null;
        }
        final CertificateMonitorInfo certificate = new CertificateMonitorInfo();
        // A null validity becomes false, so data holding only a start time yields valid=false.
        final boolean valid = BooleanUtils.isTrue(certHealth.getValid());
        certificate.setValid(valid);

        if (certHealth.getStartTime() != null) {
            certificate.setValidFrom(certHealth.getStartTime().getTimeInMillis());
        }
        if (certHealth.getExpirationTime() != null) {
            certificate.setValidTo(certHealth.getExpirationTime().getTimeInMillis());
        }

        return certificate;
    }
}
