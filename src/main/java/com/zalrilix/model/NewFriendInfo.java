package com.zalrilix.model;

/**
 * 说明：新朋友列表的一条
 */
public class NewFriendInfo {
}
