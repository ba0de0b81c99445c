/*
 * Holds shared numeric codes: short action codes for link, discovery, pairing and connection
 * events, and int bond result codes that getBondReason turns into English text. DevListAct
 * compares a pairing-failed reason with BOND_SUCCESS and shows the text from getBondReason.
 */
package com.renvenix.telecontroller.ble;

public class NetWorkCmd {
    /**
     * Link-state codes sit outside the 4000 to 4012 block used for discovery, pairing and
     * connection codes.
     */
    public static final short ACTION_LINKED = -1;//已连接
    public static final short ACTION_LINK_BREAK = -200;//断开连接
    public static final short ACTION_LINK_CHECKED = 9998;

    /**
     * Discovery, pairing and connection codes run consecutively from 4000 to 4012.
     */
    public static final short ACTION_BLE_DISCOVERY = 4000;//设备搜索中
    public static final short ACTION_BLE_CANCLE_DISCOVERY = 4001;//取消扫描设备
    public static final short ACTION_BLE_FOUND = 4002;//发现设备
    public static final short ACTION_BLE_PAIR = 4003;//配对设备
    public static final short ACTION_BLE_DISCOVERY_FINISHED = 4004;//设备搜索结束
    public static final short ACTION_BLE_SET_PIN = 4005;//设置PIN
    public static final short ACTION_BLE_PAIR_FAILED = 4006;//配对失败
    public static final short ACTION_BLE_PAIR_ING = 4007;//配对中
    public static final short ACTION_BLE_PAIR_SUCCESS = 4008;//配对成功
    public static final short ACTION_BLE_CONNECT_SUCCESS = 4009;//连接成功
    public static final short ACTION_BLE_CONNECT_ING = 4010;//连接中
    public static final short ACTION_BLE_CONNECT_FAILED = 4011;//连接失败
    public static final short ACTION_BLE_NOT_BONDED = 4012;//未配对

    /**
     * Bond result codes: 0 means success and 1 to 9 name failure or removal reasons. These are
     * exactly the values getBondReason maps to sentences.
     */
    public final static int BOND_SUCCESS = 0;
    public final static int UNBOND_REASON_AUTH_FAILED = 1;
    public final static int UNBOND_REASON_AUTH_REJECTED = 2;
    public final static int UNBOND_REASON_AUTH_CANCELED = 3;
    public final static int UNBOND_REASON_REMOTE_DEVICE_DOWN = 4;
    public final static int UNBOND_REASON_DISCOVERY_IN_PROGRESS = 5;
    public final static int UNBOND_REASON_AUTH_TIMEOUT = 6;
    public final static int UNBOND_REASON_REPEATED_ATTEMPTS = 7;
    public final static int UNBOND_REASON_REMOTE_AUTH_CANCELED = 8;

    public final static int UNBOND_REASON_REMOVED = 9;


    /** Returns a readable text for a bond result code. */
    public static String getBondReason(int unbondReason) {
        String msg = "";
        // Each known code maps to a fixed sentence. Any other value falls to default, such as the
        // -1 that DevListAct uses for a missing extra.
        switch (unbondReason) {
            case BOND_SUCCESS:
                msg = "A bond attempt succeeded";
                break;
            case UNBOND_REASON_AUTH_FAILED:
                msg = "A bond attempt failed because pins did not match, or remote device did not respond to pin request in time";
                break;
            case UNBOND_REASON_AUTH_REJECTED:
                msg = "A bond attempt failed because the other side explicitly rejected bonding";
                break;
            case UNBOND_REASON_AUTH_CANCELED:
                msg = "A bond attempt failed because we canceled the bonding process";
                break;
            case UNBOND_REASON_REMOTE_DEVICE_DOWN:
                msg = "A bond attempt failed because we could not contact the remote device";
                break;
            case UNBOND_REASON_DISCOVERY_IN_PROGRESS:
                msg = "A bond attempt failed because a discovery is in progress";
                break;
            case UNBOND_REASON_AUTH_TIMEOUT:
                msg = "A bond attempt failed because of authentication timeout";
                break;
            case UNBOND_REASON_REPEATED_ATTEMPTS:
                msg = "A bond attempt failed because of repeated attempts";
                break;
            case UNBOND_REASON_REMOTE_AUTH_CANCELED:
                msg = "A bond attempt failed because we received an Authentication Cancel by remote end";
                break;
            case UNBOND_REASON_REMOVED:
                msg = "An existing bond was explicitly revoked";
                break;
            default:
                // Concatenating with the empty string turns the int into its decimal text, for
                // example 42 gives "42" and -1 gives "-1".
                msg = "" + unbondReason;
        }
        return msg;
    }
}
