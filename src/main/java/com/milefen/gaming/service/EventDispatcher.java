/*
 * Sends events and other JSON to the backend over one shared OkHttpClient. post builds the URL
 * from two config keys and throws on any status but 200. send turns that into a SendResult.
 * enqueue keeps events in order in pending on one worker thread, while sendSync sends at once and
 * bypasses the queue.
 */
package com.milefen.gaming.service;

import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.event.BaseEvent;
import com.milefen.gaming.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends events (BaseEvent.toJson) to the backend's event endpoint: enqueue in order on one worker
 * thread (an event that fails stays queued and goes again before the next one), sendSync at once.
 */
public class EventDispatcher {
    private static Logger logger = new Logger("GalnovioSDK");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Only the worker thread touches this list; it holds events not yet sent, oldest first.
     */
    private final LinkedList<String> pending = new LinkedList<>();

    public static class SendResult {
        private final int statusCode;
        private final Throwable throwable;

        SendResult(int statusCode, Throwable throwable) {
            this.statusCode = statusCode;
            this.throwable = throwable;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }

    /**
     * The ServiceContext is not kept.
     */
    public EventDispatcher(ServiceContext serviceContext) {
    }

    /**
     * POSTs JSON to gcp_base_url + mYLAppKey + "/" + path and returns the response body; a status
     * other than 200 throws.
     */
    public static String post(String path, String json) throws IOException {
        String url = GalnovioConfig.getIdFromConfig("gcp_base_url") + GalnovioConfig.getIdFromConfig("mYLAppKey") + "/" + path;
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).build();
        // The response is closed in the finally block, whether post returns or throws.
        Response response = client.newCall(request).execute();
        try {
            if (response.code() != 200) {
                throw new IOException("status " + response.code() + " from " + url);
            }
            return response.body() != null ? response.body().string() : "";
        } finally {
            response.close();
        }
    }

    /**
     * Any IOException becomes status 0 with the exception, and success always reports 200, since
     * post throws on other codes.
     */
    private static SendResult send(String json) {
        try {
            post("event", json);
            return new SendResult(200, null);
        } catch (IOException e) {
            logger.errorLog("event send failure: " + e);
            return new SendResult(0, e);
        }
    }

    public void enqueue(BaseEvent event) {
        // The event is serialized on the caller's thread, so later changes to the event object are
        // not sent.
        final String json = event.toJson();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.add(json);
                    // The loop stops at the first failure, leaving that event at the head; it is
                    // tried again only when the next enqueue runs, ahead of the new event.
                    while (!pending.isEmpty() && send(pending.peek()).getThrowable() == null) {
                        pending.poll();
                    }
                }
            }
        });
    }

    /**
     * A list of exactly one result, and a failure is not queued for a retry.
     */
    public List<SendResult> sendSync(BaseEvent event) {
        List<SendResult> results = new ArrayList<>();
        results.add(send(event.toJson()));
        return results;
    }
}
