package com.qualarel.zphoto.bean;

import java.io.Serializable;

/**
 * An entry of a topic's app panel (TopicInfo.mAppList). The topic parser fills none, so it
 * carries no data.
 */
public class PannelData implements Serializable {

	private static final long serialVersionUID = 1L;
}
