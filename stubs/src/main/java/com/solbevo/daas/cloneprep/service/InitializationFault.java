/*
 * Stand-in for the host: clone-prep could not initialise (the stand-in never raises it).
 */
package com.solbevo.daas.cloneprep.service;

public class InitializationFault extends Exception {
}
