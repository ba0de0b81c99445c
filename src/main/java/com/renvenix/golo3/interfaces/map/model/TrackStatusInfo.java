/*
 * Holds one snapshot of status values as a mutable bean, with each value kept as a String that
 * stays null until a setter stores something. Each value has a matching long field, which starts
 * at -1 and is read and written only through its own getter and setter. Apart from plain
 * accessors, the class has only one piece of behaviour: resetMonitorInfo clears most of the String
 * values and the display flag in one pass. The timestamps, errorCode, cmdCode, mofflinecurtime and
 * mdelaytime are left as they were. Callers fill the object through setters, read it through
 * getters, and may call reset between snapshots in any order.
 */
package com.renvenix.golo3.interfaces.map.model;

/**
 * Instances are built with the implicit no-argument constructor, so every field starts at its
 * declared or default value. The accessors do no validation, conversion, copying or
 * synchronization, so whatever is passed in is stored exactly as given, including null or an empty
 * string.
 */
public class TrackStatusInfo {
    /**
     * The values are kept as raw Strings, with no numeric parsing, so the class does not enforce
     * any unit, range or format. A null means the setter was never called or resetMonitorInfo
     * cleared the value, and a caller that reads these fields must handle null.
     */
    private String monmileageid = null;// 里程表ID
    private String monwatertemp = null;// 水温值
    private String moncarspeed = null;// 车速值
    private String monenginespeed = null;// 引擎速度
    private String monoilpercent = null;// 信号百分比开度
    private String monoilinstantaneous = null;// 瞬时百里油耗
    private String monremainoil = null;// 剩余油量
    private String monoilaverage = null;// 平均百里油耗
    private String monremaimileage = null;// 剩余里程
    private String monaddmileage = null;// 本次行驶里程
    private String monodometer = null;// 总的行驶里程
    private String monturnleftlamp = null;// 左转向灯信号
    private String monturnrightlamp = null;// 右转向灯信号
    private String monfoglamp = null;// 前雾灯信号
    private String mondippedheadlamp = null;// 近光灯信号
    private String monhighbeamlamp = null;// 远光灯信号
    private String monsidelamp = null;// 位置灯信号
    private String monrightfrontdoor = null;// 右前门状态
    private String monrightbackdoor = null;// 右后门状态
    private String monleftfrontdoor = null;// 左前门状态
    private String monleftbackdoor = null;// 左后门状态
    private String monbackdoor = null;// 后门状态
    private String monaircondition = null;// A/C状态
    private String monwindscreenwiper = null;// 前刮水器状态
    private String mongears = null;// 档位信号
    private String moncarlock = null;// 锁车状态
    private String monparking = null;// 驻车制动状态
    private String monbrakelamp = null;// 刹车灯状态
    private String monhazardlamp = null;// 危险报警灯状态
    private String monseatbelt = null;// 安全带信号
    private String monaccelerator = null;// 加速踏板信号状态
    private String monairinflowtemp = null;// 进气温度,即IAT
    /**
     * monvoltage and appmonvoltage are separate fields with separate accessors and separate
     * timestamps. Setting one never changes the other, and resetMonitorInfo clears both.
     */
    private String monvoltage = null;// 设备电压
    private String appmonvoltage = null;// 车辆电池电压
    private String monuseoilsum = null;// 总耗油量
    /**
     * The getter isShowMonitor and the setter setShowMonitor expose this flag as the bean property
     * showMonitor. It defaults to false and resetMonitorInfo sets it back to false.
     */
    private boolean isShowMonitor = false;
    /**
     * Both of these int fields default to 0 and change only through their setters.
     * resetMonitorInfo does not touch them, so a code survives a reset. For example, after
     * setCmdCode(5) and then resetMonitorInfo(), getCmdCode() still returns 5.
     */
    private int errorCode;
    private int cmdCode;

