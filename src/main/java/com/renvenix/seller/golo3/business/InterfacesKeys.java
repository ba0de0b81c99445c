package com.renvenix.seller.golo3.business;

/**
 * 功能说明:
 * 各业务接口的Action名称.
 */
public class InterfacesKeys {

    /** 诊断建议*/
    public static String DIAGNOSE_SERVICE = "shop_commer.diagnose_service";
    /** 维修保养列表*/
    public static String SERVE_LIST = "shop_commer.service_list";
    /** 套餐列表*/
    public static String PACKAGES_LIST = "shop_commer.packages_list";
    /** 配件列表*/
    public static String GOODS_LIST = "shop_commer.store_goods_list";
    /** 获取配件分类*/
    public static String GET_GOODS_CATEGORY = "public_maintenance.get_goods_category";
    /** 维修保养筛选项*/
    public static String SERVE_FILTER = "shop_commer.service_goods_filter";
    /** 普通订单筛选项*/
    public static String ORDER_FILTER = "shop_commer.service_order_filter";
    /** 已消费筛选项*/
    public static String ORDER_EXPENSE_FILTER = "shop_commer.consume_list_filter";
    /** 套餐筛选项*/
    public static String SERVE_PACKAGES_FILTER = "shop_commer.packages_goods_filter";
    /** 车东西筛选项*/
    public static String FANS_SELECT_FILTER = "shop_fans_service.get_select_list";

    /** 关注车主---筛选项*/
    public static String CLIENT_SELECT_FILTER = "shop_client_service.get_select_list";

    /** 普通订单列表*/
    public static String STORE_ORDER_LIST = "shop_commer.store_order_list";
    /** 预约维修保养订单*/
    public static String ORDER_LIST = "shop_commer.service_order";
    /** 已消费*/
    public static String ORDER_SUB_LIST = "shop_commer.apoint_service_order";
    /** 接受预约*/
    public static String ORDER_ACCEPT = "shop_commer.sure_subscribe_order";

    /** 消费列表*/
    public static String CONSUME_LIST = "shop_commer.consume_list";
    /** 登录*/
    public static String LOGIN = "shop_main.login";
    /** 上架*/
    public static String SERVE_PUT = "shop_commer.new_arrival";
    /** 下架*/
    public static String SERVE_OUT = "shop_commer.sold_out";
    /** 订单详情( 维修保养，用户信息)*/
    public static String OERDE_DETAIL = "shop_commer.order_detail";
    /** 已消费详情 (车费详情)*/
    public static String EXPENSE_DETAIL = "shop_commer.consume_detail";
    /** 配件订单详情 (维修保养，用户信息)*/
    public static String ORDER_GOODS_DETAIL = "shop_commer.store_order_detail";
    /** 获取技师列表*/
    public static String TECH_LIST = "shop_client_service.get_tech_list";
    /** 关注车主中指定车主技师*/
    public static String TECH_BIND = "shop_client_service.serial_tech_bind";
    /** 商品详情*/
    public static String SERVE_DETAIL = "shop_commer.goods_detail";
    /** 车东西列表*/
    public static String FANS_LIST = "shop_fans_service.fans_group_list";
    /** 质保开单   获取  维修保养*/
    public static String WARNING_SERVICE = "shop_commer.warning_service";
    /** 粉丝  移动到指定分组*/
    public static String FANS_MOVE_GROUP = "shop_fans_service.member_move_group";
    /** 粉丝  获取关注车主列表*/
    public static String CLIENT_GROUP_LIST = "shop_client_service.get_group_list";
    /** 粉丝  移动到指定分组*/
    public static String CLIENT_MOVE_GROUP = "shop_client_service.member_move_group";
    /** 粉丝  删除指定分组*/
    public static String DEL_GROUP = "shop_client_service.delete_group";

    /**粉丝  创建新分组 */
    public static String NEW_GROUP = "shop_client_service.create_new_group";
    /** 粉丝  修改分组名称*/
    public static String EDITE_GROUP = "shop_client_service.modify_group_name";

    /** 关注车主设置维修类型*/
    public static String CLIENT_SET_MAINTEN ="shop_client_service.set_mainten";
    /** 关注车主首页接口地址*/
    public static String CLIENT_INDEX = "shop_client_service.index";
    /** 车东西首页接口地址*/
    public static String FANS_INDEX = "shop_fans_service.index";

    /** 救援-我的救援*/
    public static String EMERGENCY_MINE = "shop_commer.emergency_mine_service";
    /** 救援-最新救援*/
    public static String EMERGENCY_NEW = "shop_commer.emergency_new_service";
    /** 救援-地图救援*/
    public static String EMERGENCY_MAP = "shop_commer.emergency_map_service";
    /** 救援-抢救援 */
    public static String ROB_EMERGENCY = "shop_commer.emergency_rob_service";

    /** 关注车主激活预绑定车主列表*/
    public static String CLIENT_ACT_BIND = "shop_client_service.act_pre_bind";
    /** 关注车主非激活预绑定车主列表*/
    public static String CLIENT_UNACT_BIND = "shop_client_service.unact_pre_bind";

    /** 员工列表 */
    public static String EMPLOYEE_LIST = "shop_account_service.list";

    /** 新增技师接口地址*/
    public static String TECHNICIAN_ADD = "shop_technician_service.add";
    /** 技师列表  接口地址*/
    public static String TECHNICIAN_LIST = "shop_technician_service.list";
    /** 删除技师  接口地址*/
    public static String TECHNICIAN_DELETE = "shop_technician_service.delete";
    /** 技师详情  接口地址*/
    public static String TECHNICIAN_TECH_INFO= "shop_technician_service.tech_info";

