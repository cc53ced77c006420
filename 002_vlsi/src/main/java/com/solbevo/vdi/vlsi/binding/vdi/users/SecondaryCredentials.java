/*
 * Declares the remote managed-object interface for creating, reading, updating, deleting and
 * listing secondary credentials that belong to a user or group, together with the data objects
 * those calls exchange. Create takes a SecondaryCredentialsSpec and returns a
 * SecondaryCredentialsId, and that id is what get, update and delete then take. Get and list
 * return SecondaryCredentialsInfo, which pairs the id with a SecondaryCredentialsData payload and
 * an optional refId. The annotations bind each method, parameter and property to its WSDL name and
 * to the version class that introduces it, and propertyOrder fixes the field sequence of each data
 * object. Every data class keeps its state in public fields mirrored by plain getters and setters,
 * and prints itself through a hand-built multi-line toString.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SecondaryCredentialsId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version12;
import com.solbevo.vdi.vlsi.binding.vdi.version.version26;
import com.solbevo.vdi.vlsi.binding.vdi.version.version27;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * vdi.users.SecondaryCredentials:
 * This managed object is used for managing secondary credentials for a user / group
 *
 */
@fullyQualifiedVmodlName(value = "vdi.users.SecondaryCredentials")
@versionClass(version12.class)
@wsdlName("SecondaryCredentials")
@managed
public interface SecondaryCredentials extends ManagedObject {
   /**
    * Takes the full spec (owner, domain, username, password) and returns the id of the new
    * credentials; callers must keep that id to reach the entry again through get, update or
    * delete.
    */
   @versionClass(version12.class)
   @wsdlName("SecondaryCredentials_Create")
   public SecondaryCredentialsId create(
     @name("spec")
     @versionClass(version12.class)
     SecondaryCredentialsSpec spec
   );

   /**
    * Returns a SecondaryCredentialsInfo, so the caller gets the id back along with the
    * SecondaryCredentialsData payload rather than the original creation spec.
    */
   @versionClass(version12.class)
   @wsdlName("SecondaryCredentials_Get")
   public SecondaryCredentialsInfo get(
     @name("id")
     @versionClass(version12.class)
     SecondaryCredentialsId id
   );

   /**
    * Changes are passed as an array of MapEntry items marked with the map annotation, not as a
    * replacement spec, so a caller sends only the entries it wants changed against the given id.
    */
   @versionClass(version12.class)
   @wsdlName("SecondaryCredentials_Update")
   public void update(
     @name("id")
     @versionClass(version12.class)
     SecondaryCredentialsId id,
     @name("updates")
     @versionClass(version12.class)
     @map MapEntry[]
     updates
   );

   /**
    * Both parameters are marked optional, so at the binding level a call may carry the id, the
    * DeleteSpec, or both; the interface itself does not say which one takes precedence.
    */
   @versionClass(version12.class)
   @wsdlName("SecondaryCredentials_Delete")
   public void delete(
     @name("id")
     @optional @versionClass(version12.class)
     SecondaryCredentialsId id,
     @optional @versionClass(version12.class)
     @name("spec")
     DeleteSpec spec
   );

   /**
    * Lists the secondary credentials of the given owner.
    * @param ownerId -  The owner (user/group) id.
    */
   @versionClass(version12.class)
   @wsdlName("SecondaryCredentials_List")
   @optional @list
   public SecondaryCredentialsInfo[] list(
     @name("ownerId")
     @versionClass(version12.class)
     UserOrGroupId ownerId
   );

   /**
    * The propertyOrder list matches the constructor's parameter order, and the type is tagged
    * version1 although the create method that takes it is tagged version12.
    */
   @versionClass(version1.class)
   @wsdlName("SecondaryCredentialsSpec")
   @data
   @propertyOrder(value = {
     "ownerId",
     "domain",
     "username",
     "password",
   })
   /**
    * vdi.users.SecondaryCredentials.SecondaryCredentialsSpec:
    * Data object used to create SecondaryCredentials.
    *
    */
   public class SecondaryCredentialsSpec extends DynamicDataImpl {
      // Leaves every field null so the object can be filled in afterwards through the setters.
      public SecondaryCredentialsSpec() {}
      // Assigns the four references exactly as given, with no null checks or validation, so the
      // password object stays shared with the caller.
      public SecondaryCredentialsSpec(
        UserOrGroupId ownerId,
        String domain,
        String username,
        SecureString password
      ) {
         this.ownerId = ownerId;
         this.domain = domain;
         this.username = username;
         this.password = password;
      }

