// Stand-in for the Getui push SDK's PushManager: records initialize and feedback calls; the client id is input.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    public static String clientId;
    public static int initializeCount;
    public static String feedbackTaskId;
    public static String feedbackMessageId;
    public static int feedbackActionId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initializeCount++;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedbackTaskId = taskId;
        feedbackMessageId = messageId;
        feedbackActionId = actionId;
        return true;
    }
}
