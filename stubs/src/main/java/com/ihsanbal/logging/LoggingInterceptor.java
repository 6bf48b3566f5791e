// Stand-in for com.ihsanbal.logging (LoggingInterceptor, not served): hands the logging on to
// OkHttp's own HttpLoggingInterceptor, writing each line to android.util.Log at the chosen priority.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {
    private final HttpLoggingInterceptor delegate;

    private LoggingInterceptor(Builder builder) {
        final int priority = builder.type;
        delegate = new HttpLoggingInterceptor(message -> Log.println(priority, "LoggingI", message));
        delegate.setLevel(builder.level.okhttpLevel);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    public static class Builder {
        private Level level = Level.BASIC;
        private int type = Log.INFO;

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** Log priority of the lines, as android.util.Log (e.g. Log.VERBOSE = 2). */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
