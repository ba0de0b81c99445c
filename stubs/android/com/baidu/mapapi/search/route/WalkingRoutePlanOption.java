// Stand-in for the Baidu walking route request.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
	PlanNode from, to;

	public WalkingRoutePlanOption from(PlanNode v) {
		from = v;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode v) {
		to = v;
		return this;
	}
}
