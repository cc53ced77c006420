package com.solbevo.vdi.vlsi.example;

import com.solbevo.vdi.vlsi.binding.vdi.users.ADUserOrGroup.ADUserOrGroupSummaryView;
import com.solbevo.vdi.vlsi.client.Connection;
import com.solbevo.vdi.vlsi.client.Query;
import com.solbevo.vdi.vlsi.client.Query.QueryControls;
import com.solbevo.vdi.vlsi.client.Query.QueryFilter;
import com.solbevo.vdi.vlsi.cname.vdi.users.ADUserOrGroupCName.ADUserOrGroupSummaryViewCName;
import com.solbevo.vdi.vlsiserver.VlsiServer;

/**
 * Connects to a server (the URL in the first argument, else the host stand-in started here), logs
 * in, lists the domain's users and groups whose name does not contain "admin", sorted by name in
 * pages of one, logs out, and shows that a wrong password is refused.
 */
public class QueryExample {
   public static void main(String[] args) {
      String url = args.length > 0 ? args[0] : VlsiServer.url();
      ADUserOrGroupSummaryViewCName view = new ADUserOrGroupSummaryViewCName();
      // The count below uses this same filter as the listing.
      QueryFilter filter = QueryFilter.not(QueryFilter.contains(view.base.name, "admin"));
      QueryControls controls = new QueryControls();
      controls.setSortBy(view.base.name);
      // One entry per page makes the loop fetch every page in turn.
      controls.setMaxPageSize(1);

      try (Connection vlsi = new Connection(url)) {
         vlsi.login("Administrator", "Passw0rd!", "EXAMPLE");
         System.out.println("logged in to " + url + " as EXAMPLE\\Administrator");
         System.out.println(Query.count(vlsi, ADUserOrGroupSummaryView.class, filter)
               + " users and groups whose name does not contain \"admin\":");
         try (Query<ADUserOrGroupSummaryView> query = new Query<>(vlsi, ADUserOrGroupSummaryView.class, filter, controls)) {
            for (ADUserOrGroupSummaryView entry : query) {
               System.out.println("  " + (entry.base.group ? "group " : "user  ") + entry.base.name + "  ("
                     + entry.base.domainNetbiosName + "\\" + entry.base.loginName + ", " + entry.id.id + ")");
            }
         }
         vlsi.logout();
         System.out.println("logged out");
      }

      // A new connection, since the first one was logged out and closed.
      try (Connection vlsi = new Connection(url)) {
         // A wrong password is expected to throw a RuntimeException, caught below.
         vlsi.login("Administrator", "wrong", "EXAMPLE");
         System.out.println("wrong password accepted");
      } catch (RuntimeException e) {
         System.out.println("wrong password refused: " + e.getMessage());
      }
      // Exits with status 0 even when the login was refused; System.exit also stops any threads
      // still running.
      System.exit(0);
   }
}
