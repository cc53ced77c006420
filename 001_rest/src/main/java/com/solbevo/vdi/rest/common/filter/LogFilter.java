package com.solbevo.vdi.rest.common.filter;

import com.solbevo.vdi.logger.NDC;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * This class intercept the requests and use the X-VMW-REQUEST-ID header value as logging context (NDC) id when
 * this header is passed as request header
 */
@Component
@Order(0)
public class LogFilter extends OncePerRequestFilter {

  private static final String X_VMW_REQUEST_ID = "X-VMW-REQUEST-ID";

  @Override
  protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain) throws IOException, ServletException {

    String vmwRequestId = httpServletRequest.getHeader(X_VMW_REQUEST_ID);
    // A missing or empty header leaves the logging context unchanged.
    if (vmwRequestId != null && !vmwRequestId.isEmpty()) {
      NDC.push(vmwRequestId);
    }
    filterChain.doFilter(httpServletRequest, httpServletResponse);
    // The NDC entry is removed only when the chain returns normally; an exception from doFilter
    // skips this call.
    NDC.remove();
  }
}
