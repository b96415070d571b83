// Stand-in of ZBar's Java binding (net.sourceforge.zbar, a JNI library that cannot load here): a
// working scanner that hands decoding on to zxing core, for the symbologies ZBar reads, and reports
// each symbol with ZBar's type number (EAN-13 13, EAN-8 8, UPC-A 12, UPC-E 9, Interleaved 2 of 5 25,
// Code 39 39, Code 93 93, Code 128 128, DataBar 34, DataBar Expanded 35, Codabar 38, PDF417 57, QR 64).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
	private static final Map<BarcodeFormat, Integer> TYPES = new EnumMap<BarcodeFormat, Integer>(BarcodeFormat.class);
	static {
		TYPES.put(BarcodeFormat.EAN_13, 13);
		TYPES.put(BarcodeFormat.EAN_8, 8);
		TYPES.put(BarcodeFormat.UPC_A, 12);
		TYPES.put(BarcodeFormat.UPC_E, 9);
		TYPES.put(BarcodeFormat.ITF, 25);
		TYPES.put(BarcodeFormat.CODE_39, 39);
		TYPES.put(BarcodeFormat.CODE_93, 93);
		TYPES.put(BarcodeFormat.CODE_128, 128);
		TYPES.put(BarcodeFormat.RSS_14, 34);
		TYPES.put(BarcodeFormat.RSS_EXPANDED, 35);
		TYPES.put(BarcodeFormat.CODABAR, 38);
		TYPES.put(BarcodeFormat.PDF_417, 57);
		TYPES.put(BarcodeFormat.QR_CODE, 64);
	}

	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	public ImageScanner() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<BarcodeFormat>(TYPES.keySet()));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/** Scans a Y800 or RGB4 image; returns the number of symbols found (0 or 1). */
	public int scanImage(Image image) {
		int w = image.getWidth(), h = image.getHeight();
		LuminanceSource source = "Y800".equals(image.getFormat())
				? new PlanarYUVLuminanceSource(image.getLuminance(), w, h, 0, 0, w, h, false)
				: new RGBLuminanceSource(w, h, image.getArgb());
		List<Symbol> symbols = new ArrayList<Symbol>();
		try {
			Result r = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			symbols.add(new Symbol(TYPES.get(r.getBarcodeFormat()), r.getText()));
		} catch (ReaderException e) {
			// no symbol in this image
		} finally {
			reader.reset();
		}
		results = new SymbolSet(symbols);
		return symbols.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
