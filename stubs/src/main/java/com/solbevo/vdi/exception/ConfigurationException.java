/* Stand-in for the host: an operation needs a setting that the machine's configuration lacks. */
package com.solbevo.vdi.exception;

public class ConfigurationException extends RuntimeException {
}
