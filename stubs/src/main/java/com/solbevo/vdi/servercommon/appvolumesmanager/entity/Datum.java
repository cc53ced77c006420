// Stand-in for the host's App Volumes Manager client: one item of an App Volumes Manager answer.
package com.solbevo.vdi.servercommon.appvolumesmanager.entity;

public class Datum {
   private String id;
   private String type;
   private Attributes attributes;

   public String getId() { return id; }
   public String getType() { return type; }
   public Attributes getAttributes() { return attributes; }
}
