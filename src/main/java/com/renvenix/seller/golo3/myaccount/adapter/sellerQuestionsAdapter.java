package com.renvenix.seller.golo3.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.seller.golo3.myaccount.entity.sellerGetQuestionsEntity;

import java.util.List;

/**
 * 密保问题下拉列表：每行一个问题
 */
public class sellerQuestionsAdapter extends BaseAdapter {

	private final List<sellerGetQuestionsEntity> questions;
	private final LayoutInflater inflater;

	public sellerQuestionsAdapter(List<sellerGetQuestionsEntity> questions, LayoutInflater inflater, Context context) {
		this.questions = questions;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(questions.get(position).getQuesttion_str());
		return convertView;
	}
}
