/*
 * Flattens cities and their stores into one list of display rows, where a kind 0 row is a city and
 * the kind 1 rows right after it are that city's stores. setCities rebuilds the whole list, with
 * each city followed by all of its stores. insertStores first calls collapseCity, then puts new
 * store rows under the first row matching the city and records that city in expandedCity.
 * collapseCity later removes those store rows again. All city matching ignores case.
 */
package com.peldavik.module.chacha;

import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.chacha.model.P_City;
import com.peldavik.module.chacha.model.P_Store;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Price list data holder: city rows, each followed by its store rows.<br>
 * 
 */
public class PriceDataList implements Serializable {

	private static final String TAG = PriceDataList.class.getSimpleName();

	/**
	 * One display row: kind 0 marks a city row and kind 1 a store row. The fields start as empty
	 * strings rather than null.
	 */
	class ItemPriceInfo implements Serializable {

		public String	address;
		public String	cityName;
		public String	code;
		public int		kind;
		public String	phone;
		public String	price;
		public String	storeName;

		ItemPriceInfo() {
			this.kind = 0;
			this.code = "";
			this.cityName = "";
			this.address = "";
			this.phone = "";
			this.storeName = "";
			this.price = "";
		}
	}

	/**
	 * Holds the last list given to setCities, which walks it to build the rows.
	 */
	private ArrayList<P_City>		cities		= null;

	/**
	 * Name of the city whose stores insertStores added; empty means no city is expanded.
	 */
	private String					expandedCity	= "";
	private ArrayList<ItemPriceInfo>	items;

	public PriceDataList() {
		this.items = new ArrayList<ItemPriceInfo>();
	}

	/**
	 * Builds kind 1 rows tagged with the city name, in the order of stores; null stores yields an
	 * empty list, so callers can addAll without checking.
	 */
	private ArrayList<ItemPriceInfo> buildStoreItems(String city, ArrayList<P_Store> stores) {
		ArrayList<ItemPriceInfo> result = new ArrayList<ItemPriceInfo>();

		if (null != stores) {
			for (P_Store s : stores) {
				ItemPriceInfo storeItem = this.new ItemPriceInfo();
				storeItem.kind = 1;
				storeItem.cityName = city;
				storeItem.storeName = s.getName();
				storeItem.address = s.getAddress();
				storeItem.phone = s.getPhone();
				storeItem.price = s.getPrice();
				result.add(storeItem);
			}
		}

		return result;

	}

	public int size() {
		return this.items.size();
	}

	/**
	 * Positions at or past the end give null.
	 */
	public ItemPriceInfo getItem(int position) {
		if (position < size()) {
			return this.items.get(position);
		}
		return null;

	}

	/**
	 * Collapses the expanded city, then adds the stores as a sub list below
	 * the specified city.
	 */
	public void insertStores(String city, ArrayList<P_Store> stores) {
		// Collapsing first means only one city is expanded at a time. For example, [A, B, b1] with
		// B expanded and insertStores("A", [a1]) becomes [A, B], then a1 goes in at index 1,
		// giving [A, a1, B].
		this.collapseCity(city);
		int posToInsert = -1;
		for (int i = 0; i < this.items.size(); i++) {
			ItemPriceInfo p = this.items.get(i);
			if (p.cityName.equalsIgnoreCase(city)) {
				posToInsert = i;
				this.expandedCity = city;
				break;
			}
		}
		// insert the stores
		if (posToInsert >= 0) {
			this.items.addAll(posToInsert + 1, this.buildStoreItems(city, stores));
		}

	}

	/**
	 * Clears the rows and rebuilds them; each city row carries its code and price.
	 */
	public void setCities(ArrayList<P_City> cities) {
		this.items.clear();
		this.cities = cities;
		for (P_City c : this.cities) {
			ItemPriceInfo city = this.new ItemPriceInfo();
			city.kind = 0;
			city.cityName = c.getName();
			city.code = c.getCode();
			city.price = c.getPrice();
			this.items.add(city);

			ArrayList<P_Store> stores = c.getStores();

			this.items.addAll(this.buildStoreItems(c.getName(), stores));
		}

	}

	/**
	 * Stops at the first matching city row; the result is true only when the next row exists and
	 * has the same city name, which means a store follows.
	 */
	public boolean hasStores(String city) {
		boolean showExpand = false;
		for (int i = 0; i < this.items.size(); i++) {
			ItemPriceInfo p = this.items.get(i);
			if (p.cityName.equalsIgnoreCase(city) && p.kind == 0) {
				if (i + 1 < this.items.size()) {
					ItemPriceInfo nextItem = this.items.get(i + 1);
					if (nextItem != null) {
						// the city has stores when the next row belongs to it
						if (p.cityName.equalsIgnoreCase(nextItem.cityName)) {
							showExpand = true;
						}
					}
				}
				break;
			}
		}
		return showExpand;
	}

	/**
	 * Closes the expanded city.
	 */
	public void collapseCity(String city) {
		// Walks backward from the end, so removing a row leaves the indices still to visit
		// unchanged; it stops at the expanded city's own row.
		if (!StringUtils.isEmpty(this.expandedCity)) {
			for (int i = this.items.size() - 1; i > 0; i--) {
				ItemPriceInfo p = this.items.get(i);
				if (p.cityName.equalsIgnoreCase(this.expandedCity) && p.kind == 1) {
					this.items.remove(i);
				}
				if (p.cityName.equalsIgnoreCase(this.expandedCity) && p.kind == 0) {
					break;
				}
			}
			this.expandedCity = "";
		}
	}
}
