package com.peldavik.framework.core;

import android.os.AsyncTask;

/**
 * Runs one BaseTask off the main thread and reports its start, progress and end to a
 * TaskListener on the main thread.
 */
public class ExecutorAsyncTask extends AsyncTask<BaseTask, Integer, BaseTask> {

	private BaseTask mBaseTask;
	private TaskListener mTaskListener;

	public ExecutorAsyncTask(BaseTask baseTask, TaskListener taskListener) {
		mBaseTask = baseTask;
		mTaskListener = taskListener;
	}

	@Override
	protected void onPreExecute() {
		if (mTaskListener != null)
			mTaskListener.onTaskStart(mBaseTask);
	}

	@Override
	protected BaseTask doInBackground(BaseTask... params) {
		mBaseTask.run();
		return mBaseTask;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mTaskListener != null)
			mTaskListener.onTaskUpdate(mBaseTask, values);
	}

	@Override
	protected void onPostExecute(BaseTask result) {
		if (mTaskListener != null)
			mTaskListener.onTaskFinished(mBaseTask);
	}

	@Override
	protected void onCancelled() {
		mBaseTask.setCancel(true);
	}
}
