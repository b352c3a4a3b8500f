/*
 * Holds five message counters, each a PushMsgItem that pairs a latest title with a count. The
 * outer bean only stores and returns the five items, and each stays null until it is set.
 */
package com.sky.good.bean;

public class PushMsgBean {

	private PushMsgItem unreadmsg;
	private PushMsgItem todaytop;
	private PushMsgItem push;
	private PushMsgItem myarticle;
	private PushMsgItem channel;
	
	public PushMsgItem getUnreadmsg() {
		return unreadmsg;
	}
	public void setUnreadmsg(PushMsgItem unreadmsg) {
		this.unreadmsg = unreadmsg;
	}
	public PushMsgItem getTodaytop() {
		return todaytop;
	}
	public void setTodaytop(PushMsgItem todaytop) {
		this.todaytop = todaytop;
	}
	public PushMsgItem getPush() {
		return push;
	}
	public void setPush(PushMsgItem push) {
		this.push = push;
	}
	public PushMsgItem getMyarticle() {
		return myarticle;
	}
	public void setMyarticle(PushMsgItem myarticle) {
		this.myarticle = myarticle;
	}
	public PushMsgItem getChannel() {
		return channel;
	}
	public void setChannel(PushMsgItem channel) {
		this.channel = channel;
	}
	
	
	/**
	 * A non-static inner class, so an instance can only be created through an enclosing
	 * PushMsgBean, as in bean.new PushMsgItem().
	 */
	public class PushMsgItem{
		private String lastTitle;
		private int number;
		public String getLastTitle() {
			return lastTitle;
		}
		public void setLastTitle(String lastTitle) {
			this.lastTitle = lastTitle;
		}
		public int getNumber() {
			return number;
		}
		public void setNumber(int number) {
			this.number = number;
		}
		
	}
}
