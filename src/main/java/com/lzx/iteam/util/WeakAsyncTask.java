/*
 * Runs an AsyncTask against a target held only through a weak reference. Each lifecycle step first
 * reads the reference and forwards to the matching target-taking hook only if the target is still
 * reachable. Subclasses must implement the background hook and may override the pre and post
 * hooks.
 */
package com.lzx.iteam.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        // When the target has been collected, the work is skipped and null becomes the result. The
        // later onPostExecute also skips, since a cleared weak reference stays cleared.
        return target != null ? doInBackground(target, params) : null;
    }



    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {

    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected void onPostExecute(WeakTarget target, Result result) {

    }

}
