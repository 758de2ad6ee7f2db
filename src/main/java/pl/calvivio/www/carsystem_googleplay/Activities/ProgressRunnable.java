/*
 * Posted on the UI thread by LoginActivity.progress. It sets the message, then starts a
 * ProgressStepRunnable loop that moves the bar toward targetProgress one unit every 50 ms.
 */
package pl.calvivio.www.carsystem_googleplay.Activities;

import android.os.Handler;

class ProgressRunnable implements Runnable {
    final LoginActivity owner;
    final String message;
    final int targetProgress;

    ProgressRunnable(LoginActivity owner, String message, int targetProgress) {
        this.owner = owner;
        this.message = message;
        this.targetProgress = targetProgress;
    }

    @Override
    public void run() {
        this.owner.setProgressMessage(this.owner.progressBarMessagess, this.message);

        // A Handler built with no arguments uses the current thread's looper. This code runs
        // through runOnUiThread, so every step also runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new ProgressStepRunnable(this, handler), 50);
    }
}
