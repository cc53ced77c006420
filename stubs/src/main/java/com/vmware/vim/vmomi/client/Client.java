/*
 * Stand-in for the host's binding runtime: the client end of the API. createStub gives a proxy of a
 * managed-object interface that sends each call to the server URL as JSON over HTTP
 * ({"op": wire name of the operation, "this": managed object, "args": {parameter name: value}}),
 * keeps the session cookie the server sets, and reads the answer ({"result": value} or
 * {"fault": name, "message": text}) back into the method's declared type; a fault becomes the
 * binding's fault class of the same name. Data objects travel as JSON objects with their wire type
 * name in "_type" and their public fields as members.
 */
package com.vmware.vim.vmomi.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vmware.vim.binding.impl.vmodl.BinaryImpl;
import com.vmware.vim.binding.vmodl.Binary;
import com.vmware.vim.binding.vmodl.DataObject;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.core.types.VmodlContext;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Instant;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class Client {
   private static final ObjectMapper JSON = new ObjectMapper();
   private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

   private final URI uri;
   private final HttpClient http;
   private volatile boolean shutdown;

   private Client(URI uri) {
      this.uri = uri;
      this.http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
   }

   public static final class Factory {
      private Factory() {
      }

      /** The version is the binding's newest version marker; the stand-in server speaks only that one. */
      public static Client createClient(URI uri, Class<?> version, HttpClientConfiguration configuration) {
         // The configuration argument is ignored in this stub, unlike the library, whose client
         // applies the configuration's HTTP settings, interceptors and retry callback.
         return new Client(uri);
      }
   }

   /** Creating a stub sends nothing; each call on it is one request. */
   public <T extends ManagedObject> T createStub(Class<T> type, ManagedObjectReference ref) {
      return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
            (proxy, method, args) -> method.getDeclaringClass() == Object.class
                  ? objectMethod(proxy, method, args, ref) : invoke(method, args, ref)));
   }

   public void shutdown() {
      // Only sets a flag that makes every later call on a stub throw IllegalStateException; this
      // stub holds no connection pool or threads to release.
      shutdown = true;
   }

   private static Object objectMethod(Object proxy, Method method, Object[] args, ManagedObjectReference ref) {
      switch (method.getName()) {
         case "equals":
            return proxy == args[0];
         case "hashCode":
            return System.identityHashCode(proxy);
         default:
            return "stub of " + ref;
      }
   }

   private Object invoke(Method method, Object[] args, ManagedObjectReference ref) throws Throwable {
      if (shutdown) {
         throw new IllegalStateException("the client has been shut down");
      }
      ObjectNode request = NODES.objectNode();
      wsdlName op = method.getAnnotation(wsdlName.class);
      request.put("op", op != null ? op.value() : method.getName());
      request.put("this", ref.getValue());
      ObjectNode params = request.putObject("args");
      for (int i = 0; args != null && i < args.length; i++) {
         name n = method.getParameters()[i].getAnnotation(name.class);
         params.set(n != null ? n.value() : method.getParameters()[i].getName(), encode(args[i]));
      }
      HttpResponse<String> response;
      try {
         response = http.send(HttpRequest.newBuilder(uri).header("Content-Type", "application/json")
               .POST(HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(request))).build(),
               HttpResponse.BodyHandlers.ofString());
      } catch (IOException e) {
         throw new IllegalStateException("cannot reach " + uri + ": " + e.getMessage(), e);
      }
      JsonNode answer = JSON.readTree(response.body());
      if (answer.hasNonNull("fault")) {
         throw fault(method, answer.get("fault").asText(), answer.path("message").asText(""));
      }
      return method.getReturnType() == void.class ? null : decode(answer.get("result"), method.getReturnType());
   }

   private static Throwable fault(Method method, String faultName, String message) throws ReflectiveOperationException {
      Class<?> type = VmodlContext.getContext().getFaultType(faultName);
      if (type != null && Throwable.class.isAssignableFrom(type)) {
         boolean declared = RuntimeException.class.isAssignableFrom(type) || Error.class.isAssignableFrom(type);
         for (Class<?> e : method.getExceptionTypes()) {
            declared |= e.isAssignableFrom(type);
         }
         if (declared) {
            return (Throwable) type.getConstructor(String.class).newInstance(message);
         }
      }
      return new RuntimeException(faultName + ": " + message);
   }

   static JsonNode encode(Object value) throws IllegalAccessException {
      if (value == null) {
         return NODES.nullNode();
      } else if (value instanceof String) {
         return NODES.textNode((String) value);
      } else if (value instanceof Boolean) {
         return NODES.booleanNode((Boolean) value);
      } else if (value instanceof Number) {
         return JSON.valueToTree(value);
      } else if (value instanceof Calendar) {
         return NODES.textNode(((Calendar) value).toInstant().toString());
      } else if (value instanceof Binary) {
         return NODES.textNode(Base64.getEncoder().encodeToString(((Binary) value).getData()));
      } else if (value.getClass().isArray()) {
         ArrayNode array = NODES.arrayNode();
         for (int i = 0; i < Array.getLength(value); i++) {
            array.add(encode(Array.get(value, i)));
         }
         return array;
      } else if (value instanceof DataObject) {
         ObjectNode object = NODES.objectNode();
         wsdlName wsdl = value.getClass().getAnnotation(wsdlName.class);
         object.put("_type", wsdl != null ? wsdl.value() : value.getClass().getSimpleName());
         for (Field field : value.getClass().getFields()) {
            Object fieldValue = Modifier.isStatic(field.getModifiers()) ? null : field.get(value);
            if (fieldValue != null) {
               object.set(field.getName(), encode(fieldValue));
            }
         }
         return object;
      }
      return NODES.textNode(value.toString());
   }

   static Object decode(JsonNode node, Class<?> raw) throws ReflectiveOperationException, IOException {
      if (node == null || node.isNull() || node.isMissingNode()) {
         return raw.isPrimitive() ? decode(JSON.valueToTree(0), raw) : null;
      }
      if (raw.isArray() && node.isArray()) {
         Object array = Array.newInstance(raw.getComponentType(), node.size());
         for (int i = 0; i < node.size(); i++) {
            Array.set(array, i, decode(node.get(i), raw.getComponentType()));
         }
         return array;
      }
      if (node.isObject()) {
         Class<?> target = raw;
         Class<?> named = node.has("_type") ? VmodlContext.getContext().getDataType(node.get("_type").asText()) : null;
         if (named != null && raw.isAssignableFrom(named)) {
            target = named;
         }
         if (target.isInterface() || target == Object.class) {
            return JSON.treeToValue(node, Object.class);
         }
         Object object = target.getDeclaredConstructor().newInstance();
         for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> member = it.next();
            Field field;
            try {
               field = target.getField(member.getKey());
            } catch (NoSuchFieldException e) {
               continue; // "_type", or a property this binding version does not have
            }
            field.set(object, decode(member.getValue(), field.getType()));
         }
         return object;
      }
      if (raw == String.class) {
         return node.asText();
      } else if (raw == Boolean.class || raw == boolean.class) {
         return node.asBoolean();
      } else if (raw == Integer.class || raw == int.class) {
         return node.asInt();
      } else if (raw == Long.class || raw == long.class) {
         return node.asLong();
      } else if (Calendar.class.isAssignableFrom(raw)) {
         Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
         calendar.setTimeInMillis(Instant.parse(node.asText()).toEpochMilli());
         return calendar;
      } else if (raw == Binary.class) {
         return new BinaryImpl(Base64.getDecoder().decode(node.asText()));
      }
      return JSON.treeToValue(node, Object.class);
   }
}
