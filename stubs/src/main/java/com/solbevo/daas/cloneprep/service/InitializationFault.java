/*
 * Stand-in for the host: clone-prep could not initialise.
 */
package com.solbevo.daas.cloneprep.service;

public class InitializationFault extends Exception {
    public InitializationFault(String message) {
        super(message);
    }
}
