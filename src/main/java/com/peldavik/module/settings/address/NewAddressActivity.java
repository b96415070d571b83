/*
 * Form for creating or editing a delivery address, with a three-wheel province, city and county
 * picker in a popup. An ItemAddress under TAG in the intent means edit mode: fields are prefilled,
 * oID is taken from it, and delete and the default checkbox are shown. Without it, those two
 * controls are hidden. The picker writes readable names into tv_address and the region code into
 * its tag. Submit checks the fields, then sends that code with oID in PostAddressTask; delete
 * sends oID in DelAddressTask. onTaskFinished shows the outcome and finishes on success, which
 * makes AddressListActivity reload.
 */
package com.peldavik.module.settings.address;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.core.model.ResultResponse;
import com.peldavik.module.settings.address.model.AddressData;
import com.peldavik.module.settings.address.model.ItemAddress;
import com.peldavik.module.settings.address.task.DelAddressTask;
import com.peldavik.module.settings.address.task.PostAddressTask;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class NewAddressActivity extends CommonBaseActivity {
	public static final String TAG = NewAddressActivity.class.getSimpleName();
	private Button button_ok;
	/**
	 * Screen size saved in init; it sizes and positions the popup.
	 */
	int width, height;
	/**
	 * Header inside the popup that shows the part of the region chosen so far as each wheel
	 * settles.
	 */
	private TextView tv_cityName;
	/**
	 * Empty for a new address and the existing id in edit mode; both the post and the delete send
	 * it.
	 */
	private String oID = "";
	/**
	 * Shared by the listeners of all three wheels; it is true while any wheel is being dragged.
	 */
	private boolean scrolling = false;
    @ViewInject(R.id.rootview)
	private View rootview;
    @ViewInject(R.id.add_address_name)
	private EditText et_name;
    @ViewInject(R.id.add_address_telNum)
    private EditText et_tel;
    @ViewInject(R.id.add_address_zipCode)
    private EditText et_zipCode;
    @ViewInject(R.id.add_address_detail)
	private EditText et_detail;
    @ViewInject(R.id.add_address_address)
	private TextView tv_address;
    @ViewInject(R.id.btn_del)
	private Button btn_del;
    @ViewInject(R.id.cb_isdefault)
	private CheckBox cb_isdefault;
	/**
	 * Stays null in create mode; init branches on it.
	 */
	private ItemAddress oItemAddress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		// Must follow setContentView, because injection finds the @ViewInject fields and @OnClick
		// targets in the inflated layout.
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(TAG)) {
			oItemAddress = (ItemAddress) getIntent().getExtras().getSerializable(TAG);
		}
		init();
	}

	private boolean checkInput() {
		// The zip code is optional. The region label is only filled by the picker or by prefill,
		// so this also checks that a region exists.
		boolean result = StringUtils.areNotEmpty(et_name.getText().toString(), et_tel.getText().toString(), et_detail.getText().toString(), tv_address.getText().toString());
		if (!result) {
			showToast("所在地区，详细地址，收货人姓名，电话号码都必须填写。");
		}
		return result;
	}

	private void init() {
		if (oItemAddress == null) {
			initTitlebar("新建收货地址");
			cb_isdefault.setVisibility(View.GONE);
			btn_del.setVisibility(View.GONE);
		} else {
			initTitlebar("修改收货地址");
			et_name.setText(oItemAddress.name);
			et_tel.setText(oItemAddress.tel);
			et_zipCode.setText(oItemAddress.zip);
			// A non-numeric code leaves the region label empty, so checkInput fails until a region
			// is picked. The raw code is still kept as the tag.
			if (StringUtils.isNumeric(oItemAddress.code)) {
				int code = Integer.parseInt(oItemAddress.code);
				tv_address.setText(AddressData.getCityNameByCode(code));
			}
			cb_isdefault.setChecked(oItemAddress.isDefault);
			// The tag holds the code string that postAddAddressData sends as the task's code.
			tv_address.setTag(oItemAddress.code);
			et_detail.setText(oItemAddress.street);
			oID = oItemAddress.id;
		}
	    Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

    @OnClick(R.id.add_address_address)
	public void areaAddressOnClick(View v) {
    	hideSoftKeyboard();
    	// A fixed starting code is used when no region has been chosen yet or the code is not numeric.
    	String tag = "420106";
    	if (tv_address.getTag() != null && StringUtils.isNumeric(tv_address.getTag().toString())) {
    		tag = tv_address.getTag().toString();
    	}
    	PopupWindow popupWindow = makePopupWindow(this, Integer.parseInt(tag));
    	int[] xy = new int[2];
    	rootview.getLocationOnScreen(xy);
    	// The popup is shown at the bottom centre over rootview.
    	popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
	}

    @OnClick(R.id.btn_add)
	public void btn_addOnClick(View v) {
    	postAddAddressData();
	}

    @OnClick(R.id.btn_del)
	public void btn_delOnClick(View v) {
    	delAddAddressData();
	}

	protected void postAddAddressData() {
		if (checkInput()) {
			PostAddressTask task = new PostAddressTask();
			task.id = oID;
			// The tag is non-null here: a non-empty label, required by checkInput, is always set
			// together with a tag.
			task.code = tv_address.getTag().toString();
			task.street = et_detail.getText().toString();
			task.name = et_name.getText().toString();
			task.tel = et_tel.getText().toString();
			task.zip = et_zipCode.getText().toString();
			// The server flag is sent as "1" or "0".
			task.isDefault = cb_isdefault.isChecked()?"1":"0";
			runBaseTask(task, this);
		}
	}

	protected void delAddAddressData() {
		DelAddressTask task = new DelAddressTask();
		// btn_del is hidden in create mode, so oID is normally an existing id here.
		task.id = oID;
		runBaseTask(task, this);
	}

	@Override
	public void onTaskFinished(Object object) {
		final BaseTask baseTask = (BaseTask) object;
		switch (baseTask.getTaskId()) {
		// The PostAddressTask and DelAddressTask results both close the screen only when the
		// response has no error.
		case TaskID.TASK_POST_address:
			final PostAddressTask postTask = (PostAddressTask) baseTask;
			if (postTask.isResultOK()) {
				final ResultResponse response = postTask.mResponse;
				if (!response.HasError()) {
					Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(this, response.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case TaskID.TASK_DEL_address:
			final DelAddressTask delTask = (DelAddressTask) baseTask;
			if (delTask.isResultOK()) {
				final ResultResponse response = delTask.mResponse;
				if (!response.HasError()) {
					Toast.makeText(this, "删除地址成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(this, response.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	private PopupWindow makePopupWindow(Context context, final int code) {
		final PopupWindow window = new PopupWindow(context);
		// 为弹出窗口实例化布局
		View contentView = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);
		window.setContentView(contentView);
		tv_cityName = (TextView) contentView.findViewById(R.id.tv_cityName);
		final WheelView provinceWheel = (WheelView) contentView.findViewById(R.id.country);
		// The province wheel shows three rows at a time.
		provinceWheel.setVisibleItems(3);
		provinceWheel.setViewAdapter(new ProvinceAdapter(this));
		final String cities[][] = AddressData.CITIES;
		final String counties[][][] = AddressData.COUNTIES;
		final WheelView cityWheel = (WheelView) contentView.findViewById(R.id.city);
		cityWheel.setVisibleItems(0);
		final WheelView countyWheel = (WheelView) contentView.findViewById(R.id.ccity);
		countyWheel.setVisibleItems(0);
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// onChanged fires for every step of a drag, so rebuilding is skipped while
				// scrolling. onScrollingFinished then rebuilds once for the final province.
				// Programmatic setCurrentItem calls leave scrolling false, so they do rebuild.
				if (!scrolling) {
					updateCities(cityWheel, cities, newValue, countyWheel);
				}
			}
		});
		provinceWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(cityWheel, cities, provinceWheel.getCurrentItem(), countyWheel);
				// Header shows only the province after a province scroll, e.g. "PROVINCE".
				tv_cityName.setText(AddressData.PROVINCES[provinceWheel.getCurrentItem()]);
			}
		});

		cityWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateCounties(countyWheel, counties, provinceWheel.getCurrentItem(), newValue);
				}
			}
		});
		cityWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCounties(countyWheel, counties, provinceWheel.getCurrentItem(),
						cityWheel.getCurrentItem());
				// Header becomes "province-city" once the city wheel stops.
				tv_cityName.setText(
						AddressData.PROVINCES[provinceWheel.getCurrentItem()]
						+ "-"
						+ AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]);
			}
		});
		countyWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Header becomes "province-city-county" once the county wheel stops.
				tv_cityName.setText(
						AddressData.PROVINCES[provinceWheel.getCurrentItem()]
						+ "-"
						+ AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]
						+ "-"
						+ AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()]);
			}
		});

		// Choosing province 1 goes through the province change listener, which fills the city wheel
		// and, through its own listener, the county wheel.
		provinceWheel.setCurrentItem(1);
		// Codes above 100000 are mapped to three wheel indexes, including the fallback code from
		// areaAddressOnClick. The order matters: setting the province rebuilds the cities, and
		// setting the city rebuilds the counties, before each index is applied. Smaller codes stay
		// on province 1 with its middle city.
		if (code > 100000) {
			int[] index = AddressData.getCityIndexByCode(code);
			provinceWheel.setCurrentItem(index[0]);
			cityWheel.setCurrentItem(index[1]);
			countyWheel.setCurrentItem(index[2]);
		}
		button_ok = (Button) contentView.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_address.setText(
						AddressData.PROVINCES[provinceWheel.getCurrentItem()]
						+ " "
						+ AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]
						+ " "
						+ AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()]);
				// The same three indexes pick the code from C_C_ID, so the saved tag always
				// matches the names shown.
				tv_address.setTag(AddressData.C_C_ID[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()]);
				window.dismiss();
			}
		});

		// 设置弹出窗口的尺寸
		window.setWidth(width);
		// The popup is full screen width and half the screen height.
		window.setHeight(height / 2);
		// Focusable, so the popup takes key input while it is open.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		return window;
	}

	/**
	 * Updates the city wheel
	 */
	private void updateCities(WheelView cityWheel, String cities[][], int provinceIndex, WheelView countyWheel) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[provinceIndex]);
		adapter.setTextSize(18);
		cityWheel.setViewAdapter(adapter);
		// Opens on the middle city, e.g. 7 cities gives index 3. The county wheel is rebuilt here
		// too, since the city listener fires only when the index changes.
		cityWheel.setCurrentItem(cities[provinceIndex].length / 2);
		updateCounties(countyWheel, AddressData.COUNTIES, provinceIndex, cityWheel.getCurrentItem());
	}

	/**
	 * Updates the county wheel
	 */
	private void updateCounties(WheelView countyWheel, String counties[][][], int provinceIndex, int cityIndex) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, counties[provinceIndex][cityIndex]);
		adapter.setTextSize(18);
		countyWheel.setViewAdapter(adapter);
		// Opens on the middle county, e.g. 4 counties gives index 2.
		countyWheel.setCurrentItem(counties[provinceIndex][cityIndex].length / 2);
	}

	/**
	 * Adapter for provinces
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		// Province names
		private String provinces[] = AddressData.PROVINCES;

		/**
		 * Constructor
		 */
		protected ProvinceAdapter(Context context) {
			// NO_RESOURCE passes no separate item text resource here; setItemTextResource then
			// names the text view inside country_layout.
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Passes the base adapter's view through unchanged.
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// The row count comes from PROVINCES, the same array indexed by
			// provinceWheel.getCurrentItem() in every listener.
			return provinces.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return provinces[index];
		}
	}
}
