/*
 * Declares the remote authentication interface of the binding and the two data objects it
 * exchanges when deriving shared key material. A client signs in with a username, password and
 * domain or with token data, may set a locale, and ends the session with logout.
 * generateKeyMaterial takes the client's public key, nonce, identifier and list of acceptable
 * algorithms, and returns the server's public key, a proof, an identifier and one selected
 * algorithm. Both data classes extend the library's dynamic data base and keep their values in
 * public fields mirrored by getters and setters. Their toString output lists those values in the
 * order given by their propertyOrder annotation.
 */
package com.solbevo.vdi.vlsi.binding.vdi;

import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.JwtToken;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version23;
import com.solbevo.vdi.vlsi.binding.vdi.version.version9;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Managed interface with no method bodies. Each method's wsdlName gives its wire operation name,
 * and its versionClass marks the version from which it exists: login and logout belong to
 * version1, while the token, locale and key calls come later.
 */
@fullyQualifiedVmodlName("vdi.AuthenticationManager")
@managed
@versionClass(version1.class)
@wsdlName("AuthenticationManager")
public interface AuthenticationManager extends ManagedObject
{
    /**
     * Takes the password as a SecureString rather than a plain String, alongside a plain username
     * and domain. It returns nothing to the caller.
     */
    @versionClass(version1.class)
    @wsdlName("AuthenticationManager_Login")
    @privilege("System.Anonymous")
    void
    login(
        @name("username") @versionClass(version1.class) final String username,
        @name("password")
        @versionClass(version1.class)
        final SecureString password,
        @name("domain") @versionClass(version1.class) final String domain);

/**
 * Token-based alternative to login, present from version9, which takes the token's data object
 * instead of a username and password.
 */
@versionClass(version9.class)
@wsdlName("AuthenticationManager_LoginByToken")
@privilege("System.Anonymous")
void
loginByToken(@name("data") @versionClass(version9.class) final JwtToken.JwtTokenData data);

    @versionClass(version1.class)
    @wsdlName("AuthenticationManager_Logout")
    @privilege("System.Anonymous")
    void
    logout();


    /**
     * Passes the locale as a plain string; nothing in this declaration constrains its format.
     */
    @versionClass(version9.class)
    @wsdlName("AuthenticationManager_SetLocale")
    @privilege("System.Anonymous")
    void
    setLocale(
    @name("locale") @versionClass(version9.class) final String locale);

    /**
     * The only method in this interface that returns a value: the server's reply to the client's
     * key-derivation request, present from version23.
     */
    @versionClass(version23.class)
    @wsdlName("AuthenticationManager_GenerateKeyMaterial")
    @privilege("System.Anonymous")
    ServerKeyDerivationInfo
    generateKeyMaterial(
    @name("spec") @versionClass(version23.class) final ClientKeyDerivationSpec spec);

    /**
     * Request half of the key exchange. algoRequested is an array so the client can offer several
     * algorithms, whereas the reply carries a single algoSelected string.
     */
    @versionClass(version23.class)
@wsdlName("ClientKeyDerivationSpec")
@data
@propertyOrder(value = {"publicKey", "nonce", "identifier", "algoRequested"})
public static class ClientKeyDerivationSpec extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl
   {

      private static final long serialVersionUID = 1L;

      // Stores each argument as given with no checks, and any of them may be null. The
      // algoRequested array is kept by reference, not copied, so later edits to the caller's array
      // show through this object.
      public ClientKeyDerivationSpec(
         final String publicKey,
         final String nonce,
         final String identifier,
         final String[] algoRequested
      )
      {
         super();
         this.publicKey = publicKey;
         this.nonce = nonce;
         this.identifier = identifier;
         this.algoRequested = algoRequested;
      }

      // The no-argument form leaves every field null, for code that fills the object through its
      // setters or fields.
      public ClientKeyDerivationSpec()
      {
      }

