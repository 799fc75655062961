/*
 * Runs doInBackground on a new thread and posts its result and any published progress back through
 * a Handler made at construction, so onProgressUpdate and onPostExcute run on the constructing
 * thread's Looper. A cancel flag, read and written under the object's lock, stops delivery of the
 * result once set.
 */
package com.qualarel.zphoto.utils;

import android.os.Handler;

public abstract class RCAsyncTask<Param, Progress, Result> {
 
    /**
     * Made with no Looper argument, so it binds to the Looper of the thread that constructs the
     * task; building one on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler();
    private Thread mTaskThread;
    private boolean mIsCanceled = false;
    
    protected void onPreExcute() {}
    protected void onPostExcute(Result result) {}
    
    /**
     * onPreExcute runs synchronously on the caller's thread before the worker starts; each call
     * starts a new thread and replaces mTaskThread.
     */
    public void execute(final Param... param) {
        onPreExcute();
        mTaskThread = new Thread(new TaskThread(param));
        mTaskThread.start();
    }
    
    protected abstract Result doInBackground(Param... param);
    
    /**
     * Interrupting does not stop doInBackground unless that code checks isCanceled or reacts to
     * the interrupt, but its result is then dropped.
     */
    public synchronized void cancel(boolean isCancel) {
        mIsCanceled = true;
        if (mTaskThread != null) {
            mTaskThread.interrupt();
        }
    }
    
    public synchronized boolean isCanceled() {
        return mIsCanceled;
    }
    
    protected void onProgressUpdate(Progress result) {}
    
    public void publishProgress(Progress result) {
        if (! isCanceled())
            mHandler.post(new ProgressTask(result));
    }
    
    private class TaskThread implements Runnable {

        private Param[] param;
        
        public TaskThread(Param... param) {
            this.param = param;
        }

        @Override
        public void run() {
            if (! isCanceled()) {
                Result result = doInBackground(param);
                // Checked again after the work, and once more in ResultTask on the handler thread,
                // so a cancel arriving at any point before delivery prevents onPostExcute.
                if (! isCanceled())
                    mHandler.post(new ResultTask(result));
            }
        }
        
    }
    
    private class ResultTask implements Runnable {

        private Result result;
        
        public ResultTask(Result result) {
            this.result = result;
        }

        @Override
        public void run() {
            if (! isCanceled()) {
                onPostExcute(result);
            }
        }
        
    }
    
    private class ProgressTask implements Runnable {

        private Progress progress;
        
        public ProgressTask(Progress progress) {
            this.progress = progress;
        }
        
        @Override
        public void run() {
            // Unlike ResultTask, this does not recheck the flag, so progress posted before a
            // cancel is still delivered.
            onProgressUpdate(progress);
        }
        
    }

}
