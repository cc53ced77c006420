/*
 * Authenticates each request from its access token before the rest of the chain runs. doFilter
 * asks TokenService to pull the token out of the request, turns it into an Authentication for the
 * ACCESS type, stores it in the SecurityContextHolder, and lets TokenService check and update the
 * user's privileges; only then does it pass the request on. Any failure stops the chain and writes
 * a 401 JSON ErrorInfo instead. There is one message for a missing token, one using the parse
 * exception's own key, and a generic one for anything else, and all three meet in
 * setErrorResponse.
 */
package com.solbevo.vdi.rest.auth.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.entity.PrincipalUser;
import com.solbevo.vdi.rest.auth.exception.JWTParseException;
import com.solbevo.vdi.rest.auth.service.TokenService;
import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.common.error.ErrorInfo;
import com.solbevo.vdi.rest.common.helper.LocaleMessageHelper;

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

/**
 * The TokenAuthenticationFilter class extends {@link GenericFilterBean} and is responsible for
 * filtering HTTP requests to authenticate users based on JWT tokens.
 */
public class TokenAuthenticationFilter extends GenericFilterBean {

    private static final Logger LOG =
            Logger.getLogger(TokenAuthenticationFilter.class);

    /**
     * This text is only logged; the client receives the localized auth.access_token.null.error
     * message instead.
     */
    private static final String AUTH_TOKEN_NULL_MSG =
            "Authentication expecting an ACCESS token.";

    private final TokenService tokenService;

    private final LocaleMessageHelper localeMessageHelper;

    /**
     * Constructs a TokenAuthenticationFilter with the specified TokenService and LocaleMessageHelper.
     *
     * @param tokenService      The service responsible for token processing.
     * @param localeMessageHelper The helper for obtaining localized messages.
     */
    public TokenAuthenticationFilter(TokenService tokenService,
                                     LocaleMessageHelper localeMessageHelper) {
        this.tokenService = tokenService;
        this.localeMessageHelper = localeMessageHelper;
    }

    @Override
    public void doFilter(ServletRequest servletRequest,
                         ServletResponse servletResponse,
                         FilterChain filterChain)
            throws IOException, ServletException {

        // The request id attribute is optional, and when it is absent the debug line is skipped.
        String reqId = (String) servletRequest.getAttribute("com.solbevo.vdi.request_id");
        if (null != reqId) {
            LOG.debug("Processing request {}", new Object[]{reqId});
        }

        // A null token means none was found. The filter answers at once and never calls the chain,
        // so later filters and the endpoint do not run.
        String token = tokenService.resolveToken((HttpServletRequest) servletRequest);
        if (token == null) {
            LOG.error(AUTH_TOKEN_NULL_MSG);
            processAuthTokenNotFoundError(
                    (HttpServletResponse) servletResponse, (HttpServletRequest) servletRequest);
            return;
        }
        try {
            // The principal is cast to PrincipalUser. A different principal type throws
            // ClassCastException, which falls into the generic catch below and becomes a plain
            // 401.
            Authentication auth =
                    tokenService.getAuthentication(token, TokenService.TokenType.ACCESS);
            PrincipalUser user = (PrincipalUser) auth.getPrincipal();
            SecurityContextHolder.getContext().setAuthentication(auth);
            // If this call throws, the generic catch answers 401 and the chain is not called, even
            // though the context was already set on the line above.
            tokenService.checkAndUpdateNewPrivileges(user);
        } catch (JWTParseException jwtEx) {
            LOG.debug(jwtEx.getMessage(), jwtEx);
            processJWTParseException(
                    (HttpServletResponse) servletResponse,
                    (HttpServletRequest) servletRequest,
                    jwtEx);
            return;
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            // Any other failure, including a null Authentication or principal, ends with the
            // generic unauthorized message.
            processUnauthorizedError(
                    (HttpServletResponse) servletResponse, (HttpServletRequest) servletRequest);
            return;
        }

        // Reached only when the token resolved, parsed and passed the privilege check.
        filterChain.doFilter(servletRequest, servletResponse);
    }

    /**
     * Builds the generic 401 used for unexpected failures; its message takes no arguments.
     */
    private void processUnauthorizedError(HttpServletResponse httpServletResponse,
                                          HttpServletRequest httpServletRequest) {
        Locale locale = httpServletRequest.getLocale();
        String errorMessage = localeMessageHelper.getMessageForLocale(
                "auth.unauthorized.error",
                null,
                locale);
        APIError apiError = new APIError("auth.unauthorized.error", errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));
        setErrorResponse(httpServletResponse, errorInfo);
    }

    private void processAuthTokenNotFoundError(HttpServletResponse httpServletResponse,
                                               HttpServletRequest httpServletRequest) {
        Locale locale = httpServletRequest.getLocale();
        // Supplies the token type name "ACCESS" as the only message argument.
        String errorMessage = localeMessageHelper.getMessageForLocale(
                "auth.access_token.null.error",
                new Object[]{TokenService.TokenType.ACCESS.name()},
                locale);
        APIError apiError = new APIError("auth.access_token.null.error", errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));
        setErrorResponse(httpServletResponse, errorInfo);
    }

    private void processJWTParseException(
            HttpServletResponse httpServletResponse,
            HttpServletRequest httpServletRequest,
            JWTParseException jwtEx) {
        // May be null, in which case the message for the exception's key is looked up with no
        // arguments.
        Object[] args = getExpiryTimestampArgs(jwtEx);
        Locale locale = httpServletRequest.getLocale();
        String errorMessage = localeMessageHelper.getMessageForLocale(jwtEx.getErrorKey(), args, locale);

        // The exception's error key serves both to look up the text and as the APIError code.
        APIError apiError = new APIError(jwtEx.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));
        setErrorResponse(httpServletResponse, errorInfo);
    }

    /**
     * Returns null when the exception has no args. Otherwise it keeps only the exception's first
     * arg and appends the current time as a second, so args [a, b] become [a, now].
     */
    private Object[] getExpiryTimestampArgs(JWTParseException jwtEx) {
        Object[] args = null;
        if (null != jwtEx.getArgs()) {
            args = new Object[] {jwtEx.getArgs()[0], getCurrentTimestamp()};
        }
        return args;
    }

    /**
     * Formats the current time in the JVM's default zone with whole seconds. The Z pattern writes
     * the offset without a colon, such as +0530.
     */
    private String getCurrentTimestamp() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        ZonedDateTime currentTimestamp = ZonedDateTime.now();
        return currentTimestamp.format(formatter);
    }

    /**
     * Serialization happens before the response is touched, so a serialization failure leaves
     * status and headers unset. The caught IOException covers both Jackson's
     * JsonProcessingException and writer errors, and both are only logged.
     */
    private void setErrorResponse(HttpServletResponse httpServletResponse, ErrorInfo errorInfo) {
        ObjectMapper objectMapper = new ObjectMapper();
        // Property names are written as lower-case words joined by underscores, so these bodies
        // can differ in key style from TokenAuthenticationEntryPoint's default naming.
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
        try {
            String jsonResponse = objectMapper.writeValueAsString(errorInfo);
            // The status comes from the ErrorInfo, and every caller in this filter passes
            // UNAUTHORIZED, which is 401.
            httpServletResponse.setStatus(errorInfo.getStatus().value());
            httpServletResponse.setContentType(MediaType.APPLICATION_JSON.toString());
            httpServletResponse.setCharacterEncoding("UTF-8");
            httpServletResponse.getWriter().write(jsonResponse);

        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
    }

}
