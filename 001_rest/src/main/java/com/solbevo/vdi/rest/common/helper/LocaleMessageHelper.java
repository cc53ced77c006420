/*
 * Resolves localized message text from a Spring resource-bundle source, choosing the locale in
 * priority order: the authenticated principal's language tag, then the web request's locale, then
 * English. All public methods route into one private lookup, which returns the key itself when the
 * lookup fails or leaves a placeholder unfilled.
 */
package com.solbevo.vdi.rest.common.helper;

import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.WebRequest;

@Component
public class LocaleMessageHelper {
   /**
    * Matches an index placeholder such as {0} that is still present in the resolved text.
    */
   private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{\\d+}");

   private final ResourceBundleMessageSource messageSource;

   @Autowired
   public LocaleMessageHelper(ResourceBundleMessageSource messageSource) {
      this.messageSource = messageSource;
   }

   public String getMessage(String key, Object[] args, final WebRequest webRequest) {
      Optional<String> localeLanguage = AuthenticationUtil.getPrincipalLocale();
      if (localeLanguage.isPresent()) {
         // The principal's value is parsed as a language tag, such as "fr-CA".
         return getMessageAfterValidation(key, args, Locale.forLanguageTag(localeLanguage.get()));
      }

      if (null != webRequest) {
         return getMessageAfterValidation(key, args, webRequest.getLocale());
      }
      return getMessageInDefaultLocale(key, args);
   }

   public String getMessageInDefaultLocale(String key, Object[] args) {
      return getMessageAfterValidation(key, args, Locale.ENGLISH);
   }

   public String getMessageForLocale(String key, Object[] args, Locale locale) {
      if (null == locale) {
         return getMessageInDefaultLocale(key, args);
      }
      return getMessageAfterValidation(key, args, locale);
   }

   private String getMessageAfterValidation(String key, Object[] args, Locale locale) {
      try {
         String message = messageSource.getMessage(key, args, locale);
         Matcher m = PLACEHOLDER_PATTERN.matcher(message);
         // For example, the template "{0} of {1}" given one argument formats to "x of {1}", so the
         // key is returned instead.
         return m.find() ? key : message;
      } catch (Exception e) {
         return key;
      }
   }
}
