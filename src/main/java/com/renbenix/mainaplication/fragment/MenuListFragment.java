/*
 * Builds the slide menu: a header area showing the account state, and a list of entries that each
 * start an activity. Each time the fragment resumes, initListValue reads login flags from
 * preferences, sets up the header and its click targets, and refills listValuse, whose items are
 * then copied into the adapter. A list tap looks up the same list by position and starts the
 * stored activity class through BaseContext. onAttach must run before initListValue, since it sets
 * the host activity and the BaseContext used there.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.AccountActivity;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.HelpActivity;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.RecordActivity;
import com.renbenix.mainaplication.SceneActivity;
import com.renbenix.mainaplication.SettingsActivity;
import com.renbenix.mainaplication.ShopActivity;
import com.renbenix.mainaplication.UserCenterActivity;
import com.renbenix.mainaplication.fragment.dummy.Valus;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

public class MenuListFragment extends ListFragment {
    @Bind(R.id.account2)
    TextView account2;
    @Bind(R.id.account)
    TextView account;
    @Bind(R.id.accountnotice)
    TextView accountnotice;
    @Bind(R.id.accountare)
    RelativeLayout accountare;

    @Bind(android.R.id.list)
    ListView list;
    /**
     * Menu entries in display order. The list is rebuilt on each resume and read by
     * onListItemClick, so its positions match the adapter's rows.
     */
    private final ArrayList<Valus> listValuse = new ArrayList<Valus>();
    /**
     * Host activity, cast on attach; the host must be a MainActivity or the cast throws.
     */
    private MainActivity activity;
    /**
     * Preference and navigation helper built on attach. It supplies the stored account name and
     * starts the menu targets.
     */
    private BaseContext mBaseContext;

    SampleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_menu, null);
        // Fills the @Bind fields from the inflated view; they stay valid until onDestroyView
        // unbinds them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, before onResume, so initListValue finds an adapter to refill.
        adapter = new SampleAdapter(getActivity());
        setListAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume lets the header and entries follow login changes made in
        // other screens.
        initListValue();
    }

    private void initListValue() {
        // Cleared first so repeated resumes do not append duplicate entries.
        listValuse.clear();
        // There are three header states: a signed-in own account, a third-party login only, or no
        // login at all. The own-account flag is checked first, so it wins when a third-party flag
        // is also set.
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false)) {
            accountare.setVisibility(View.VISIBLE);
            // Reads the account name through the fragment's own BaseContext, while the login flags
            // come from the application-wide one.
            account.setText(mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"));
            accountare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),UserCenterActivity.class);
                    startActivity(intent);
                }
            });
            // With an own account, the second line offers the third-party account screen.
            account2.setText(R.string.thirdpart_account);
            account2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),AccountActivity.class);
                    startActivity(intent);
                }
            });
        } else if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN")
                || MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN")
                || MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN")
                || MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN")
                || MyApplication.mBaseContext.getPrefBoolean("PKEY_HAIER_IS_LOGIN")) {
            // Any one of the five third-party flags selects this branch. The header then opens the
            // third-party account screen, and the second line offers the login screen.
            accountare.setVisibility(View.VISIBLE);
            account.setText(getString(R.string.thirdpart_account));
            accountare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),AccountActivity.class);
                    startActivity(intent);
                }
            });
            account2.setText(R.string.login_with_magi);
            account2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),LogInActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // Only when nobody is logged in does a login entry lead the list and the header hide.
            listValuse.add(new Valus(getString(R.string.LogIn), R.drawable.ic_login, LogInActivity.class));
            accountare.setVisibility(View.GONE);
        }
        // The six common entries follow. For example, logged out gives seven rows with login at
        // position 0, and logged in gives six rows with devices at position 0.
        listValuse.add(new Valus(getString(R.string.Slide_Devices), R.drawable.ic_device, DevicesActivity.class));
        listValuse.add(new Valus(getString(R.string.Slide_Scene), R.drawable.ic_model, SceneActivity.class));
        // Uses the stored host activity for this string, unlike the other entries, which use the
        // fragment's getString.
        listValuse.add(new Valus(activity.getString(R.string.operite_record), R.drawable.ic_history, RecordActivity.class));
        listValuse.add(new Valus(getString(R.string.shop), R.drawable.ic_store, ShopActivity.class));
        listValuse.add(new Valus(getString(R.string.Slide_Setting), R.drawable.ic_setting, SettingsActivity.class));
        listValuse.add(new Valus(getString(R.string.help), R.drawable.ic_help, HelpActivity.class));
        // The adapter holds its own item list, so it is cleared and refilled from listValuse
        // rather than sharing it.
        adapter.clear();
        adapter.addAll(listValuse);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
        mBaseContext=new BaseContext(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so nothing uses them after the view is gone; a later onCreateView
        // binds new ones.
        ButterKnife.unbind(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Ignores a position beyond the current entries.
        if (position < listValuse.size()) {

            // Starts the activity class stored in the tapped entry.
            mBaseContext.startActivities(listValuse.get(position).needstartActivity);
            // Applied right after the start so the new screen slides in from the right while this
            // one leaves to the left.
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        }
    }

    /**
     * Shows each menu entry's icon and name in a row layout.
     */
    public class SampleAdapter extends ArrayAdapter<Valus> {

        public SampleAdapter(Context context) {
            // Passes 0 as the layout resource because getView inflates its own rows.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Inflates only when no recycled row is offered. Icon and text are set on every call,
            // so a reused row never shows a previous entry.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_menu, container, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.list_item_image);
            image.setImageResource(getItem(position).resourceId);
            TextView tv = (TextView) convertView.findViewById(R.id.list_item_tv);
            tv.setText(getItem(position).name);
            return convertView;
        }

    }


}
