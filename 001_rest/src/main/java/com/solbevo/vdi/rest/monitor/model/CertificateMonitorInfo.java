/*
 * Certificate health record: a validity flag and an optional validity window, both ends as epoch
 * milliseconds.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Schema(description = "Monitoring data about server's certificate.")
public class CertificateMonitorInfo {

    @Schema(description = "Indicates if the certificate is valid.", example = "true")
    @Getter
    @Setter
    boolean valid;

    /**
     * Boxed Long, so null can mean no start time, unlike the primitive valid flag, which defaults
     * to false.
     */
    @Schema(
            description = "Start time of the certificate validity in milliseconds. Measured as epoch time.",
            example = "1561939200000"
    )
    @Getter
    @Setter
    Long validFrom;

    /**
     * Shares its example value with validFrom; only the field name separates start from end.
     */
    @Schema(description = "Expiration time of the certificate validity in milliseconds. Measured as epoch time.",
            example = "1561939200000")
    @Getter
    @Setter
    Long validTo;
}
