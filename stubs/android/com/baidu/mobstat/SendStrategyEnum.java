// Stand-in for the Baidu statistics log-sending strategy.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
