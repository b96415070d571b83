/*
 * Builds the account screen fragment: creating the view injects the views and click handlers, then
 * shows either the logged-in or the logged-out panels from the stored preference. Each resume runs
 * a registration task through the host activity. Its result is written into AppPreference and then
 * drawn by checkAccountStatus. The sign-in icon runs a second task; on success it records today's
 * sign-in and runs the registration task again to refresh the shown data. The other click handlers
 * start another activity, some only after checking login state or a stored card URL.
 */
package com.peldavik.module.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peldavik.framework.core.ActivityRunTask;
import com.peldavik.framework.core.AppPreference;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.core.TaskListener;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.core.model.Register;
import com.peldavik.module.core.task.RegisterTask;
import com.peldavik.module.core.task.ShareNotiTask;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.settings.ConfigActivity;
import com.peldavik.module.settings.EditUserInfoActivity;
import com.peldavik.module.settings.FavoriteActivity;
import com.peldavik.module.settings.HistoryListActivity;
import com.peldavik.module.settings.SignInByMobileActivity;
import com.peldavik.module.settings.TgmActivity;
import com.peldavik.module.settings.address.AddressListActivity;
import com.peldavik.module.settings.myactivity.MyActivityListActivity;
import com.peldavik.module.settings.mygrouppurchase.MyGroupPurchaseListActivity;
import com.peldavik.module.settings.myorder.MyOrderListActivity;
import com.peldavik.module.settings.prizehistory.PrizeHistoryListActivity;
import com.peldavik.module.settings.usertask.UserTaskListActivity;

public class FragmentSetting extends Fragment implements TaskListener{
    static final String TAG = FragmentSetting.class.getSimpleName();
    /**
     * Cast to ActivityRunTask in doSignInTask and doRegisterAccount, so a host activity that does
     * not implement that interface throws ClassCastException when either task starts.
     */
    private Activity mActivity;
    /**
     * Set in onCreateView; every click handler, checkAccountStatus and the task callback read it
     * without a null check, so they rely on the view having been created first.
     */
    private AppPreference mAppPreference = null;

    public static FragmentSetting getInstance(int index) {
        return new FragmentSetting();
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept so the task helpers can run tasks through it as an ActivityRunTask,
        // and a task that ends after the fragment is detached can still show its toast.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_setting, null);
        
        // Fills the @ViewInject fields below and binds the @OnClick methods; it must come before
        // setLoginState or setLogoutState touch those fields.
        ViewUtils.inject(this,fragmentView);
        
        mAppPreference = AppPreference.getInstance(getActivity());
        
        // Only panel visibility is set here; the name, user type, points and task count are filled
        // later, when the registration task started in onResume finishes.
        if(mAppPreference.isLogin()){
            setLoginState();
        }else{
            setLogoutState();
        }
        return fragmentView;
    }
    
    /**
     * Two panels swapped by setLoginState and setLogoutState, which always show one and hide the
     * other.
     */
    @ViewInject(R.id.ll_login) private View ll_login;
    @ViewInject(R.id.ll_logout) private View ll_logout;
    @ViewInject(R.id.img_productlogo) private ImageView img_productlogo;
    @ViewInject(R.id.img_qd) private ImageView img_qd;
    @ViewInject(R.id.text_username) private TextView text_username;
    @ViewInject(R.id.text_usertype) private TextView text_usertype;
    @ViewInject(R.id.text_task) private TextView text_task;
    @ViewInject(R.id.text_Integration) private TextView text_Integration;
    @ViewInject(R.id.btn_logout) private Button btn_logout;
    
    private void doSignInTask(){
        // The result of this task comes back in the TASK_GET_sharenoti branch of onTaskFinished.
        ShareNotiTask task = new ShareNotiTask();
        task.id="1";
        ((ActivityRunTask) mActivity).runBaseTask(task, this);
    }

    @OnClick(R.id.addrButton)
    public void addrButtonClick(View v){
        Intent intentAddress = new Intent();
        intentAddress.setClass(getActivity(), AddressListActivity.class);
        startActivity(intentAddress);
    }
    
    @OnClick(R.id.ll_IntegrationButton)
    public void ll_IntegrationButtonClick(View v){
        Intent intentTasks = new Intent();
        intentTasks.setClass(getActivity(), UserTaskListActivity.class);
        startActivity(intentTasks);
    }
    
