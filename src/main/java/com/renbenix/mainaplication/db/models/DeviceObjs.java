/*
 * Base for networked devices known by MAC and IP. It holds each device's identity, room, status
 * and tag fields, and saves itself through a DevicesDB that each instance creates. It also lists
 * the ElericApliace records tied to its MAC and builds the settings cards for its screen.
 * Subclasses choose their behaviour by implementing marker interfaces (IRDevices, IRFDevice,
 * IMulitiISwitchDevice, ISwitchDevice, ISensorDevices), and addDefaultApliace and doTask branch on
 * these with instanceof checks. The usual setup order is: construct, then call addDefaultApliace.
 * Its room dialog callback sets the room, saves the device, and then saves one auto-created
 * appliance for it.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainaplication.view.cards.CustomListCard;
import com.renbenix.mainapp.hong.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses do the real device work (sending IR, opening ports) through the marker interfaces.
 * This class only picks a branch by which interface is present.
 */
public abstract class DeviceObjs {
	/**
	 * String form of mDeviceTypes. The typed constructor and setDeviceTypes keep the two in step,
	 * and toString prints this value.
	 */
	private String type;
    /**
     * Created in both constructors with the application context. save and delete go through it.
     */
    private DevicesDB mDB;
	/**
	 * 名字
	 */
	private String name;
	/**
	 * Mac
	 */
	protected String mac;
	/**
	 * IP
	 */
	protected String ip;
	/**
	 * 如果是开关设备,状态
	 */
	protected boolean status;
	/*
	 * 设备加入时间
	 */
	private long insertTime;
	/**
	 * Only stored and returned here. No code in this class sets it itself.
	 */
	private long updateTime;
	/**
	 * 房间名
	 */
	private String room;
	private String userID;

	private String tag1;
	private String tag2;
	/**
	 * The MAC-only constructor leaves this at its DOG default and leaves type and name null until
	 * setDeviceTypes and setName are called.
	 */
	private DeviceTypes mDeviceTypes = DeviceTypes.DOG;
	/**
	 * The MAC is uppercased so that lookups by getMac match however the caller wrote it. mac must
	 * be non-null, or toUpperCase throws. The display name starts as the device type's name.
	 */
	protected DeviceObjs(String mac, String ip, DeviceTypes type) {
		this.ip = ip;
		this.mac = mac.toUpperCase();
		this.type = type.getType();
		this.name = type.getName();
		this.mDeviceTypes = type;
		apliaceDB = ElericApliaceDB.getInstance();
		mDB = new DevicesDB(MyApplication.context);
	}

	@Override
	public String toString() {
		// Pipe-separated summary. For example, type "t", mac "AA11", insertTime 0 and name "Lamp"
		// give "t|AA11|0|Lamp". addDefaultApliace logs this string.
		return type + "|" + mac + "|" + insertTime + "|" + name;
	}

	/**
	 * Used when a device is rebuilt from stored data and its other fields are filled in later
	 * through the setters.
	 */
	protected DeviceObjs(String mac) {
		this.mac = mac.toUpperCase();
		apliaceDB = ElericApliaceDB.getInstance();
		mDB = new DevicesDB(MyApplication.context);
	}

	/**
	 * Singleton appliance store, assigned in both constructors. getApliaceList and delete check it
	 * for null before use.
	 */
	private ElericApliaceDB apliaceDB;

	/**
	 * 设备插入时间
	 * 
	 * @return
	 */
	public long getInsertTime() {
		return insertTime;
	}

	/**
	 * 设备插入时间
	 * 
	 * @param insertTime
	 */
	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public String getMac() {
		return mac;
	}

	/**
	 * MAC 地址
	 * 
	 * @param mac
	 */
	public void setMac(String mac) {
		// Stores the value as given, without the uppercasing that the constructors apply.
		this.mac = mac;
	}

	/**
	 * 名字
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 名字
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getRoom() {
		return room;
	}

	/**
	 * 房间名
	 * 
	 * @param room
	 */
	public void setRoom(String room) {
		this.room = room;
	}

	/**
	 * IP
	 * 
	 * @return
	 */
	public String getIp() {
		return ip;
	}

	public String getType() {
		return type;
	}

	public boolean getStatus() {
		return status;
	}

	/**
	 * 状态
	 * 
	 * @param status
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * Both checks test the implemented interface, not the type string.
	 */
	public boolean isSwitch() {
		return this instanceof ISwitchDevice;
	}

	public boolean isHF() {
		return this instanceof IRDevices;
	}

	public DeviceTypes getDeviceType() {
		return mDeviceTypes;
	}

