/*
 * Shows one order category's paged list. getOnlineDataInBackground runs GetMyOrderTask
 * synchronously, using the category id as status and the current page. doOnPostExecute then merges
 * the result into mArticles, whose list the adapter displays by reference. Tapping an unpaid order
 * whose code isn't 3 builds a Product for PostOrderActivity; any other tap opens
 * MyOrderDetailActivity.
 */
package com.peldavik.module.settings.myorder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.pay.PostOrderActivity;
import com.zenmerex.smartcode.pay.Product;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.settings.myorder.model.ItemMyOrder;
import com.peldavik.module.settings.myorder.model.MyOrderCategory;
import com.peldavik.module.settings.myorder.model.MyOrderResponse;
import com.peldavik.module.settings.myorder.task.GetMyOrderTask;

public class MyOrderListFragment extends BaseArticleFragment<MyOrderCategory, MyOrderResponse, MyOrderListAdapter, ListView>
{

	/**
	 * Set after the first merge that gets past the empty checks. From then on, an empty page only
	 * shows a no-new-data toast and leaves the list and mPage unchanged.
	 */
	private boolean isloaded = false;
	protected MyOrderResponse mArticles = new MyOrderResponse();
	public static MyOrderListFragment getInstance(MyOrderCategory category, int position)
	{
		MyOrderListFragment articleFragment = new MyOrderListFragment();
		articleFragment.setArguments(BaseArticleFragment.buildBundle(category, position));
		return articleFragment;
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.fragment_myactivitylist;
	}

	@Override
	protected void loadOfflineData()
	{
		

	}

	@Override
	protected void addHeaderView(LayoutInflater inflater, AbsListView listView)
	{

	}

	@Override
	public void listViewBindAdapter()
	{
		mAdapter = new MyOrderListAdapter(mImageFetcher);
		mAdapter.setDataset(mArticles.list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public MyOrderResponse getOnlineDataInBackground()
	{
		GetMyOrderTask task = new GetMyOrderTask();
		task.page_number = mPage;
		// cate_id must parse as a decimal integer; the tabs built by the activity use 0, 1 and 2.
		task.status=Integer.parseInt(mCategory.getCate_id()) ;
		task.doWork();
		// A failed task or a missing response returns null, which doOnPostExecute ignores.
		if (task.isResultOK() && task.mResponse != null)
		{

			return task.mResponse;
		}
		else
		{
			return null;
		}
	}

	private boolean isAutoLoad()
	{
		return isloaded;
	}

	public void doOnPostExecute(MyOrderResponse result)
	{
		if (result != null)
		{
			if (result.HasError())
			{
				Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_LONG).show();
			}
			else
			{
				// When both the shown list and the new page are empty, the empty view appears and
				// mPage does not advance.
				if (mArticles.list.size() == 0 && result.list.size() == 0)
				{
					mEmptyView.setVisibility(View.VISIBLE);
					return;
				}

				if (result.list.size() == 0 && isAutoLoad())
				{
					Toast.makeText(getActivity(), "没有新的数据", Toast.LENGTH_SHORT).show();
					return;
				}
				saveUpdateTime(System.currentTimeMillis());
				isloaded = true;
				// When mPage is 0, the new page replaces any rows already shown instead of being
				// appended. Each merge then advances mPage, so a merge at page 0 leaves the next
				// request asking for page 1.
				if (mPage == 0 && mArticles != null && mArticles.list.size() > 0)
				{
					mArticles.list.clear();
				}
				mPage++;

				// The whole merged list, not just this page, is saved under the category's
				// toString value.
				mArticles.list.addAll(result.list);
				// 缓存文章数据
				OfflineStorage.saveOfflineData(mArticles.list, mCategory.toString());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions outside the current list are ignored.
		if (position < 0 || position >= mArticles.list.size())
		{
			return;
		}
		ItemMyOrder item = mArticles.list.get(position);
		// A Product is built only in the unpaid tab (cate_id "0") and only when the order's code
		// is not "3". It carries the order's goods, quantity, price and address to
		// PostOrderActivity. Code "3" orders and taps in the other tabs open the detail screen
		// instead.
		if(this.mCategory.getCate_id().equalsIgnoreCase("0")&&!item.code.equals("3"))
		{
			Product product = new Product();
			product.gbid = item.gbid;
			product.maxnum = item.maxnum;
			product.num = item.num;
			product.price = item.price;
			product.subject = item.title;
			product.orderno=item.orderno;
			product.addr_name=item.addr_name;
			product.addr_id=item.addr_id;
			product.addr_tel=item.addr_tel;
			product.addr_detail=item.addr_detail;
			product.addr_zip=item.addr_zip;
			PostOrderActivity.gotoActivity(getActivity(), product);			
		}
		else
		{
			MyOrderDetailActivity.gotoActivity(getActivity(), item);			
		}

	}

}
