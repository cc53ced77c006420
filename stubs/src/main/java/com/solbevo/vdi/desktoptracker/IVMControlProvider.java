// Stand-in for the host: the power and image operations on a machine, by the machine's DN.
package com.solbevo.vdi.desktoptracker;

public interface IVMControlProvider {

   void restartVm(String machineDn, boolean force);

   void shutdownVm(String machineDn, boolean force);

   void resetVm(String machineDn, boolean force);

   void rebuildVm(String machineDn, boolean force);

   void resyncVm(String machineDn, boolean force);
}
