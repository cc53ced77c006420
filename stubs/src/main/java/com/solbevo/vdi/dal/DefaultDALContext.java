/*
 * Stand-in for the host's data access layer (DAL): the default context, shared by all callers.
 */
package com.solbevo.vdi.dal;

public class DefaultDALContext extends DALContext {

    private static final DefaultDALContext INSTANCE = new DefaultDALContext();

    private DefaultDALContext() {
        super(null);
    }

    public static DefaultDALContext get() {
        return INSTANCE;
    }

    /** A context of its own; the stand-in's stores do not pool connections, so it is the same. */
    public static DefaultDALContext getUnpooled() {
        return INSTANCE;
    }
}
