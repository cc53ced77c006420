/*
 * Stand-in for the host: vCenter refused the user name or password.
 */
package com.solbevo.vim25hic;

public class InvalidLoginFaultMsg extends Exception {
    public InvalidLoginFaultMsg(String message) {
        super(message);
    }
}
