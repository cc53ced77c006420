package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;

public interface DesktopPoolWriteOperation<C, U, I> {
   /**
    * Creates the desktop pool entry.
    * @param createSpec Desktop Pool creation parameters
    */
   public String createDesktopPool(C createSpec);


   /**
    * Updates the existing desktop pool entry.
    * @param desktopPoolId Desktop Pool id to update
    * @param updateSpec Desktop pool update parameters
    * @param createOptions Additional desktop pool update options
    */
   public void updateDesktopPool(String desktopPoolId, U updateSpec, I createOptions);


   /**
    * Updates the existing desktop pool image management cloud states.
    * @param desktopPoolId Desktop Pool id to update
    * @param cloudStatesUpdateSpec Desktop pool cloud states update parameters
    * @param updateOptions Additional desktop pool update options
    */
   public void updateDesktopPoolCloudStates(String desktopPoolId, DesktopPoolCloudStatesUpdateSpec cloudStatesUpdateSpec,
                                            I updateOptions);
}
