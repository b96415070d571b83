/*
 * Describes one purchasable item plus its order number and delivery address, built from a server
 * JSON string and passed between screens as a Serializable extra. The address fields start as
 * empty strings, and their state drives the two address checks. Together, hasDeliveryAddress and
 * hasSetAddress decide whether an address is needed and whether one is present. The canBuy methods
 * bound the quantity by maxnum.
 */
package com.zenmerex.smartcode.pay;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Product implements Serializable {
	public static final String TAG=Product.class.getSimpleName();
	private static final long serialVersionUID = 2940776687378819160L;
	
    /**
     * 商品名称
     */
    public String subject;

    /**
     * 商品价格
     */
    public String price;
	
    /**
     * 商品购买个数
     */
    public int num=1;
    
    /**
     * A value of 0, the default and what optInt gives for a missing key, means no purchase limit.
     */
    public int maxnum=0;

    /**
     * 商品编号
     */
    public String gbid;  
    
    public String orderno="";
    
    public String addr_id="";
    public String addr_name="";
    public String addr_detail="";
    public String addr_tel="";
    public String addr_zip="";
    
    public Product(){
    }
    
    /**
     * A parse failure is only logged, so fields read before the failure keep their values and the
     * rest keep their defaults.
     */
    public Product(String content){
    	try {
    		JSONObject responseJsonObj = new JSONObject(content);

    		subject=responseJsonObj.optString("title");
    		price=responseJsonObj.optString("price");
    		maxnum=responseJsonObj.optInt("maxnum");
    		gbid=responseJsonObj.optString("gbid");
    		orderno=responseJsonObj.optString("orderno");
    		
    		// Without "addrinfo", addr_id stays "", which counts as needing delivery but having no
    		// address set.
    		JSONObject addr=responseJsonObj.optJSONObject("addrinfo");    		
    		if(addr!=null){
    			addr_id=addr.optString("id");
    			addr_name=addr.optString("name");
    			addr_detail=addr.optString("detail");
    			addr_tel=addr.optString("tel");
    			addr_zip=addr.optString("zip");
    		}
    		
    		// The quantity always starts at 1, whatever the JSON holds.
    		num=1;
    		
		} catch (Exception e) {
			LogUtil.e(TAG, "parse order failed");
		}
    }

    public boolean hasDeliveryAddress(){
    	// Only the exact id "0" marks a product that needs no delivery.
    	return !addr_id.equals("0");
    }
    
    public boolean hasSetAddress(){
    	return StringUtils.areNotEmpty(addr_id);
    }
    
    public boolean canBuy(){
    	return (maxnum==0 || num<=maxnum);
    }
    /**
     * With maxnum 5, newnum 6 gives false; with maxnum 0, any quantity is accepted.
     */
    public boolean canBuy(int newnum) {
		return (maxnum<=0 || newnum<=maxnum);
	}
}
