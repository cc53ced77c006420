/*
 * Request body for rotating CPA key pairs, stating how many existing key pair generations to keep.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

public class CPAKeyPairRotationSpec {

    /**
     * Primitive int, so an omitted property stays 0; no range constraint is declared here.
     */
    @Schema(description = "Number of key pairs to retain from existing generations of CPA key pair. Default "
            + "value is 0.", example = "1")
    private int retainLatestKeyPair;

    public int getRetainLatestKeyPair() {
        return retainLatestKeyPair;
    }

    public void setRetainLatestKeyPair(int retainLatestKeyPair) {
        this.retainLatestKeyPair = retainLatestKeyPair;
    }
}
