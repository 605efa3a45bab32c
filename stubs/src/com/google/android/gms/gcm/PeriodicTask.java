/*
 * Stand-in for the GCM Network Manager's com.google.android.gms.gcm.PeriodicTask and its Builder
 * (play-services-gcm is not served): a task run every period seconds.
 */
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    private final long period;

    private PeriodicTask(Builder builder) {
        super(builder.serviceName, builder.tag);
        this.period = builder.period;
    }

    public long getPeriod() {
        return period;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private long period;

        public Builder() {
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            this.period = periodInSeconds;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Builds with no checks, whereas the library throws if the service, tag or period was not
         * set.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
