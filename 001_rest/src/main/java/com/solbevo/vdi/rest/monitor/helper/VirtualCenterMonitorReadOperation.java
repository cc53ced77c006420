package com.solbevo.vdi.rest.monitor.helper;

import java.util.List;

/**
 * Interface definition to read Virtual Center from database.
 * 
 * 
 * @param <T> Virtual Center model class for a specific API version.
 */
public interface VirtualCenterMonitorReadOperation<T> {

    /**
     * The method reads a single Virtual center from database and return the same
     * in the model object. If the Virtual center does not exists then returns
     * null.
     * 
     * @param dn The DN to identify a Virtual center uniquely.
     * @return A model object if Virtual center exists else null, if the Virtual
     *         center does not exist.
     */
    T get(String dn);

    /**
     * This method reads all the available Virtual Center from the database and
     * return a list of models in the response.
     * 
     * @return A list of Virtual Centers. Empty if no Virtual Center found.
     */
    List<T> list();
}
