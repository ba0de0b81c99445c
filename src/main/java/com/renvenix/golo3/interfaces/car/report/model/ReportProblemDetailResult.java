package com.renvenix.golo3.interfaces.car.report.model;

import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import java.io.Serializable;
import java.util.List;

public class ReportProblemDetailResult implements Serializable {

	private AcceptAdviceResult acceptAdviceResult;
	private List<EventCommentInfo> commentInfos;

	public AcceptAdviceResult getAcceptAdviceResult() {
		return acceptAdviceResult;
	}

	public void setAcceptAdviceResult(AcceptAdviceResult acceptAdviceResult) {
		this.acceptAdviceResult = acceptAdviceResult;
	}

	public List<EventCommentInfo> getCommentInfos() {
		return commentInfos;
	}

	public void setCommentInfos(List<EventCommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}
}