      /**
       * The owner (user/group) id.
       */
      public UserOrGroupId ownerId;
      /**
       * The owner (user/group) id.
       */
      @versionClass(version1.class)
      public UserOrGroupId getOwnerId() {
         return ownerId;
      }
      /**
       * The owner (user/group) id.
       */
      @versionClass(version1.class)
      public void setOwnerId(UserOrGroupId ownerId) {
         this.ownerId = ownerId;
      }

      /**
       * The domain to use as the domain-part of the user name.
       */
      public String domain;
      /**
       * The domain to use as the domain-part of the user name.
       */
      @versionClass(version1.class)
      public String getDomain() {
         return domain;
      }
      /**
       * The domain to use as the domain-part of the user name.
       */
      @versionClass(version1.class)
      public void setDomain(String domain) {
         this.domain = domain;
      }

      /**
       * The user name of the credentials.
       */
      public String username;
      /**
       * The user name of the credentials.
       */
      @versionClass(version1.class)
      public String getUsername() {
         return username;
      }
      /**
       * The user name of the credentials.
       */
      @versionClass(version1.class)
      public void setUsername(String username) {
         this.username = username;
      }

      /**
       * The password of the credentials.
       */
      public SecureString password;
      /**
       * The password of the credentials.
       */
      @versionClass(version1.class)
      public SecureString getPassword() {
         return password;
      }
      /**
       * The password of the credentials.
       */
      @versionClass(version1.class)
      public void setPassword(SecureString password) {
         this.password = password;
      }

      // Builds a brace-delimited block naming the type, then lists dynamicType, dynamicProperty,
      // ownerId, domain, username and password, one per line with a three-space prefix; the
      // initial capacity of 240 is only a sizing hint and the builder grows past it when needed.
      public String toString()
      {
         StringBuilder buf = new StringBuilder(240);
         buf.append("(vdi.users.SecondaryCredentialsSpec) {\n");

         buf.append("   ");
         buf.append("dynamicType = ");
         // The dynamic type is appended as is; StringBuilder writes the text "null" when the value
         // is null, so no guard is needed here.
         buf.append(this.getDynamicType());
         buf.append(",\n");

         buf.append("   ");
         buf.append("dynamicProperty = ");
         // A null dynamicProperty array prints as the word null, while an empty array still prints
         // the header and the closing bracket with no entries between them.
         if (this.getDynamicProperty() == null) {
            buf.append("null");
         } else {
            buf.append("(vmodl.DynamicProperty) [\n");
            for (int i0 = 0; i0 < this.getDynamicProperty().length; i0++) {
               buf.append("      ");
               // Each property's text is passed through StringUtil.indent with true and placed
               // after a six-space prefix, whereas the single nested values further down pass
               // false.
               buf.append(StringUtil.indent("" + this.getDynamicProperty()[i0], true));
               // A comma follows every element except the last; with two properties, only the
               // first line ends in a comma.
               if (i0 < this.getDynamicProperty().length - 1) buf.append(",");
               buf.append("\n");
            }
            buf.append("   ");
            buf.append("]");
         }
         buf.append(",\n");

         buf.append("   ");
         buf.append("ownerId = ");
         if (this.getOwnerId() == null) {
            buf.append("null");
         } else {
            // The empty-string concatenation turns the owner id into its own toString text, which
            // then goes through StringUtil.indent before being added to this block.
            buf.append(StringUtil.indent("" + this.getOwnerId(), false));
         }
         buf.append(",\n");

         buf.append("   ");
         buf.append("domain = ");
         // Domain and username are plain strings appended without a check, so a null value shows
         // up as the text null.
         buf.append(this.getDomain());
         buf.append(",\n");

         buf.append("   ");
         buf.append("username = ");
         buf.append(this.getUsername());
         buf.append(",\n");

         buf.append("   ");
         buf.append("password = ");
         if (this.getPassword() == null) {
            buf.append("null");
         } else {
            // Whatever the password object's own toString produces is what appears in this output.
            buf.append(StringUtil.indent("" + this.getPassword(), false));
         }
         // Password is the last property, so it ends with a bare newline rather than a comma,
         // which keeps the block free of a trailing separator.
         buf.append("\n");

         buf.append("}");
         return buf.toString();
      }

