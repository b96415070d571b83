package com.peldavik.module.chacha.model;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

import java.io.Serializable;

/**
 * Holds the raw ZXing result as its text, bytes and format (a Result itself is not Serializable,
 * and this travels as an intent extra); getRawResult rebuilds it. The constructor taking a
 * ParsedResult ignores that argument, so nothing parsed is kept.
 */
public class BarcodeScanResult implements Serializable {
	private static final long serialVersionUID = -2020999219140604086L;
	
    private String text;
    private byte[] rawBytes;
    private BarcodeFormat format;
    
    /**
     * The ParsedResult argument is dropped; callers must re-parse rawResult if they need it.
     */
    public BarcodeScanResult(ParsedResult result, Result rawResult) {
        setRawResult(rawResult);
    }
    
    public BarcodeScanResult(Result rawResult) {
        setRawResult(rawResult);
    }
    
    public BarcodeScanResult() {
        
    }
    
    public Result getRawResult() {
        return format == null ? null : new Result(text, rawBytes, null, format);
    }
    
    public void setRawResult(Result rawResult) {
        text = rawResult.getText();
        rawBytes = rawResult.getRawBytes();
        format = rawResult.getBarcodeFormat();
    }

}
