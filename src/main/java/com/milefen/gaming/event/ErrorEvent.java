/*
 * Builds an error report event. Its single ErrorPayload defaults to the logical-error type, with
 * creation time, a random event id and the session id. The message is set either from a plain
 * string or from a throwable's text and stack frames. The ErrorType enum maps each kind to its
 * wire string through toString.
 */
package com.milefen.gaming.event;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.milefen.gaming.service.ForegroundTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ErrorEvent extends BaseEvent<ErrorEvent.ErrorPayload> {

    private ErrorPayload payload;

    /**
     * Sets moduleType after super because the base constructor leaves it null. The payload list
     * holds the same object, so later setType or setMessage calls still reach toJson.
     */
    public ErrorEvent(Context context) {
        super(context);
        moduleType = ModuleType.EVENT.toString();
        payload = new ErrorPayload(context);

        List<ErrorPayload> list = new ArrayList<>();
        list.add(payload);
        setDataList(list);
    }

    public void setType(ErrorEvent.ErrorType type) {
        payload.eventType = type.toString();
    }

    /**
     * The message starts with t.toString() with no newline, then one "\tat
     * Class.method(File:line)\n" per frame. For example: "java.lang.IllegalStateException: bad\tat
     * a.B.c(B.java:10)\n". Causes and suppressed exceptions are not included.
     */
    public void setThrowable(Throwable t) {
        StringBuilder message = new StringBuilder();
        message.append(t);
        for (StackTraceElement element : t.getStackTrace()) {
            message.append("\tat " + element.getClassName() + "." + element.getMethodName()
                    + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\n");
        }
        payload.message = message.toString();
    }

    public void setMessage(String message) {
        payload.message = message;
    }

    public String getMessage() {
        return payload.message;
    }

    /**
     * The type, timestamp and id are set at declaration, so the timestamp marks payload creation
     * and setType only replaces the default type.
     */
    static class ErrorPayload {
        @SerializedName("et")
        @Expose
        private String eventType = ErrorType.LogicalError.toString();

        @SerializedName("ts")
        @Expose
        private long timestamp = System.currentTimeMillis();

        @SerializedName("eid")
        @Expose
        private String eventId = UUID.randomUUID().toString();

        @SerializedName("sid")
        @Expose
        private String sessionId;

        @SerializedName("msg")
        @Expose
        private String message;

        ErrorPayload(Context context) {
            sessionId = ForegroundTracker.getInstance().getSessionId(context);
        }
    }

    public enum ErrorType {
        LogicalError,
        Warning,
        Exception;

        @Override
        public String toString() {
            String text = "unknown";
            switch (this) {
                case LogicalError:
                    text = "err_logical";
                    break;
                case Warning:
                    text = "err_warning";
                    break;
                case Exception:
                    text = "err_exception";
                    break;
                default:
                    break;
            }
            return text;
        }
    }
}