    /** 保养  我的保养*/
    public static String MAINTNANCE_MINE = "shop_commer.maintenance_mine_service";
    /** 保养  附近保养*/
    public static String MAINTNANCE_NEARBY = "shop_commer.maintenance_nearby_service";

    /** 新增员工*/
    public static String NEW_EMPLOYEE = "shop_account_service.add";

    /** 删除员工*/
    public static String DELETE_EMPLOYEE = "shop_account_service.delete";

    /** 获取员工的权限列表*/
    public static String GET_EMPLOYE_POWER_LV = "shop_account_service.auth_list";

    /** 保存员工权限信息*/
    public static String SAVE_EMPLOYE_POWER_LV = "shop_account_service.auth_save";

    /** 已消费码验证*/
    public static String CONSUME_VAILD = "shop_commer.consume_vaild";

    /** 已消费核销*/
    public static String USE_CONSUME_VAILD = "shop_commer.use_consume_code";

    /**  获取预约保养订单、接受预约保养、接受普通订单*/
    public static String MTENANCE_SERVICE = "shop_commer.reserver_mtenance_service";

    /**  设置接受预约时间*/
    public static String SET_ACCEPT_MTENANCE = "shop_commer.accept_mtenance_service";

    /** 获取维修保养统计*/
    public static String GET_STATISTIC_LV = "shop_statistics.home";
    /** 获取客户统计*/
    public static String GET_STATISTIC_CUSTOMER = "shop_statistics.customer";
    /** 获取粉丝统计*/
    public static String GET_STATISTIC_FANS = "shop_statistics.fans";
    /** 获取质保统计*/
    public static String GET_STATISTIC_WARNING = "shop_statistics.warning";
    /** 获取诊断统计*/
    public static String GET_STATISTIC_DIGGNOSE = "shop_statistics.diagnose";
    /** 获取订单统计*/
    public static String GET_STATISTIC_ORDER = "shop_statistics.order";
    /** 获取已消费统计*/
    public static String GET_STATISTIC_CONSUME = "shop_statistics.consume";

    /** 提交商家信息*/
    public static String SUMBIT_SHOP_INFORMATION = "shop_account_service.edit_save";
    /** 保养项目标签：reserver_lable */
    public static String SELLER_MAINTAIN_LABEL = "shop_commer.reserver_lable";
    /** 订单配件标签：goods_order_lable*/
    public static String SELLER_ORDER_GOODS_LABEL = "shop_commer.goods_order_lable";
    /** 已消费项目标签：consume_lable */
    public static String SELLER_SERVE_EXPENSE_LABEL = "shop_commer.consume_lable";
    /** 配件商品标签：goods_lable*/
    public static String SELLER_GOODS_LABEL = "shop_commer.goods_lable";
    /** 项目商品标签：service_lable*/
    public static String SELLER_SERVE_LABEL = "shop_commer.service_lable";
    /** 普通订单标签：service_order_lable */
    public static String SELLER_ORDER_SERVICE_LABEL = "shop_commer.service_order_lable";
    /** 预约项目标签：order_search_lable */
    public static String SELLER_ORDER_SERVICE_LABEL_SUB = "shop_commer.order_search_lable";
    /** 车辆-预约保养-一键分配已消费 车主列表*/
    public static String ALLOTE_CONSUME = "shop_client_service.get_client_list";
    /** 车辆-预约保养-一键分配已消费 批量分配车主*/
    public static String SAVE_ALLOTE_CONSUME = "shop_client_service.multi_serial_bind_tech";

    /** 账户详情*/
    public static String MYACCOUNT_INCOME_INFORMATION= "shop_account_manage_service.account_detail";
    /** 得到账户明细*/
public static String MYACCOUNT_INCOME_RECORD= "shop_account_manage_service.get_cash_record";
    /** 账户管理首页 得到银行账户及提现账户列表*/
    public static String GET_ACCOUNT_LIST ="shop_account_manage_service.get_account";
    /** 账户管理首页 删除账户*/
    public static String MYACCOUNT_DEL_ACCOUNT ="shop_account_manage_service.del";
    /** 账户管理首页 添加账户*/
    public static String MYACCOUNT_ADD_ACCOUNT ="shop_account_manage_service.add";
    /** 店铺流水账户管理首页提现*/
    public static String MYACCOUNT_WITHDRAW ="shop_account_manage_service.add_cash_record";
    /** 安全中心获取账户金额*/
    public static String MYACCOUNT_MONEYCOUNT ="shop_account_manage_service.get_account_amount";
    /** 安全中心获取短信验证码*/
    public static String MYACCOUNT_SENDCODETOPHONE ="shop_account_manage_service.get_verify_code";
    /** 安全中心核对短信验证码*/
    public static String MYACCOUNT_CHECKCODE ="shop_account_manage_service.check_verify_code";
    /** 安全中心设置交易密码*/
    public static String MYACCOUNT_SETDEALPASSWORD ="shop_account_manage_service.set_pay_pwd";
    /** 修改交易密码*/
    public static String MYACCOUNT_CHANGEDEALPASSWORD ="shop_account_manage_service.modify_pay_pwd";
    /** 忘记交易密码*/
    public static String MYACCOUNT_FORGETDEALPASSWORD ="shop_account_manage_service.reset_pwd";

    /** 保养-套餐  */ 
    public static String SELLER_SELECT_MAINTENANCE_LABLE = "shop_commer.maintenance_lable";
    /**
     * 功能描述:用户第三方登录.
     */
    public static String GOLO_LOGIN = "shop_service.golo_login";


    /** 商家注册 */
    public static String SELLER_REGISTER = "shop_service.register_information";
    /** 商家修改信息 */
    public static String SELLER_REGISTER_UPDATA = "shop_service.public_modify";
    /** 商家主页 */
    public static String SELLER_SERVICE = "shop_service.public";

}
