/*
 * Shows the user's task list and opens a task's page when a row is tapped. Every resume starts a
 * GetUserTaskListTask through runBaseTask. onTaskFinished then hands the parsed list to
 * DataListAdapter and refreshes the ListView, or shows the server's error message as a toast. The
 * activity and the adapter hold the same ArrayList, so the adapter must be given the new list each
 * time mItemList is replaced.
 */
package com.peldavik.module.settings.usertask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.settings.usertask.model.ItemUserTask;
import com.peldavik.module.settings.usertask.model.UserTaskListResponse;
import com.peldavik.module.settings.usertask.task.GetUserTaskListTask;

import java.util.ArrayList;

public class UserTaskListActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;

	/**
	 * Starts empty, so no rows show until the first reply arrives. Each successful load replaces
	 * this list rather than filling it.
	 */
	protected ArrayList<ItemUserTask> mItemList = new ArrayList<ItemUserTask>();

	private DataListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		init();
	}

	/**
	 * Must run after setContentView because it looks up the list view in the inflated layout. It
	 * also creates the adapter that onTaskFinished and onItemClick depend on.
	 */
	private void findViews() {
		mListView = (ListView) findViewById(R.id.list_article);
		adapter = new DataListAdapter();
		adapter.setDataset(mItemList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	private void init() {
		initTitlebar("任务列表");
		findViews();
	}

	@Override
	protected void onResume() {
		// Loading on every resume, not only in onCreate, refreshes the task states when the user
		// comes back from a task's web page or another screen.
		this.loadOnlineData();
		super.onResume();
	}

	protected void loadOnlineData() {
		GetUserTaskListTask task = new GetUserTaskListTask();
		runBaseTask(task, this);
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask baseTask = (BaseTask) object;

		// Only the user-task result is handled, and any other task id is ignored.
		switch (baseTask.getTaskId()) {
		case TaskID.TASK_GET_usertask:// 获取任务列表
			GetUserTaskListTask task = (GetUserTaskListTask) baseTask;
			// When the request failed, the screen stays as it was and no message is shown.
			if (task.isResultOK()) {
				UserTaskListResponse response = task.mResponse;
				if (!response.HasError()) {
					// The response's own list becomes the data set. The adapter therefore needs
					// setDataset again before notifyDataSetChanged, or it would keep drawing the
					// old list.
					mItemList = response.list;
					adapter.setDataset(mItemList);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(UserTaskListActivity.this, response.getErrMsg(), Toast.LENGTH_LONG).show();
				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Reads straight from the list passed to setDataset, and a null list counts as zero rows.
	 */
	public class DataListAdapter extends BaseAdapter {
		public ArrayList<ItemUserTask> mDataset;

		public void setDataset(ArrayList<ItemUserTask> list) {
			mDataset = list;
		}

		@Override
		public int getCount() {
			return mDataset == null ? 0 : mDataset.size();
		}

		@Override
		public ItemUserTask getItem(int position) {
			return mDataset.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and onItemClick finds its item by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. A new row is inflated and its text views cached in a ViewHolder
			// tag only when no old row is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usertask, parent, false);
				viewHolder = new ViewHolder();

				viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
				viewHolder.text_score = (TextView) convertView.findViewById(R.id.text_score);
				viewHolder.text_state = (TextView) convertView.findViewById(R.id.text_state);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ItemUserTask item = getItem(position);
			// 显示数据
			viewHolder.text_title.setText(item.title);
			viewHolder.text_score.setText(item.score);
			// Shows the label from ItemUserTask.getState rather than the raw state code.
			viewHolder.text_state.setText(item.getState());

			return convertView;
		}
	}

	/**
	 * Caches the three text views of a row so getView skips repeated findViewById lookups.
	 */
	private static class ViewHolder {
		TextView text_title;
		TextView text_score;
		TextView text_state;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Passes the task's url and title on to the web activity, while the other arguments are
		// fixed.
		if (adapter != null) {
			ItemUserTask item = adapter.getItem(position);
			BizUtil.showWebBroserActivity(this, "", item.url, item.title, "", false, false);
		}

	}
}
