// Stand-in for the host's App Volumes Manager client: an answer with its items and the items
// it includes (packages, icons).
package com.solbevo.vdi.servercommon.appvolumesmanager.entity;

import java.util.ArrayList;
import java.util.List;

public class AppShortcutResponse {
   private List<Datum> data = new ArrayList<>();
   private List<Datum> included = new ArrayList<>();

   public List<Datum> getData() { return data; }
   public List<Datum> getIncludeData() { return included; }
}
