/*
 * Runs the auto test as a two-message loop. Message 123 shows the model at fragment.mPosition in a
 * dialog, and 124 ticks once per second, sending that model's open signal and counting down before
 * advancing. sendIR routes each send through AspectJ's TraceAspect, and SendIRClosure calls back
 * into sendIRBody. All loop state lives on the fragment, and the listeners stop the loop by
 * removing both message types.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Handler;
import android.os.Message;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.fragment.dummy.ModelData;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.DialogInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SendHandler extends Handler {
	final IRSetModelFragment fragment;

	public SendHandler(IRSetModelFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("all")
	@Override
	public void dispatchMessage(Message msg) {
		// The base dispatch runs first, so a posted Runnable or handleMessage still runs before
		// the switch below.
		super.dispatchMessage(msg);
		switch (msg.what) {
			// 显示下一个待测试的型号
			case 123: {
				// 初始化view
				fragment.currentHolder = fragment.new Holder();
				//为确认按钮设置监听 点击时停止自动测试并加载该型号
				fragment.currentHolder.button.setOnClickListener(new ConfirmClickListener(this));
				//如果当前的索引大于数据源长度 关闭自动测试
				if (fragment.mPosition >= fragment.mList.size()) { //说明已经测试完成了
					// Past the last model: both message types are cleared and the index returns to
					// 0, so the next run starts from the first model and no dialog is shown.
					fragment.handler.removeMessages(124);
					fragment.handler.removeMessages(123);
					fragment.mPosition = 0;
					return;
				}
				//获取自动向测试的数据源
				ModelData modelData = fragment.mList.get(fragment.mPosition);
				// 开始为bind数据 并且将其显示在指定dialog上
				fragment.currentHolder.bindValue(modelData);
				// 显示dialog
				DialogInfo.showCustomViewSelf(fragment.getActivity(), fragment.currentHolder.v, new CancelListener(this));
				//发送倒计时更新消息
				fragment.handler.sendEmptyMessage(124);
				break;
			}
			// 每秒刷新倒计时
			case 124: {
				// Ticks that arrive before any model has been shown are ignored.
				if (fragment.currentHolder == null) {
					break;
				}
				fragment.currentHolder.count++;
				// Each tick adds 1: counts 1 to 7 show 7 down to 1 seconds left, and count 8,
				// about seven seconds after the dialog opened, closes it and moves on.
				if (fragment.currentHolder.count > 7) {
					DialogInfo.dismissDialog();
					fragment.mPosition++;
					//发送消息显示下一次

					fragment.handler.sendEmptyMessage(123);
				} else {
					fragment.currentHolder.tipValue.setText("数据已发送" + "\n" + "剩余" + (8 - fragment.currentHolder.count) + "秒");
					// The open signal is sent on the first tick and again two ticks later.
					if (fragment.currentHolder.count == 1 || fragment.currentHolder.count == 3) {
						sendIR((IRDevices) fragment.objs, fragment.currentHolder.data.openData);
					}
					fragment.handler.sendEmptyMessageDelayed(124, 1000);
				}
				break;
			}
		}
	}

	// 经由TraceAspect织入的sendIR调用
	@SuppressWarnings("all")
	private boolean sendIR(IRDevices devices, String openData)
	{
		JoinPoint point = Factory.makeJP(sendIRJoinPoint, this, devices, openData);

		TraceAspect aspect = TraceAspect.aspectOf();
		Object[] state = new Object[] {this, devices, openData, point};
		SendIRClosure aroundClosure = new SendIRClosure(state);
		try {
			// TraceAspect receives the closure, and the boolean it returns is the send result.
			return Conversions.booleanValue(aspect.weaveJoinPoint(aroundClosure.linkClosureAndJoinPoint(4112)));
		} catch (Throwable thrown) {
			throw SendHandler.<RuntimeException>rethrow(thrown);
		}
	}


	@SuppressWarnings("all")
	static final boolean sendIRBody(SendHandler handler, IRDevices devices, String openData, JoinPoint point)
	{
		return devices.sendIR(openData);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


	private static JoinPoint.StaticPart sendIRJoinPoint;

	static
	{
		// Fills sendIRJoinPoint once when the class loads, before any sendIR call.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("IRSetModelFragment.java", SendHandler.class);
		sendIRJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "sendIR", "com.renbenix.mainaplication.inf.IRDevices", "java.lang.String", "arg0", "", "boolean"), 169);
	}

}
