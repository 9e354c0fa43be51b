/*
 * Holds one question entry: its id, date, text, the asker's name, avatar and flags, counts, lists
 * of attached images and videos, and a nested NewQuestionReply whose list carries the replies.
 * Every value except the nested object and the two lists is a String. Nothing is checked or
 * converted here, so any parsing is left to the caller.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 进入直播间的提问信息的解析bean
 */
public class NewQuestionDetail {

	private String ask_id;// 提问id
	private String ask_date;// 提问时间
	/**
	 * Flag fields such as this one are Strings, not booleans, so a test must compare text, for
	 * example "1".equals(getIs_rich()). That form also yields false, rather than throwing, when
	 * the field was never set.
	 */
	private String is_rich;// 是否富文本（1或0）
	private String ask_content;// 提问内容
	private String is_pass;// 是否审核
	private String headimgurl;// 提问用户头像
	private String nickname;// 提问用户昵称
	private String identity;// 0：普通皆为，1：小黄字
	private String is_gag;// 是否禁言
	private String is_top;// 是否置顶
	private String in_reply;// 是否评论回复
	/**
	 * reply_num and love_num are text, so turning them into numbers needs parsing.
	 * Integer.parseInt throws NumberFormatException on null or non-digit text, so an unset count
	 * must be handled before any arithmetic.
	 */
	private String reply_num;// 回复数
	private String love_num;// 赞
	/**
	 * Replies come wrapped in a NewQuestionReply rather than a bare list, so reaching the items
	 * takes getReplys().getReply_list(). Either step can return null if that part was never set.
	 */
	private NewQuestionReply replys;// 回复
	private String badge_id;
	private String badge_img;
	private String is_show_time;// 是否显示开课时间
	/**
	 * The image and video lists are stored and returned by reference with no copy, and they stay
	 * null until a setter runs, so check for null before iterating.
	 */
	private ArrayList<String> ask_images_list;
	private ArrayList<String> ask_videos_list;
	private String is_operator;
	private String canal_id;
	private String canal_uid;
	private String noshow;
	private String yxs_uid;
	
	public String getBadge_id() {
		return badge_id;
	}
	public void setBadge_id(String badge_id) {
		this.badge_id = badge_id;
	}
	public String getBadge_img() {
		return badge_img;
	}
	public void setBadge_img(String badge_img) {
		this.badge_img = badge_img;
	}
	public String getIs_show_time() {
		return is_show_time;
	}
	public void setIs_show_time(String is_show_time) {
		this.is_show_time = is_show_time;
	}
	public String getYxs_uid() {
		return yxs_uid;
	}
	public void setYxs_uid(String yxs_uid) {
		this.yxs_uid = yxs_uid;
	}
	public String getNoshow() {
		return noshow;
	}
	public void setNoshow(String noshow) {
		this.noshow = noshow;
	}
	public String getCanal_id() {
		return canal_id;
	}
	public void setCanal_id(String canal_id) {
		this.canal_id = canal_id;
	}
	public String getCanal_uid() {
		return canal_uid;
	}
	public void setCanal_uid(String canal_uid) {
		this.canal_uid = canal_uid;
	}
	public String getAsk_id() {
		return ask_id;
	}
	public void setAsk_id(String ask_id) {
		this.ask_id = ask_id;
	}
	public String getAsk_content() {
		return ask_content;
	}
	public void setAsk_content(String ask_content) {
		this.ask_content = ask_content;
	}
	public String getIs_pass() {
		return is_pass;
	}
	public void setIs_pass(String is_pass) {
		this.is_pass = is_pass;
	}
	public String getIn_reply() {
		return in_reply;
	}
	public void setIn_reply(String in_reply) {
		this.in_reply = in_reply;
	}
	public String getReply_num() {
		return reply_num;
	}
	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}
	public String getLove_num() {
		return love_num;
	}
	public void setLove_num(String love_num) {
		this.love_num = love_num;
	}
	public String getIs_top() {
		return is_top;
	}
	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
	public String getIs_operator() {
		return is_operator;
	}
	public void setIs_operator(String is_operator) {
		this.is_operator = is_operator;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	public String getIs_gag() {
		return is_gag;
	}
	public void setIs_gag(String is_gag) {
		this.is_gag = is_gag;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getAsk_date() {
		return ask_date;
	}
	public void setAsk_date(String ask_date) {
		this.ask_date = ask_date;
	}
	public NewQuestionReply getReplys() {
		return replys;
	}
	public void setReplys(NewQuestionReply replys) {
		this.replys = replys;
	}
	public String getIs_rich() {
		return is_rich;
	}
	public void setIs_rich(String is_rich) {
		this.is_rich = is_rich;
	}
	public ArrayList<String> getAsk_videos_list() {
		return ask_videos_list;
	}
	public void setAsk_videos_list(ArrayList<String> ask_videos_list) {
		this.ask_videos_list = ask_videos_list;
	}
	public ArrayList<String> getAsk_images_list() {
		return ask_images_list;
	}
	public void setAsk_images_list(ArrayList<String> ask_images_list) {
		this.ask_images_list = ask_images_list;
	}
	
	
}
