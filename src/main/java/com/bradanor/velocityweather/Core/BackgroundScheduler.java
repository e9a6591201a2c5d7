package com.bradanor.velocityweather.Core;

import android.os.Handler;
import android.os.HandlerThread;

/** Background queues of the SDK: apiQueue runs the parsing of API responses on its own thread. */
final class BackgroundScheduler
{
    static final BackgroundScheduler scheduler = new BackgroundScheduler();

    final Queue apiQueue = new Queue("VelocityWeatherAPI");

    static final class Queue
    {
        final Handler handler;

        Queue(String name)
        {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }
}
