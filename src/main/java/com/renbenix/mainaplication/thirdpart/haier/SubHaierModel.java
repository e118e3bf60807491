/*
 * Models one two-state Haier sub-function as a ValueBean whose status text and command value
 * follow an open and an exit command. The constructor tags the two commands with ON and OFF extras
 * and starts in the "关闭" status. setCurrentCommand records the command, derives the status from it
 * and then writes that command's key.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import com.renbenix.mainaplication.util.ValueBean;

public class SubHaierModel extends ValueBean {
	public String extra;
	public SubHaierModel(String name, HaierCommand opencmd, HaierCommand exitcmd){
		this(name,opencmd,exitcmd,0);
	}
	public HaierCommand openCommand;
	public HaierCommand exitCommand;
	public HaierCommand currentCommand;
	
	public void setCurrentCommand(HaierCommand cmd) {
		this.currentCommand = cmd;
		// setCurrentStatus writes the open or exit key first; the next line overwrites it with the
		// current command's own key, which matters when that command is neither of the pair.
		setCurrentStatus(openCommand.equals(currentCommand)?"开启":"关闭");
		setCommandValue(currentCommand.getCommandKey());
	}
	
	@Override
	public void setCurrentStatus(String currentStatus) {
		super.setCurrentStatus(currentStatus);
		if(currentStatus.equals("开启")){
			super.setCommandValue(openCommand.getCommandKey());
		}else{
			super.setCommandValue(exitCommand.getCommandKey());
		}
	}
	
	public SubHaierModel(String name, HaierCommand opencmd, HaierCommand exitcmd, int imageid){
		setName(name);
		this.openCommand = opencmd;
		this.exitCommand = exitcmd;
		this.openCommand.setExtra("ON");
		this.exitCommand.setExtra("OFF");
		setDrawable(imageid);
		setIsMode(true);
		// Runs last because the override above reads exitCommand, which is null until it is
		// assigned above.
		setCurrentStatus("关闭");
	}
	
	public boolean isOpen(){
		// Is false right after construction, since currentCommand stays null until
		// setCurrentCommand is called.
		return currentCommand!=null?currentCommand.equals(openCommand):false;
	}
	
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
