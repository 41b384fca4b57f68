package com.milefen.gaming.service;

import android.content.Context;

import com.milefen.gaming.event.BaseEvent;
import com.milefen.gaming.event.ErrorEvent;
import com.milefen.gaming.utils.Logger;

/**
 * Holds the SDK's context and dispatcher for the parts that report on their own: errors, and the
 * events of the ad tracker, verification and payment.
 */
public class CoreServices {
    private static Logger logger = new Logger("GalnovioSDK");
    private static Context context;
    private static EventDispatcher dispatcher;

    public static void init(Context ctx, EventDispatcher eventDispatcher) {
        context = ctx;
        dispatcher = eventDispatcher;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Queues the event; before init it is only logged.
     */
    public static void send(BaseEvent event) {
        if (dispatcher == null) {
            logger.infoLog("event dropped before init: " + event.toJson());
            return;
        }
        dispatcher.enqueue(event);
    }

    public static void reportException(Throwable t, String where) {
        logger.errorLog(where, t);
        if (context == null) {
            return;
        }
        ErrorEvent event = new ErrorEvent(context);
        event.setType(ErrorEvent.ErrorType.Exception);
        event.setThrowable(t);
        event.setMessage(where + ": " + event.getMessage());
        send(event);
    }
}
