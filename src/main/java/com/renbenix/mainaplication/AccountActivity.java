/*
 * Lists the third-party account services in a vertical RecyclerView, showing each service's logo,
 * login state and account name, and starts a login or a logout when a row is tapped. onCreate
 * attaches the adapter, then fills the shared myAccounts list with five IAccounts that the rows
 * read by position. The activity registers on the custom bus in onCreate and unregisters in
 * onDestroy, so each AccountUpdated event redraws all rows. A stored trial-account flag takes
 * precedence on tap: the user must leave the trial account before any service login or logout
 * runs.
 */
package com.renbenix.mainaplication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.AccountUpdated;
import com.renbenix.mainaplication.thirdpart.haier.HaierNetUtil;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroNetUtil;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends UmengActivity {

  private MyAdapter adapter;

  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.thirdpartAccounts) RecyclerView thirdpartAccounts;

  /**
   * Backs the adapter: row order and item count both come from this list, which onCreate fills
   * once in the order the services are added.
   */
  private List<IAccounts> myAccounts = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MobclickAgent.updateOnlineConfig(getApplication());
    setContentView(R.layout.activity_account);
    ButterKnife.bind(this);
    // Paired with the unregister in onDestroy; between the two, the bus can deliver AccountUpdated
    // events to onStatusChange.
    CustomBusProvider.register(this);
    adapter = new MyAdapter(LayoutInflater.from(this));
    thirdpartAccounts.setAdapter(adapter);
    thirdpartAccounts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    // Filling the list after setAdapter works because the refresh below calls notifyDataSetChanged
    // once all five entries are in place.
    myAccounts.add(new TalletroNetUtil());
    myAccounts.add(new YingshiUtil());
    myAccounts.add(new HuantengUtils());
    myAccounts.add(new XiaoKUtils());
    myAccounts.add(new HaierNetUtil());

    // Called directly with a fresh event to draw the rows the first time, through the same path
    // that bus updates take.
    onStatusChange(new AccountUpdated());
  }

  /**
   * The null check keeps a call that arrives before onCreate has built the adapter from failing;
   * each call redraws every row, not only the changed one.
   */
  @Subscribe public void onStatusChange(AccountUpdated event) {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.account);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    CustomBusProvider.unregister(this);
  }



  private class MyViewHolder extends RecyclerView.ViewHolder {

    ImageView logo;
    TextView loginStatus;
    TextView account;
    View itemView;

    public MyViewHolder(View itemView) {
      super(itemView);
      logo = (ImageView) itemView.findViewById(R.id.logo);
      loginStatus = (TextView) itemView.findViewById(R.id.loginstatus);
      this.itemView = itemView;
      account = (TextView) itemView.findViewById(R.id.account);
    }

    /**
     * Fills one row from the account at this position. isLogin() is called separately for the
     * text, the colour and the click branch, so each call reads the account's state at that
     * moment.
     */
    public void bindData(int position) {
      final IAccounts t = myAccounts.get(position);
      logo.setImageResource(t.getDrawable());
      loginStatus.setText(t.isLogin() ? "已登录" : "未登录");
      if (t.isLogin()) {
        loginStatus.setTextColor(getResources().getColor(R.color.purple));
        account.setVisibility(View.VISIBLE);
        account.setText("帐号：" + t.getAccountName());
      } else {
        loginStatus.setTextColor(getResources().getColor(R.color.materia_button_text));
        account.setVisibility(View.GONE);
      }
      // The tag holds the same account as t, so clicked and t are one object; each rebind of a
      // recycled row replaces the previous click listener.
      itemView.setTag(t);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          final IAccounts clicked = (IAccounts) v.getTag();
          LogManager.e(t.isLogin() + "");
          // The trial-account preference is checked before the login state. While it is set, no
          // service login or logout runs; confirming clears the user data, resets the flag and
          // closes this screen.
          if(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT")){
            DialogInfo.showTwoBtnDialog("需要退出试用帐号" , "当前是试用帐号，需要退出试用帐号才能使用您自己的帐号", AccountActivity.this, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                  User.ClearData(AccountActivity.this);
                  MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT" , false);
                  AccountActivity.this.finish();
              }
            }, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                  ;
              }
            });
          }
          else if (t.isLogin()) {
            DialogInfo.showTwoBtnDialog("退出" + t.getName(), "退出" + t.getName() + "帐号？退出后可以重新登录",
                AccountActivity.this, new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    // The dialog closes before logout starts; the row is not redrawn here, only on
                    // a later AccountUpdated event or rebind.
                    DialogInfo.dismissDialog();
                    clicked.logOut(AccountActivity.this);
                  }
                }, new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    ;
                  }
                });
          } else {
            // Not logged in and not on a trial account, so this service's own login flow starts.
            t.login(AccountActivity.this);
          }
        }
      });
    }
  }

  private class DataSet {
    public DataSet(int drawableID, boolean isLogin, View.OnClickListener onClickListener) {
      this.drawableID = drawableID;
      this.isLogin = isLogin;
      this.onClickListener = onClickListener;
    }

    int drawableID;
    boolean isLogin;
    View.OnClickListener onClickListener;
  }

  private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

    LayoutInflater inflater;

    public MyAdapter(LayoutInflater inflater) {
      this.inflater = inflater;
    }

    @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = inflater.inflate(R.layout.thirdpart_account_item, parent, false);
      MyViewHolder holder = new MyViewHolder(v);
      return holder;
    }

    @Override public void onBindViewHolder(MyViewHolder holder, int position) {
      holder.bindData(position);
    }

    @Override public int getItemCount() {
      return myAccounts.size();
    }
  }
}
