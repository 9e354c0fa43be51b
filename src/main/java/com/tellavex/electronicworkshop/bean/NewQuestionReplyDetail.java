/*
 * Holds one reply: its own id, the ask_id of the question it answers, the replier's name, avatar
 * and flags, plus separate yxs_uid values for the asker and the replier. All fields are Strings
 * with plain accessors and no checks.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * 进入直播间的一条内容中回复的详情解析bean
 */
public class NewQuestionReplyDetail {

	
	private String reply_id; // 回复id
	/**
	 * Replies are matched to a question only by ask_id, so grouping them under questions depends
	 * on both sides holding identical text.
	 */
	private String ask_id; // 提问id
	private String ask_yxs_uid;//提问者易信号
	private String reply_audience_id; // 用户id
	private String reply_date; // 时间
	private String reply_content; // 回复内容
	/**
	 * is_pass, is_gag, is_operator and is_ask are text flags, so tests must compare strings, and
	 * an unset flag reads as null.
	 */
	private String is_pass; // 是否审核
	private String nickname; // 用户昵称
	private String headimgurl; // 用户头像
	private String is_gag; // 是否禁言
	private String identity; // 0：普通皆为，1：小黄字
	private String is_operator;
    /**
     * ask_yxs_uid and yxs_uid hold two different users' ids, so reading one in place of the other
     * mixes up the asker and the replier.
     */
    private String yxs_uid;//回复者易信号
	private String is_ask;
	
	
	public String getAsk_yxs_uid() {
		return ask_yxs_uid;
	}
	public void setAsk_yxs_uid(String ask_yxs_uid) {
		this.ask_yxs_uid = ask_yxs_uid;
	}
	public String getIs_ask() {
		return is_ask;
	}
	public void setIs_ask(String is_ask) {
		this.is_ask = is_ask;
	}
	public String getYxs_uid() {
		return yxs_uid;
	}
	public void setYxs_uid(String yxs_uid) {
		this.yxs_uid = yxs_uid;
	}
	public String getReply_id() {
		return reply_id;
	}
	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}
	public String getAsk_id() {
		return ask_id;
	}
	public void setAsk_id(String ask_id) {
		this.ask_id = ask_id;
	}
	public String getReply_audience_id() {
		return reply_audience_id;
	}
	public void setReply_audience_id(String reply_audience_id) {
		this.reply_audience_id = reply_audience_id;
	}
	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	public String getIs_pass() {
		return is_pass;
	}
	public void setIs_pass(String is_pass) {
		this.is_pass = is_pass;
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
	public String getReply_date() {
		return reply_date;
	}
	public void setReply_date(String reply_date) {
		this.reply_date = reply_date;
	}

	
}
