/*
 * Turns a tracker object id of the form PodEndpoint/x/y into a name with the two trailing parts in
 * reverse order, and rejects any other shape. Updates yield null.
 */
package com.solbevo.vdi.rest.federation.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;

import org.apache.commons.lang3.StringUtils;

public class PodEndpointTrackerIdTransform extends AbstractSingleAttrTransform<String, String> {

   private static final String ENTITY_TYPE = "PodEndpoint";

   public PodEndpointTrackerIdTransform(AttrDefn<String> trackerObjectIdAttr) {
      super(trackerObjectIdAttr);
   }

   @Override
   protected String get(String trackerObjectId) {
      // For "podendpoint/p1/e1" the prefix matches case-insensitively and the result is
      // "cn=e1,cn=p1". "PodEndpoint/a" has two parts and is rejected.
      String[] parts = trackerObjectId.split("/");
      if ((parts != null) && (parts.length == 3) && (StringUtils.equalsIgnoreCase(ENTITY_TYPE, parts[0]))) {
         return "cn=" + parts[2] + ",cn=" + parts[1];
      }
      throw new BadPayloadException("federation.pod-endpoint.tracker.id.invalid.error", trackerObjectId);
   }

   @Override
   protected String update(String newValue, String storedValue) {
      return null;
   }
}