	/**
	 * Updates the enum and the string together. The name is left unchanged.
	 */
	public void setDeviceTypes(DeviceTypes mDeviceTypes) {
		this.mDeviceTypes = mDeviceTypes;
		this.type = mDeviceTypes.getType();
	}

	public String getTag2() {
		return tag2;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public String getTag1() {
		return tag1;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * The relate argument is ignored; the MAC always serves as the ID.
	 */
	public String getID(String relate) {
		return this.mac;
	}


	public List<ElericApliace> getApliaceList() {
		// Returns null when apliaceDB is null; otherwise returns the appliances whose device MAC
		// equals this MAC.
		return apliaceDB != null ? apliaceDB.selectByDevice(getMac()) : null;
	}

	/**
	 * 删除设备
	 *
	 * @param activity
	 */
	public void delete(final Activity activity) {
		// Nothing is deleted until the user confirms in the two-button dialog. The trailing null
		// is the listener for the other button.
		DialogInfo.showTwoBtnDialog(activity.getString(R.string.confirmdelete), activity,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					// Each appliance's own delete runs first, then the bulk delete by MAC in the
					// appliance store, and then the device row goes. This way no appliance rows
					// are left pointing at a removed device.
					List<ElericApliace> mList = DeviceObjs.this.getApliaceList();
					if (mList != null) {
						for (ElericApliace eApliace :mList) {
							eApliace.delete();
						}
					}
					if (apliaceDB != null) {
						apliaceDB.deleteByMac(getMac());
					}
					mDB.removeDeviceByMac(getMac());
					// Leaves the screen for the device that was just deleted.
					activity.onBackPressed();
					}
				}
				,null);

	}

	/**
	 * The database row is written only when mDB exists. Registration with ThirdPartDeviceManager
	 * happens either way.
	 */
	protected void save() {
		if (mDB!= null) {
			mDB.addDevice(this);
		}

		ThirdPartDeviceManager.getInstance().addConfigedDevice(this);
	}

	/**
	 * 选择房间,添加一个默认开关
	 *
	 * @param activity
	 */
	public void addDefaultApliace(Activity activity) {
		ApliaceBuilder apliaceBuilder =  ApliaceBuilder.getInstance();
		LogManager.e(toString());
		// The branch order decides the kind. A class implementing several interfaces takes the
		// first match, so an IRDevices class never reaches the ISwitchDevice branch.
		if (this instanceof IRDevices) {
			apliaceBuilder.builderConfigRoom(activity,new ApliaceBuilder.SetRoomListen() {
				@Override
				public void onSetRoomName(String roomName) {
					setRoom(roomName);
					save();
					// The IR and IRF branches build the same IRElericApliace marked HF. They
					// differ only in which interface sent them here.
					ElericApliace switch0 = new IRElericApliace(DeviceObjs.this);
					// Marks the appliance as one made automatically rather than by the user.
					switch0.setTag("FKEY_TAG_AUTOCREATED");
					switch0.setDeviceType(ElericApliasType.HF.name());
					switch0.save();
				}
			});

		}else  if(this instanceof IRFDevice){
			apliaceBuilder.builderConfigRoom(activity,new ApliaceBuilder.SetRoomListen() {
				@Override
				public void onSetRoomName(String roomName) {
					setRoom(roomName);
					save();
					ElericApliace switch0 = new IRElericApliace(DeviceObjs.this);
					switch0.setTag("FKEY_TAG_AUTOCREATED");
					switch0.setDeviceType(ElericApliasType.HF.name());
					switch0.save();
				}
			});
		}else if (this instanceof IMulitiISwitchDevice) {
			apliaceBuilder.builderConfigRoom(activity,new ApliaceBuilder.SetRoomListen() {
				@Override
				public void onSetRoomName(String roomName) {
					setRoom(roomName);
					save();
					// The multi-switch appliance takes the device's current name and a fixed
					// REVOGI image.
					ElericApliace switch0 = new MulitySwitchApliace(DeviceObjs.this);
					switch0.setType(ElericApliasType.MULITY_SWITCH);
					switch0.setName(getName());
					switch0.setDeviceType(ElericApliasType.MULITY_SWITCH.name());
					switch0.setImageID(ElericImage.REVOGI.name());
					switch0.setTag("FKEY_TAG_AUTOCREATED");
					switch0.save();
				}
			});
		} else if (this instanceof ISwitchDevice ){
			// Unlike the other branches, builderConfig also returns a Values holding the appliance
			// name, image and an optional type, along with the room.
			apliaceBuilder.builderConfig(activity,new ApliaceBuilder.SetRoomAndDeviceNamesListen() {
				@Override
				public void onSetRoomAndDeviceName(String roomName, Values turnOnValue) {
					setRoom(roomName);
					save();
					ElericApliace switch0 = new SwitchElericApliace(DeviceObjs.this);
					switch0.setName(turnOnValue.content);
					switch0.setImageID(turnOnValue.imageID);
					// When Values carries no type, the SwitchElericApliace keeps whatever type it
					// had after construction.
					if (turnOnValue.type != null) {
						switch0.setType(turnOnValue.type);
					}
					switch0.setDeviceType(ElericApliasType.SWITCH.name());
					switch0.setTag("FKEY_TAG_AUTOCREATED");
					switch0.save();
				}
			});
		} else if (this instanceof ISensorDevices){
			apliaceBuilder.builderConfigRoom(activity,new ApliaceBuilder.SetRoomListen() {
				@Override
				public void onSetRoomName(String roomName) {
					setRoom(roomName);
					save();
					ElericApliace switch0 = new IndutionApliace(DeviceObjs.this);
					switch0.setTag("FKEY_TAG_AUTOCREATED");
					switch0.setDeviceType(ElericApliasType.SENSOR.name());
					switch0.save();
				}
			});
		} else {
			// No known interface matched: nothing is saved and no appliance is created.
			LogManager.e("unknow device type");
		}
	}

