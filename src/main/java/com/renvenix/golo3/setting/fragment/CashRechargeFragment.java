/*
 * Shows the user's cash account balance as one page of a view pager. onAttach keeps the activity
 * as the context. onCreateView inflates the layout through loadView, then init looks up the views
 * and builds the interface objects with that context. Each onResume checks the network and then
 * requests the cash account, writing the returned amount into the total text on success. With no
 * network it shows a short toast. The callbacks rely on this order: context first, then init, then
 * resume.
 */
package com.renvenix.golo3.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.adapter.RedPackageAdapter;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;

public class CashRechargeFragment extends ViewPagerFragment {
    private Context mContext;
    //interface
    RedEnvelopesInterfaces redenvelopesinterfaces;
    private TextView Redtotal;
    private TextView golo_red_desc;
    private TextView get_red_bt;
    private TextView set_red_bt;
    //布局
    private KJListView listView;
    private RedPackageAdapter redAiAdapter;
    private ArrayList<RedParent> redParents;
    private LinearLayout red_bt_ll;
    private RelativeLayout nodata;
	private TextView txtRefresh;
    private boolean isDelete = false;//是否为删除状态
    private TextView technician_red_help;
    private boolean isLoadMore = false;
    private boolean isOnRefresh = false;
    private int index = 1;
    private String status = "2";
    private RegistInterface registInterface;
    private PersonalInformationInterface personalInterface;

    @Override
    public void onAttach(Activity activity) {
        // The context is stored before the super call, and init and onResume build and use the
        // interface objects with it, so it must be set by then.
        mContext = activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(R.layout.mine_golo_cash_recharge, container,
                getActivity());
        // init must run here, before onResume, because onResume calls redenvelopesinterfaces,
        // which init creates.
        init(view);
        return view;
    }

    private void init(View view) {
        registInterface = new RegistInterface(mContext);
        personalInterface = new PersonalInformationInterface(mContext);
        redenvelopesinterfaces = new RedEnvelopesInterfaces(mContext);
        Redtotal = (TextView) view.findViewById(R.id.cash_total);
        golo_red_desc = (TextView) view.findViewById(R.id.golo_red_desc);
        get_red_bt = (TextView) view.findViewById(R.id.get_red_total);
        set_red_bt = (TextView) view.findViewById(R.id.set_red_total);
        red_bt_ll = (LinearLayout) view.findViewById(R.id.red_bt_ll);
        nodata = (RelativeLayout) view.findViewById(R.id.red_ll_nodata);
		txtRefresh = (TextView) view.findViewById(R.id.no_data_guide_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is requested anew on every resume, so it refreshes each time the page comes
        // back to the foreground.
        if(Utils.isNetworkAccessiable(mContext)){
            redenvelopesinterfaces.getCashAccount(new HttpResponseEntityCallBack<RedEnvelopesEntity>() {

                @Override
                public void onResponse(int stateCode, int cmdCode,
                                       int code, String desc, RedEnvelopesEntity result) {
                    // Only state code 4 is acted on; any other state leaves the balance text as it
                    // was and shows nothing.
                    switch (stateCode) {
                        case 4:
                            // Converting code to text and comparing with "0" is the same as code
                            // == 0; for example, code 0 updates the balance and code 1 leaves it
                            // unchanged.
                            if ("0".equals(String.valueOf(code))) {
                                // A null result keeps the previously shown amount instead of
                                // clearing it.
                                if (result != null) {
                                    Redtotal.setText(result.getAmount());
                                }
                            } 
                            break;
                    }
                }
            });
        }else {
            // The toast appears on every resume while offline, and the balance text keeps its last
            // value.
            Toast.makeText(mContext, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
        }

    }

}
