// Stand-in for com.ihsanbal.logging (LoggingInterceptor, not served): how much of a call is logged.
package com.ihsanbal.logging;

import okhttp3.logging.HttpLoggingInterceptor;

public enum Level {
    BASIC(HttpLoggingInterceptor.Level.BASIC);

    final HttpLoggingInterceptor.Level okhttpLevel;

    Level(HttpLoggingInterceptor.Level okhttpLevel) {
        this.okhttpLevel = okhttpLevel;
    }
}
