/*
 * Shows the logged-in user's account page: the stored account name, a points value fetched on each
 * resume, and entries for orders, points detail, password change, linked accounts, code redemption
 * and logout. The generated ButterKnife binder wires views and click handlers in onCreateView and
 * releases them in onDestroyView. Network results arrive through IOnRequsetDone callbacks, whose
 * first argument marks success.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.callator.sup.common.base.MyApplication;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.AccountActivity;
import com.renbenix.mainaplication.ShopActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.thirdpart.haier.HaierNetUtil;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroNetUtil;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends UmengFragment {

    /**
     * These fields are package-private because the generated binder assigns them directly.
     */
    @Bind(R.id.name)
    TextView tvname;

    @Bind(R.id.orders)
    TextView orders;

    @Bind(R.id.integral)
    TextView integral;

    @Bind(R.id.integralValue)
    TextView integralValue;

    @Bind(R.id.preference)
    TextView preference;

    @Bind(R.id.changpasswd)
    TextView changpasswd;

    @Bind(R.id.thirdpartAccounts)
    TextView thirdpartAccounts;

    @Bind(R.id.exchangePoints)
    TextView exchangePoints;

    @Bind(R.id.exitlogin)
    Button exitlogin;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_usercenter, null);
        // This must run before tvname is used below, since binding is what fills the field.
        ButterKnife.bind(this, v);
        // The account name stored under this key; logout sets the key to null.
        String name = mBaseContext.getPrefString("PKEY_SELF_ACCOUNT");
        tvname.setText(name);
        return v;
    }


    @OnClick(R.id.integral)
    public void onPreferClick() {
        User.getPointDetail(new IOnRequsetDone<JSONArray>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONArray jsonArray, JSONObject errormesg) {
                if(mode){
                    // The reply can arrive after the fragment has left its activity, and then
                    // there is nothing to navigate in.
                    if(getActivity() == null) return;
                    // The fetched detail array goes straight to the new fragment's constructor.
                    Fragment fragment = new PointDetailFragment(jsonArray);
                    ((UmengActivity)getActivity()).changeFragmentBack(fragment);
                }else{
                    LogManager.e(errormesg.toString());
                }
            }
        });
    }

    @OnClick(R.id.orders)
    public void onOrdersClick(){
        Intent i = new Intent();
        i.setClass(getActivity(), ShopActivity.class);
        // The orders page is passed as a URL for the shop activity to open.
        i.putExtra("url", KeyList.URL_ORDERS);
        startActivity(i);
    }

    @OnClick(R.id.changpasswd)
    public void onChangePasswdClick(){
        // Reuses RegisterFragment, configured by its two flags, and shows it through the host's
        // changeFragmentBack.
        Fragment findPassword = new RegisterFragment(false,true);
        ((UmengActivity)getActivity()).changeFragmentBack(findPassword);
    }

    @OnClick(R.id.thirdpartAccounts)
    public void onThirdpardAccountClick(){
        Intent i = new Intent();
        i.setClass(getActivity(),AccountActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.exitlogin)
    public void onExitClick(){
        // Clears the stored account, password, token and login flag, so later launches see no
        // session.
        MyApplication.mBaseContext.setPrefString("PKEY_SELF_ACCOUNT", null);
        MyApplication.mBaseContext.setPrefString("PKEY_SELF_PASSWORD", null);
        MyApplication.mBaseContext.setPrefString("PKEY_SELF_TOKEN", null);
        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false);
        // Only a test-account login also logs out of each linked third-party service and resets
        // its own flag.
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT")){
            MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", false);
            TalletroNetUtil.logout();
            HaierNetUtil.logout();
            XiaoKUtils.logout();
            HuantengUtils.logout();
            YingshiUtil.logout();
        }
        // The screen is left before the push alias reset. That reset reports back through the
        // callback, whose code and alias are only logged.
        getActivity().onBackPressed();
        // Setting the alias to "-1" replaces the account's alias for this device in the push
        // service.
        JPushInterface.setAlias(MyApplication.context, "-1", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                LogManager.e(i+"|"+s);
            }
        });
    }



    @OnClick(R.id.exchangePoints)
    public void onExchangePointClick(){
        // Builds the dialog body from a layout with a prompt and an input field; the input is read
        // only when the confirm button is pressed.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edittext,null);
        TextView notice = (TextView)v.findViewById(R.id.notice1);
        final EditText editText = (EditText) v.findViewById(R.id.content);
        notice.setText("请输入兑换码");
        DialogInfo.showTwoBtnDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is sent exactly as typed, including an empty string.
                User.exchangePoints(editText.getText().toString(), new IOnRequsetDone() {
                    @Override
                    public void OnRequsetDone(boolean mode, Object result, JSONObject errormesg) {
                        if(mode){
                            DialogInfo.ShowToast("兑换成功");
                        }else{
                            try {
                                // A reply without an "error" key makes getString throw, which goes
                                // to the catch and shows no toast. An empty message shows the
                                // generic failure text instead.
                                String error = errormesg.getString("error");
                                if(TextUtils.isEmpty(error)){
                                    DialogInfo.ShowToast("兑换失败");
                                }else{
                                    DialogInfo.ShowToast(error);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        },v,"请输入兑换码");
    }


    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.user_center));
        // Points are fetched on every resume, so the value picks up redemptions made since the
        // last visit.
        User.getPoint(new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                // integralValue is null once onDestroyView has unbound the views, so a late reply
                // is dropped.
                if(mode && integralValue != null){
                    try {
                        String point = jsonObject.getString("points");
                        integralValue.setText(point);
                        integralValue.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields through the binder's unbind, which is why onResume's callback
        // checks for null.
        ButterKnife.unbind(this);
    }
}
