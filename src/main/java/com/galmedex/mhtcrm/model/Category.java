/*
 * Plain holder for a category title given at construction.
 */
package com.galmedex.mhtcrm.model;

public class Category {
	public String mTitle;

	public Category(String title) {
		this.mTitle = title;
	}
}
