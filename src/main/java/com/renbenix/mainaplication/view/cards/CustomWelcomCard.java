/*
 * A preset welcome card that fills the base card's title, description, subtitle, two buttons and
 * divider from string and color resources at construction, so a caller only has to pass a context.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;

import com.dexafree.materialList.cards.WelcomeCard;
import com.renbenix.mainapp.hong.R;

/**
 * 基础构造welcome卡片
 */
public class CustomWelcomCard extends WelcomeCard {

	public CustomWelcomCard(Context context) {
		super(context);
		// 第一次显示卡片
		setTitle(context.getString(R.string.welcome));
		setTitleColorRes(R.color.black_button);
		// 提醒栏显示
		setDescription(context.getString(R.string.none_task_noticke));
		setSubtitle(context.getString(R.string.none_task_here));
		setSubtitleColorRes(R.color.description_color);
		// 显示按钮2
		setButton2visible(true);
		setButtonTextColor2(getResources().getColor(R.color.black_button));
		setButtonText2(context.getString(R.string.done_label));
		// The first button's label is a fixed string, unlike the resource-based labels around it.
		setButtonText("开始试用");
		setButtonTextColor(getResources().getColor(R.color.actionbar));
		setDividerColorRes(R.color.actionbar);
	}
}
