// Stand-in for a Baidu planned route: its start and end, length in metres and duration in seconds.
package com.baidu.mapapi.search.route;

public class RouteLine {
	PlanNode starting, terminal;
	int distance, duration;

	public PlanNode getStarting() {
		return starting;
	}

	public PlanNode getTerminal() {
		return terminal;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}
}