    @OnClick(R.id.hjjlButton)
    public void hjjlButtonClick(View v){
        Intent intentPrizeHistory = new Intent();
        intentPrizeHistory.setClass(getActivity(), PrizeHistoryListActivity.class);
        startActivity(intentPrizeHistory); 
    }
    
    @OnClick(R.id.usernameButton)
    public void usernameButtonClick(View v){
        Intent intentSetting = new Intent();
        intentSetting.setClass(getActivity(), EditUserInfoActivity.class);
        startActivity(intentSetting);
    }
    
    @OnClick(R.id.btn_account)
    public void btn_accountButtonClick(View v){
        // Opens mobile sign-in only when logged out; when already logged in the click does
        // nothing.
        if(!mAppPreference.isLogin()){
            Intent loginIntent = new Intent();
            loginIntent.setClass(getActivity(), SignInByMobileActivity.class);
            startActivity(loginIntent);
        }
    }
    
    @OnClick(R.id.img_qd)
    public void img_qdButtonClick(View v){
        // The today flag is set by logonToday after a successful sign-in result, so later taps on
        // that day show a toast instead of sending another request.
        if(mAppPreference.isTodayLogon()){
            Toast.makeText(getActivity(), "今日已签到,明天再来吧:)", Toast.LENGTH_LONG).show();
        }else{
            doSignInTask();
        }
    }
    
    @OnClick(R.id.btn_logout)
    public void btn_logoutButtonClick(View v){
        if(mAppPreference.isLogin()){
            // Clears the global certificate and the stored user data, then checkAccountStatus
            // redraws: isLogin is now false, so the logged-out panels appear and the text fields
            // are refilled from the cleared preferences.
            ePortalApplication.Certificate = "";
            mAppPreference.cleanUserInfo();
            checkAccountStatus(); 
        }
    }
    
   
    @OnClick(R.id.btn_tg)
    public void tgButtonClick(View v){
        Intent intentGroupPurchase = new Intent(); 
        intentGroupPurchase.setClass(getActivity(), MyGroupPurchaseListActivity.class);
        startActivity(intentGroupPurchase);
    }
    @OnClick(R.id.yhqButton)
    public void yhqButtonClick(View v){
        Intent intentCoupon = new Intent();
        intentCoupon.setClass(getActivity(), MyActivityListActivity.class);
        startActivity(intentCoupon);
    }
    
    @OnClick(R.id.orderButton)
    public void orderButtonClick(View v){
        Intent intent = new Intent();
        intent.setClass(getActivity(),MyOrderListActivity.class);
        startActivity(intent);
    }
    
    @OnClick(R.id.btn_favorite)
    public void btn_favoriteButtonClick(View v){
        Intent intentFavorite = new Intent();
        intentFavorite.setClass(getActivity(), FavoriteActivity.class);
        startActivity(intentFavorite);
    }
    
    @OnClick(R.id.btn_smjl)
    public void btn_smjlButtonClick(View v){
        Intent historyIntent = new Intent();
        historyIntent.setClass(getActivity(), HistoryListActivity.class);
        startActivity(historyIntent);
    }
    
    @OnClick(R.id.settingsButton)
    public void settingsButtonClick(View v){
        Intent intentConfig = new Intent(getActivity(), ConfigActivity.class);
        startActivity(intentConfig);
    }
    
    @OnClick(R.id.btn_wdewm)
    public void btn_wdewmButtonClick(View v){
        // The card URL is stored from the registration result, so before that result arrives, or
        // when it is empty, the click does nothing.
        if(!StringUtils.isEmpty(mAppPreference.getMyQrCardUrl())){
            BizUtil.showWebBroserActivity(getActivity(), "",mAppPreference.getMyQrCardUrl(), "", "",false,false);
        }
    }
    
    @OnClick(R.id.btn_tgm)//推广码
    public void btn_tgmButtonClick(View v){
        // Three outcomes: logged out opens sign-in; logged in without a card URL does nothing;
        // otherwise the promotion values stored from the registration result are passed to
        // TgmActivity.
        if(!mAppPreference.isLogin()){
            Intent loginIntent = new Intent();
            loginIntent.setClass(getActivity(), SignInByMobileActivity.class);
            startActivity(loginIntent);
        }else{
            if(!StringUtils.isEmpty(mAppPreference.getMyQrCardUrl())){
                Intent intent = new Intent(getActivity(), TgmActivity.class);
                intent.putExtra("promotion", mAppPreference.getPromotion());
                intent.putExtra("promotionTop", mAppPreference.getPromotionTop());
                startActivity(intent);
            }
        }
    }
    
