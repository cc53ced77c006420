/*
 * Stand-in for the host: a vCenter inventory path or id names no object; getPath() is that path.
 */
package com.solbevo.vdi.adamwrapper.exceptions;

public class VCObjectNotFoundException extends VCServerException {

    private static final long serialVersionUID = 1L;

    private final String path;

    public VCObjectNotFoundException(String path) {
        super("no such vCenter object: " + path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
