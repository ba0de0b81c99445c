// Stand-in for the Baidu transit route request.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	PlanNode from, to;

	public TransitRoutePlanOption from(PlanNode v) {
		from = v;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode v) {
		to = v;
		return this;
	}
}
