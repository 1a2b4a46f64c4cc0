package com.bralera.trustycamerafree;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Started by MainActivity and kept running: a started, sticky service
public class StickyService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
