/*
 * Checks once, when the class initializes, whether java.sql.Date can be loaded, and stores the
 * result in sqlAvailable. If it loads, the class fills four more static fields: two DateType hooks
 * that turn a java.util.Date into java.sql.Date or Timestamp, and the adapter factories taken from
 * the three SQL adapter classes. If it does not load, all five of those fields are null, so
 * callers must test sqlAvailable before using any of them.
 */
package compat.sqldate;

import com.google.gson.internal.bind.DefaultDateTypeAdapter;
import com.google.gson.internal.sql.SqlDateTypeAdapter;
import com.google.gson.internal.sql.SqlTimeTypeAdapter;
import com.google.gson.internal.sql.SqlTimestampTypeAdapter;

import json.AdapterFactory;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypeAdapters {
    /** {@code true} if Java SQL classes are available; {@code false} otherwise. */
    public static final boolean sqlAvailable;

    /**
     * Both hooks keep only the epoch milliseconds of the input, so a value of 1000 becomes a SQL
     * value of 1000 ms; both are null when sqlAvailable is false.
     */
    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> sqlDateFactory;
    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> sqlTimestampFactory;
    
    public static AdapterFactory dateAdapter;
    
    public static AdapterFactory timeAdapter;
    
    public static AdapterFactory timestampAdapter;

    static {
        // The local is needed because the blank final sqlAvailable may be assigned only once,
        // after the try/catch has settled the outcome.
        boolean sqlFound;
        try {
            Class.forName("java.sql.Date");
            sqlFound = true;
        } catch (ClassNotFoundException notFound) {
            sqlFound = false;
        }
        sqlAvailable = sqlFound;
        if (sqlAvailable) {
            sqlDateFactory = new DefaultDateTypeAdapter.DateType<Date>(Date.class) {
                @Override
                public Date deserialize(java.util.Date value) {
                    // Copying getTime() builds a new SQL value instead of casting, so any
                    // java.util.Date subclass is accepted.
                    return new Date(value.getTime());
                }
            };
            sqlTimestampFactory = new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {
                @Override
                public Timestamp deserialize(java.util.Date value) {
                    return new Timestamp(value.getTime());
                }
            };
            // These three factories are read from the SQL adapter classes, which is only reached
            // once java.sql.Date is known to load.
            dateAdapter = SqlDateTypeAdapter.b;
            timeAdapter = SqlTimeTypeAdapter.b;
            timestampAdapter = SqlTimestampTypeAdapter.b;
        } else {
            sqlDateFactory = null;
            sqlTimestampFactory = null;
            dateAdapter = null;
            timeAdapter = null;
            timestampAdapter = null;
        }

    }

}
