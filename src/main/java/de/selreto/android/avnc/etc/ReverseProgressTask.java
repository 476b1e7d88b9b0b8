/*
 * Refills the progress bar after a countdown, taking as long as the countdown ran, then marks the
 * controller idle and reports 0.
 */
package de.selreto.android.avnc.etc;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.ProgressBar;

final class ReverseProgressTask extends AsyncTask<Void, Integer, Integer> {
    final ProgressCallback callback;
    final ProgressBar progressBar;

    ReverseProgressTask(ProgressCallback callback, ProgressBar progressBar) {
        this.callback = callback;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... voids) {

        long starttime = SystemClock.uptimeMillis();
        int progress = 0;

        // With elapsed 300 the bar starts near 900 and reaches 1200 after 30 seconds; with elapsed
        // 0 the loop is skipped and completion is immediate.
        while (progress < ProgressController.elapsed) {
            progress = (int) ((SystemClock.uptimeMillis() - starttime) / 100L);
            publishProgress(1200 - (ProgressController.elapsed - progress));
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread, so idle is already reset when the callback sees completion.
        ProgressController.idle = true;
        callback.onComplete(0);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressBar.setProgress(values[0]);
    }
}
