/*
 * Shows a list of remote devices reported by broadcasts and lets the user pick one to pair with.
 * onCreate wires the views, registers mReceiver and starts a scan. doDiscovery resets
 * mNewDevicesArray to one placeholder row and asks WebService.instance to search. The receiver
 * then replaces that placeholder with ACTION_REMOTE_BLUTOOTH_FOUND entries and updates the status
 * of the row recorded by mDeviceClickListener as pairing broadcasts arrive. Tapping a row opens
 * BlePairDialogActivity for a result, and onActivityResult calls createBond when the dialog
 * returns RESULT_OK for a device with no bond.
 */
package com.renvenix.telecontroller.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.comm.L;

import java.util.ArrayList;

/**
 * Lists the devices found by the service's discovery. When a device is
 * chosen by the user, a pairing dialog is opened for it.
 */
public class DevListAct extends Activity {

    /**
     * Compile-time flag that gates the debug log in doDiscovery.
     */
    private static final boolean D = true;
    // Debugging
    private static final String TAG = DevListAct.class.getSimpleName();
    // Return Intent extra
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    // Member fields
    private BluetoothAdapter mBtAdapter;

    private ArrayAdapter<String> mPairedDevicesArrayAdapter;

    /**
     * Receives name-and-address lines from platform ACTION_FOUND broadcasts, and a none_found
     * entry when discovery ends.
     */
    private ArrayAdapter<String> mNewDevicesArrayAdapter;

    /**
     * Backing list shared by reference with deviceAdapter, so changes here appear after a notify
     * call. While a scan waits for its first result, it holds exactly one placeholder row.
     */
    private ArrayList<BleDevice> mNewDevicesArray = new ArrayList<BleDevice>();

    /**
     * Set by doDiscovery and cleared by the first found device or by the end of discovery.
     * Together with a list size of 1, it tells the receiver that the only row is the placeholder.
     */
    boolean hasScan = false;

    ProgressBar progressBar;

    private Button btn_right;

    ImageButton scanButton;

    EditText editText;

    /**
     * Request codes for BlePairDialogActivity, also put in the intent under EXTRA_REQUEST_CODE.
     */
    public static final int RESULT_PAIR = 23;
    public static final int RESULT_SETPIN = 24;
    /**
     * Custom broadcast actions added to the filter in registReceiver and matched by string
     * equality in mReceiver.
     */
    public static final String ACTION_BLUETOOTH_SETPIN = "com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_SETPIN";
    public static final String ACTION_BLUETOOTH_PAIR_SUCCESS = "com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_PAIR_SUCCESS";
    public static final String ACTION_BLUETOOTH_PAIR_FAILED = "com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_PAIR_FAILED";
    public static final String ACTION_BLUETOOTH_COINNECT_ING = "com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_COINNECT_ING";
    public static final String ACTION_BLUETOOTH_NOT_BONDED = "com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_NOT_BONDED";
    public static final String ACTION_BLUETOOTH_PAIR_ING = "com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_PAIR_ING";
    public static final String ACTION_REMOTE_BLUTOOTH_FOUND = "com.renvenix.goloradio.guardservice.ACTION_REMOTE_BLUTOOTH_FOUND";
    public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";

    /**
     * Handled in the same branch as the platform's ACTION_DISCOVERY_FINISHED.
     */
    public static final String ACTION_BLUETOOTH_DISCOVERY_FINISHED = "com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_CANCEL_DISCOVERY";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no screen is
     * alive; only the most recently created screen is kept.
     */
    static DevListAct instance;

    /**
     * Set up the UI and background operations for scanning.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_list);
        // mBtAdapter is set here, before doDiscovery and the item click listener use it.
        initBleAdapter();

        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        progressBar = (ProgressBar) findViewById(R.id.ble_scan_progress);
        scanButton = (ImageButton) findViewById(R.id.button_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doDiscovery();
            }
        });

        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.device_name);
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.device_name);

        // The receiver is registered before doDiscovery, so broadcasts from the scan started below
        // reach it; onDestroy unregisters it.
        registReceiver();

        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAlwaysDrawnWithCacheEnabled(false);
        // deviceAdapter must exist before doDiscovery runs, because doDiscovery calls
        // notifyDataSetInvalidated on it.
        deviceAdapter = new BleDeviceAdapter(DevListAct.this, mNewDevicesArray);
        newDevicesListView.setAdapter(deviceAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);
        doDiscovery();
        Button btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);
    }

    public static DevListAct getInstance() {
        return instance;
    }

    /**
     * Listens for the platform's found and discovery-finished actions plus the custom found,
     * finished, pairing, connecting and PIN actions. ACTION_BLUETOOTH_NOT_BONDED is not added, so
     * that broadcast is not received here.
     */
    void registReceiver() {
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        filter.addAction(ACTION_REMOTE_BLUTOOTH_FOUND);
        filter.addAction(ACTION_BLUETOOTH_DISCOVERY_FINISHED);
        filter.addAction(ACTION_BLUETOOTH_PAIR_ING);
        filter.addAction(ACTION_BLUETOOTH_PAIR_FAILED);
        filter.addAction(ACTION_BLUETOOTH_COINNECT_ING);
        filter.addAction(ACTION_BLUETOOTH_PAIR_SUCCESS);
        filter.addAction(ACTION_BLUETOOTH_SETPIN);

        this.registerReceiver(mReceiver, filter);
    }

