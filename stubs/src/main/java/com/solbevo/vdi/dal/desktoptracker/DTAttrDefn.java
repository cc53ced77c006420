/*
 * Stand-in for the host's data access layer (DAL): an attribute of an object of the desktop tracker, read from the
 * tracker's information object.
 */
package com.solbevo.vdi.dal.desktoptracker;

import com.solbevo.vdi.dal.AttrDefn;

@FunctionalInterface
public interface DTAttrDefn<T, I> extends AttrDefn.StoreAttrDefn<T> {

    T get(I info);
}
