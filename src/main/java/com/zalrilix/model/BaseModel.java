/*
 * Base type whose cursor-loading hook does nothing unless a subclass overrides it.
 */
package com.zalrilix.model;

import android.database.Cursor;

public class BaseModel {
	
	public void setValues(Cursor cursor) {}
	
}
