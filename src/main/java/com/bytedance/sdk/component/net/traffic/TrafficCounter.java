package com.bytedance.sdk.component.net.traffic;

import com.bytedance.sdk.component.net.core.Request;
import com.bytedance.sdk.component.net.core.RequestBody;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stateless helper; callers keep their own counter and pass it in, so one method can update any
 * number of independent totals.
 */
public class TrafficCounter {
    // Adds size to the counter only when the request body is marked for traffic counting.
    public static void countBytes(AtomicLong statisticsNum,int size,Request request) {

        RequestBody requestBody = request.body();
        if (requestBody != null && requestBody.shouldCountTraffic()) {

            // A null counter is skipped silently, so counting stays optional for callers.
            if (statisticsNum != null) {
                statisticsNum.getAndAdd(size);
            }
        }

    }
}
