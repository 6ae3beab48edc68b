/*
 * Plain bean with one String, int, double and boolean property, each with a get and set pair,
 * starting at demo, 3, 0.5 and true.
 */
package com.softsynth.jmsl.util;

/**
 * A bean with properties of several types, to try the BeanEditor on.
 */
public class DemoBean {
	private String name = "demo";
	private int count = 3;
	private double level = 0.5;
	private boolean enabled = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getLevel() {
		return level;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	/**
	 * Named getEnabled rather than isEnabled, which bean introspection also accepts for a boolean
	 * property.
	 */
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String toString() {
		return "DemoBean name=" + name + ", count=" + count + ", level=" + level + ", enabled=" + enabled;
	}
}
