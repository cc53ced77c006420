/*
 * Stand-in for the host: clone features a vCenter deployment may support; each owns one bit of the deployment's feature set.
 */
package com.solbevo.daas.cloneprep.service;

import java.math.BigInteger;

public enum Feature {
    CBRC(0),
    SPACE_RECLAMATION(1);

    private final int bit;

    Feature(int bit) {
        this.bit = bit;
    }

    public boolean isSupported(BigInteger featureSet) {
        return featureSet != null && featureSet.testBit(bit);
    }
}