    /**
     * Each of these timestamps starts at -1 and is tied to its reading by name only. Nothing in
     * the class updates it when the matching String setter runs, and resetMonitorInfo does not
     * return it to -1. A caller that tracks when a value arrived must call both setters itself.
     */
    private long monmileageidTime = -1;
    private long monwatertempTime = -1;
    private long moncarspeedTime = -1;
    private long monenginespeedTime = -1;
    private long monoilpercentTime = -1;
    private long monoilinstantaneousTime = -1;
    private long monremainoilTime = -1;
    private long monoilaverageTime = -1;
    private long monremaimileageTime = -1;
    private long monaddmileageTime = -1;
    private long monodometerTime = -1;
    private long monturnleftlampTime = -1;
    private long monturnrightlampTime = -1;
    private long monfoglampTime = -1;
    private long mondippedheadlampTime = -1;
    private long monhighbeamlampTime = -1;
    private long monsidelampTime = -1;
    private long monrightfrontdoorTime = -1;
    private long monrightbackdoorTime = -1;
    private long monleftfrontdoorTime = -1;
    private long monleftbackdoorTime = -1;
    private long monbackdoorTime = -1;
    private long monairconditionTime = -1;
    private long monwindscreenwiperTime = -1;
    private long mongearsTime = -1;
    private long moncarlockTime = -1;
    private long monparkingTime = -1;
    private long monbrakelampTime = -1;
    private long monhazardlampTime = -1;
    private long monseatbeltTime = -1;
    private long monacceleratorTime = -1;
    private long monairinflowtempTime = -1;
    private long monvoltageTime = -1;
    private long appmonvoltageTime = -1;
    private long monuseoilsumTime = -1;

    /**
     * These timestamps belong to the String fields declared near the end of the class. Like the
     * earlier group, they start at -1 and are changed only through their own setters.
     */
    private long monairflowTime = -1;
    private long monecmTime = -1;
    private long monabsTime = -1;
    private long monsrsTime = -1;
    private long mofflinecurtimeTime = -1;
    private long mdelaytimeTime = -1;
    private long macceleratorfootboarddepthTime = -1;

    /**
     * From here down, each get/set pair only returns or assigns one field. Adding a new reading
     * means adding its field, its timestamp and both accessor pairs, and also a line in
     * resetMonitorInfo if a reset should clear it.
     */
    public long getMonairflowTime() {
        return monairflowTime;
    }

    public void setMonairflowTime(long monairflowTime) {
        this.monairflowTime = monairflowTime;
    }

    public long getMonecmTime() {
        return monecmTime;
    }

    public void setMonecmTime(long monecmTime) {
        this.monecmTime = monecmTime;
    }

    public long getMonabsTime() {
        return monabsTime;
    }

    public void setMonabsTime(long monabsTime) {
        this.monabsTime = monabsTime;
    }

    public long getMonsrsTime() {
        return monsrsTime;
    }

    public void setMonsrsTime(long monsrsTime) {
        this.monsrsTime = monsrsTime;
    }

    /**
     * The mofflinecurtime reading is not cleared by resetMonitorInfo, and this timestamp is not
     * cleared either. Both keep whatever was last set until a setter changes them.
     */
    public long getMofflinecurtimeTime() {
        return mofflinecurtimeTime;
    }

    public void setMofflinecurtimeTime(long mofflinecurtimeTime) {
        this.mofflinecurtimeTime = mofflinecurtimeTime;
    }

    /**
     * mdelaytime behaves the same way: neither the reading nor this timestamp is cleared by
     * resetMonitorInfo.
     */
    public long getMdelaytimeTime() {
        return mdelaytimeTime;
    }

    public void setMdelaytimeTime(long mdelaytimeTime) {
        this.mdelaytimeTime = mdelaytimeTime;
    }

    public long getMacceleratorfootboarddepthTime() {
        return macceleratorfootboarddepthTime;
    }

    public void setMacceleratorfootboarddepthTime(long macceleratorfootboarddepthTime) {
        this.macceleratorfootboarddepthTime = macceleratorfootboarddepthTime;
    }

    /**
     * The setter stores any long, including negative values and -1. After a setter call, a caller
     * cannot tell whether -1 is the untouched initial value or a value that was passed in.
     */
    public long getMonmileageidTime() {
        return monmileageidTime;
    }

