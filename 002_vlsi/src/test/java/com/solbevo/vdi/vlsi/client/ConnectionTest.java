/*
 * Logs in as Administrator of domain EXAMPLE and checks that a count of users and groups succeeds,
 * then fails once logout ends the session. It then checks that login with a wrong password throws.
 */
package com.solbevo.vdi.vlsi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbevo.vdi.vlsi.binding.vdi.users.ADUserOrGroup.ADUserOrGroupSummaryView;
import com.solbevo.vdi.vlsiserver.VlsiServer;
import org.junit.jupiter.api.Test;

class ConnectionTest {
   @Test
   void loginWithTheSeededAdminThenAWrongPassword() {
      try (Connection vlsi = new Connection(VlsiServer.url())) {
         vlsi.login("Administrator", "Passw0rd!", "EXAMPLE");
         assertTrue(Query.count(vlsi, ADUserOrGroupSummaryView.class, null) > 0);
         vlsi.logout();
         // the session is gone with the logout
         assertThrows(RuntimeException.class, () -> Query.count(vlsi, ADUserOrGroupSummaryView.class, null));
      }
      try (Connection vlsi = new Connection(VlsiServer.url())) {
         RuntimeException e = assertThrows(RuntimeException.class,
               () -> vlsi.login("Administrator", "wrong", "EXAMPLE"));
         // The exact message text is compared, so any change to the server's fault wording fails
         // this test.
         assertEquals("InvalidCredentials: wrong user name or password", e.getMessage());
      }
   }
}
