package com.peldavik.module.settings.address.model;

/**
 * Provinces, their cities and the cities' counties (a subset of GB/T 2260) as parallel arrays for
 * the address wheels; C_C_ID holds each county's 6-digit region code.
 */
public class AddressData {
	public static final String[] PROVINCES = { "北京市", "上海市", "浙江省", "湖北省", "广东省" };

	public static final String[][] CITIES = {
			{ "北京市" },
			{ "上海市" },
			{ "杭州市", "宁波市", "温州市" },
			{ "武汉市", "黄石市", "宜昌市", "襄阳市" },
			{ "广州市", "深圳市" } };

	public static final String[][][] COUNTIES = {
			{ { "东城区", "西城区", "朝阳区", "丰台区", "海淀区" } },
			{ { "黄浦区", "徐汇区", "长宁区", "静安区", "浦东新区" } },
			{ { "上城区", "拱墅区", "西湖区", "滨江区", "余杭区" }, { "海曙区", "江北区", "北仑区", "鄞州区" }, { "鹿城区", "龙湾区", "瓯海区" } },
			{ { "江岸区", "江汉区", "硚口区", "汉阳区", "武昌区", "青山区", "洪山区" }, { "黄石港区", "西塞山区", "下陆区" },
					{ "西陵区", "伍家岗区", "点军区" }, { "襄城区", "樊城区", "襄州区" } },
			{ { "荔湾区", "越秀区", "海珠区", "天河区", "白云区" }, { "罗湖区", "福田区", "南山区", "宝安区" } } };

	public static final String[][][] C_C_ID = {
			{ { "110101", "110102", "110105", "110106", "110108" } },
			{ { "310101", "310104", "310105", "310106", "310115" } },
			{ { "330102", "330105", "330106", "330108", "330110" }, { "330203", "330205", "330206", "330212" }, { "330302", "330303", "330304" } },
			{ { "420102", "420103", "420104", "420105", "420106", "420107", "420111" }, { "420202", "420203", "420204" },
					{ "420502", "420503", "420504" }, { "420602", "420606", "420607" } },
			{ { "440103", "440104", "440105", "440106", "440111" }, { "440303", "440304", "440305", "440306" } } };

	/**
	 * "Province City County" of a county code; a city code (ending in 00) gives "Province City" and
	 * a province code (ending in 0000) "Province"; "" when the code is unknown.
	 */
	public static String getCityNameByCode(int code) {
		int[] i = find(code);
		if (i == null) {
			return "";
		}
		String name = PROVINCES[i[0]];
		if (code % 10000 != 0) {
			name += " " + CITIES[i[0]][i[1]];
		}
		if (code % 100 != 0) {
			name += " " + COUNTIES[i[0]][i[1]][i[2]];
		}
		return name;
	}

	/** Wheel indexes {province, city, county} of a code (as in getCityNameByCode); {0,0,0} when unknown. */
	public static int[] getCityIndexByCode(int code) {
		int[] i = find(code);
		return i == null ? new int[] { 0, 0, 0 } : i;
	}

	private static int[] find(int code) {
		int level = code % 10000 == 0 ? 10000 : (code % 100 == 0 ? 100 : 1);
		for (int p = 0; p < C_C_ID.length; p++) {
			for (int c = 0; c < C_C_ID[p].length; c++) {
				for (int d = 0; d < C_C_ID[p][c].length; d++) {
					if (Integer.parseInt(C_C_ID[p][c][d]) / level * level == code) {
						return new int[] { p, c, d };
					}
				}
			}
		}
		return null;
	}
}
