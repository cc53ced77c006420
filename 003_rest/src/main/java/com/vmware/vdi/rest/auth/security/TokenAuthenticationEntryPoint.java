/*
 * Answers requests that reach a protected resource without valid authentication with HTTP 401 and
 * a JSON ErrorInfo body. The message is looked up under auth.unauthorized.error for the request's
 * locale, wrapped in a single APIError, and serialized with a new ObjectMapper on each call.
 */
package com.vmware.vdi.rest.auth.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.error.APIError;
import com.vmware.vdi.rest.common.error.ErrorInfo;
import com.vmware.vdi.rest.common.helper.LocaleMessageHelper;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

public class TokenAuthenticationEntryPoint implements AuthenticationEntryPoint {

    private static final Logger LOG = Logger.getLogger(TokenAuthenticationEntryPoint.class);

    private final LocaleMessageHelper localeMessageHelper;

    public TokenAuthenticationEntryPoint(LocaleMessageHelper localeMessageHelper){
        this.localeMessageHelper = localeMessageHelper;
    }

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
                         AuthenticationException authEx) throws IOException, ServletException {

        // Status and content type are set before the body is attempted, so the client still gets
        // 401 and application/json if serialization or writing fails.
        response.setStatus(HttpStatus.UNAUTHORIZED.value());
        response.setContentType(MediaType.APPLICATION_JSON.toString());

        String errorMessage = localeMessageHelper.getMessageForLocale(
                "auth.unauthorized.error", null,
                request.getLocale());

        APIError apiError = new APIError("auth.unauthorized.error", errorMessage);

        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));

        // An IOException from serialization or from the writer is logged and not rethrown, which
        // can leave the 401 with an empty or partial body.
        try{
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonResponse = objectMapper.writeValueAsString(errorInfo);

            // Set before getWriter, because the servlet writer's character encoding is fixed once
            // the writer has been obtained.
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(jsonResponse);
        }catch (IOException ioe){
            LOG.error(ioe.getMessage(),ioe);
        }
    }
}
