// Stand-in for Google Cloud Messaging (a push service, not served): hands out a local token and
// reads the message type of a push intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** A push intent without a message_type extra is a plain message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /** No push service is reached: the token is made here, one per call. */
    public String register(String... senderIds) {
        // Only the first sender id is used; unlike the real call, no IOException is thrown.
        return "local-" + senderIds[0] + "-" + UUID.randomUUID();
    }
}
