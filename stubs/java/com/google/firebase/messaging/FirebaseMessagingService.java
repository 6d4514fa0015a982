// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: started with a message's data as Intent extras, it hands the message to onMessageReceived on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(new Runnable() {
            public void run() {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
