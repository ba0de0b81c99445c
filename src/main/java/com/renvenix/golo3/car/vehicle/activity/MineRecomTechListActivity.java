/*
 * Hosts a VehicleTechnicianListFragment in a full-screen frame built in code, and forwards contact
 * status updates to that fragment. onCreate builds the container, chooses the title from an index
 * extra, attaches the fragment with the intent extras as its arguments, and then registers a
 * listener with GoloCacheManager. onDestroy unregisters that listener. Events are delivered on the
 * looper of the thread that builds the activity, and only ContactEvents with code updateStatus
 * reach the fragment.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.renvenix.golo3.car.vehicle.fragment.VehicleTechnicianListFragment;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;

public class MineRecomTechListActivity extends BaseActivity {

    private VehicleTechnicianListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout lay = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The transaction below replaces into R.id.content, so the frame must carry this id before
        // the fragment is added.
        lay.setId(R.id.content);
        lay.setLayoutParams(params);
        int title = com.renvenix.golo3.seller.R.string.my_vmt;
        // The default title is my_vmt. Only an extra BUNDLE_INDEX_KEY equal to 1 switches it to
        // technician_recommend; for example, an index of 0 or a missing key keeps the default.
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("BUNDLE_INDEX_KEY") &&
                getIntent().getExtras().getInt("BUNDLE_INDEX_KEY") == 1) {
            title = com.renvenix.golo3.seller.R.string.technician_recommend;
        }
        initView(title, lay);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        fragment = new VehicleTechnicianListFragment();
        tran.replace(R.id.content, fragment);
        // The arguments are set before commit, so the fragment already has the same extras when it
        // is attached.
        fragment.setArguments(getIntent().getExtras());
        tran.commit();
        GoloCacheManager.addEventListener(eventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoloCacheManager.removeEventListener(eventListener);
    }

    /**
     * Looper.myLooper() is read when the field is initialised, which binds event delivery to the
     * thread that constructs the activity.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {

        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                ContactEvent contactEvent = (ContactEvent) event;
                switch (contactEvent.getCode()) {
                    case updateStatus:
                        // Events arriving before a fragment exists are dropped instead of being
                        // forwarded.
                        if (fragment != null) {
                            fragment.updateStatus(contactEvent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
