// Stand-in for the host: rotates the key pair of this pod in the pod federation when asked. The
// request and the number of key pairs to keep are in the local LMV properties (pae-CPARekey,
// pae-CPARetainLatestKeyPair); the rotation thread is not run by this stand-in.
package com.solbevo.vdi.linkedmode;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.unboundid.ldap.sdk.Entry;

public class CPAKeyPairRotationManager {

   private static final CPAKeyPairRotationManager INSTANCE = new CPAKeyPairRotationManager();

   public static CPAKeyPairRotationManager getInstance() {
      return INSTANCE;
   }

   public void stopCPAKeyPairRotationThread() {
   }

   /** The number of key pairs kept, as last set; null when never set. */
   public Integer getRetainLatestKey() {
      Entry lmv = LdapUtil.getEntry("CN=Common,OU=Global,OU=Properties," + DirectoryServer.LOCAL_BASE_DN);
      String value = lmv == null ? null : lmv.getAttributeValue("pae-CPARetainLatestKeyPair");
      return value == null ? null : Integer.valueOf(value.trim());
   }
}
