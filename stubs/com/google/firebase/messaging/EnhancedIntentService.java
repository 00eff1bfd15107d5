// Stand-in for Firebase Messaging's EnhancedIntentService (its intent-processing step).
package com.google.firebase.messaging;

import android.content.Intent;

import app.tasks.TaskSource;

public class EnhancedIntentService {
    public void _lambda$processIntent$0$com_google_firebase_messaging_EnhancedIntentService(Intent intent, TaskSource taskSource) {}
}
