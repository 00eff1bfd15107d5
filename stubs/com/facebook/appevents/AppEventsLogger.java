// Stand-in for the Facebook SDK's AppEventsLogger: records every logged event in `events` for a run to read back.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.AppContextProvider;

public class AppEventsLogger {
    public static final Companion Companion = new Companion();
    /** Every event logged by any logger, oldest first. */
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    /** Like the SDK, refuses while sdk.AppContextProvider is not initialised. */
    public static AppEventsLogger newLogger(Context context) {
        if (!AppContextProvider.initialized.get()) {
            throw new IllegalStateException("Facebook SDK state not initialized");
        }
        return new AppEventsLogger(AppContextProvider.getApplicationId());
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void logEvent(String eventName) {
        events.add(new Event(eventName, null, null));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(new Event(eventName, valueToSum, parameters));
    }

    public static final class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }

    public static final class Companion {
        public String getAnonymousAppDeviceGUID(Context context) {
            return null;
        }
    }
}
