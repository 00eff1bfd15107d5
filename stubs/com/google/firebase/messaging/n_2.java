// Stand-in for a merged obfuscated class: Play Billing's BillingFlowParams.Builder, EmojiCompat's MetadataRepo, FCM's ServiceStarter and message (the roles the tree uses).
package com.google.firebase.messaging;

import android.content.Context;
import android.graphics.Typeface;

import billing.client.BillingFlowParams;

import java.util.ArrayDeque;
import java.util.ArrayList;

import subscription.SubscriptionUpdateBuilder;

public class n_2 {
    private static n_2 starter;

    /** Builder: account id; service starter: cached service class name. */
    public Object a;
    public String b;
    public ArrayList c;
    /** Builder: subscription update; service starter: queued message intents. */
    public Object d;

    public n_2() {
    }

    public n_2(Typeface typeface, Object metadataList) {
    }

    public BillingFlowParams a() {
        return new BillingFlowParams((String) a, b, c, (SubscriptionUpdateBuilder) d);
    }

    public static synchronized n_2 d() {
        if (starter == null) {
            starter = new n_2();
            starter.d = new ArrayDeque<>();
        }
        return starter;
    }

    public boolean f(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0;
    }
}
