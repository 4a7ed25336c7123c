/*
 * Describes one trip as a tree: the trip holds Daylist entries, each day holds ActivityList
 * entries, and each activity carries an Alarm for a meeting time. The lists start empty rather
 * than null, so code that walks a newly built object finds no days or activities instead of
 * failing.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：一次行程的行程单：按天列出各活动（后台应答与行程卡片消息同此格式）
 */
public class TripInfoList implements Serializable {

	private String tripid;
	private String tripname;
	private String begindate;
	private String enddate;
	/**
	 * Starts as an empty list; setDaylists can replace it with any list, null included.
	 */
	private List<Daylist> daylists = new ArrayList<Daylist>();

	public String getTripid() {
		return tripid;
	}

	public String getTripname() {
		return tripname;
	}

	public String getBegindate() {
		return begindate;
	}

	public String getEnddate() {
		return enddate;
	}

	public List<Daylist> getDaylists() {
		return daylists;
	}

	public void setDaylists(List<Daylist> daylists) {
		this.daylists = daylists;
	}

	/** 一天的活动 */
	public static class Daylist implements Serializable {
		private String date;
		/**
		 * Public and mutable, so callers can add or remove activities directly.
		 */
		public List<ActivityList> activitylist = new ArrayList<ActivityList>();

		public String getDate() {
			return date;
		}
	}

	/** 一项活动：地点、到达与离开时间（HH:mm:ss）、地点类型 1～6；alarm_on_off 1 为不提醒，2 为提醒 */
	public static class ActivityList implements Serializable {
		private String id;
		private String date;
		private String position;
		private String content;
		private String begintime;
		private String endtime;
		private String location_type;
		/**
		 * Public as well as settable through setAlarm_on_off; both paths write the same field.
		 */
		public int alarm_on_off;
		/**
		 * A new Alarm has a null time, which by the rule on Alarm means no meeting. getmAlarm
		 * therefore only returns null after setmAlarm was given null.
		 */
		private Alarm mAlarm = new Alarm();

		public String getId() {
			return id;
		}

		public String getDate() {
			return date;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public String getContent() {
			return content;
		}

		public String getBegintime() {
			return begintime;
		}

		public void setBegintime(String begintime) {
			this.begintime = begintime;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public String getLocation_type() {
			return location_type;
		}

		public void setAlarm_on_off(int alarm_on_off) {
			this.alarm_on_off = alarm_on_off;
		}

		public Alarm getmAlarm() {
			return mAlarm;
		}

		public void setmAlarm(Alarm mAlarm) {
			this.mAlarm = mAlarm;
		}
	}

	/** 集合提醒，time 为空时没有集合 */
	public static class Alarm implements Serializable {
		private String time;

		public String getTime() {
			return time;
		}
	}
}