      @Override
      public String toString()
      {
         // Layout: a header line, the inherited dynamicType and dynamicProperty entries, then the
         // four fields in propertyOrder order. Each entry sits on its own line, indented three
         // spaces.
         final StringBuilder vmodlBuilder = new StringBuilder(240);
         vmodlBuilder.append("(vdi.ClientKeyDerivationSpec) {\n");
         vmodlBuilder.append("   ");
         vmodlBuilder.append("dynamicType = ");
         vmodlBuilder.append(this.getDynamicType());
         vmodlBuilder.append(",\n");
         vmodlBuilder.append("   ");
         vmodlBuilder.append("dynamicProperty = ");
         // A null dynamic property array prints as the word null. An empty array prints an opening
         // and a closing bracket with nothing between them.
         if (this.getDynamicProperty() == null) {
            vmodlBuilder.append("null");
        } else {
         vmodlBuilder.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            vmodlBuilder.append("      ");
            // Each entry is turned into text and indented by StringUtil, so an entry that spans
            // several lines stays nested under the bracket.
            vmodlBuilder.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            // A comma follows every entry except the last.
            if (i < this.getDynamicProperty().length - 1) {
                vmodlBuilder.append(",");
            }
            vmodlBuilder.append("\n");
        }
        vmodlBuilder.append("   ");
        vmodlBuilder.append("]");
        }
        vmodlBuilder.append(",\n");
        vmodlBuilder.append("   ");
      vmodlBuilder.append("publicKey = ");
      vmodlBuilder.append(this.getPublicKey());
      vmodlBuilder.append(",\n");
        vmodlBuilder.append("   ");
      vmodlBuilder.append("nonce = ");
      vmodlBuilder.append(this.getNonce());
      vmodlBuilder.append(",\n");
        vmodlBuilder.append("   ");
      vmodlBuilder.append("identifier = ");
      vmodlBuilder.append(this.getIdentifier());
      vmodlBuilder.append(",\n");
        vmodlBuilder.append("   ");
      vmodlBuilder.append("algoRequested = ");
      // Example: an algoRequested of {"a", "b"} prints "(STRING) [", then "      a," and "      b"
      // on separate lines, then "   ]". A null array prints null instead.
      if (this.getAlgoRequested() == null) {
         vmodlBuilder.append("null");
      } else {
         vmodlBuilder.append("(STRING) [\n");
         for (int j = 0; j < this.getAlgoRequested().length; j++) {
         vmodlBuilder.append("      ");
         vmodlBuilder.append(this.getAlgoRequested()[j]);
         if (j < this.getAlgoRequested().length - 1) {
            vmodlBuilder.append(",");
         }
         vmodlBuilder.append("\n");
         }
         vmodlBuilder.append("   ");
         vmodlBuilder.append("]");
      }
      // The last field ends with a newline rather than a comma, just before the closing brace.
      vmodlBuilder.append("\n");
         vmodlBuilder.append("}");
         return vmodlBuilder.toString();
      }
      
      @versionClass(version23.class)
      public String getPublicKey()
      {
         return this.publicKey;
      }

      @versionClass(version23.class)
      public void setPublicKey(final String publicKey)
      {
         this.publicKey = publicKey;
      }

      @versionClass(version23.class)
      public String getNonce()
      {
         return this.nonce;
      }

      @versionClass(version23.class)
      public void setNonce(final String nonce)
      {
         this.nonce = nonce;
      }

      @versionClass(version23.class)
      public String getIdentifier()
      {
         return this.identifier;
      }

      @versionClass(version23.class)
      public void setIdentifier(final String identifier)
      {
         this.identifier = identifier;
      }

      // Returns the stored array itself, so a caller can change this object's contents through it.
      @map
      @versionClass(version23.class)
      public String[] getAlgoRequested()
      {
         return this.algoRequested;
      }

      @map
      @versionClass(version23.class)
      public void setAlgoRequested(final String[] algoRequested)
      {
         this.algoRequested = algoRequested;
      }

