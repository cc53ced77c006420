package com.solbevo.vdi.rest.common.utils;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.ArrayType;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import io.swagger.v3.core.converter.AnnotatedType;
import io.swagger.v3.oas.models.media.Schema;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springdoc.core.customizers.PropertyCustomizer;
import org.springframework.stereotype.Component;

/**
 * Customizes property schema for OpenAPI generation.
 * <ul>
 * <li>Provides ApiEnum annotation support for properties with Java Enum data type that is
 * directly or within a collection.</li>
 * <li>Represents byte arrays as base64 encoded strings.</li>
 * </ul>
 */
@Component
public class SwaggerPropertyCustomizer implements PropertyCustomizer {
	/**
	 * Matches text from the start up to the first asterisk with no underscore before it, so the
	 * leading description is cut off before the first "*" enum entry.
	 */
	private static final Pattern ENUM_DESCRIPTION_MATCHER = Pattern.compile("^[^_]*?\\*");

	@Override
	public Schema<?> customize(Schema property, AnnotatedType type) {
		if (isEnumType(type)) {
			customizeEnumType(property, type);
		} else if (isEnumCollectionType(type)) {
			customizeEnumCollectionType(property);
		} else if (isByteArrayType(type)) {
			customizeByteArrayType(property);
		}
		return property;
	}

	private static boolean isEnumType(AnnotatedType type) {
		return type.getType() instanceof JavaType && ((JavaType) type.getType()).isEnumType();
	}

	/**
	 * Updates Enum property descriptions with representable values.
	 * 
	 * @param property the property
	 * @param type     the type annotation
	 */
	private void customizeEnumType(Schema property, AnnotatedType type) {
		@SuppressWarnings("unchecked")
		Class<? extends Enum<?>> enumClass = (Class<? extends Enum<?>>) ((JavaType) type.getType()).getRawClass();

		if (property.getEnum() != null) {
			// A newline is always appended, so the enum lines start on a fresh line even with no
			// prior description.
			String existingDescription = Objects.requireNonNullElse(property.getDescription(), "") + "\n";

			String enumValueDescriptions = Stream.of(enumClass.getEnumConstants()).map(this::getDescriptionForEnumValue)
					.filter(Objects::nonNull).collect(Collectors.joining("\n", existingDescription, ""));

			property.setDescription(enumValueDescriptions);

			// Duplicate enum values are dropped while first order is kept.
			List<?> distinctEnumValues = (List<?>) property.getEnum().stream().distinct().collect(Collectors.toList());
			property.setEnum(distinctEnumValues);
		}
	}

	/**
	 * Gets representable text for the given Enum value.
	 * <ul>
	 * <li>If the Enum value has an ApiEnum annotation than the representation is Enum value name and the annotation value.</li>
	 * <li>If the ApiEnum annotation is not present then no message is returned.</li>
	 * </ul>
	 * @param enumValue the enum value
	 * @return representable text or null
	 */
	private String getDescriptionForEnumValue(Enum<?> enumValue) {
		try {
			// Reads the annotation from the enum constant's public field; a missing field gives no
			// description.
			ApiEnum apiEnumAnnotation = enumValue.getDeclaringClass().getField(enumValue.name())
					.getAnnotation(ApiEnum.class);

			if (apiEnumAnnotation == null) {
				return null;
			}

			return MessageFormat.format("* {0}: {1}", enumValue.name(), apiEnumAnnotation.value());
		} catch (NoSuchFieldException e) {
			// ignored
		}

		return null;
	}

	private static boolean isEnumCollectionType(AnnotatedType type) {
		return type.getType() instanceof CollectionType
				&& ((CollectionType) type.getType()).getContentType().isEnumType();
	}

	/**
	 * Strips the text of the collection item description that precedes the first
	 * enum value entry, keeping only the enum value list.
	 * 
	 * @param property the property
	 */
	private void customizeEnumCollectionType(Schema property) {
		Schema enumStringItem = property.getItems();
		// Assumes the item schema and its description exist; keeps one "*" in place of the
		// stripped prefix.
		enumStringItem.setDescription(ENUM_DESCRIPTION_MATCHER.matcher(enumStringItem.getDescription()).replaceFirst("*"));
	}

	private static boolean isByteArrayType(AnnotatedType type) {
		// byte array
		boolean isByteArrayType = type.getType() instanceof Class && type.getType() == byte[].class;

		// Both a plain byte[] and a Jackson ArrayType of byte are treated as byte arrays.
		if (!isByteArrayType) {
			// Jackson array type with byte content
			if (type.getType() instanceof ArrayType) {
				JavaType contentType = ((ArrayType) type.getType()).getContentType();

				if (contentType instanceof SimpleType) {
					isByteArrayType = contentType.getRawClass() == byte.class;
				}
			}
		}

		return isByteArrayType;
	}

	/**
	 * Update byte array property to strings.
	 * 
	 * <p>Sets the type as string with byte (base64 encoded) format and removes the item schema.</p>
	 * 
	 * @param property the property
	 */
	private void customizeByteArrayType(Schema property) {
		property.setType("string");
		property.setFormat("byte");
		// Items are cleared because a string schema with array items would be contradictory.
		property.setItems(null);
	}
}
