// Stand-in for the Getui push SDK's PushManager: records initialize and feedback calls; the client id is input, handed to the app's declared GTIntentService on initialize.
package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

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
        if (clientId == null) {
            return;
        }
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                Class<?> type = Class.forName(service.name);
                if (GTIntentService.class.isAssignableFrom(type)) {
                    ((GTIntentService) type.getDeclaredConstructor().newInstance()).onReceiveClientId(context, clientId);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("push service not reachable", e);
        }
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
