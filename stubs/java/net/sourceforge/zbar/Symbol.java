// Stand-in of ZBar's Java binding (net.sourceforge.zbar): one decoded symbol, its type given as
// ZBar's symbol type number.
package net.sourceforge.zbar;

import java.nio.charset.StandardCharsets;

public class Symbol {
	private final int type;
	private final String data;

	Symbol(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public byte[] getDataBytes() {
		return data.getBytes(StandardCharsets.UTF_8);
	}
}
