// Stand-in for the host: the sessions of this pod, found through the desktop tracker.
package com.solbevo.vdi.sessionclientapi;

import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.SessionInformation;

import java.util.ArrayList;
import java.util.List;

public class FarmImp implements Farm {

   private static final FarmImp FARM = new FarmImp();

   public static Farm getFarm(Object options) {
      return FARM;
   }

   @Override
   public RemoteSession getSessionById(String scaSessionId, Object options) throws NoSuchSessionException {
      SessionInformation session = DesktopTracker.getInstance().getSessionBySessionId(scaSessionId);
      if (session == null) {
         throw new NoSuchSessionException("no session " + scaSessionId);
      }
      return session.generateRemoteSession();
   }

   /** The DN of the machine that hosts the session, or null. */
   public static String getMachineDNFromSessionId(String scaSessionId) {
      try {
         return FARM.getSessionById(scaSessionId, null).getServerDn();
      } catch (NoSuchSessionException e) {
         return null;
      }
   }

   /** The application ids of a session's history, which the agent separates with commas. */
   public static List<String> splitAppHistory(String history) {
      List<String> names = new ArrayList<>();
      if (history != null) {
         for (String name : history.split(",")) {
            if (!name.isBlank()) {
               names.add(name.trim());
            }
         }
      }
      return names;
   }
}
