// Stand-in for the host: the counts of the sessions of this pod, current and highest since the last
// reset, that the licence usage reports read. They are counted from the desktop tracker's sessions.
package com.solbevo.vdi.sessionclientapi;

import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.SessionEventData;
import com.solbevo.vdi.desktoptracker.SessionInformation;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SessionCounters {
   private int sessions;
   private int sessionsHigh;
   private int ccu;
   private int ccuHigh;
   private int fullVm;
   private int fullVmHigh;
   private int unmanaged;
   private int unmanagedHigh;
   private int application;
   private int applicationHigh;
   private final Set<String> namedUsers = new HashSet<>();
   private final DailyCcuPeakHistory peaks = new DailyCcuPeakHistory();

   /** Counts the current sessions and raises the highs and today's peak. */
   public synchronized void record(Collection<SessionInformation> current) {
      Set<String> users = new HashSet<>();
      sessions = 0;
      fullVm = 0;
      unmanaged = 0;
      application = 0;
      for (SessionInformation s : current) {
         sessions++;
         if (s.isInState(SessionEventData.SessionState.CONNECTED)) {
            users.add(s.getUserSID());
         }
         namedUsers.add(s.getUserSID());
         if (s.getSessionType() == SessionType.APPLICATION) {
            application++;
         } else if (DesktopTracker.isFullVm(s)) {
            fullVm++;
         } else {
            unmanaged++;
         }
      }
      ccu = users.size();
      sessionsHigh = Math.max(sessionsHigh, sessions);
      ccuHigh = Math.max(ccuHigh, ccu);
      fullVmHigh = Math.max(fullVmHigh, fullVm);
      unmanagedHigh = Math.max(unmanagedHigh, unmanaged);
      applicationHigh = Math.max(applicationHigh, application);
      peaks.record(ccu);
   }

   /** Starts the highs again from the current counts. */
   public synchronized void reset(Collection<SessionInformation> current) {
      sessionsHigh = 0;
      ccuHigh = 0;
      fullVmHigh = 0;
      unmanagedHigh = 0;
      applicationHigh = 0;
      record(current);
   }

   public synchronized void resetNamedUsers(Collection<SessionInformation> current) {
      namedUsers.clear();
      record(current);
   }

   public int getNumSessions() {
      return sessions;
   }

   public int getNumSessionsHigh() {
      return sessionsHigh;
   }

   public int getNumCCUCount() {
      return ccu;
   }

   public int getNumCCUCountHigh() {
      return ccuHigh;
   }

   public int getNumNUCount() {
      return namedUsers.size();
   }

   public int getNumFullVmSessions() {
      return fullVm;
   }

   public int getNumFullVmSessionsHigh() {
      return fullVmHigh;
   }

   public int getNumUnmanagedSessions() {
      return unmanaged;
   }

   public int getNumUnmanagedSessionsHigh() {
      return unmanagedHigh;
   }

   public int getNumApplicationSessions() {
      return application;
   }

   public int getNumApplicationSessionsHigh() {
      return applicationHigh;
   }

   /** Collaboration sessions are not tracked by this stand-in: none. */
   public int getNumCollabSessions() {
      return 0;
   }

   public int getNumCollabSessionsHigh() {
      return 0;
   }

   public int getNumCollabConnectedSessions() {
      return 0;
   }

   public int getNumCollabConnectedSessionsHigh() {
      return 0;
   }

   public DailyCcuPeakHistory getDailyCcuPeakHistory() {
      return peaks;
   }
}
