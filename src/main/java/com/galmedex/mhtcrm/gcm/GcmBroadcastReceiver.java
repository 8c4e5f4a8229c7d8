/*
 * Rewrites the push intent's component, so the same intent, extras included, starts
 * GcmIntentService. That service must complete the wakeful intent for the lock to be released.
 */
package com.galmedex.mhtcrm.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands a push intent to GcmIntentService, holding a wake lock until the service releases it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context, GcmIntentService.class);
        startWakefulService(context, intent.setComponent(comp));
    }
}
