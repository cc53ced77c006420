/*
 * Pairs a deployed component's product code with its version string in a plain bean, with no
 * parsing or checks. The version stays as text because its layout depends on the product code:
 * YY.MM.N for HORIZON_ENTERPRISE_SERVER, and MAJOR.MINOR.PATCH with an optional hotfix part for
 * the others.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Product and version information for a component known to this Connection Server.")
public class ProductVersionInfo {

    @Schema(description = "Product code identifying the deployed component.", 
            example = "HORIZON_ENTERPRISE_SERVER")
    private ProductCode productCode;

    /**
     * Neither setter checks the format, so any string, including null, is accepted.
     */
    @Schema(description = "Version of the deployed component. For HORIZON_ENTERPRISE_SERVER this "
            + "is the marketing version, in YY.MM.N format (N being the support-release patch number, "
            + "0 for a normal release). For other product codes this is MAJOR.MINOR.PATCH[.HOTFIX].",
            example = "26.03.0")
    private String version;

    public enum ProductCode {
        @ApiEnum("Horizon Enterprise Connection Server.")
        HORIZON_ENTERPRISE_SERVER,

        @ApiEnum("App Volumes Manager server.")
        APP_VOLUMES_SERVER,

        @ApiEnum("Unified Access Gateway server.")
        UAG_SERVER
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public void setProductCode(ProductCode productCode) {
        this.productCode = productCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
