/*
 * One animation step, which reposts itself. Each run shows progressValue, then increments it and
 * reposts after 50 ms while it is below the target.
 */
package pl.calvivio.www.carsystem_googleplay.Activities;

import android.os.Handler;

class ProgressStepRunnable implements Runnable {

    final ProgressRunnable parent;
    final Handler handler;

    ProgressStepRunnable(ProgressRunnable parent, Handler handler) {
        this.parent = parent;
        this.handler = handler;
    }

    @Override
    public void run() {
        this.parent.owner.mProgressBar.setProgress(this.parent.owner.progressValue);

        // Example: with value 40 and target 43, the runs show 40, 41, 42 and 43, and the fourth
        // run stops. A target at or below the value shows the value once, and the bar never moves
        // back.
        if (this.parent.targetProgress > this.parent.owner.progressValue) {
            this.parent.owner.progressValue++;
            this.handler.postDelayed(this, 50);
        }
    }
}
