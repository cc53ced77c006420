/*
 * Stand-in for the host's data access layer (DAL): the context that object stores work in. The
 * stand-in's stores reach the directory stand-in themselves, so the connection handed in is not
 * needed.
 */
package com.solbevo.vdi.dal;

import javax.naming.directory.DirContext;

public class DALContext implements AutoCloseable {

    public DALContext(DirContext dirContext) {
    }

    @Override
    public void close() {
        // the connection belongs to whoever handed it in
    }
}
