// Stand-in for the host: the kinds of icon shown with a message sent to a user's session.
package com.solbevo.vdi.linkedmode;

public interface ILinkedModeUtils {

   enum IconType {
      ICON_INFO, ICON_WARNING, ICON_ERROR
   }
}