    public void setMonmileageidTime(long monmileageidTime) {
        this.monmileageidTime = monmileageidTime;
    }

    public long getMonwatertempTime() {
        return monwatertempTime;
    }

    public void setMonwatertempTime(long monwatertempTime) {
        this.monwatertempTime = monwatertempTime;
    }

    public long getMoncarspeedTime() {
        return moncarspeedTime;
    }

    public void setMoncarspeedTime(long moncarspeedTime) {
        this.moncarspeedTime = moncarspeedTime;
    }

    public long getMonenginespeedTime() {
        return monenginespeedTime;
    }

    public void setMonenginespeedTime(long monenginespeedTime) {
        this.monenginespeedTime = monenginespeedTime;
    }

    public long getMonoilpercentTime() {
        return monoilpercentTime;
    }

    public void setMonoilpercentTime(long monoilpercentTime) {
        this.monoilpercentTime = monoilpercentTime;
    }

    public long getMonoilinstantaneousTime() {
        return monoilinstantaneousTime;
    }

    public void setMonoilinstantaneousTime(long monoilinstantaneousTime) {
        this.monoilinstantaneousTime = monoilinstantaneousTime;
    }

    public long getMonremainoilTime() {
        return monremainoilTime;
    }

    public void setMonremainoilTime(long monremainoilTime) {
        this.monremainoilTime = monremainoilTime;
    }

    public long getMonoilaverageTime() {
        return monoilaverageTime;
    }

    public void setMonoilaverageTime(long monoilaverageTime) {
        this.monoilaverageTime = monoilaverageTime;
    }

    public long getMonremaimileageTime() {
        return monremaimileageTime;
    }

    public void setMonremaimileageTime(long monremaimileageTime) {
        this.monremaimileageTime = monremaimileageTime;
    }

    public long getMonaddmileageTime() {
        return monaddmileageTime;
    }

    public void setMonaddmileageTime(long monaddmileageTime) {
        this.monaddmileageTime = monaddmileageTime;
    }

    public long getMonodometerTime() {
        return monodometerTime;
    }

    public void setMonodometerTime(long monodometerTime) {
        this.monodometerTime = monodometerTime;
    }

    public long getMonturnleftlampTime() {
        return monturnleftlampTime;
    }

    public void setMonturnleftlampTime(long monturnleftlampTime) {
        this.monturnleftlampTime = monturnleftlampTime;
    }

    public long getMonturnrightlampTime() {
        return monturnrightlampTime;
    }

    public void setMonturnrightlampTime(long monturnrightlampTime) {
        this.monturnrightlampTime = monturnrightlampTime;
    }

    public long getMonfoglampTime() {
        return monfoglampTime;
    }

    public void setMonfoglampTime(long monfoglampTime) {
        this.monfoglampTime = monfoglampTime;
    }

    public long getMondippedheadlampTime() {
        return mondippedheadlampTime;
    }

    public void setMondippedheadlampTime(long mondippedheadlampTime) {
        this.mondippedheadlampTime = mondippedheadlampTime;
    }

    public long getMonhighbeamlampTime() {
        return monhighbeamlampTime;
    }

    public void setMonhighbeamlampTime(long monhighbeamlampTime) {
        this.monhighbeamlampTime = monhighbeamlampTime;
    }

    public long getMonsidelampTime() {
        return monsidelampTime;
    }

    public void setMonsidelampTime(long monsidelampTime) {
        this.monsidelampTime = monsidelampTime;
    }

    public long getMonrightfrontdoorTime() {
        return monrightfrontdoorTime;
    }

    public void setMonrightfrontdoorTime(long monrightfrontdoorTime) {
        this.monrightfrontdoorTime = monrightfrontdoorTime;
    }

    public long getMonrightbackdoorTime() {
        return monrightbackdoorTime;
    }

    public void setMonrightbackdoorTime(long monrightbackdoorTime) {
        this.monrightbackdoorTime = monrightbackdoorTime;
    }

