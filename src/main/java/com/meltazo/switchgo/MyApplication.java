/*
 * Stores itself in a static field on creation, so getInstance returns null until onCreate has run.
 * Activities are kept only if they call addActivity. exit finishes them in the order they were
 * added, empties the list so a later exit finds none, and then closes Client's connection.
 */
package com.meltazo.switchgo;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every activity of the app so that Exit can finish them all and close the connection.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		Client.Close();
	}
}
