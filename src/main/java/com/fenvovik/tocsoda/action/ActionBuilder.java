/*
 * Gathers an action id and action URL into an Android Bundle through chained setters. Each builder
 * owns one ActionHolder whose Bundle stores the values under the keys ACTION_ID and ACTION_URL,
 * and every getter and setter goes through it.
 */
package com.fenvovik.tocsoda.action;

import android.content.Context;
import android.os.Bundle;

public class ActionBuilder {
	
	
	private ActionHolder	holder = new ActionHolder();
	
	public static ActionBuilder create(Context context) {
		return new ActionBuilder(context);
	}
	
	private ActionBuilder(Context context) {
		
	}
	
	/**
	 * Gives 0 when no id was set, since Bundle.getInt defaults to 0 for a missing key.
	 */
	public int getActionId() {
		return holder.getActionId();
	}
	
	public String getActionUrl() {
		return holder.getActionUrl();
	}
	
	public Bundle getBundle() {
		return holder.getBundle();
	}
	
	public ActionBuilder setActionId(int actionId) {
		holder.setActionId(actionId);
		return this;
	}
	
	public ActionBuilder setActionUrl(String actionUrl) {
		holder.setActionUrl(actionUrl);
		return this;
	}
	
	/**
	 * Swaps in b as the backing Bundle, so values set earlier are dropped unless b holds them, and
	 * later setters write into b itself.
	 */
	public ActionBuilder setBundle(Bundle b) {
		holder.setBundle(b);
		return this;
	}
	
	// inner class
	private	class ActionHolder {
		
		private Bundle	data;
		
		public ActionHolder() {
			data = new Bundle();
		}
		
		public int getActionId() {
			return data.getInt("ACTION_ID");
		}
		
		public String getActionUrl() {
			return data.getString("ACTION_URL");
		}
		
		public Bundle getBundle() {
			return data;
		}
		
		public void setActionId(int actionId) {
			data.putInt("ACTION_ID", actionId);
		}
		
		public void setActionUrl(String actionUrl) {
			data.putString("ACTION_URL", actionUrl);
		}
		
		public void setBundle(Bundle b) {
			data = b;
		}
		
	}
}
