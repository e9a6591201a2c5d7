package com.bradanor.velocityweather.Utilities;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's task: doInBackground runs on a new thread, onPostExecute on the thread that called
 * execute (the main thread when that one has no looper).
 */
public abstract class AsyncTask<Params, Progress, Result>
{
    protected abstract Result doInBackground(Params[] params);

    protected void onPostExecute(Result result) {}

    public final AsyncTask<Params, Progress, Result> execute(final Params... params)
    {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }).start();
        return this;
    }
}
