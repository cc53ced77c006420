/*
 * Stand-in for the host's binding runtime: the type context of the binding packages. It loads each
 * package's $ContextMetadata and maps the wire name of every data-object type that is present to
 * its class, so that values read from the server become the binding's own types; faults are looked
 * up by name in the package's fault subpackage.
 */
package com.vmware.vim.vmomi.core.types;

import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.types.impl.VmodlContextMetadata;

import java.util.HashMap;
import java.util.Map;

public final class VmodlContext {
   private static VmodlContext context;

   private final String[] packages;
   private final Map<String, Class<?>> dataTypes = new HashMap<>();

   private VmodlContext(String[] packages) throws ReflectiveOperationException {
      this.packages = packages.clone();
      ClassLoader loader = VmodlContext.class.getClassLoader();
      for (String pkg : packages) {
         VmodlContextMetadata metadata = (VmodlContextMetadata) Class
               .forName(pkg + ".$ContextMetadata", true, loader).getDeclaredConstructor().newInstance();
         String[] names = metadata.getDataObjectNames();
         String[] types = metadata.getDataObjectTypes();
         for (int i = 0; i < types.length; i++) {
            Class<?> type;
            try {
               type = Class.forName(types[i], false, loader);
            } catch (ClassNotFoundException e) {
               continue; // listed, but not part of this build
            }
            wsdlName wsdl = type.getAnnotation(wsdlName.class);
            dataTypes.putIfAbsent(wsdl != null ? wsdl.value() : names[i], type);
         }
      }
   }

   public static synchronized VmodlContext initContext(String[] packages) {
      if (context == null) {
         try {
            context = new VmodlContext(packages);
         } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load the type context of " + String.join(", ", packages), e);
         }
      }
      return context;
   }

   public static synchronized VmodlContext getContext() {
      if (context == null) {
         throw new IllegalStateException("VmodlContext.initContext has not been called");
      }
      return context;
   }

   /** The data-object class with this wire name, or null. */
   public Class<?> getDataType(String wireName) {
      return dataTypes.get(wireName);
   }

   /** The fault class with this name in a binding package's fault subpackage, or null. */
   public Class<?> getFaultType(String faultName) {
      for (String pkg : packages) {
         try {
            return Class.forName(pkg + ".fault." + faultName, true, VmodlContext.class.getClassLoader());
         } catch (ClassNotFoundException e) {
            // try the next package
         }
      }
      return null;
   }
}
