package com.renvenix.golo3.interfaces.car.report.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemDetailResult;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.HashMap;
import java.util.List;

/**
 * 求助报告的回复：报告详情（事件 11）、回复列表（事件 10）、采纳建议（事件 12）、修改悬赏（事件 18）。
 * 结果放在事件参数里："suc" / "fail" 标志及数据。
 */
public class ReportReplyLogic extends PropertyObservable {

	private static ReportReplyLogic instance;

	private final ReportInterface reportInterface;

	private ReportReplyLogic(Context context) {
		reportInterface = new ReportInterface(context);
	}

	public static synchronized ReportReplyLogic getInstance(Context context) {
		if (instance == null) {
			instance = new ReportReplyLogic(context);
		}
		return instance;
	}

	/** 报告详情：事件 11，参数 (ReportProblemDetailResult, "suc"/"fail") */
	public void getProblemReportDetail(String postId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("post_id", postId);
		reportInterface.getProblemReprotDetail(params, new HttpResponseEntityCallBack<ReportProblemDetailResult>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ReportProblemDetailResult result) {
				fireEvent(11, result, ok(stateCode, code) ? "suc" : "fail");
			}
		});
	}

	/** 回复列表第 page 页：事件 10，参数 (List&lt;EventCommentInfo&gt;, "suc"/"fail") */
	public void getReplyList(String postId, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("post_id", postId);
		params.put("page", String.valueOf(page));
		reportInterface.getOwnReportComment(params, new HttpResponseEntityCallBack<List<EventCommentInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<EventCommentInfo> result) {
				fireEvent(10, result, ok(stateCode, code) ? "suc" : "fail");
			}
		});
	}

	/** 采纳一条回复：事件 12，参数 ("suc"/"fail") */
	public void acceptAdvice(String postId, String commentId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("post_id", postId);
		params.put("comment_id", commentId);
		reportInterface.reportAcceptAdvice(params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				fireEvent(12, ok(stateCode, code) ? "suc" : "fail");
			}
		});
	}

	/** 修改悬赏金额（money 为 "0" 时取消）：事件 18，参数 ("suc"/"fail", money) */
	public void changeReward(String postId, final String money, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("post_id", postId);
		params.put("money", money);
		params.put("type", type);
		reportInterface.reportRewardSet(params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				fireEvent(18, ok(stateCode, code) ? "suc" : "fail", money);
			}
		});
	}

	/** 界面关闭：取消请求，下次重新创建 */
	public void onDestory() {
		clearListeners();
		reportInterface.destroy();
		synchronized (ReportReplyLogic.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private static boolean ok(int stateCode, int code) {
		return stateCode == 4 && code == 0;
	}
}
