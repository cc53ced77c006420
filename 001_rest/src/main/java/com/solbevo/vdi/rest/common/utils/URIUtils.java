package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

public final class URIUtils {

    /**
     * Matches a path segment such as "/v1" or "/v12"; the first match is taken as the version.
     */
    private static final Pattern VERSION_STRING_MATCHER = Pattern.compile("/v\\d+");

    private URIUtils() {
        throw new IllegalStateException("Utility class.");
    }

    /**
     * Get location header value to get resource.
     * 
     * @param controllerClass class
     * @param resourceId      id
     * @return {@linkplain URI }
     */
    public static URI getLocationURIWithLatestVersion(Class<?> controllerClass, String resourceId) {

        // Builds the Location URI from the current request, swapping in the latest version and
        // appending the id.
        String createUriString = getCurrentRequestURI();
        String resourceName = getResourceNameFromURI(createUriString);

        String latestVersion = getLatestVersionOfListAPI(controllerClass, resourceName);

        createUriString = getURIReplacedWithLatestVersion(createUriString, latestVersion);

        return getExpandedURI(createUriString, resourceId);
    }

    /**
     * Get Current Request URI as string
     * 
     * @return Current Request URI
     */
    private static String getCurrentRequestURI() {
        return ServletUriComponentsBuilder.fromCurrentRequest().build().toUriString();
    }

    /**
     * Get resource name from URI
     * 
     * @param createUriString URI
     * @return Resource name
     */
    private static String getResourceNameFromURI(String createUriString) {
        createUriString = createUriString.replaceAll("/+$", "");
        // The result keeps its leading slash, e.g. "/api/v1/pools/" gives "/pools", which is
        // matched against the ends of mapping paths.
        return createUriString.substring(createUriString.lastIndexOf('/'));
    }

    /**
     * Get latest version from controller
     * 
     * @param controllerClass Controller class
     * @param resourceName    Resource name
     * @return Latest version
     */
    private static String getLatestVersionOfListAPI(Class<?> controllerClass, String resourceName) {
        // Throws IllegalStateException when no matching annotated GET method or version segment
        // exists.
        String latestUri = getLatestVersionUriDefinedInController(controllerClass, resourceName);
        Matcher matcher = VERSION_STRING_MATCHER.matcher(latestUri);

        if (matcher.find()) {
            return matcher.group();
        }

        throw new IllegalStateException("URI with version not found.");
    }

    /**
     * Get URI with latest api version.
     * 
     * @param controllerClass Controller class.
     * @param resourceName    Resource name
     * @return URI with latest version
     */
    private static String getLatestVersionUriDefinedInController(Class<?> controllerClass, String resourceName) {
        // Only the first path of each GetMapping is used, and the first method found wins, with
        // method order left to reflection.
        return Arrays.stream(controllerClass.getDeclaredMethods())
            .filter(URIUtils::hasLatestVersionAndGetMapping).map(
                method -> method.getAnnotation(GetMapping.class)
            ).map(GetMapping::value).map(paths -> paths[0]).filter(
                definedUri -> definedUri.endsWith(resourceName)
            ).findFirst().orElseThrow(
                () -> new IllegalStateException("Method with annotation not found.")
            );
    }

    /**
     * Update URI with latest version.
     * 
     * @param createUriString URI
     * @param newVersion      Latest version
     * @return URI with latest version
     */
    private static String getURIReplacedWithLatestVersion(String createUriString, String newVersion) {
        Matcher matcher = VERSION_STRING_MATCHER.matcher(createUriString);

        // Replaces every "/v<n>" segment, not just the first.
        createUriString = matcher.replaceAll(
                newVersion
        );

        return createUriString;
    }

    /**
     * Get Final URI containing resource ID.
     * 
     * @param createUriString URI
     * @param resourceId      ID
     * @return URI
     */
    private static URI getExpandedURI(String createUriString, String resourceId) {
        // The id is expanded as a URI template variable, so it is encoded rather than joined raw.
        return UriComponentsBuilder.fromUriString(createUriString).path("/{id}").buildAndExpand(
                resourceId
        ).toUri();
    }

    /**
     * Check for latest version annotation and GetMapping annotation.
     * 
     * @param method Method
     * @return Boolean
     */
    private static boolean hasLatestVersionAndGetMapping(Method method) {
        // LatestVersion counts on either the method or its declaring class, but GetMapping must be
        // on the method.
        return (
            method.isAnnotationPresent(
                LatestVersion.class
            ) || method.getDeclaringClass().isAnnotationPresent(
                LatestVersion.class
            )
        ) && method.isAnnotationPresent(
            GetMapping.class
        );
    }

}