      // Fixed serialization version for this class; changing the fields without changing this
      // value keeps the same stream identifier.
      private static final long serialVersionUID = 1L;
   } // class SecondaryCredentialsSpec

   /**
    * Carries the same owner, domain and username fields as the creation spec but no password, so
    * it can name existing credentials without resending the secret.
    */
   @versionClass(version1.class)
   @wsdlName("SecondaryCredentialsDeleteSpec")
   @data
   @propertyOrder(value = {
     "ownerId",
     "domain",
     "username",
   })
   public class DeleteSpec extends DynamicDataImpl {
      public DeleteSpec() {}
      // Stores the three references directly, in the same order as the propertyOrder list.
      public DeleteSpec(
        UserOrGroupId ownerId,
        String domain,
        String username
      ) {
         this.ownerId = ownerId;
         this.domain = domain;
         this.username = username;
      }

      /**
       * The owner (user/group) id.
       */
      public UserOrGroupId ownerId;
      /**
       * The owner (user/group) id.
       */
      @versionClass(version1.class)
      public UserOrGroupId getOwnerId() {
         return ownerId;
      }
      /**
       * The owner (user/group) id.
       */
      @versionClass(version1.class)
      public void setOwnerId(UserOrGroupId ownerId) {
         this.ownerId = ownerId;
      }

      /**
       * The domain for which to delete credentials.
       */
      public String domain;
      /**
       * The domain for which to delete credentials.
       */
      @versionClass(version1.class)
      public String getDomain() {
         return domain;
      }
      @versionClass(version1.class)
      public void setDomain(String domain) {
         this.domain = domain;
      }

      /**
       * The username for which to delete credentials.
       */
      public String username;
      /**
       * The username for which to delete credentials.
       */
      @versionClass(version1.class)
      public String getUsername() {
         return username;
      }
      @versionClass(version1.class)
      public void setUsername(String username) {
         this.username = username;
      }

      // Follows the same layout as the spec's toString but stops after username, with a smaller
      // starting capacity of 200 for the shorter output.
      public String toString()
      {
         StringBuilder buf = new StringBuilder(200);
         buf.append("(vdi.users.DeleteSpec) {\n");

         buf.append("   ");
         buf.append("dynamicType = ");
         buf.append(this.getDynamicType());
         buf.append(",\n");

         buf.append("   ");
         buf.append("dynamicProperty = ");
         if (this.getDynamicProperty() == null) {
            buf.append("null");
         } else {
            buf.append("(vmodl.DynamicProperty) [\n");
            for (int i0 = 0; i0 < this.getDynamicProperty().length; i0++) {
               buf.append("      ");
               buf.append(StringUtil.indent("" + this.getDynamicProperty()[i0], true));
               if (i0 < this.getDynamicProperty().length - 1) buf.append(",");
               buf.append("\n");
            }
            buf.append("   ");
            buf.append("]");
         }
         buf.append(",\n");

         buf.append("   ");
         buf.append("ownerId = ");
         if (this.getOwnerId() == null) {
            buf.append("null");
         } else {
            buf.append(StringUtil.indent("" + this.getOwnerId(), false));
         }
         buf.append(",\n");

         buf.append("   ");
         buf.append("domain = ");
         buf.append(this.getDomain());
         buf.append(",\n");

         buf.append("   ");
         buf.append("username = ");
         buf.append(this.getUsername());
         // Username is the final property here, so it ends the field list with a newline and no
         // comma.
         buf.append("\n");

         buf.append("}");
         return buf.toString();
      }

      // Serialization version for this class, kept separately from the other nested classes.
      private static final long serialVersionUID = 1L;
   } // class DeleteSpec

   /**
    * Adds adDistinguishedName to the spec's four fields; the password accessors are tagged
    * optional and version26, unlike the version1 accessors around them, so the password property
    * can be absent from this payload.
    */
   @versionClass(version1.class)
   @wsdlName("SecondaryCredentialsData")
   @data
   @propertyOrder(value = {
     "ownerId",
     "domain",
     "username",
     "password",
     "adDistinguishedName",
   })
   /**
    * vdi.users.SecondaryCredentials.SecondaryCredentialsData:
    * Data class for SecondaryCredentials info.
    *
    */
   public class SecondaryCredentialsData extends DynamicDataImpl {
      public SecondaryCredentialsData() {}
      // Assigns all five fields directly, following the propertyOrder sequence, with no checks.
      public SecondaryCredentialsData(
        UserOrGroupId ownerId,
        String domain,
        String username,
        SecureString password,
        String adDistinguishedName
      ) {
         this.ownerId = ownerId;
         this.domain = domain;
         this.username = username;
         this.password = password;
         this.adDistinguishedName = adDistinguishedName;
      }

