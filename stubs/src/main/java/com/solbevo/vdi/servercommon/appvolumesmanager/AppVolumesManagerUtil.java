// Stand-in for the host's App Volumes Manager helpers: reading a manager's application
// inventory (through AppVolumesManagerClient) and turning its icon data into icons.
package com.solbevo.vdi.servercommon.appvolumesmanager;

import com.solbevo.vdi.commonobjects.Icon;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.Datum;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UserLockedException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppVolumesManagerUtil {

   private AppVolumesManagerUtil() {
   }

   public static void populateAppVolumesManagerAppInventory(AppVolumesManagerDTO dto, List<Datum> result,
         Map<Integer, List<Datum>> fileTypeAssociations, Set<String> appPackageGuids)
         throws AppVolumesManagerException, UnauthorizedException, UserLockedException {
      AppVolumesManagerClient.getInstance().reach(dto);
   }

   /** Icon data is base64 PNG; one icon, identified by the SHA-256 of its bytes. */
   public static List<Icon> getIconListFromAVMIconData(String iconData) throws NoSuchAlgorithmException {
      List<Icon> icons = new ArrayList<>();
      if (iconData == null || iconData.isBlank()) {
         return icons;
      }
      byte[] png = Base64.getMimeDecoder().decode(iconData);
      Icon icon = new Icon();
      icon.setImageData(png);
      icon.setId(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(png)));
      if (png.length >= 24) {
         icon.setWidth(((png[16] & 0xff) << 24) | ((png[17] & 0xff) << 16) | ((png[18] & 0xff) << 8) | (png[19] & 0xff));
         icon.setHeight(((png[20] & 0xff) << 24) | ((png[21] & 0xff) << 16) | ((png[22] & 0xff) << 8) | (png[23] & 0xff));
      }
      icons.add(icon);
      return icons;
   }
}