	/**
	 * Base version creates nothing and returns null.
	 */
	public ElericApliace addAPliace() {
		return null;
	}

	/**
	 * Returns a new, empty list on every call in the base class.
	 */
	public List<TwoStringParamClass> getSupportOperate() {
		//返回<操作DAFEID,操作>的列表
		List<TwoStringParamClass> mList = new ArrayList<TwoStringParamClass>();

		return mList;
	}

	//从操作DAFEID中查找对应的原始码
	public TwoStringParamClass getCommandTrans(String operate) {
		// The base class has no translation table and returns null for any operate value.
		return null;
	}


	/**
	 * 执行任务: 红外设备发送存储的命令, 开关设备按任务信息开/关/切换
	 *
	 * @param mTaskObj
	 */
	public void doTask(Task mTaskObj, IOnDeviceExcuteListen mListen) {
		// For IR devices the task info is a command ID. For switch devices it is one of the
		// FKEY_SWITCH_* keys.
		String mSwitchKey = mTaskObj.getTaskInfo();
		mTaskObj.getTaskName();
		if (this instanceof  IRDevices) {
			DeviceCommandsDB mCDB = new DeviceCommandsDB(MyApplication.context);
			// Looks up the stored command by ID. When it is found, its raw data is sent over IR.
			DeviceCommandObj mCommand = mCDB.getCommandTypeByID(mSwitchKey);
			if (mCommand != null) {
				((IRDevices) this).sendIR(mCommand.getCommanddata());
			} else {
				DialogInfo.ShowToast("Task Run Fail! Can't find command content");
			}
		} else if( this instanceof  ISwitchDevice) {

			// Any key other than the three listed does nothing. A null key throws
			// NullPointerException, because Java's switch on a String dereferences it.
			switch (mSwitchKey) {
				case "FKEY_SWITCH_OPEN":
					((ISwitchDevice) this).open();
					break;
				case "FKEY_SWITCH_CLOSE":
					((ISwitchDevice) this).shutdown();
					break;
				case "FKEY_SWITCH_CHANGE":
					((ISwitchDevice) this).changeStatus();
					break;
				default:
					break;
			}
		}
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}