    void initBleAdapter() {
        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Get a set of currently paired devices
        mBtAdapter.getBondedDevices();
    }

    @Override
    protected void onDestroy() {
        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        // Cleared before unregistering, so later getInstance callers see null.
        instance = null;
        // Unregister broadcast listeners
        this.unregisterReceiver(mReceiver);

        super.onDestroy();
    }

    /**
     * Start device discovery through the service
     */
    private void doDiscovery() {
        if (D)
            Log.d(TAG, "doDiscovery()");

        if (mNewDevicesArray != null) {
            mNewDevicesArray.clear();
        }
        // The list is reduced to one placeholder row that hasScan marks as such. For example, size
        // 1 with hasScan true means no real device has arrived yet, so the first found or finished
        // broadcast replaces the row.
        progressBar.setVisibility(View.VISIBLE);
        hasScan = true;
        mNewDevicesArray.clear();
        mNewDevicesArray
                .add(new BleDevice("\u8bbe\u5907\u641c\u7d22\u4e2d...", "", ""));
        deviceAdapter.notifyDataSetInvalidated();

        // If we're already discovering, stop it
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }

        // Show the scanning state and ask the service to discover
        scanButton.setSelected(true);
        // The scan button stays unclickable until a discovery-finished broadcast re-enables it.
        scanButton.setClickable(false);
        // If the service is not running, only an error is logged, and the progress bar and
        // disabled button remain until a finished broadcast arrives.
        if (WebService.instance != null) {
            WebService.instance.doDiscovery();
        } else {
            L.e("service null!!!!!!");
        }
    }

    // The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // Cancel discovery before pairing
            mBtAdapter.cancelDiscovery();
            BleDevice devInfo = (BleDevice) av.getItemAtPosition(arg2);
            if (devInfo != null) {
                String address = devInfo.mac;
                // Index and mac are stored so setTextStatuse can later update this row when
                // pairing broadcasts arrive.
                mSelectMac = address;
                mSelectIndex = arg2;
                Intent intent = new Intent();
                intent.setClass(DevListAct.this, BlePairDialogActivity.class);
                intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
                intent.putExtra(EXTRA_REQUEST_CODE, RESULT_PAIR);
                // The result comes back in onActivityResult with RESULT_PAIR as the request code.
                startActivityForResult(intent, RESULT_PAIR);
            }
        }
    };

    /**
     * The BroadcastReceiver that listens for discovered devices and changes the
     * title when discovery is finished
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Opens the same dialog with RESULT_SETPIN as the request code and no device address.
            if (ACTION_BLUETOOTH_SETPIN.equals(action)) {

                Intent intent2 = new Intent();
                intent2.setClass(DevListAct.this, BlePairDialogActivity.class);

                intent2.putExtra(EXTRA_REQUEST_CODE, RESULT_SETPIN);
                startActivityForResult(intent2, RESULT_SETPIN);
            } else if (ACTION_BLUETOOTH_PAIR_SUCCESS.equals(action)) {
                setTextStatuse("\u914d\u5bf9\u6210\u529f");
            } else if (ACTION_BLUETOOTH_PAIR_ING.equals(action)) {
                setTextStatuse("\u914d\u5bf9\u4e2d");
            } else if (ACTION_BLUETOOTH_PAIR_FAILED.equals(action)) {

                // A missing UNBOND_REASON defaults to -1, which getBondReason renders as the plain
                // number. A reason equal to BOND_SUCCESS leaves the status unchanged.
                int n = intent.getIntExtra("UNBOND_REASON", -1);
                if (n != NetWorkCmd.BOND_SUCCESS)
                    setTextStatuse("\u914d\u5bf9\u5931\u8d25"
                            + NetWorkCmd.getBondReason(n));
            } else if (ACTION_BLUETOOTH_COINNECT_ING.equals(action)) {

            } else if (ACTION_REMOTE_BLUTOOTH_FOUND.equals(action)) {
                String msg = intent.getStringExtra("DEVICE_MSG");

                // The message must hold at least two newline-separated parts: strs[0] becomes the
                // shown name and strs[1] the mac used for selection matching.
                String[] strs = msg.split("\n");

                // The first device found after a scan replaces the placeholder row, and later ones
                // are appended.
                if (hasScan && mNewDevicesArray.size() == 1) {
                    mNewDevicesArray.clear();
                    hasScan = false;
                }
                mNewDevicesArray.add(new BleDevice(strs[0], strs[1],
                        "\u672a\u8fde\u63a5"));

                deviceAdapter.notifyDataSetChanged();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // When discovery finds a device
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it

                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // These results go only into mNewDevicesArrayAdapter, not mNewDevicesArray, so
                    // they do not appear in the ListView backed by deviceAdapter.
                    mNewDevicesArrayAdapter.add(device.getName() + "\n"
                            + device.getAddress());
                }

                // When discovery is finished, change the Activity title
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)
                    || ACTION_BLUETOOTH_DISCOVERY_FINISHED.equals(action)) {

                // Ends the scanning state that doDiscovery set.
                scanButton.setSelected(false);
                scanButton.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);
                // If no device replaced the placeholder, it is swapped for a none_found row.
                // hasScan is cleared either way, so a later found broadcast appends instead of
                // clearing.
                if (hasScan && mNewDevicesArray.size() == 1) {
                    mNewDevicesArray.clear();
                    mNewDevicesArray.add(new BleDevice("none_found", "", ""));
                    deviceAdapter.notifyDataSetChanged();
                }
                hasScan = false;
                setTitle("select_device");
                if (mNewDevicesArrayAdapter.getCount() == 0) {
                    String noDevices = "none_found";
                    mNewDevicesArrayAdapter.add(noDevices);
                }
            }
        }
    };
    private BluetoothDevice mDevice = null;
    BleDeviceAdapter deviceAdapter;

    /**
     * Position and mac of the last tapped row; mSelectIndex is 0 before any tap.
     */
    private int mSelectIndex;

    private String mSelectMac;

    /**
     * Changes the status only when mSelectIndex is inside the list and that row's mac equals
     * mSelectMac. For example, after a rescan leaves fewer rows than the index, it returns early,
     * and a row with another mac at that index is left untouched.
     */
    private void setTextStatuse(String s) {
        if (mSelectIndex < 0 || mSelectIndex >= mNewDevicesArray.size()) {
            return;
        }
        BleDevice bleDevice = mNewDevicesArray.get(mSelectIndex);
        if (bleDevice != null && mSelectMac != null
                && mSelectMac.equals(bleDevice.mac)) {
            bleDevice.status = s;
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows each BleDevice as a name and a status using a view holder. It holds the same list
     * object as mNewDevicesArray.
     */
    @SuppressLint("ResourceAsColor")
    class BleDeviceAdapter extends BaseAdapter {

        ArrayList<BleDevice> list;
        Context context;

        public BleDeviceAdapter(Context context, ArrayList<BleDevice> list) {
            super();
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when rows are inserted or removed.
            return position;
        }

        class BleDeviceHolder {
            TextView itemName;
            TextView itemStatuse;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BleDeviceHolder holder;
            // A row view is inflated only when none is recycled, and the holder stored as its tag
            // spares repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.device_name, null);
                holder = new BleDeviceHolder();
                holder.itemName = (TextView) convertView
                        .findViewById(R.id.ble_item_device);
                holder.itemStatuse = (TextView) convertView
                        .findViewById(R.id.ble_item_statuse);
                convertView.setTag(holder);
            } else {
                holder = (BleDeviceHolder) convertView.getTag();
            }
            BleDevice devInfo = list.get(position);

            if (devInfo != null) {
                // Any status other than the one given to newly found rows, such as a pairing
                // status, turns both texts to the selected colour.
                if (!"\u672a\u8fde\u63a5".equals(
                        devInfo.status)) {
                    holder.itemName.setTextColor(getResources().getColor(
                            R.color.list_item_text_select));
                    holder.itemStatuse.setTextColor(getResources().getColor(
                            R.color.list_item_text_select));
                } else {
                    holder.itemName.setTextColor(getResources().getColor(
                            R.color.list_item_text_normal));
                    holder.itemStatuse.setTextColor(getResources().getColor(
                            R.color.list_item_text_normal));
                }
                holder.itemName.setText(devInfo.name);
                holder.itemStatuse.setText(devInfo.status);
            }
            return convertView;
        }
    }

    /**
     * One list row: the shown name, the mac used for selection and the dialog extra, and the
     * status text. Placeholder rows use an empty mac.
     */
    class BleDevice {
        String name;
        String mac;
        String status;

        public BleDevice(String name, String mac, String status) {
            super();
            this.name = name;
            this.mac = mac;
            this.status = status;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BluetoothDevice device = null;
        // The address is read only when the dialog returned extras; otherwise device stays null.
        if (data != null && data.getExtras() != null) {
            String address = data.getExtras().getString(
                    DevListAct.EXTRA_DEVICE_ADDRESS);

            device = mBtAdapter.getRemoteDevice(address);
            mDevice = device;
        }
        // Bonding is started only after a successful pair dialog, and only for a device whose bond
        // state is BOND_NONE. createBond uses mDevice, which was set just above.
        if (resultCode == RESULT_OK && requestCode == RESULT_PAIR) {

            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                createBond();
            }
        }
    }

    private void createBond() {
        // Relies on WebService.instance being non-null at this point.
        WebService.instance.createBond(mDevice);
    }

}