    public long getMonleftfrontdoorTime() {
        return monleftfrontdoorTime;
    }

    public void setMonleftfrontdoorTime(long monleftfrontdoorTime) {
        this.monleftfrontdoorTime = monleftfrontdoorTime;
    }

    public long getMonleftbackdoorTime() {
        return monleftbackdoorTime;
    }

    public void setMonleftbackdoorTime(long monleftbackdoorTime) {
        this.monleftbackdoorTime = monleftbackdoorTime;
    }

    public long getMonbackdoorTime() {
        return monbackdoorTime;
    }

    public void setMonbackdoorTime(long monbackdoorTime) {
        this.monbackdoorTime = monbackdoorTime;
    }

    public long getMonairconditionTime() {
        return monairconditionTime;
    }

    public void setMonairconditionTime(long monairconditionTime) {
        this.monairconditionTime = monairconditionTime;
    }

    public long getMonwindscreenwiperTime() {
        return monwindscreenwiperTime;
    }

    public void setMonwindscreenwiperTime(long monwindscreenwiperTime) {
        this.monwindscreenwiperTime = monwindscreenwiperTime;
    }

    public long getMongearsTime() {
        return mongearsTime;
    }

    public void setMongearsTime(long mongearsTime) {
        this.mongearsTime = mongearsTime;
    }

    public long getMoncarlockTime() {
        return moncarlockTime;
    }

    public void setMoncarlockTime(long moncarlockTime) {
        this.moncarlockTime = moncarlockTime;
    }

    public long getMonparkingTime() {
        return monparkingTime;
    }

    public void setMonparkingTime(long monparkingTime) {
        this.monparkingTime = monparkingTime;
    }

    public long getMonbrakelampTime() {
        return monbrakelampTime;
    }

    public void setMonbrakelampTime(long monbrakelampTime) {
        this.monbrakelampTime = monbrakelampTime;
    }

    public long getMonhazardlampTime() {
        return monhazardlampTime;
    }

    public void setMonhazardlampTime(long monhazardlampTime) {
        this.monhazardlampTime = monhazardlampTime;
    }

    public long getMonseatbeltTime() {
        return monseatbeltTime;
    }

    public void setMonseatbeltTime(long monseatbeltTime) {
        this.monseatbeltTime = monseatbeltTime;
    }

    public long getMonacceleratorTime() {
        return monacceleratorTime;
    }

    public void setMonacceleratorTime(long monacceleratorTime) {
        this.monacceleratorTime = monacceleratorTime;
    }

    public long getMonairinflowtempTime() {
        return monairinflowtempTime;
    }

    public void setMonairinflowtempTime(long monairinflowtempTime) {
        this.monairinflowtempTime = monairinflowtempTime;
    }

    public long getMonvoltageTime() {
        return monvoltageTime;
    }

    public void setMonvoltageTime(long monvoltageTime) {
        this.monvoltageTime = monvoltageTime;
    }

    /**
     * This timestamp tracks appmonvoltage, not monvoltage. Each voltage value has its own time
     * field, and setting one does not move the other.
     */
    public long getAppmonvoltageTime() {
        return appmonvoltageTime;
    }

    public void setAppmonvoltageTime(long appmonvoltageTime) {
        this.appmonvoltageTime = appmonvoltageTime;
    }

    public long getMonuseoilsumTime() {
        return monuseoilsumTime;
    }

    public void setMonuseoilsumTime(long monuseoilsumTime) {
        this.monuseoilsumTime = monuseoilsumTime;
    }

    /**
     * This pair returns and assigns the String reading directly, so a caller can get back exactly
     * the String it stored. That may be null after resetMonitorInfo.
     */
    public String getAppmonvoltage() {
        return appmonvoltage;
    }

    public void setAppmonvoltage(String appmonvoltage) {
        this.appmonvoltage = appmonvoltage;
    }

    public String getMonmileageid() {
        return monmileageid;
    }

    public void setMonmileageid(String monmileageid) {
        this.monmileageid = monmileageid;
    }

