// Stand-in do serviço de push GCM (não servido aqui): entrega um registration id novo, o mesmo
// para o aparelho enquanto o processo vive.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instancia;
    private String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instancia == null)
            instancia = new GoogleCloudMessaging();
        return instancia;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty())
            throw new IOException("INVALID_SENDER");
        if (registrationId == null)
            registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
        return registrationId;
    }
}
