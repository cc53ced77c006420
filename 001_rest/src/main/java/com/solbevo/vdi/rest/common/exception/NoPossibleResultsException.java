package com.solbevo.vdi.rest.common.exception;

/**
 * Thrown when a response can never be fulfilled.
 */
public class NoPossibleResultsException extends RuntimeException {

}