    public String getMonwatertemp() {
        return monwatertemp;
    }

    public void setMonwatertemp(String monwatertemp) {
        this.monwatertemp = monwatertemp;
    }

    public String getMoncarspeed() {
        return moncarspeed;
    }

    public void setMoncarspeed(String moncarspeed) {
        this.moncarspeed = moncarspeed;
    }

    public String getMonenginespeed() {
        return monenginespeed;
    }

    public void setMonenginespeed(String monenginespeed) {
        this.monenginespeed = monenginespeed;
    }

    public String getMonoilpercent() {
        return monoilpercent;
    }

    public void setMonoilpercent(String monoilpercent) {
        this.monoilpercent = monoilpercent;
    }

    public String getMonoilinstantaneous() {
        return monoilinstantaneous;
    }

    public void setMonoilinstantaneous(String monoilinstantaneous) {
        this.monoilinstantaneous = monoilinstantaneous;
    }

    public String getMonremainoil() {
        return monremainoil;
    }

    public void setMonremainoil(String monremainoil) {
        this.monremainoil = monremainoil;
    }

    public String getMonoilaverage() {
        return monoilaverage;
    }

    public void setMonoilaverage(String monoilaverage) {
        this.monoilaverage = monoilaverage;
    }

    public String getMonremaimileage() {
        return monremaimileage;
    }

    public void setMonremaimileage(String monremaimileage) {
        this.monremaimileage = monremaimileage;
    }

    public String getMonaddmileage() {
        return monaddmileage;
    }

    public void setMonaddmileage(String monaddmileage) {
        this.monaddmileage = monaddmileage;
    }

    /**
     * The odometer and trip values are independent Strings. The class does not derive or check one
     * from the other, so a caller can store any pair, even one that contradicts itself.
     */
    public String getMonodometer() {
        return monodometer;
    }

    public void setMonodometer(String monodometer) {
        this.monodometer = monodometer;
    }

    public String getMonturnleftlamp() {
        return monturnleftlamp;
    }

    public void setMonturnleftlamp(String monturnleftlamp) {
        this.monturnleftlamp = monturnleftlamp;
    }

    public String getMonturnrightlamp() {
        return monturnrightlamp;
    }

    public void setMonturnrightlamp(String monturnrightlamp) {
        this.monturnrightlamp = monturnrightlamp;
    }

    public String getMonfoglamp() {
        return monfoglamp;
    }

    public void setMonfoglamp(String monfoglamp) {
        this.monfoglamp = monfoglamp;
    }

    public String getMondippedheadlamp() {
        return mondippedheadlamp;
    }

    public void setMondippedheadlamp(String mondippedheadlamp) {
        this.mondippedheadlamp = mondippedheadlamp;
    }

    public String getMonhighbeamlamp() {
        return monhighbeamlamp;
    }

    public void setMonhighbeamlamp(String monhighbeamlamp) {
        this.monhighbeamlamp = monhighbeamlamp;
    }

    public String getMonsidelamp() {
        return monsidelamp;
    }

    public void setMonsidelamp(String monsidelamp) {
        this.monsidelamp = monsidelamp;
    }

    public String getMonrightfrontdoor() {
        return monrightfrontdoor;
    }

    public void setMonrightfrontdoor(String monrightfrontdoor) {
        this.monrightfrontdoor = monrightfrontdoor;
    }

    public String getMonrightbackdoor() {
        return monrightbackdoor;
    }

    public void setMonrightbackdoor(String monrightbackdoor) {
        this.monrightbackdoor = monrightbackdoor;
    }

    public String getMonleftfrontdoor() {
        return monleftfrontdoor;
    }

    public void setMonleftfrontdoor(String monleftfrontdoor) {
        this.monleftfrontdoor = monleftfrontdoor;
    }

    public String getMonleftbackdoor() {
        return monleftbackdoor;
    }

    public void setMonleftbackdoor(String monleftbackdoor) {
        this.monleftbackdoor = monleftbackdoor;
    }

    public String getMonbackdoor() {
        return monbackdoor;
    }

