/*
 * Stand-in for the host's error in a machine naming pattern; the message says what is wrong.
 */
package com.solbevo.vdi.commonutils.vmnameparser;

public class VmNameTemplateException extends Exception {

    public VmNameTemplateException(String message) {
        super(message);
    }
}
