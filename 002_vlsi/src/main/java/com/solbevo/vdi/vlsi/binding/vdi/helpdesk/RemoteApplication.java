package com.solbevo.vdi.vlsi.binding.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version11;
import com.solbevo.vdi.vlsi.binding.vdi.version.version9;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Managed object for application actions within a session; getS4BPairingMode requires version9 and
 * endApplication requires version11, so older peers can see the object but not the end call.
 */
@fullyQualifiedVmodlName("vdi.helpdesk.RemoteApplication")
@managed
@versionClass(version9.class)
@wsdlName("RemoteApplication")
public interface RemoteApplication extends ManagedObject {

   /**
    * Gets the name of the S4B pairing mode.
    *
    * @param id Credentials used to identify the session of the client.
    */
   @versionClass(version9.class)
   @wsdlName("RemoteApplication_GetS4BPairingMode")
   String getS4BPairingMode(
      @name("id")
      @versionClass(version9.class)
      SessionId id
   );


   /**
    * End application running on the desktop.
    *
    * @param id Credentials used to identify the session of the client.
    * @param applicationId ID of the application to end.
    */
   @versionClass(version11.class)
   @wsdlName("RemoteApplication_EndApplication")
   void endApplication(
      @name("id")
      @versionClass(version11.class)
      SessionId id,
      @name("applicationId")
      @versionClass(version11.class)
      String applicationId
   );
}
