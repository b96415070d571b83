/*
 * Shows one order's details. gotoActivity puts the ItemMyOrder in the Intent under TAG, and init
 * reads it back, fills the text views and lists the comma-separated lottery ticket codes. Tapping
 * tv_more opens the order's detailurl in the web browser activity, passing its title and thumb.
 * init needs that extra to be present, because every field it shows is read through mItemMyOrder.
 */
package com.peldavik.module.settings.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.settings.myorder.model.ItemMyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderDetailActivity extends CommonBaseActivity
{
	public static final String TAG = MyOrderDetailActivity.class.getSimpleName();
	private ItemMyOrder mItemMyOrder;

	/**
	 * The item travels as a Serializable extra keyed by TAG, the same key init uses to read it
	 * back.
	 */
	public static void gotoActivity(Context context, ItemMyOrder item)
	{
		Intent intent = new Intent();
		intent.setClass(context, MyOrderDetailActivity.class);
		intent.putExtra(TAG, item);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		setContentView(R.layout.activity_myorderdetail);
		initTitlebar("订单详情");
		init();
	}

	@Override
	public void onClick(View v)
	{
		// The transition override comes right after the launch so the push-down animation applies
		// to it. Every click, including this one, then reaches the base handler.
		if (v.getId() == R.id.tv_more)
		{
			BizUtil.showWebBroserActivity(MyOrderDetailActivity.this, "惠生活", mItemMyOrder.detailurl, mItemMyOrder.title,mItemMyOrder.thumb,false,true);
			MyOrderDetailActivity.this.overridePendingTransition(R.anim.push_down_out, R.anim.hold);
		}
		super.onClick(v);
	}

	private void init()
	{
		mItemMyOrder = (ItemMyOrder) getIntent().getSerializableExtra(TAG);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		TextView text_num = (TextView) findViewById(R.id.text_num);
		TextView text_totalfee = (TextView) findViewById(R.id.text_totalfee);
		TextView text_state = (TextView) findViewById(R.id.text_state);
		TextView text_date = (TextView) findViewById(R.id.text_date);
		TextView text_orderno = (TextView) findViewById(R.id.text_orderno);
		TextView text_orderlist = (TextView) findViewById(R.id.text_orderlist);
		ListView list_orderlist = (ListView) findViewById(R.id.list_orderlist);
		findViewById(R.id.tv_more).setOnClickListener(this);
		text_title.setText(mItemMyOrder.title);
		text_num.setText(mItemMyOrder.num + "");
		text_totalfee.setText(mItemMyOrder.totalfee);
		text_state.setText(mItemMyOrder.status);
		text_date.setText(mItemMyOrder.date);
		text_orderno.setText(mItemMyOrder.orderno);

		// Empty pieces are dropped, so "A1,,B2" yields two tickets and an empty lotterytickets
		// string yields none. lotterytickets must be non-null here.
		String[] ticketCodes = mItemMyOrder.lotterytickets.split(",");
		ArrayList<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ticketCodes.length; i++)
		{
			if (!StringUtils.isEmpty(ticketCodes[i]))
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("TITLE", ticketCodes[i]);
				tickets.add(map);
			}
		}
		// With no tickets the whole ll_order section is hidden. Otherwise the count goes into the
		// heading, for example 2 gives "您获得了2个抽奖号", and each code fills one item_lotterytickets
		// row through the TITLE key.
		if (tickets.size() == 0)
		{
			findViewById(R.id.ll_order).setVisibility(View.GONE);
		}
		else
		{
			text_orderlist.setText(String.format("您获得了%s个抽奖号", tickets.size()));
			SimpleAdapter adapter = new SimpleAdapter(this, tickets, R.layout.item_lotterytickets, new String[] { "TITLE" }, new int[] { R.id.text_title });
			list_orderlist.setAdapter(adapter);
		}

	}

}