    public void setMonbackdoor(String monbackdoor) {
        this.monbackdoor = monbackdoor;
    }

    public String getMonaircondition() {
        return monaircondition;
    }

    public void setMonaircondition(String monaircondition) {
        this.monaircondition = monaircondition;
    }

    public String getMonwindscreenwiper() {
        return monwindscreenwiper;
    }

    public void setMonwindscreenwiper(String monwindscreenwiper) {
        this.monwindscreenwiper = monwindscreenwiper;
    }

    /**
     * Like the other readings, the gear value is an opaque String: no set of allowed values is
     * checked here. A setter given an unexpected value stores it unchanged.
     */
    public String getMongears() {
        return mongears;
    }

    public void setMongears(String mongears) {
        this.mongears = mongears;
    }

    public String getMoncarlock() {
        return moncarlock;
    }

    public void setMoncarlock(String moncarlock) {
        this.moncarlock = moncarlock;
    }

    public String getMonparking() {
        return monparking;
    }

    public void setMonparking(String monparking) {
        this.monparking = monparking;
    }

    public String getMonbrakelamp() {
        return monbrakelamp;
    }

    public void setMonbrakelamp(String monbrakelamp) {
        this.monbrakelamp = monbrakelamp;
    }

    public String getMonhazardlamp() {
        return monhazardlamp;
    }

    public void setMonhazardlamp(String monhazardlamp) {
        this.monhazardlamp = monhazardlamp;
    }

    public String getMonseatbelt() {
        return monseatbelt;
    }

    public void setMonseatbelt(String monseatbelt) {
        this.monseatbelt = monseatbelt;
    }

    public String getMonaccelerator() {
        return monaccelerator;
    }

    public void setMonaccelerator(String monaccelerator) {
        this.monaccelerator = monaccelerator;
    }

    public String getMonairinflowtemp() {
        return monairinflowtemp;
    }

    public void setMonairinflowtemp(String monairinflowtemp) {
        this.monairinflowtemp = monairinflowtemp;
    }

    public String getMonvoltage() {
        return monvoltage;
    }

    public void setMonvoltage(String monvoltage) {
        this.monvoltage = monvoltage;
    }

    /**
     * This getter refers to monairflow, which is declared lower in the file. Java lets methods use
     * fields declared anywhere in the class, so the order here has no effect on behaviour.
     */
    public String getMonairflow() {
        return monairflow;
    }

    public void setMonairflow(String monairflow) {
        this.monairflow = monairflow;
    }

    public String getMonecm() {
        return monecm;
    }

    public void setMonecm(String monecm) {
        this.monecm = monecm;
    }

    public String getMonabs() {
        return monabs;
    }

    public void setMonabs(String monabs) {
        this.monabs = monabs;
    }

    public String getMonsrs() {
        return monsrs;
    }

    public void setMonsrs(String monsrs) {
        this.monsrs = monsrs;
    }

    /**
     * resetMonitorInfo does not clear this value. After setMofflinecurtime("x") and then
     * resetMonitorInfo(), this getter still returns "x" until the setter is called again.
     */
    public String getMofflinecurtime() {
        return mofflinecurtime;
    }

    public void setMofflinecurtime(String mofflinecurtime) {
        this.mofflinecurtime = mofflinecurtime;
    }

    /**
     * Like mofflinecurtime, this value survives resetMonitorInfo. Only setMdelaytime changes it
     * once it has been set.
     */
    public String getMdelaytime() {
        return mdelaytime;
    }

    public void setMdelaytime(String mdelaytime) {
        this.mdelaytime = mdelaytime;
    }

    /**
     * This value is cleared by resetMonitorInfo, unlike the two accessor pairs just above it, so
     * after a reset the getter returns null.
     */
    public String getMacceleratorfootboarddepth() {
        return macceleratorfootboarddepth;
    }

    public void setMacceleratorfootboarddepth(String macceleratorfootboarddepth) {
        this.macceleratorfootboarddepth = macceleratorfootboarddepth;
    }

