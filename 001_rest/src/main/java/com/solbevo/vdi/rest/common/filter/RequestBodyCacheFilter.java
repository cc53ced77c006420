/*
 * Runs early in the filter chain (order 1) and lets POST requests with a JSON content type be read
 * more than once. The whole body is read into a byte array before the chain continues. Downstream
 * code sees a wrapper whose streams and readers replay those bytes from the start on each call.
 * Other requests pass through untouched.
 */
package com.solbevo.vdi.rest.common.filter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Keeps the body of a JSON POST request so that it can be read twice: once for the controller's
 * request body and once more by QueryContextHolder for the search parameters.
 */
@Component
@Order(1)
public class RequestBodyCacheFilter extends OncePerRequestFilter {

  @Override
  protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain) throws IOException, ServletException {
    final String contentType = httpServletRequest.getContentType();
    // The test uses startsWith, so a content type with parameters such as "application/json;
    // charset=UTF-8" still qualifies. A missing content type skips caching.
    if (!"POST".equalsIgnoreCase(httpServletRequest.getMethod()) || contentType == null || !contentType.startsWith("application/json")) {
      filterChain.doFilter(httpServletRequest, httpServletResponse);
      return;
    }
    // The body must be read before the chain runs, because the container's stream can be consumed
    // only once. The full body is held in memory for the rest of the request.
    final byte[] body = httpServletRequest.getInputStream().readAllBytes();
    filterChain.doFilter(new HttpServletRequestWrapper(httpServletRequest) {
      @Override
      public ServletInputStream getInputStream() {
        // A new stream is created on each call, so every reader starts at byte 0. This is what
        // lets the controller and the later reader both see the full body.
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
          @Override
          public boolean isFinished() {
            // Reports finished once all bytes of the current copy have been read.
            return in.available() == 0;
          }

          @Override
          public boolean isReady() {
            return true;
          }

          @Override
          public void setReadListener(ReadListener readListener) {
            // Non-blocking reads with a listener are not supported by this wrapper.
            throw new UnsupportedOperationException();
          }

          @Override
          public int read() {
            return in.read();
          }
        };
      }

      @Override
      public BufferedReader getReader() {
        // Decodes as UTF-8 whatever charset the request declares, and wraps a fresh stream on each
        // call.
        return new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
      }
    }, httpServletResponse);
  }
}
