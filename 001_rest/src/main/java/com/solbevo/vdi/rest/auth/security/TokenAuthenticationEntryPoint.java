/*
 * Answers requests that Spring Security rejects for lack of authentication with a 401 and a JSON
 * error body. The text is looked up under auth.unauthorized.error in the request's locale, wrapped
 * in an APIError inside an ErrorInfo, and serialized into the response.
 */
package com.solbevo.vdi.rest.auth.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.common.error.ErrorInfo;
import com.solbevo.vdi.rest.common.helper.LocaleMessageHelper;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/**
 * The TokenAuthenticationEntryPoint class implements the {@link AuthenticationEntryPoint} interface
 * and is responsible for handling unauthorized access by sending an appropriate response with an error message.
 */
public class TokenAuthenticationEntryPoint implements AuthenticationEntryPoint {

    private static final Logger LOG =
            Logger.getLogger(TokenAuthenticationEntryPoint.class);

    /**
     * Resolves the error text per request, because each request can carry a different locale.
     */
    private final LocaleMessageHelper localeMessageHelper;

    /**
     * Constructs a TokenAuthenticationEntryPoint with the specified {@link LocaleMessageHelper}.
     *
     * @param localeMessageHelper The helper for obtaining localized error messages.
     */
    public TokenAuthenticationEntryPoint(LocaleMessageHelper localeMessageHelper) {
        this.localeMessageHelper = localeMessageHelper;
    }

    @Override
    public void commence(HttpServletRequest request,
                         HttpServletResponse response,
                         AuthenticationException authEx) throws IOException, ServletException {
        // Status and content type are set before the body is written, since they cannot change
        // once the response is committed.
        response.setStatus(HttpStatus.UNAUTHORIZED.value());
        response.setContentType(MediaType.APPLICATION_JSON.toString());

        // Get localized unauthorized error message
        String errorMessage = localeMessageHelper.getMessageForLocale(
                "auth.unauthorized.error",
                null,
                request.getLocale());

        // The message key doubles as the APIError code, so clients can match on it whatever the
        // language.
        APIError apiError = new APIError("auth.unauthorized.error", errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));
        try {
            // A fresh ObjectMapper with default property naming is used. Unlike
            // TokenAuthenticationFilter's setErrorResponse, no snake_case strategy is set here.
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonResponse = objectMapper.writeValueAsString(errorInfo);
            // The encoding must be set before getWriter is called, because the writer's charset is
            // fixed when it is obtained.
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(jsonResponse);
        } catch (IOException ioe) {
            // Write failures are only logged, and the 401 status and content type set above remain
            // on the response.
            LOG.error(ioe.getMessage(), ioe);
        }
    }
}