	/**
	 * Builds two or three cards in order: the controlled appliances, the port status (multi-switch
	 * devices only), and the operation log.
	 */
	public List<Card> getSettingCards(Activity activity) {
		List<Card> cards = new ArrayList<Card>();

		CustomListCard mListCard = new CustomListCard(activity);
		mListCard.setTitle(activity.getString(R.string.controlled_device));

		final MyAdatper mAdapter = new MyAdatper(getApliaceList(), activity.getLayoutInflater());
		mListCard.setAdapter(mAdapter);
		mListCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ElericApliace mObj = mAdapter.getItem(position);
				// A plain tap on a row opens the appliance's long-click action with this activity.
				mObj.onLongClick(activity);
			}
		});

		cards.add(mListCard);

		if ( this instanceof IMulitiISwitchDevice) {
			CustomListCard mCard = new CustomListCard(activity);
			final IMulitiISwitchDevice device = (IMulitiISwitchDevice) this;
			mCard.setAdapter(new MySwitchAdapter(activity, device));
			mCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Toggles the tapped port: it reads that index's current status and then calls
					// close or open.
					if (device.getStatus(position)) {
						device.close(position);
					} else {
						device.open(position);
					}
				}
			});
			mCard.setTitle(activity.getString(R.string.port_status));
			cards.add(mCard);
		}

		CustomListCard mLogCard = new CustomListCard(activity);
		mLogCard.setTitle(activity.getString(R.string.operate_log));
		// Records are selected by this device's MAC only.
		List<RecordModel> mRecord = AllRecordDB.getInstance().selectRecordByDeviceLimit(getMac());

		MyRecordAdapter mAdapter2 = new MyRecordAdapter(mRecord, LayoutInflater.from(activity));
		mLogCard.setAdapter(mAdapter2);
		cards.add(mLogCard);
		return cards;
	}

	/**
	 * Base version shows no cards.
	 */
	public List<Card> getShowingCards(Activity activity, FragmentManager fragmentManager) {
		List<Card> cards = new ArrayList<>();
		return cards;
	}



	/**
	 * Renders one appliance per row, showing name, description, image and a type-based background.
	 */
	private class MyAdatper extends BaseAdapter {
		List<ElericApliace> aplices;
		LayoutInflater inflater;

		public MyAdatper(List<ElericApliace> aplices, LayoutInflater inflater) {
			this.aplices = aplices;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return aplices.size();
		}

		@Override
		public ElericApliace getItem(int position) {
			return aplices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated and looked up only when no recycled view is passed in. Recycled
			// rows reuse the holder stored in the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.task_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.title  = (TextView) convertView.findViewById(R.id.textViewTitle);
				viewHolder.excuteTime  = (TextView) convertView.findViewById(R.id.excutetime);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.imageView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ElericApliace mApliaceInfo = aplices.get(position);
			viewHolder.title.setText(mApliaceInfo.getName());
			viewHolder.excuteTime.setText(mApliaceInfo.getDescrbtion());
			viewHolder.image.setImageDrawable(mApliaceInfo.getImage());
			// The background resource comes from the appliance type's getBg.
			viewHolder.image.setBackgroundResource(mApliaceInfo.getType().getBg());
			return convertView;
		}


		class ViewHolder {
			TextView title;
			TextView excuteTime;
			ImageView image;
		}
	}

	/**
	 * Row holder for MySwitchAdapter. It is separate from the ViewHolder nested in MyAdatper.
	 */
	private class ViewHolder {
		public TextView tvTitle;
		public ToggleButton toggleButton;
		public TextView tvDescreption;
	}

	private class MySwitchAdapter extends BaseAdapter {
		final LayoutInflater inflater;
		final IMulitiISwitchDevice switchDevice;
		final Context context;

		public MySwitchAdapter(Context context,IMulitiISwitchDevice device) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.switchDevice = device;
		}

		@Override
		public int getCount() {
			// One row for each port, up to the device's getMaxCount.
			return switchDevice.getMaxCount();
		}

		@Override
		public Object getItem(int position) {
			// The item is the port index itself, so the click listener's position is the port
			// passed to open or close.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.switch_layout_item,parent,false);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
				holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.switchView);
				holder.tvDescreption = (TextView) convertView.findViewById(R.id.subTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Port labels are 1-based: position 0 shows the port string followed by 1.
			holder.tvTitle.setText(context.getString(R.string.port) + (position + 1));

			// The toggle is disabled and not focusable, so it only shows the status. Taps on the
			// row reach the card's item click listener, which does the switching.
			holder.toggleButton.setEnabled(false);
			holder.toggleButton.setFocusable(false);
			if (switchDevice.getStatus(position)) {
				holder.toggleButton.setToggleOn();
				holder.tvDescreption.setText(context.getString(R.string.already_open));
			} else {
				holder.toggleButton.setToggleOff();
				holder.tvDescreption.setText(context.getString(R.string.already_close));
			}
			return convertView;
		}
	}

	private class MyRecordAdapter  extends BaseAdapter {
		final ArrayList<RecordModel> items;
		final LayoutInflater inflater;

		public MyRecordAdapter(List<RecordModel> items, LayoutInflater inflater) {
			// The list must really be an ArrayList; any other List type fails this cast with
			// ClassCastException.
			this.items = (ArrayList<RecordModel>) items;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.record_item_info, parent, false);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.bindvalue(items.get(position));
			return convertView;
		}

		class Holder {
			final TextView time;
			final TextView content;
			public Holder(View contentView) {
				time = (TextView) contentView.findViewById(R.id.text2);
				content = (TextView) contentView.findViewById(R.id.text);
			}

			public void bindvalue(RecordModel item) {
				// The record time is formatted with the pattern "MM/dd HH:mm" before it is shown
				// beside the content.
				String mTimeString = TimeUtil.formatTime("MM/dd HH:mm", item.time);
				time.setText(mTimeString);
				content.setText(item.content);
			}
		}
	}

}
