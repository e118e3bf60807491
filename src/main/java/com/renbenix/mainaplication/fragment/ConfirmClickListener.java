package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.util.DialogInfo;

/**
 * The confirm button stops the auto test by dropping pending messages and closes the dialog. It
 * then loads the commands of the model shown in the dialog.
 */
class ConfirmClickListener implements View.OnClickListener {
	final SendHandler owner;

	public ConfirmClickListener(SendHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 124: 倒计时刷新, 123: 显示下一个型号
		owner.fragment.handler.removeMessages(124);
		owner.fragment.handler.removeMessages(123);
		DialogInfo.dismissDialog();
		owner.fragment.loadValue(String.valueOf(owner.fragment.currentHolder.data.id));
	}
}
