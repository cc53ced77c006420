package com.solbevo.vdi.rest.common.interceptors;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.TooManyRequestsException;
import com.solbevo.vdi.rest.common.helper.APIThrottleBucketManager;
import com.solbevo.vdi.rest.common.utils.CommonErrorKeys;

import io.github.bucket4j.Bucket;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Takes one token from the bucket kept for the called API, if throttling is on and the API has one;
 * refuses the call when the bucket is empty. The bucket key is "METHOD-path" with the version
 * segment as "v*" (e.g. GET-inventory/v*, then the rest of the path).
 */
@Component
public class APIThrottleInterceptor implements HandlerInterceptor {

    private static final Logger LOG = Logger.getLogger(APIThrottleInterceptor.class);

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        final APIThrottleBucketManager bucketManager = APIThrottleBucketManager.getInstance();
        if (!bucketManager.isAPIThrottlingEnabled()) {
            return true;
        }
        String path = request.getRequestURI().substring(request.getContextPath().length());
        path = path.replaceFirst("^/", "").replaceFirst("/v\\d+/", "/v*/");
        final Bucket bucket = bucketManager.getApiBucket(request.getMethod() + "-" + path);
        // A call with no bucket is never throttled, and an empty bucket ends the request with
        // TooManyRequestsException.
        if (bucket != null && !bucket.tryConsume(1)) {
            LOG.debug("API throttle limit reached for {} {}", request.getMethod(), path);
            throw new TooManyRequestsException(CommonErrorKeys.API_THROTTLE_LIMIT_EXCEEDED_ERROR, null);
        }
        return true;
    }
}