    /**
     * monuseoilsum is declared in the first field group but is cleared near the end of
     * resetMonitorInfo. After a reset its getter returns null, while getMonuseoilsumTime keeps its
     * last value.
     */
    public String getMonuseoilsum() {
        return monuseoilsum;
    }

    public void setMonuseoilsum(String monuseoilsum) {
        this.monuseoilsum = monuseoilsum;
    }

    /**
     * Boolean bean naming produces the getter name isShowMonitor from the field name. The method
     * and the field share the same identifier, which Java allows because methods and fields are in
     * separate namespaces.
     */
    public boolean isShowMonitor() {
        return isShowMonitor;
    }

    /**
     * The parameter name differs from the field name, so the assignment needs no this qualifier.
     * It always writes to the instance field isShowMonitor.
     */
    public void setShowMonitor(boolean showMonitor) {
        isShowMonitor = showMonitor;
    }

    /**
     * These fields are declared after the methods but are still set to null when the object is
     * constructed, in declaration order along with the fields above. Nothing depends on that
     * order, because every initializer is a constant null.
     */
    private String monairflow = null;// 空气流量
    private String monecm = null;// ecm电控单元
    private String monabs = null;// abs防抱死制动系统
    private String monsrs = null;// srs辅助气囊
    /**
     * Of the seven fields in this group, these two are the only ones left out of resetMonitorInfo.
     * Their values, and their timestamps, carry across resets.
     */
    private String mofflinecurtime = null;//离线时间
    private String mdelaytime = null;//延迟时间
    private String macceleratorfootboarddepth = null;//加速踏板深度



    /**
     * The value is stored exactly as given: zero, negative or any other int. Nothing in the class
     * reads it or ties it to the readings.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * cmdCode is a plain int, stored and returned unchanged. It has no link to errorCode or to any
     * reading, and resetMonitorInfo leaves it alone.
     */
    public int getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    /**
     * Sets the String readings back to null and the display flag back to false, one plain
     * assignment per field, so there is no failure path. Untouched: every long timestamp,
     * errorCode, cmdCode, mofflinecurtime and mdelaytime. Example: after setMoncarspeed("60"),
     * setMoncarspeedTime(100) and then a reset, getMoncarspeed() returns null while
     * getMoncarspeedTime() still returns 100.
     */
    public void resetMonitorInfo() {
        monmileageid = null;
        monwatertemp = null;
        moncarspeed = null;
        monenginespeed = null;
        monoilpercent = null;
        monoilinstantaneous = null;
        monremainoil = null;
        monoilaverage = null;
        monremaimileage = null;
        monaddmileage = null;
        monodometer = null;
        monturnleftlamp = null;
        monturnrightlamp = null;
        monfoglamp = null;
        mondippedheadlamp = null;
        monhighbeamlamp = null;
        monsidelamp = null;
        monrightfrontdoor = null;
        monrightbackdoor = null;
        monleftfrontdoor = null;
        monleftbackdoor = null;
        monbackdoor = null;
        monaircondition = null;
        monwindscreenwiper = null;
        mongears = null;
        moncarlock = null;
        monparking = null;
        monbrakelamp = null;
        monhazardlamp = null;
        monseatbelt = null;
        monaccelerator = null;
        monairinflowtemp = null;
        monvoltage = null;
        // These four readings from the later field group are cleared along with the first group,
        // even though their fields are declared after the methods.
        monairflow = null;
        monecm = null;
        monabs = null;
        monsrs = null;
       // macceleratorfootboarddepth is the last field of the later group to be cleared. The two
       // fields declared just before it in that group are not cleared.
       macceleratorfootboarddepth = null;
        // appmonvoltage and monuseoilsum are cleared here, after the later group, instead of in
        // their declaration order. The order of these assignments has no effect, because each one
        // writes a single independent field.
        appmonvoltage = null;
        monuseoilsum = null;
        // Clearing the flag along with the readings means a reset object reports false from
        // isShowMonitor until setShowMonitor(true) is called again.
        isShowMonitor = false;
    }
}
