/*
 * Checks that a paged, sorted query returns exactly the directory's users, in order. The expected
 * list is read straight from the LDAP directory: every entry under the AD base that is a user but
 * not a computer, taken by sAMAccountName and sorted by lower-cased name in reverse. The query
 * asks for summary views filtered to non-groups, sorted descending by login name, with a page size
 * of one. Iterating it therefore has to cross a page boundary for every user after the first, and
 * the collected login names must equal the expected list element by element.
 */
package com.solbevo.vdi.vlsi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.vlsi.binding.vdi.users.ADUserOrGroup.ADUserOrGroupSummaryView;
import com.solbevo.vdi.vlsi.client.Query.QueryControls;
import com.solbevo.vdi.vlsi.client.Query.QueryFilter;
import com.solbevo.vdi.vlsi.cname.vdi.users.ADUserOrGroupCName.ADUserOrGroupSummaryViewCName;
import com.solbevo.vdi.vlsiserver.VlsiServer;
import com.unboundid.ldap.sdk.SearchScope;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class QueryTest {
   @Test
   void usersSortedDescendingInPagesOfOne() throws Exception {
      // the seeded users of the AD domain, read from the directory itself
      List<String> expected = DirectoryServer.get()
            .search(DirectoryServer.AD_BASE_DN, SearchScope.SUB, "(&(objectClass=user)(!(objectClass=computer)))",
                  "sAMAccountName")
            .getSearchEntries().stream().map(e -> e.getAttributeValue("sAMAccountName"))
            .sorted(Comparator.comparing((String name) -> name.toLowerCase(Locale.ROOT)).reversed()).collect(Collectors.toList());
      // With fewer than two users, a page size of one would never reach a second page, and the
      // descending order would go unchecked.
      assertTrue(expected.size() > 1);

      ADUserOrGroupSummaryViewCName view = new ADUserOrGroupSummaryViewCName();
      QueryControls controls = new QueryControls();
      controls.setSortBy(view.base.loginName);
      controls.setSortDescending(true);
      controls.setMaxPageSize(1);
      List<String> found = new ArrayList<>();
      try (Connection vlsi = new Connection(VlsiServer.url())) {
         vlsi.login("Administrator", "Passw0rd!", "EXAMPLE");
         try (Query<ADUserOrGroupSummaryView> query = new Query<>(vlsi, ADUserOrGroupSummaryView.class,
               QueryFilter.equals(view.base.group, false), controls)) {
            for (ADUserOrGroupSummaryView user : query) {
               found.add(user.base.loginName);
            }
         }
      }
      assertEquals(expected, found);
   }
}
