/*
 * Stand-in for the host's data access layer (DAL): the context that object stores work in. The
 * stores reach the directory stand-in themselves, so the context only carries the connection it
 * was made with.
 */
package com.solbevo.vdi.dal;

import javax.naming.directory.DirContext;

public class DALContext implements AutoCloseable {

    private final DirContext dirContext;

    public DALContext(DirContext dirContext) {
        this.dirContext = dirContext;
    }

    public DirContext getDirContext() {
        return dirContext;
    }

    @Override
    public void close() {
        // the connection belongs to whoever handed it in
    }
}
