// Stand-in for the Baidu driving route request.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	public enum DrivingPolicy {
		ECAR_TIME_FIRST
	}

	PlanNode from, to;
	DrivingPolicy policy = DrivingPolicy.ECAR_TIME_FIRST;

	public DrivingRoutePlanOption from(PlanNode v) {
		from = v;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode v) {
		to = v;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy v) {
		policy = v;
		return this;
	}
}
