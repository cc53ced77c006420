/*
 * Checks that SiteClient.update sends only the properties changed through the client, keyed by
 * their dotted path. A Site implemented in place records each updates array passed to update and
 * asserts that the id is "site-1"; its get returns null. With nothing changed, update records
 * nothing. After the display name and refId are set, the first recorded call carries exactly
 * base.displayName and refId, and the wrapped SiteInfo shows the new display name.
 */
package com.solbevo.vdi.vlsi.client.vdi.federation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.federation.Site;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.client.vdi.federation.SiteClient.SiteInfoClient;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

class SiteClientTest {
   @Test
   void updateSendsOnlyTheChangedPropertiesByPath() {
      List<MapEntry[]> sent = new ArrayList<>();
      Site site = new Site() {
         @Override
         public Site.SiteInfo get(SiteId id) {
            return null;
         }

         @Override
         public void update(SiteId id, MapEntry[] updates) {
            assertEquals("site-1", id.id);
            sent.add(updates);
         }
      };
      Site.SiteInfo info = new Site.SiteInfo();
      info.id = new SiteId("site-1");
      info.base = new Site.SiteBase();
      info.base.displayName = "Old";
      SiteInfoClient client = new SiteInfoClient(info);

      SiteClient.update(site, client);
      assertTrue(sent.isEmpty());

      client.getBase().setDisplayName("New");
      client.setRefId("ref-1");
      SiteClient.update(site, client);
      // The entries are copied into a map so that the comparison does not depend on their order in
      // the array.
      Map<String, Object> entries = new TreeMap<>();
      for (MapEntry e : sent.get(0)) {
         entries.put(e.key, e.value);
      }
      assertEquals(Map.of("base.displayName", "New", "refId", "ref-1"), entries);
      assertEquals("New", info.base.displayName);
   }
}
