/*
 * Tells the user that nothing was found for a barcode and shows any product details passed in. It
 * offers two actions: scanning again, or opening a web form to add the product. The barcode
 * arrives as a required extra and the product as an optional serialized P_Product. init builds the
 * masked message, the form URL and the product panel from them. The scan button returns RESULT_OK
 * with SCAN set to true, and the append button opens appendUrl through
 * BizUtil.showWebBroserActivity.
 */
package com.peldavik.module.chacha;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;
import com.google.image.ImageFetcher;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.chacha.model.P_Product;
import com.peldavik.module.core.util.BizUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *  扫描一条码未找到商品价格信息
 */
public class EmptyPriceInfoActivity extends CommonBaseActivity {


    /** 商品条码 */
    public static final String BARCODE = "barcode";

    
    private ImageView img_productlogo;
    private TextView tv_product_empty;
    
    private TextView text_productname;
    private RatingBar rb_product_rank;
    private TextView tv_product_gg;
    private TextView tv_product_memo;
    private TextView tv_product_factory;
    private TextView tv_product_code;
    
    private ImageFetcher mImageFetcher;

    /**
     * Stays empty when no product is passed.
     */
    private String productname = "";
    /**
     * Built once in init; the append button opens whatever this holds.
     */
    private String appendUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productprice_empty);
        
        initTitlebar("商品未找到");

        mImageFetcher = (ImageFetcher) ePortalApplication.getContext().getSystemService(ePortalApplication.IMAGECACHE_SERVICE);

        init();
    }

    private void init(){
        findViews();
        
        Intent intent = getIntent();
        P_Product product = (P_Product) intent.getSerializableExtra(P_Product.TAG);

        View ll_productinfo = findViewById(R.id.ll_productinfo);
        // Both buttons are routed to this activity's onClick.
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.btn_append).setOnClickListener(this);
        
        // The BARCODE extra is required, because a missing one makes the length check below throw.
        String barcode = intent.getStringExtra(BARCODE);
        String info = String.format("%s未找到相关数据", barcode);
        // Barcodes of 12 or more characters are masked, keeping the first 3 characters and
        // everything from index 9 on. For example, 6901234567892 shows as 690******7892.
        if (barcode.length()>=12) {
           String  barcodeHead = barcode.substring(0, 3);
           String  barcodeTail =  barcode.substring(9, barcode.length());
           info = String.format("%s******%s未找到相关数据", barcodeHead,barcodeTail);
        }
        tv_product_empty.setText(info);
        String current_city = ePortalApplication.getContext().getUser_City();
        // Stays 2 unless a product with a non-empty name was passed; in that case it becomes 1 and
        // the product's details are appended.
        String form_type = "2";
        String productInfo = "";
        if (null != product && !StringUtils.isEmpty(product.getProduct_name())) {
           form_type = "1";//1商品未找到2商品库无此商品 
            try {
                // Each product field is URL-encoded as UTF-8, while the barcode and city below go
                // into the query as they are.
                productInfo = String.format("&product_name=%s&product_gg=%s&product_factory=%s&product_code=%s&product_memo=%s",
                        URLEncoder.encode(product.getProduct_name(), "utf-8"),URLEncoder.encode(product.getProduct_gg(), "utf-8"),
                        URLEncoder.encode(product.getProduct_factory(), "utf-8"),URLEncoder.encode(product.getProduct_code(), "utf-8"),
                        URLEncoder.encode(product.getProduct_memo(),"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // productInfo starts with an ampersand, so it is appended directly after current_city.
        appendUrl = String.format("%s?barcode=%s&form_type=%s&current_city=%s%s", "http://m.portal.example/perfect_price_info.php",
                barcode,form_type,current_city,productInfo);
       
        // Without a product the whole info panel is hidden; with one, each field is filled.
        if ( null == product) {
            ll_productinfo.setVisibility(View.GONE);
        } else {
            
            productname = product.getProduct_name();
            text_productname.setText(productname);
            
            rb_product_rank.setRating(product.getRating());
            mImageFetcher.smoothLoadImage(product.getProduct_url(), img_productlogo, R.drawable.img_default);
            // An empty memo hides its row instead of showing a blank line.
            if (StringUtils.isEmpty(product.getProduct_memo())) {
                tv_product_memo.setVisibility(View.GONE);
            } else {
                tv_product_memo.setText(product.getProduct_memo());
            }
            tv_product_factory.setText("生产厂家："+product.getProduct_factory());
            tv_product_gg.setText("规格："+product.getProduct_gg());
            tv_product_code.setText("厂家识别代码："+product.getProduct_code());
        }
    }
    @Override
    public void onClick(View v) {
        // The base class handles the click first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_scan:
            {
                Intent intent = new Intent();
                // Returns RESULT_OK with the boolean extra SCAN set to true, then closes this
                // screen.
                intent.putExtra("SCAN",true);
                setResult(RESULT_OK,intent);
                finish();
            } 
                break;
            case R.id.btn_append:
            {
                
                BizUtil.showWebBroserActivity(this, "补充商品信息", appendUrl, "补充商品信息", "", false, false);
            } 
            break;
            default:
                break;
        }
    }
    private void findViews(){
        img_productlogo = (ImageView) findViewById(R.id.img_productlogo);
        tv_product_empty = (TextView) findViewById(R.id.tv_product_empty);
        
        text_productname = (TextView) findViewById(R.id.text_productname);
        rb_product_rank = (RatingBar) findViewById(R.id.rb_product_rank);
        tv_product_memo = (TextView) findViewById(R.id.tv_product_memo);
        tv_product_factory = (TextView) findViewById(R.id.tv_product_factory);
        tv_product_gg = (TextView) findViewById(R.id.tv_product_gg);
        tv_product_code = (TextView) findViewById(R.id.tv_product_code);
    }
}