      /**
       * The owner (user/group) id.
       */
      public UserOrGroupId ownerId;
      /**
       * The owner (user/group) id.
       */
      @versionClass(version1.class)
      public UserOrGroupId getOwnerId() {
         return ownerId;
      }
      /**
       * The owner (user/group) id.
       */
      @versionClass(version1.class)
      public void setOwnerId(UserOrGroupId ownerId) {
         this.ownerId = ownerId;
      }

      /**
       * The domain to use as the domain-part of the user name.
       */
      public String domain;
      /**
       * The domain to use as the domain-part of the user name.
       */
      @versionClass(version1.class)
      public String getDomain() {
         return domain;
      }
      /**
       * The domain to use as the domain-part of the user name.
       */
      @versionClass(version1.class)
      public void setDomain(String domain) {
         this.domain = domain;
      }

      /**
       * The user name of the credentials.
       */
      public String username;
      /**
       * The user name of the credentials.
       */
      @versionClass(version1.class)
      public String getUsername() {
         return username;
      }
      /**
       * The user name of the credentials.
       */
      @versionClass(version1.class)
      public void setUsername(String username) {
         this.username = username;
      }

      /**
       * The password of the credentials.
       */
      public SecureString password;
      /**
       * The password of the credentials.
       */
      @optional @versionClass(version26.class)
      public SecureString getPassword() {
         // Since this property is optional, callers reading a payload should expect null here.
         return password;
      }
      /**
       * The password of the credentials.
       */
      @optional @versionClass(version26.class)
      public void setPassword(SecureString password) {
         this.password = password;
      }

      /**
       * The Active Directory distinguished name for user\group in the corresponding domain
       */
      public String adDistinguishedName;
      /**
       * The Active Directory distinguished name for user\group in the corresponding domain
       */
      @versionClass(version1.class)
      public String getAdDistinguishedName() {
         return adDistinguishedName;
      }
      @versionClass(version1.class)
      public void setAdDistinguishedName(String adDistinguishedName) {
         // The setter stores the value as given; nothing in this class checks its format.
         this.adDistinguishedName = adDistinguishedName;
      }

      // Same layout as the other toString methods with one more field, starting at a capacity of
      // 280.
      public String toString()
      {
         StringBuilder buf = new StringBuilder(280);
         buf.append("(vdi.users.SecondaryCredentialsData) {\n");

         buf.append("   ");
         buf.append("dynamicType = ");
         buf.append(this.getDynamicType());
         buf.append(",\n");

         buf.append("   ");
         buf.append("dynamicProperty = ");
         if (this.getDynamicProperty() == null) {
            buf.append("null");
         } else {
            buf.append("(vmodl.DynamicProperty) [\n");
            for (int i0 = 0; i0 < this.getDynamicProperty().length; i0++) {
               buf.append("      ");
               buf.append(StringUtil.indent("" + this.getDynamicProperty()[i0], true));
               if (i0 < this.getDynamicProperty().length - 1) buf.append(",");
               buf.append("\n");
            }
            buf.append("   ");
            buf.append("]");
         }
         buf.append(",\n");

         buf.append("   ");
         buf.append("ownerId = ");
         if (this.getOwnerId() == null) {
            buf.append("null");
         } else {
            buf.append(StringUtil.indent("" + this.getOwnerId(), false));
         }
         buf.append(",\n");

         buf.append("   ");
         buf.append("domain = ");
         buf.append(this.getDomain());
         buf.append(",\n");

         buf.append("   ");
         buf.append("username = ");
         buf.append(this.getUsername());
         buf.append(",\n");

         buf.append("   ");
         buf.append("password = ");
         if (this.getPassword() == null) {
            buf.append("null");
         } else {
            buf.append(StringUtil.indent("" + this.getPassword(), false));
         }
         // Unlike the spec's version, password is followed by a comma here because
         // adDistinguishedName still comes after it.
         buf.append(",\n");

         buf.append("   ");
         buf.append("adDistinguishedName = ");
         buf.append(this.getAdDistinguishedName());
         // The distinguished name is appended without a null check, so a missing value prints as
         // null.
         buf.append("\n");

         buf.append("}");
         return buf.toString();
      }

