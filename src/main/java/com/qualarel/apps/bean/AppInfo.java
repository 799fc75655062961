package com.qualarel.apps.bean;

import java.io.Serializable;

/**
 * An app offered by the more-apps list.
 */
public abstract class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
