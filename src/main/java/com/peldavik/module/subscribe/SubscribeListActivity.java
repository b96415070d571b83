/*
 * Screen that loads the user's subscription items and shows them in a drag-sortable, checkable
 * list. The user can reorder and check rows, then submit the checked ids. onCreate binds the drag
 * controller first and then starts GetSubscribeTask. The adapter and the row check states are only
 * created when onTaskFinished gets task 42. The submit menu item builds a comma-separated id
 * string and runs PostSubscribeTask. When task 43 succeeds, the screen returns RESULT_OK and
 * closes.
 */
package com.peldavik.module.subscribe;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmerex.smartcode.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.subscribe.model.ItemSubscribe;
import com.peldavik.module.subscribe.model.SubscribeResponse;
import com.peldavik.module.subscribe.task.GetSubscribeTask;
import com.peldavik.module.subscribe.task.PostSubscribeTask;

import java.util.ArrayList;

public class SubscribeListActivity extends CommonBaseActivity {

	public int dragStartMode = DragSortController.ON_DOWN;
	public boolean removeEnabled = false;
	public int removeMode = DragSortController.FLING_REMOVE;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	protected ArrayList<ItemSubscribe> mItemSubscribeList = new ArrayList<ItemSubscribe>();
	private GetSubscribeTask mGetSubscribeTask = null;
	private ArrayAdapter<String> adapter;
	private DragSortListView mListView;
	private DragSortController mController;
	private ArrayList<String> list;

	// keeps the subscription list in step with the dragged rows
	private DragSortListView.DropListener onDrop = 
			new DragSortListView.DropListener() {

		// Moves the adapter row, its check state and the matching mItemSubscribeList entry
		// together. For example, dropping row 0 at 2 on A,B,C gives B,C,A in both lists.
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				String item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				mListView.moveCheckState(from, to);
				ItemSubscribe subscribeItem = mItemSubscribeList.get(from);
				mItemSubscribeList.remove(subscribeItem);
				mItemSubscribeList.add(to,subscribeItem);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribelist);
		init();
	}

	private void listViewBindAdapter() {
		mListView.setDropListener(onDrop);
		// These flags are read once, when the controller is built. Changing the public fields
		// later does not affect the current controller.
		mController = buildController(mListView);
		mListView.setFloatViewManager(mController);
		mListView.setOnTouchListener(mController);
		mListView.setDragEnabled(dragEnabled);
	}

	private void findViews() {
		mListView = (DragSortListView) findViewById(R.id.list_article);
	}

	private void init() {
		initTitlebar("订阅");
		// findViews must run before listViewBindAdapter, which dereferences mListView.
		findViews();
		listViewBindAdapter();
		// The request is asynchronous. No adapter is set until task 42 finishes, so the list stays
		// empty until then.
		loadOnlineData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, "提交").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Id 1 matches the single item added in onCreateOptionsMenu.
		case 1:
			postSubscribeData();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void postSubscribeData() {
		String ids = "";
		// For an ArrayAdapter, an item id equals its row position, so each id is used as an index
		// into mItemSubscribeList.
		long [] checkedIds = mListView.getCheckItemIds();
		for( int i=0;i<checkedIds.length;i++){
			String separator = ",";
			if(i == checkedIds.length-1)
				separator = "";
			// The separator is left out after the last id. For example, checked positions 0 and 2
			// with ids 7 and 9 give "7,9". With no rows checked, ids stays empty.
			ids += mItemSubscribeList.get((int)checkedIds[i]).id+separator;
		}
		PostSubscribeTask task = new PostSubscribeTask();
		task.list = ids;
		runBaseTask(task, this);
	}

	protected void loadOnlineData() {
		mGetSubscribeTask = new GetSubscribeTask();
		runBaseTask(mGetSubscribeTask, this);
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask baseTask = (BaseTask) object;
		switch (baseTask.getTaskId()) {
		case TaskID.TASK_GET_Subscribe: {
			GetSubscribeTask task = (GetSubscribeTask) baseTask;
			if (task.isResultOK()) {
				SubscribeResponse response = task.mResponse;
				// The response is used without a null check, on the assumption that a successful task
				// has filled it.
				if (!response.HasError()) {
					// The adapter shows only the items for which isForAndroid is true, and
					// mItemSubscribeList keeps just those, in the rows' order, so the positions
					// that drop, the checks and the post use index both alike.
					mItemSubscribeList = new ArrayList<ItemSubscribe>();
					list = new ArrayList<String>(response.list.size());
					for (int i = 0; i < response.list.size(); i++) {
						if(response.list.get(i).isForAndroid()){
							mItemSubscribeList.add(response.list.get(i));
							list.add(response.list.get(i).title);
						}
					}
					adapter = new ArrayAdapter<String>(this,
							R.layout.item_subscribe, R.id.text, list);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					for (int i = 0; i < mItemSubscribeList.size(); i++) {
						// Check states are restored for each index of mItemSubscribeList after the
						// adapter is set. Setting them before setAdapter would have no rows to
						// mark.
						mListView.setItemChecked(i, mItemSubscribeList.get(i).checked);
					}

				} else {
					Toast.makeText(this, response.getErrMsg(), Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		}
		case TaskID.TASK_POST_Subscribe: {
			PostSubscribeTask task = (PostSubscribeTask) baseTask;
			if (task.isResultOK()) {
				Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
				// Reports success to the starting activity before closing.
				this.setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
			}
			break;
		}

		}
	}

	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}
}