      // Serialization version for the data payload.
      private static final long serialVersionUID = 1L;
   } // class SecondaryCredentialsData

   /**
    * Wraps one stored entry: id identifies it, data carries the credential details, and refId is
    * optional and tied to version27, so it may be null on the returned objects.
    */
   @versionClass(version12.class)
   @wsdlName("SecondaryCredentialsInfo")
   @data
   @propertyOrder(value = {
     "id",
     "data",
     "refId",
   })
   /**
    * vdi.users.SecondaryCredentials.SecondaryCredentialsInfo:
    * Data class for containing Secondary Credentials.
    *
    */
   public class SecondaryCredentialsInfo extends DynamicDataImpl {
      public SecondaryCredentialsInfo() {}
      // Stores the three references as given; the data object is not copied, so changes through
      // the caller's reference show up here.
      public SecondaryCredentialsInfo(
        SecondaryCredentialsId id,
        SecondaryCredentialsData data,
        String refId
      ) {
         this.id = id;
         this.data = data;
         this.refId = refId;
      }

      /**
       * ID of the Secondary Credentials.
       */
      public SecondaryCredentialsId id;
      /**
       * ID of the Secondary Credentials.
       */
      @versionClass(version12.class)
      public SecondaryCredentialsId getId() {
         return id;
      }
      /**
       * ID of the Secondary Credentials.
       */
      @versionClass(version12.class)
      public void setId(SecondaryCredentialsId id) {
         this.id = id;
      }

      // Holds the full SecondaryCredentialsData payload; when printed, its own multi-line text is
      // nested inside this object's block.
      public SecondaryCredentialsData data;
      @versionClass(version12.class)
      public SecondaryCredentialsData getData() {
         return data;
      }
      @versionClass(version12.class)
      public void setData(SecondaryCredentialsData data) {
         this.data = data;
      }

      /**
       * Reference id of the Secondary Credentials.
       */
      public String refId;
      /**
       * Reference id of the Secondary Credentials.
       */
      @optional @versionClass(version27.class)
      public String getRefId() {
         return refId;
      }
      /**
       * Reference id of the Secondary Credentials.
       */
      @optional @versionClass(version27.class)
      public void setRefId(String refId) {
         this.refId = refId;
      }

      // Prints id and data as nested blocks through StringUtil.indent, then refId as plain text.
      public String toString()
      {
         StringBuilder buf = new StringBuilder(200);
         buf.append("(vdi.users.SecondaryCredentialsInfo) {\n");

         buf.append("   ");
         buf.append("dynamicType = ");
         buf.append(this.getDynamicType());
         buf.append(",\n");

         buf.append("   ");
         buf.append("dynamicProperty = ");
         if (this.getDynamicProperty() == null) {
            buf.append("null");
         } else {
            buf.append("(vmodl.DynamicProperty) [\n");
            for (int i0 = 0; i0 < this.getDynamicProperty().length; i0++) {
               buf.append("      ");
               buf.append(StringUtil.indent("" + this.getDynamicProperty()[i0], true));
               if (i0 < this.getDynamicProperty().length - 1) buf.append(",");
               buf.append("\n");
            }
            buf.append("   ");
            buf.append("]");
         }
         buf.append(",\n");

         buf.append("   ");
         buf.append("id = ");
         if (this.getId() == null) {
            buf.append("null");
         } else {
            buf.append(StringUtil.indent("" + this.getId(), false));
         }
         buf.append(",\n");

         buf.append("   ");
         buf.append("data = ");
         if (this.getData() == null) {
            buf.append("null");
         } else {
            // The nested data text includes its own password line, so printing an Info also prints
            // whatever the password's toString yields.
            buf.append(StringUtil.indent("" + this.getData(), false));
         }
         buf.append(",\n");

         buf.append("   ");
         buf.append("refId = ");
         // refId is optional, so this line often reads null; it is the last field and ends without
         // a comma.
         buf.append(this.getRefId());
         buf.append("\n");

         buf.append("}");
         return buf.toString();
      }

      // Serialization version for the info wrapper.
      private static final long serialVersionUID = 1L;
   } // class SecondaryCredentialsInfo
} // interface SecondaryCredentials
