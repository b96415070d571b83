/*
 * Flattens cities and their stores into one list for display, where each city row (type 0) is
 * followed by its store rows (type 1) sharing its cityid. setCitys rebuilds the list; addStores
 * inserts one city's stores after its row and records that city in queryCityID, which cleanStores
 * reads to remove those rows before the next insert.
 */
package com.peldavik.module.chacha.model;

import com.peldavik.framework.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceDataList implements Serializable {
	private static final long serialVersionUID = 3082827849808501067L;
	private static final String TAG=PriceDataList.class.getSimpleName();
	
	/**
	 * Both row kinds set cityid, and every field defaults to an empty string rather than null.
	 */
	public class ItemPriceInfo implements Serializable{
		private static final long serialVersionUID = 4192555708924894714L;

		public int type;// 0 - city, 1 - stores 
		public String city;
		public String cityid;
		public String store_type_id;
		public String storelogo;		
		public String store;
		public String price;
		
		public ItemPriceInfo(){
			type = 0;
			city = "";
			cityid = "";
			store_type_id = "";
			storelogo = "";
			store = "";
			price = "";
		}
	}
	
	private ArrayList<ItemPriceInfo> priceInfoList = new ArrayList<ItemPriceInfo>();
	private ArrayList<P_City> citys = null;
	private String queryCityID = "";
	
	
	public ArrayList<P_City> getCitys() {
		return citys;
	}
	
	public ItemPriceInfo get(int index){
		return (index<getSize())?priceInfoList.get(index):null;
	}
	
	public int getSize(){
		return priceInfoList.size();
	}
	
	/**
	 * True only when the first city row with this id is directly followed by a row of the same
	 * city; rows [A city, A store, B city] give true for A and false for B.
	 */
	public boolean hasStores(String cityid){
		boolean result = false;
		for( int i=0; i<priceInfoList.size(); i++){
			ItemPriceInfo item = priceInfoList.get(i);
			if( item.cityid.equalsIgnoreCase(cityid) && item.type==0){
				if( (i+1)<priceInfoList.size() ){
					ItemPriceInfo nextItem = priceInfoList.get(i+1);
					if( nextItem!=null && item.cityid.equalsIgnoreCase(nextItem.cityid)){
						result = true;
						break;
					}else{
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Deletes store rows of the recorded city, walking back from the end until that city's row,
	 * then clears the record.
	 */
	public void cleanStores(String cityid){
		if( !StringUtils.isEmpty(queryCityID) ){
			for( int i=priceInfoList.size()-1; i>0; i-- ){
				ItemPriceInfo item = priceInfoList.get(i);
				if( item.cityid.equalsIgnoreCase(queryCityID) && item.type==1){
					priceInfoList.remove(i);		
				}
				
				if( item.cityid.equalsIgnoreCase(queryCityID) && item.type==0){
					break;
				}
			}
			queryCityID = "";
		}
	}
	
	/**
	 * New rows go right after the first row with a matching cityid; with no match nothing is
	 * inserted or recorded.
	 */
	public void addStores(String cityid, ArrayList<P_Store> stores){
		cleanStores(cityid);
		
		for( int i=0; i<priceInfoList.size(); i++ ){
			ItemPriceInfo item = priceInfoList.get(i);
			if( item.cityid.equalsIgnoreCase(cityid)){
				queryCityID = cityid;
				priceInfoList.addAll(i+1, transformItemPriceInfoList(cityid,stores));	
				break;
			}
		}
	}

	private ArrayList<ItemPriceInfo> transformItemPriceInfoList(String cityid,ArrayList<P_Store> stores){
		ArrayList<ItemPriceInfo> list = new ArrayList<ItemPriceInfo>();
		if( stores != null ){
			for( P_Store store : stores ){
				ItemPriceInfo item = new ItemPriceInfo();
				item.type = 1;
				item.cityid = cityid;
				item.store = store.getStore_type_name();
				item.store_type_id = store.getStore_type_id();
				item.storelogo = store.getStore_type_url();
				item.price = store.getPrice1();
				
				list.add(item);
			}
		}
		return list;
	}
	
	/**
	 * citys must be non-null; each city row is appended before its stores.
	 */
	public void setCitys(ArrayList<P_City> citys) {
		priceInfoList.clear();
		this.citys = citys;
		
		for( P_City city : citys ){			
			ItemPriceInfo cityItem = new ItemPriceInfo();
			cityItem.type = 0;
			cityItem.cityid = city.getStore_city_id();
			cityItem.city = city.getStore_city();
			cityItem.price = city.getPrice1();
			priceInfoList.add(cityItem);
			priceInfoList.addAll(transformItemPriceInfoList(city.getStore_city_id(),city.getStores()));
		}
	}


}
