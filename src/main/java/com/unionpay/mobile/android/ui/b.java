package com.unionpay.mobile.android.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Content factory for the tip popup in a. Its a() builds a RelativeLayout row with a close image
 * pinned right and centered, and a scrolling text view filling the space to its left. It also
 * stores the new text view back into the owner so later calls to a(View, String) can change the
 * text.
 */
final class b implements d.a {

	final int a;
	
	final a b;
	
	b(a owner) {
		this.b = owner;
		// Fixed value passed to the resource loader to fetch the close image.
		a = 1000;
	}

	@Override
	public final View a() {
		RelativeLayout rl0 = new RelativeLayout(b.a);
		rl0.setBackgroundColor(-503584328);
		ViewGroup.LayoutParams rl0lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl0.setLayoutParams(rl0lp);

		Drawable drawable = com.unionpay.mobile.android.resource.c.a(b.a).a(a);

		
		ImageView closeBttn = new ImageView(b.a);
		// An id is needed so the text's LEFT_OF rule below can reference this view.
		closeBttn.setId(closeBttn.hashCode());
		if (drawable != null) {
			closeBttn.setBackgroundDrawable(drawable);
		} else {
			// If the resource loader returns no drawable, the platform delete icon is used
			// instead.
			closeBttn.setBackgroundResource(android.R.drawable.ic_delete);
		}
		
		closeBttn.setOnClickListener(new c(b));
		
		// Square of side owner.d, twice the measured text height.
		RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(b.d, b.d);
		lpt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lpt.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		rl0.addView(closeBttn, lpt);

		// Each call replaces owner.c with a new TextView, so text updates reach only the most
		// recently built content.
		b.c = b.c();
		ScrollView sv = new ScrollView(b.a);
		sv.addView(b.c);

		// 提示文字位于关闭按钮左侧
		RelativeLayout.LayoutParams lpt0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpt0.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lpt0.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lpt0.addRule(RelativeLayout.LEFT_OF, closeBttn.getId());
		// Margin from the global constant keeps the text off the left edge.
		lpt0.leftMargin = com.unionpay.mobile.android.global.a.c;
		rl0.addView(sv, lpt0);
		
		return rl0;
		
	}

}
