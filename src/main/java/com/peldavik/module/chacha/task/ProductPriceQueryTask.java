/*
 * Queries a product's price list by barcode, city id and coordinates. doWork copies the public
 * fields into a parameter map with method "fc", posts it to the "service" command and parses the
 * reply into productPriceList.
 */
package com.peldavik.module.chacha.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.chacha.model.ProductPriceList;

import java.util.HashMap;

/**
 * 获取单店价格列表
 */
public class ProductPriceQueryTask extends BaseTask {
	private final static String TAG = ProductPriceQueryTask.class
			.getSimpleName();

	private final static String API = "service";

	public String barcode = "";

	public String store_city_id = "";

	/**
	 * Coordinates are sent as plain strings, and unset ones go out as empty strings.
	 */
	public String longitude = "";

	public String latitude = "";

	public ProductPriceList productPriceList = null;

	public ProductPriceQueryTask() {
		super();
		setCommand(API);
		setTaskId(TaskID.TASK_QUERY_PRODUCTPRICE);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("method", "fc");
		params.put("barcode", barcode);
		params.put("store_city_id", store_city_id);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		String ret;
		try {
			ret = doPost(params);
			productPriceList = ProductPriceList.getProductPriceListFromJson(ret);
			LogUtil.log(TAG, ret);

		} catch (Exception e) {
			// Only the failure path touches the result flag here, and productPriceList keeps its
			// previous value, which is null for a fresh task.
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
