/*
 * When the auto-test dialog is cancelled, removes the pending countdown and next-model messages
 * from the fragment's handler, which halts the auto test.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final SendHandler owner;

	public CancelListener(SendHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// 124: 倒计时刷新, 123: 显示下一个型号
		owner.fragment.handler.removeMessages(124);
		owner.fragment.handler.removeMessages(123);
	}
}