      // These fields are public as well as reachable through the accessors, so code can bypass the
      // setters. toString reads them through the getters.
      public String publicKey;
      public String nonce;
      public String identifier;
      public String[] algoRequested;
   }

   /**
    * Reply half of the key exchange. It has the same shape as the request, but with proof in place
    * of nonce and a single selected algorithm instead of a list.
    */
   @versionClass(version23.class)
@wsdlName("ServerKeyDerivationInfo")
@data
@propertyOrder(value = {"publicKey", "proof", "identifier", "algoSelected"})
public static class ServerKeyDerivationInfo extends DynamicDataImpl
   {

      private static final long serialVersionUID = 1L;

      // Stores each argument as given with no checks, and any of them may be null.
      public ServerKeyDerivationInfo(
         final String publicKey, final String proof, final String identifier, final String algoSelected
      )
      {
         super();
         this.publicKey = publicKey;
         this.proof = proof;
         this.identifier = identifier;
         this.algoSelected = algoSelected;
      }

      public ServerKeyDerivationInfo()
      {
      }

      // Same layout as the request's toString. Because all four fields here are strings, a null
      // one simply prints null and no array branch is needed.
      @Override
      public String toString()
      {
         final StringBuilder vmodlBuilder = new StringBuilder(240);
         vmodlBuilder.append("(vdi.ServerKeyDerivationInfo) {\n");
         vmodlBuilder.append("   ");
         vmodlBuilder.append("dynamicType = ");
         vmodlBuilder.append(this.getDynamicType());
         vmodlBuilder.append(",\n");
         vmodlBuilder.append("   ");
         vmodlBuilder.append("dynamicProperty = ");
         if (this.getDynamicProperty() == null) {
            vmodlBuilder.append("null");
        } else {
         vmodlBuilder.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            vmodlBuilder.append("      ");
            vmodlBuilder.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
                vmodlBuilder.append(",");
            }
            vmodlBuilder.append("\n");
        }
        vmodlBuilder.append("   ");
        vmodlBuilder.append("]");
        }
        vmodlBuilder.append(",\n");
        vmodlBuilder.append("   ");
      vmodlBuilder.append("publicKey = ");
      vmodlBuilder.append(this.getPublicKey());
      vmodlBuilder.append(",\n");
        vmodlBuilder.append("   ");
      vmodlBuilder.append("proof = ");
      vmodlBuilder.append(this.getProof());
      vmodlBuilder.append(",\n");
        vmodlBuilder.append("   ");
      vmodlBuilder.append("identifier = ");
      vmodlBuilder.append(this.getIdentifier());
      vmodlBuilder.append(",\n");
        vmodlBuilder.append("   ");
      vmodlBuilder.append("algoSelected = ");
      vmodlBuilder.append(this.getAlgoSelected());
      vmodlBuilder.append("\n");
         vmodlBuilder.append("}");
         return vmodlBuilder.toString();
      }

      @versionClass(version23.class)
      public String getPublicKey()
      {
         return this.publicKey;
      }

      @versionClass(version23.class)
      public void setPublicKey(final String publicKey)
      {
         this.publicKey = publicKey;
      }

      @versionClass(version23.class)
      public String getProof()
      {
         return this.proof;
      }

      @versionClass(version23.class)
      public void setProof(final String proof)
      {
         this.proof = proof;
      }

      @versionClass(version23.class)
      public String getIdentifier()
      {
         return this.identifier;
      }

      @versionClass(version23.class)
      public void setIdentifier(final String identifier)
      {
         this.identifier = identifier;
      }

      @versionClass(version23.class)
      public String getAlgoSelected()
      {
         return this.algoSelected;
      }

      @versionClass(version23.class)
      public void setAlgoSelected(final String algoSelected)
      {
         this.algoSelected = algoSelected;
      }

      public String publicKey;
      public String proof;
      public String identifier;
      public String algoSelected;
   }
}
