/*
 * Admits or rejects each HTTP request by its access token before the rest of the filter chain
 * runs. doFilter asks TokenService to pull a token from the request and turn it into a Spring
 * Security Authentication. It stores that in the SecurityContextHolder and lets TokenService
 * update the user's privileges; only after all of this does the request continue down the chain. A
 * missing token, a JWT parse error or any other exception ends the request instead, with a 401
 * JSON error body localised to the request's locale, and the chain is never called.
 */
package com.vmware.vdi.rest.auth.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.entity.PrincipalUser;
import com.vmware.vdi.rest.auth.exception.JWTParseException;
import com.vmware.vdi.rest.auth.service.TokenService;
import com.vmware.vdi.rest.common.error.APIError;
import com.vmware.vdi.rest.common.error.ErrorInfo;
import com.vmware.vdi.rest.common.helper.LocaleMessageHelper;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

public class TokenAuthenticationFilter extends GenericFilterBean {

    private static final Logger LOG = Logger.getLogger(TokenAuthenticationFilter.class);
    /**
     * Goes only to the log; the client receives the localised "auth.access_token.null.error"
     * message instead.
     */
    private static final String AUTH_TOKEN_NULL_MSG = "Authentication expecting an ACCESS token.";
    private final TokenService tokenService;
    private final LocaleMessageHelper localeMessageHelper;

    public TokenAuthenticationFilter(TokenService tokenService, LocaleMessageHelper localeMessageHelper) {
        this.tokenService = tokenService;
        this.localeMessageHelper = localeMessageHelper;
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // The casts here and below assume the filter only ever sees HTTP requests and responses.
        String token = tokenService.resolveToken((HttpServletRequest) servletRequest);
        if (token == null) {
            LOG.error(AUTH_TOKEN_NULL_MSG);
            processAuthTokenNotFoundError((HttpServletResponse) servletResponse, (HttpServletRequest) servletRequest);
            // Returning without calling the chain is what blocks the request; the 401 body has
            // already been written.
            return;
        }

        try {
            // A ClassCastException from the PrincipalUser cast on the next line lands in the
            // generic catch and also gives a plain 401.
            Authentication auth = tokenService.getAuthentication(token, TokenService.TokenType.ACCESS);
            PrincipalUser user = (PrincipalUser) auth.getPrincipal();
            SecurityContextHolder.getContext().setAuthentication(auth);
            tokenService.checkAndUpdateNewPrivileges(user);
        } catch (JWTParseException jwtEx) {
            LOG.debug(jwtEx.getMessage(), jwtEx);
            processJWTParseException((HttpServletResponse) servletResponse, (HttpServletRequest) servletRequest, jwtEx);
            return;
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            processUnauthorizedError((HttpServletResponse) servletResponse, (HttpServletRequest) servletRequest);
            return;
        }

        // Reached only when the token was found, parsed, and the privilege update returned
        // normally.
        filterChain.doFilter(servletRequest, servletResponse);
    }

    /**
     * Uses a fixed message key with no message arguments, so every unexpected failure shows the
     * same localised text.
     */
    private void processUnauthorizedError(HttpServletResponse httpServletResponse, HttpServletRequest httpServletRequest) {
        Locale locale = httpServletRequest.getLocale();
        String messageKey = "auth.unauthorized.error";
        String errorMessage = localeMessageHelper.getMessageForLocale(messageKey, null, locale);
        APIError apiError = new APIError(messageKey, errorMessage);

        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));
        setErrorResponse(httpServletResponse, errorInfo);
    }

    private void processAuthTokenNotFoundError(HttpServletResponse httpServletResponse, HttpServletRequest httpServletRequest) {
        Locale locale = httpServletRequest.getLocale();
        String errorKey = "auth.access_token.null.error";
        // The token type name is the only message argument, filling the placeholder in the
        // localised text.
        String errorMessage = localeMessageHelper.getMessageForLocale(errorKey, new Object[]{TokenService.TokenType.ACCESS.name()}, locale);
        APIError apiError = new APIError(errorKey, errorMessage);

        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));
        setErrorResponse(httpServletResponse, errorInfo);
    }

    private void processJWTParseException(HttpServletResponse httpServletResponse, HttpServletRequest httpServletRequest, JWTParseException jwtEx) {
        Object[] args = getExpiryTimestampArgs(jwtEx);
        Locale locale = httpServletRequest.getLocale();
        // The error key comes from the exception, so the client sees which parse problem occurred,
        // such as an expired token.
        String errorMessage = localeMessageHelper.getMessageForLocale(jwtEx.getErrorKey(), args, locale);
        APIError apiError = new APIError(jwtEx.getErrorKey(), errorMessage);

        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));
        setErrorResponse(httpServletResponse, errorInfo);
    }

    /**
     * Returns null when the exception has no arguments, so the message is formatted without any.
     * Otherwise it keeps only the first argument (non-null args must have at least one element)
     * and adds the current time as the second, giving {args[0], now}.
     */
    private Object[] getExpiryTimestampArgs(JWTParseException jwtEx) {
        Object[] args = null;
        if (null != jwtEx.getArgs()) {
            args = new Object[]{jwtEx.getArgs()[0], getCurrentTimestamp()};
        }
        return args;
    }

    private String getCurrentTimestamp() {
        // The Z letter gives a numeric offset with no colon, for example +0530, after the seconds.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        return ZonedDateTime.now().format(formatter);
    }

    /**
     * A new mapper is built on each call; SNAKE_CASE makes ErrorInfo's property names appear in
     * snake_case in the JSON.
     */
    private void setErrorResponse(HttpServletResponse httpServletResponse, ErrorInfo errorInfo) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);

        try {
            // Serialising first means a failure here leaves status, content type and body all
            // unset.
            String jsonResponse = objectMapper.writeValueAsString(errorInfo);
            httpServletResponse.setStatus(errorInfo.getStatus().value());
            httpServletResponse.setContentType(MediaType.APPLICATION_JSON.toString());
            httpServletResponse.setCharacterEncoding("UTF-8");
            httpServletResponse.getWriter().write(jsonResponse);
        } catch (IOException e) {
            // The error is only logged; the response keeps whatever status it already had and
            // carries no body.
            LOG.error(e.getMessage(), e);
        }
    }

}
