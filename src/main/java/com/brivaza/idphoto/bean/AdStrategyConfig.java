/*
 * Holds an ad strategy configuration, marked @Keep so code shrinking keeps these classes and their
 * members. It carries audit entries (channel list, splash limit list and version), a normalVersion
 * list, and a notAudit section. That section's ad_delay map is resolved by getAdDelay from the
 * most specific key to the least.
 */
package com.brivaza.idphoto.bean;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class AdStrategyConfig {
    private List<Audit> audit;

    public List<Audit> getAudit() {
        return this.audit;
    }

    public void setAudit(List<Audit> audit) {
        this.audit = audit;
    }

    public List<String> getNormalVersion() {
        return this.normalVersion;
    }

    public void setNormalVersion(List<String> normalVersion) {
        this.normalVersion = normalVersion;
    }

    private List<String> normalVersion;
    public NotAudit notAudit;

    @Keep
    public class Audit {
        private List<String> channel;
        private List<String> splash_limit;
        private int version;

        public List<String> getChannel() {
            return this.channel;
        }

        public void setChannel(List<String> channel) {
            this.channel = channel;
        }

        public int getVersion() {
            return this.version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public List<String> getSplash_limit() {
            return this.splash_limit;
        }

        public void setSplash_limit(List<String> splash_limit) {
            this.splash_limit = splash_limit;
        }
    }

    @Keep
    public static class NotAudit {
        public Map<String, Long> ad_delay;
        public static final long DEFAULT_DELAY = 3;

        /**
         * Tries position_channel, then position alone, then "common", and falls back to
         * DEFAULT_DELAY. For example, position "splash" with channel 5 looks up "splash_5", then
         * "splash", then "common", and returns 3 if none is present. ad_delay must be non-null
         * before this is called.
         */
        public long getAdDelay(String position, int channel) {
            String key = position + '_' + channel;
            if (this.ad_delay.containsKey(key)) {
                return this.ad_delay.get(key).longValue();
            }
            if (this.ad_delay.containsKey(position)) {
                return this.ad_delay.get(position).longValue();
            }
            if (this.ad_delay.containsKey("common")) {
                return this.ad_delay.get("common").longValue();
            }
            return DEFAULT_DELAY;
        }
    }
}
