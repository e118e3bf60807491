/*
 * Shows a help screen by loading the main layout and placing a HelpFragment through the inherited
 * changeFragment. The static titles and contents lists hold eight question and answer pairs
 * matched by index, so entry i of titles is the heading for entry i of contents. The nested
 * expandable-list adapter turns that data into one group per title, each with a single child that
 * holds its answer. Both lists are public and static and are filled once when the class loads, so
 * other code can read them without creating the activity.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.mainaplication.fragment.HelpFragment;
import com.renbenix.mainaplication.fragment.UmengFragment;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends UmengActivity {

	private MyExpandableListAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Headings for the help entries; they must keep the same length and order as contents, because
	 * both lists are read with the same position.
	 */
	public static final List<String> titles = new ArrayList<String>();
	public static final List<String> contents = new ArrayList<String>();
	
	static {
		
		// Each add to titles is followed by the matching add to contents, which keeps the two
		// lists aligned by index; a title added without its answer would make getChildView show
		// the wrong text or read past the end of contents.
		titles.add("我们支持那些设备？");
		contents.add("目前我们支持的设备有：\n海尔\n欧瑞博\n博联\n遥控宝\nReco\nRevogi\n小狗，\n我们目前在努力兼容更多的设备");
		
		titles.add("首页图标状态？");
		contents.add("首页设备共有三中状态，高亮为开启状态，低亮为设备关闭状态，灰色为设备掉线，设备掉线时不可操作，不可查询状态");
		
		titles.add("为什么操作后没有反应？");
		contents.add("没有出现状态变化，多半是因为操作失败，操作失败原因有两种，一种是设备执行时返回错误，一种是与设备通讯出现问题，您可以稍等片刻重新操作，如果一直操作失败的话，请检查设备状态，或者重启设备");
		
		titles.add("定时功能没有执行？");
		contents.add("因为某些设备不支持定时功能，所以统一将定时功能放到了了手机上执行，当定时功能时间到后，如果没有和设备连接，会执行失败");
		
		titles.add("如何查看设备详情？");
		contents.add("在程序设计中，所有的按键均可长按进行进一步操作，您可以尝试使用");
		
		titles.add("如何配置设备入网？");
		contents.add("在程序首页面右上角有加号按钮，点击可以查看局域网内扫描到的未配置设备，在该页面，可以点击右上角加号,在配置设备入网界面选择设备型号，按照提示进行配置");
		
		titles.add("如何删除设备?");
		contents.add("从首页点击左上角进入menu菜单，选择设备列表，点击要删除的设备，出现设备详情界面，可在右上角删除设备，删除后下次打开程序，设备会出现在局域网设备列表中");
		
		titles.add("为何配置设备入网一直失败?");
		contents.add("加入网络时即使各项参数正常，也有可能加入失败，请多尝试几次，尝试多次失败一般有如下原因:\n1.输入的账号密码错误，请重置设备后重新配置wifi网络 \n2.目前大部分wifi芯片仅支持2.4G的路由器，请不要配置到5G频段的路由器中\n3.路由器加密方式和设备不兼容，请修改路由器加密方式\n4.路由器上连接设备过多，请断开路由器上某个设备 \n5.路由器信号太弱，请将设备靠近路由器 ");
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		UmengFragment helpFragment = new HelpFragment();
		changeFragment(helpFragment);
	}
	

	/**
	 * Each group is one help title and has exactly one child, the answer, so getChildrenCount
	 * returns 1 for every group.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return titles.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Builds a string by concatenation, e.g. group 2 child 0 gives "20"; this is not the
			// text that is displayed.
			return "" + groupPosition + childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Example: group 3, child 0 gives id 30.
			return groupPosition * 10 + childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Reuses the recycled row when the list passes one in, and inflates a new row only
			// when none is available.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.expand_list_group_text, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.list_item_tv);
			tv.setText(titles.get(groupPosition));
			ImageView imageView = (ImageView) convertView.findViewById(R.id.arrow);
			// The arrow points up while the group is open and down while it is closed.
			if(isExpanded) {
				imageView.setImageResource(R.drawable.help_arrow_up);
			} else {
				imageView.setImageResource(R.drawable.help_arrow_down);
			}
			return convertView;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.expand_list_item_text, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.list_item_tv);
			// The answer is looked up by group position alone, since each group has just one
			// child.
			tv.setText(contents.get(groupPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Answer rows are not selectable, so tapping one does nothing.
			return false;
		}
	}

}
