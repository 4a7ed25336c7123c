package com.zalrilix.v2.db;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.response.TraMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：本地消息与群组会话
 */
public class ZalrilixMessageDBHelper {

	private static final ZalrilixMessageDBHelper instance = new ZalrilixMessageDBHelper();
	private final List<TraMessage> messages = new ArrayList<TraMessage>();
	private final List<ContactModel> groups = new ArrayList<ContactModel>();

	public static ZalrilixMessageDBHelper getInstance() {
		return instance;
	}

	public synchronized void addMessage(TraMessage message) {
		messages.add(message);
	}

	public synchronized List<ContactModel> getGroup() {
		return new ArrayList<ContactModel>(groups);
	}

}