    /**
     * Redraws the whole panel from AppPreference alone, so it shows whatever the last registration
     * result or logout left stored.
     */
    private void checkAccountStatus() {
        if (mAppPreference.isLogin()) {
            setLoginState();
        } else {
            setLogoutState();
        }
        text_username.setText(mAppPreference.getUserName());
        String entinfo = "";
        if(mAppPreference.isEnterpriseUser()){
            // Enterprise users get the enterprise and store names appended; for user type "VIP",
            // enterprise "E" and store "S" the label reads "VIP E-S", and other users see just
            // "VIP".
            entinfo = " "+mAppPreference.getEnterpriseName()+"-"+mAppPreference.getStoreName();
        }
        text_usertype.setText(mAppPreference.getUserType() + entinfo);
        text_Integration.setText("积分: "+mAppPreference.getUserPoint());
    }
    
    private void setLogoutState(){
        img_qd.setVisibility(View.GONE);
        ll_login.setVisibility(View.GONE);
        ll_logout.setVisibility(View.VISIBLE);
        btn_logout.setVisibility(View.GONE);
    }
    
    private void setLoginState(){
        img_qd.setVisibility(View.VISIBLE);
        ll_login.setVisibility(View.VISIBLE);
        ll_logout.setVisibility(View.GONE);
        btn_logout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each time the fragment returns to the foreground the stored
        // profile and the shown text are refreshed from a new registration result.
        doRegisterAccount();
    }
    
    private void doRegisterAccount() {
        RegisterTask task = new RegisterTask();
        ((ActivityRunTask) mActivity).runBaseTask(task, this);
    }
    
    @Override
    public void onTaskStart(Object object) {
        
    }
    
    @Override
    public void onTaskUpdate(Object object, Integer[] values) {
        
    }
    
    @Override
    public void onTaskFinished(Object object) {
        // Assumes every task passed to runBaseTask with this listener is a BaseTask; the task id
        // then decides which subclass cast is valid.
        BaseTask baseTask = (BaseTask) object;
        switch (baseTask.getTaskId()) {
            case TaskID.TASK_REGISTER:
            {
                RegisterTask registerTask = (RegisterTask) baseTask;
                // On failure nothing is stored, but checkAccountStatus below still runs and
                // redraws from the previously stored values.
                if (registerTask.isResultOK()) {
                    Register response = registerTask.register;
                    text_task.setText(response.getLefttask()+"个任务未完成");
                    // The stored user id comes from the global mTid, not from the response.
                    mAppPreference.storeUserInfo(ePortalApplication.mTid, response.getRealname(),
                            response.getUsertype(), response.getPoint(),response.getEmail());
                    mAppPreference.storeMobile(response.getUsername());
                    mAppPreference.storeMyQrCardUrl(response.getBusinesscard());
                    mAppPreference.storePromotion(response.getPromotion());
                    mAppPreference.storePromotionTop(response.getPromotionTop());
                    // Enterprise data is written only when both names are non-empty and at least
                    // one differs from the stored value ignoring case; stored "A"/"B" with
                    // response "a"/"b" keeps the old values, while "a"/"c" overwrites both.
                    if(StringUtils.areNotEmpty(response.EnterpriseName,response.StoreName)){
                        if(response.EnterpriseName.equalsIgnoreCase(mAppPreference.getEnterpriseName()) 
                                && response.StoreName.equalsIgnoreCase(mAppPreference.getStoreName())){//默认不覆盖
                        }else{
                            mAppPreference.storeEnterpriseUser(response.EnterpriseName, response.StoreName);
                        }
                    }
                }
                checkAccountStatus();
                break;
            }
            case TaskID.TASK_GET_sharenoti:{
                ShareNotiTask signInTask = (ShareNotiTask) baseTask;
                // Both the task result and the response's own error flag must pass; any failure is
                // dropped without a message and today's flag stays unset.
                if(signInTask.isResultOK() && !signInTask.mResponse.HasError()){
                    Toast.makeText(mActivity, "签到成功", Toast.LENGTH_LONG).show();
                    mAppPreference.logonToday();
                    // Runs the registration task again so the points and remaining task count
                    // drawn by checkAccountStatus reflect the sign-in.
                    doRegisterAccount();
                }
                break;
            }
            default:
                break;
        }
    }
}
