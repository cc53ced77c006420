/*
 * Static helpers that link REST model classes to DAL entity definitions. One maps a model's Java
 * property names to the snake_case names Jackson would serialize. The other resolves a field's
 * attribute definition and turns a failed lookup into a server error.
 */
package com.solbevo.vdi.rest.common.utils;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class CommonQueryUtils {

   private CommonQueryUtils() {
      throw new IllegalStateException(
         "CommonQueryUtils is utility class");
   }

   public static Map<String, String> getFieldNameToJsonPropertyNameMap(Class<?> returnClass) {

      // A new mapper is built on each call, so the SNAKE_CASE strategy applies only to this
      // introspection.
      ObjectMapper objectMapper = new ObjectMapper();
      objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
      JavaType javaType = objectMapper.getTypeFactory().constructType(returnClass);
      BeanDescription beanDescription = objectMapper.getSerializationConfig().introspect(javaType);
      List<BeanPropertyDefinition> properties = beanDescription.findProperties();
      // Keys are Java-side internal names and values are serialized names; a property pageSize
      // with no explicit JSON name maps to page_size.
      return properties.stream().collect(Collectors.toMap(BeanPropertyDefinition::getInternalName, BeanPropertyDefinition::getName));
   }

   public static <T> AttrDefn<T> getAttrDef( String fieldName, DALEntityDefinition dfn) {
      try {
         AttrDefn<T> attrDef = dfn.getAttrDefn(fieldName);
         if (Objects.nonNull(attrDef))
            return attrDef;
         // A miss on the plain name retries with a "$" prefix, so "name" is also looked up as
         // "$name".
         return dfn.getAttrDefnOrThrow("$" + fieldName);
      } catch (IllegalArgumentException e) {
         throw new UnexpectedServerException(CommonErrorKeys.ATTRIBUTE_DEFINITION_NOT_FOUND_ERROR, new Object[]{fieldName});
      }
   }


}
