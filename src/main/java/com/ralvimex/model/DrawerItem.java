/*
 * Holds an icon int and two strings in public fields, set either directly or through the
 * three-argument constructor.
 */
package com.ralvimex.model;

/**
 * Model Class for DrawerItem
 *
 */
public class DrawerItem {
	public DrawerItem(){
		super();
	}
	
	public DrawerItem(int icon,String description,String extra){
		super();
		this.icon=icon;
		this.description=description;
		this.extra=extra;
	}
	
	public int icon;
	public String description;
	public String extra;

}
