package com.renvenix.golo3.shop.fragment;

/**
 * 官方公众号（golo 群、golo 资讯）的资料页：与商家资料页相同，资料按公众号 id 取
 */
public class LaunchShopInformationFragment extends ShopInformationFragment {
}
