/*
 * Shows the detail screen for one goods item, whose id arrives as the "goodsId" intent extra,
 * inside the detail view built by BaseDetailActivity. onCreate builds the view hidden and starts
 * requestData. The request callback reveals the view and shows a failure view, an empty view, or
 * the data through setData. The params map from onClickPutaway is sent with servePutAndOut, and a
 * successful change reloads the details. The SellerServeInterfaces instance made in onCreate is
 * destroyed in onDestroy.
 */
package com.renvenix.seller.golo3.serve;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.seller.golo3.business.interfaces.serve.SellerServeInterfaces;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeDetailBean;

import java.util.Map;

public class SellerServeDetailActivity extends BaseDetailActivity {
    private View view;
    private SellerServeInterfaces sellerServeInterfaces;
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sellerServeInterfaces = new SellerServeInterfaces(this);

        // May be null when the extra is missing; it is passed to the request unchanged.
        goodsId = getIntent().getStringExtra("goodsId");
        initView();
        requestData();
    }

    private void initView() {
        view = initDetailView(getString(R.string.busi_car_servers), 0);
        // Stays hidden until the first detail response arrives.
        view.setVisibility(View.GONE);
    }

    private void requestData() {
        setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
        
        sellerServeInterfaces.requestServeDetail(goodsId, "100", "100", new HttpResponseEntityCallBack<SellerServeDetailBean>() {
            
            @Override
            public void onResponse(int stateCode, int cmdCode, int code,
                    String msg, SellerServeDetailBean result) {
                setLoadViewVisibleOrGone(false,
                        com.renvenix.golo3.map.R.string.string_loading);
                // Revealed on every response, including failures, so the failure or empty view can
                // appear in it.
                view.setVisibility(View.VISIBLE);
                if (code != 0) {
                    showNodataView(null, R.string.get_data_failure, null);
                } else {
                    // 数据为空，也算加载成功
                    if (result == null) {
                        showNodataView(null, R.string.load_data_null, null);
                    }
                    // setData is called even when result is null, right after the empty view is
                    // shown.
                    setData(result);
                }
            }
        });

    }

    @Override
    protected void onClickPutaway(Map<String, String> params) {
        super.onClickPutaway(params);
        // Runs after the base class handling, with the same params map.
        putawayOrOut(params);
    }

    private void putawayOrOut(Map<String, String> params) {
        sellerServeInterfaces.servePutAndOut(params, new HttpResponseEntityCallBack<String>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code,
                    String msg, String result) {
                // The progress dialog is dismissed on both outcomes, before the toast.
                GoloProgressDialog
                        .dismissProgressDialog(SellerServeDetailActivity.this);
                if (code == 0) {
                    // A successful change reloads the details, which shows the loading view again
                    // and then the updated data.
                    requestData();
                    Toast.makeText(SellerServeDetailActivity.this,
                            getString(R.string.seller_goods_operate_succsess), 1000).show();
                } else {
                    Toast.makeText(SellerServeDetailActivity.this,
                            getString(R.string.operation_failure), 1000).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The instance is checked for null before destroy is called on it.
        if (sellerServeInterfaces != null) {
            sellerServeInterfaces.destroy();
        }
    }
}
