/*
 * Stand-in for the host: a clone-prep parameter was refused.
 */
package com.solbevo.daas.cloneprep.service;

public class ClonePrepInvalidParamFault extends Exception {
    public ClonePrepInvalidParamFault(String message) {
        super(message);
    }
}
