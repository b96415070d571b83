/*
 * Shows a login form for a partner car app, fills it from saved credentials, and logs in
 * automatically once that app is installed. When PartnerConfig.PKG_NAME is detected, login()
 * checks the username and password on a worker thread against ip and port, using a secret derived
 * from the username. On success it fetches the user's car list and hands everything to the partner
 * app through an intent restricted to that package. The login button saves the typed values before
 * retrying, and a package-install receiver registered in onCreate retries when the partner app
 * arrives.
 */
package com.peldavik.module.findcar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.util.OfflineStorage;

import java.util.ArrayList;

import zjut.edu.soft.car.bean.GetCarFromUserBean;
import zjut.edu.soft.car.bean.LoginCheck;
import zjut.edu.soft.car.bean.SecretUtil;
import zjut.edu.soft.car.bean.UserAndPwdBean;

public class FindCarActivity extends CommonBaseActivity {
    @ViewInject(R.id.et_phone) private EditText et_phone;
    @ViewInject(R.id.et_pwd) private EditText et_pwd;
    
    public static final String TAG = FindCarActivity.class.getSimpleName();
    private String username="";
    private String password="";
    /**
     * Assigned on the worker thread before the success runnable is posted, so getUserBean() in
     * that runnable reads the result of this same checkUser call.
     */
    private LoginCheck logincheck;
    /**
     * Written on the worker thread and read only inside the runnable posted after the write.
     */
    private ArrayList<GetCarFromUserBean> userCars;
    /**
     * Built while the activity is constructed on the UI thread, so posted runnables run there,
     * where toasts and startActivity must run.
     */
    private Handler handler = new Handler();
    public static String ip = "findcar.example";
    public static String port = "80";
 
    /**
     * Saves the typed credentials under TAG before trying to log in, so the next onCreate prefills
     * them even if the partner app is missing or the login fails.
     */
    @OnClick(R.id.btn_login)public void btn_loginClick(View v){
    	BidiUser user=new BidiUser();
    	user.setUsername(et_phone.getText().toString());
    	user.setPassword(et_pwd.getText().toString());
    	OfflineStorage.saveSimpleOfflineData(user, TAG);
    	
    	init();
    	
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findcar);
        ViewUtils.inject(this);
        // Returns null when nothing was saved yet, and then both fields keep their empty-string
        // defaults.
        BidiUser user = (BidiUser) OfflineStorage.readSimpleOfflineData(TAG);
        if(user!=null){
        	this.username=user.getUsername();
        	this.password=user.getPassword();
        	et_phone.setText(username);
        	et_pwd.setText(password);
        }
        //注册广播监听软件安装
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
         // Install broadcasts carry a "package:" data URI, and a filter with no data scheme
         // matches only intents that have no data.
         filter.addDataScheme("package");
        registerReceiver(mPackageInstallationListener, filter);
        
        init();

    }
    /**
     * Logs in only when the partner app is present; otherwise the form stays open for the user.
     */
    private void init(){
        FindCarHelper findCarHelper = new FindCarHelper(this);
        boolean isPartnerAppInstalled = findCarHelper.detectPartnerApp();

        if (isPartnerAppInstalled) {
        	login();
        }

    }
    /**
     * Called from the install receiver; unlike init() it closes the activity when the partner app
     * is still not found.
     */
    private void runAPK() {

            FindCarHelper findCarHelper = new FindCarHelper(this);
            boolean isPartnerAppInstalled = findCarHelper.detectPartnerApp();

            if (!isPartnerAppInstalled) {
            	finish();
                 return;
            }try {
            	//登录检测
            	login();
	        } catch (Exception e) {
	            // Only catches failures thrown while login() reads the fields and starts its
	            // thread; errors inside the thread are handled there.
	            Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
	        }
    }
    
    
    //监听软件安装
    private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole data string must equal "package:" plus the partner package name, so
            // installs of other packages are ignored.
            if( TextUtils.equals(intent.getDataString(), "package:" + PartnerConfig.PKG_NAME)) {
            	runAPK();
            }
        }
    };

    /**
     * Turns a dialog cancel into a back-key press on the held activity.
     */
    static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
        Activity mcontext;
        AlixOnCancelListener(Activity context){
            mcontext = context;
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(mPackageInstallationListener);
    }
    
    
    /**
     * Field values are copied on the UI thread first, so the worker thread uses that snapshot even
     * if the user edits the fields meanwhile.
     */
    private void login() {
  
        username = et_phone.getText().toString();
        password = et_pwd.getText().toString();
       new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    logincheck = new LoginCheck();
                    // "1" means success and "2" means wrong credentials; any other value, null
                    // included, falls to the network-error branch.
                    String logincheckFlag = logincheck.checkUser(ip, port, username, password, SecretUtil.getSecret(username));
                    LogUtil.e(TAG,"ip---->"+ip+"____port-->"+port+"____username---->"+username);
                    //登录成功
                    if ("1".equals(logincheckFlag)) {
                    	//获取用户车辆列表信息
                    	userCars = new LoginCheck().getCarList(ip,port,username,SecretUtil.getSecret(username));
                        handler.post(new Runnable(){
                            @Override
                            public void run(){
                               
                                Intent intent = new Intent();
                                intent.setAction("com.zjut.v2electrocar");
                                // setPackage limits delivery to the partner app, which declares
                                // the custom action.
                                intent.setPackage(PartnerConfig.PKG_NAME);
                                UserAndPwdBean loginUser = new UserAndPwdBean();
                                loginUser.setUsername(username);
                                loginUser.setPassword(password);

                                intent.putExtra("loginUser", loginUser);
                                intent.putExtra("loginIdType", logincheck.getUserBean());
                                intent.putParcelableArrayListExtra("userCars", userCars);
                                intent.putExtra("key",SecretUtil.getSecret(username));
                                startActivity(intent);
                                // Closes this screen once control has passed to the partner app.
                                finish();
                            }
                        });
  
                    	//用户名或密码错误
                    }else if("2".equals(logincheckFlag)){
                        handler.post(new Runnable(){
                            @Override
                            public void run(){

                                Toast.makeText(FindCarActivity.this, "对不起，您输入的用户名或者密码出错", Toast.LENGTH_SHORT).show();
                            }
                        });
            			
            		} else {
                        //网络不好情况
                        handler.post(new Runnable(){
                            @Override
                            public void run(){

                                Toast.makeText(FindCarActivity.this, "对不起，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    
                    }

                } catch (Exception e) {
                    
                    // Failures in checkUser or getCarList are only printed, and the user sees no
                    // toast.
                    System.out.println("下载xml抛出异常");
                    System.out.println("线程已经被终止");
                }
            }
        }
        ).start();
    }

}
