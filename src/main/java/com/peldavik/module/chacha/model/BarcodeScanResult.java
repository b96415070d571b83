package com.peldavik.module.chacha.model;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

import java.io.Serializable;

/**
 * Holds only the raw ZXing result; the constructor taking a ParsedResult ignores that argument, so
 * nothing parsed is kept.
 */
public class BarcodeScanResult implements Serializable {
	private static final long serialVersionUID = -2020999219140604086L;
	
    private Result rawResult;
    
    /**
     * The ParsedResult argument is dropped; callers must re-parse rawResult if they need it.
     */
    public BarcodeScanResult(ParsedResult _result, Result _rawResult) {
        rawResult = _rawResult;
    }
    
    public BarcodeScanResult(Result _rawResult) {
        rawResult = _rawResult;
    }
    
    public BarcodeScanResult() {
        
    }
    
    public Result getRawResult() {
        return rawResult;
    }
    
    public void setRawResult(Result rawResult) {
        this.rawResult = rawResult;
    }

}
