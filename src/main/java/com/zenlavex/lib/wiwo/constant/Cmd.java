/*
 * Command names that packets carry and that replies are matched by. BaseControl reads the name
 * from the packet and picks its resend timing and retry behaviour from it.
 */
package com.zenlavex.lib.wiwo.constant;

public class Cmd {

   /**
    * BaseControl broadcasts this one ten times, a second apart, and hands each reply to onSuccess
    * without reading a result byte.
    */
   public static final String QA = "qa";  // 查询所有设备
   public static final String SF = "sf";  // 配置
   public static final String CS = "cs";  // 控制
   public static final String HB = "hb";  // 心跳
   public static final String UL = "ul";  // 重连
   public static final String RT = "rt";  // 读取即时数据 
   public static final String QG = "qg";  // 查询某一网关
   public static final String DN = "dn";  // 修改名称
   public static final String MP = "mp";  // 修改密码
   public static final String DC = "dc";  // 发送红外
   public static final String DC_RF = "dc-rf";  // 发送射频码
   public static final String IC2 = "ic2";  // 发送红外学习准备
   public static final String IC = "ic";  // 发送红外学习准备,返回成功之后开始接受红外学习的监听
   public static final String TM = "tm";  // 读取定时
   public static final String CD = "cd";  // 添加计时
   public static final String IR = "ir";  // 读取红外/射频学习的结果
   /**
    * As with QA and QG, a CL that times out is not retried through a reconnect.
    */
   public static final String CL = "cl";  // 红外射频学习取消或完成命令
   public static final String LS = "ls";  // 读取本地时间
   public static final String LS_CD = "ls-cd";  // 读取设备剩余倒计时
   public static final String DI = "di";  // 删除一条数据
   public static final String SEARCH_SOCKET = "searchSocket";  // 搜索插座
   public static final String ONLINE = "online";  // 插座在线
   public static final String EXIT = "exit";  // app按home键，网关退出搜索
   public static final String RECONNECT = "reconnect";  // app发出的重连重启命令
    
}
