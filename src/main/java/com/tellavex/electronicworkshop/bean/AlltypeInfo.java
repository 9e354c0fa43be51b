/*
 * Carries the data for one second-level item under a module, with topic, lecture, live, video,
 * pricing and purchase values all in one class. Nearly every value is a String, including counts,
 * amounts, flags and status codes, so callers compare text such as "1" rather than numbers. Nested
 * values are stored as the references passed in and returned as they are: the label list, four
 * ModleCardImage slots, a ModleCardString and a FanlistBean. No accessor validates or converts
 * anything, and any field never set stays null.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 模块下面二级的内容实体
 */
public class AlltypeInfo {
    //专题
    private String img_tw;
    /**
     * img_new and img_new_tw sit beside img_tw as separate strings. Nothing here derives a _tw
     * variant from its plain counterpart, so each must be set on its own.
     */
    private String img_new;
    private String img_new_tw;
    private String special_id;
    /**
     * label_ids keeps the labels as one string, while label below keeps LableBean objects. The
     * class stores both independently and never derives one from the other, so updating one leaves
     * the other unchanged.
     */
    private String label_ids;
    private ArrayList<LableBean> label;
    private String keyword;
    private String name;//名称
    private String fantasy_name;//虚拟名(演讲人名字)
    /**
     * The four image slots are independent ModleCardImage references. Nothing enforces that they
     * are filled in order, and any slot never set returns null from its getter.
     */
    private ModleCardImage img1;
    private ModleCardImage img2;
    private ModleCardImage img3;
    private ModleCardImage img4;
    private ModleCardString str;//底部两个图片信息
    /**
     * fan_list is kept as the FanlistBean object passed to the setter, with no copy taken, so
     * later changes to that object show through this item.
     */
    private FanlistBean fan_list;
    /**
     * prize is text, so any arithmetic needs the caller to parse it. A missing or non-numeric
     * value reaches that parse unchanged; for example, a null prize makes Double.parseDouble
     * throw.
     */
    private String prize;    //收费金额
    private String is_yxscourse;// 是否有现学现卖  1 有，0 没有，'' 不传
    private String bought_num;
    private String is_buy;// 是否购买 1 购买 0 未购买
    /**
     * is_pay and is_free are separate fields and the class never keeps them consistent. A caller
     * deciding whether an item is free must read whichever one its logic expects, and compare it
     * as a string, for example "1".equals(getIs_free()).
     */
    private String is_pay; //付费判断字段 0 没达到免费标准，1 达到免费标准，2 领取过了
    private String see_num;
    private String is_free;// 是否达到免费标准 1免费，0 收费
    private String expert_img;//名讲头像
    private String place;//位置
    private String bid;//举办编号
    private String cid;
    private String place_img;//地址头像
    private String room;//房间
    private String meeting_id;//9月一场一座-视频的id
    private String title;//课程的(title)标题
    private String start_time;// 9月一场一座课程的时间
    private String img;//speaker_session标题图片
    private String url;//speaker_session内容跳转的url
    private String go_saturday;//去周六学
    private String is_saturday;
    private String live_img;//正在直播图片
    private String live_time;//直播时间
    private String length;// 9月一场一座the_ball 视频的长度
    private String course_content_num;// 全部大讲堂直播内容数量
    private String live_public;// 全部大讲堂课程的上下课时间段
    /**
     * Because the status is text and may be null, compare it constant-first, for example
     * "21".equals(getMyti_status()). Parsing it with Integer.parseInt would throw on null or on an
     * empty string.
     */
    private String myti_status;// 全部讲堂名家里的直播状态 0 普通 11 meet 21 直播 31 回放
    private String myti_bind_url;//全部讲堂名家里的视频播放地址
    private String myti_bind_label;// 1 音频 其他 视频
    private String post;
    private String expert;
    private String status;
    /**
     * video_update and video_total are both strings. For a progress such as update 5 of total 20,
     * the caller gets "5" and "20" and must parse both before computing a ratio. Nothing checks
     * that the update does not exceed the total.
     */
    private String video_update; // 更新至第几集
    private String video_total;//视频总个数
    private String update_text;//更新结果文本
    private String learn_img;//手机学分馆的图片
    /**
     * pending is stored as raw text with no range or format check, so any scale it uses is decided
     * by whoever sets it.
     */
    private String pending;//进度
    private String famous_id;
    private String speaker;//名讲特训栏(演讲人)
    private String new_label;//new 标签(代表名讲特训栏有新视频上线)
    private String speaker_img;//演讲人头像
    private String fantasy_title;//科技栏副标题
    private String info;//描述
    private String tid; //时间说_id
    private String expert_info;
    private String expert_post;
    private String column_id;//专栏id
    private String classify_id;//栏目id
    private String image;//科技栏（轮播图）图片
    private String home_title;//首页标题

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the held FanlistBean itself, so edits made through the returned object alter this
     * item.
     */
    public FanlistBean getFan_list() {
        return fan_list;
    }

    public void setFan_list(FanlistBean fan_list) {
        this.fan_list = fan_list;
    }

    public String getCourse_content_num() {
        return course_content_num;
    }

    public void setCourse_content_num(String course_content_num) {
        this.course_content_num = course_content_num;
    }

    /**
     * Returns the same list object the bean holds, so adding or removing entries through it
     * changes this item's labels directly.
     */
    public ArrayList<LableBean> getLabel() {
        return label;
    }

    /**
     * Keeps the caller's list itself, not a copy. Later changes to that list show through
     * getLabel, and passing null clears the labels.
     */
    public void setLabel(ArrayList<LableBean> label) {
        this.label = label;
    }

    public String getExpert_info() {
        return expert_info;
    }

    public void setExpert_info(String expert_info) {
        this.expert_info = expert_info;
    }

    public String getLabel_ids() {
        return label_ids;
    }

    public void setLabel_ids(String label_ids) {
        this.label_ids = label_ids;
    }

    public String getExpert_post() {
        return expert_post;
    }

    public void setExpert_post(String expert_post) {
        this.expert_post = expert_post;
    }

    /**
     * Returns the stored ModleCardImage reference, or null when slot one was never set. img2 to
     * img4 behave the same way.
     */
    public ModleCardImage getImg1() {
        return img1;
    }

    public void setImg1(ModleCardImage img1) {
        this.img1 = img1;
    }

    public ModleCardImage getImg2() {
        return img2;
    }

    public void setImg2(ModleCardImage img2) {
        this.img2 = img2;
    }

    public ModleCardImage getImg3() {
        return img3;
    }

    public void setImg3(ModleCardImage img3) {
        this.img3 = img3;
    }

    public ModleCardImage getImg4() {
        return img4;
    }

    public void setImg4(ModleCardImage img4) {
        this.img4 = img4;
    }

    public ModleCardString getStr() {
        return str;
    }

    /**
     * Stores the ModleCardString as passed, with no copy and no null check.
     */
    public void setStr(ModleCardString str) {
        this.str = str;
    }

    public String getBought_num() {
        return bought_num;
    }

    public void setBought_num(String bought_num) {
        this.bought_num = bought_num;
    }

    /**
     * Returns the amount exactly as stored, which may be null, empty or any text.
     */
    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public String getSee_num() {
        return see_num;
    }

    public void setSee_num(String see_num) {
        this.see_num = see_num;
    }

    /**
     * Returns the raw payment code. The expected values 0, 1 and 2 are strings, so an int
     * comparison such as getIs_pay() == 1 cannot be used.
     */
    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getImg_new() {
        return img_new;
    }

    public void setImg_new(String img_new) {
        this.img_new = img_new;
    }

    public String getImg_new_tw() {
        return img_new_tw;
    }

    public void setImg_new_tw(String img_new_tw) {
        this.img_new_tw = img_new_tw;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getExpert_img() {
        return expert_img;
    }

    public void setExpert_img(String expert_img) {
        this.expert_img = expert_img;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFantasy_name() {
        return fantasy_name;
    }

    public void setFantasy_name(String fantasy_name) {
        this.fantasy_name = fantasy_name;
    }

    public String getVideo_total() {
        return video_total;
    }

    public void setVideo_total(String video_total) {
        this.video_total = video_total;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getUpdate_text() {
        return update_text;
    }

    public void setUpdate_text(String update_text) {
        this.update_text = update_text;
    }

    public String getLearn_img() {
        return learn_img;
    }

    public void setLearn_img(String learn_img) {
        this.learn_img = learn_img;
    }

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getVideo_update() {
        return video_update;
    }

    public void setVideo_update(String video_update) {
        this.video_update = video_update;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getIs_yxscourse() {
        return is_yxscourse;
    }

    public void setIs_yxscourse(String is_yxscourse) {
        this.is_yxscourse = is_yxscourse;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLive_time() {
        return live_time;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public String getLive_img() {
        return live_img;
    }

    public void setLive_img(String live_img) {
        this.live_img = live_img;
    }

    public String getIs_saturday() {
        return is_saturday;
    }

    public void setIs_saturday(String is_saturday) {
        this.is_saturday = is_saturday;
    }

    public String getLive_public() {
        return live_public;
    }

    public void setLive_public(String live_public) {
        this.live_public = live_public;
    }

    /**
     * Returns the status text unchanged. Values outside 0, 11, 21 and 31 are not rejected anywhere
     * in this class.
     */
    public String getMyti_status() {
        return myti_status;
    }

    public void setMyti_status(String myti_status) {
        this.myti_status = myti_status;
    }

    public String getMyti_bind_url() {
        return myti_bind_url;
    }

    public void setMyti_bind_url(String myti_bind_url) {
        this.myti_bind_url = myti_bind_url;
    }

    public String getMyti_bind_label() {
        return myti_bind_label;
    }

    public void setMyti_bind_label(String myti_bind_label) {
        this.myti_bind_label = myti_bind_label;
    }

    public String getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPlace_img() {
        return place_img;
    }

    public void setPlace_img(String place_img) {
        this.place_img = place_img;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_tw() {
        return img_tw;
    }

    public void setImg_tw(String img_tw) {
        this.img_tw = img_tw;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGo_saturday() {
        return go_saturday;
    }

    public void setGo_saturday(String go_saturday) {
        this.go_saturday = go_saturday;
    }

    /**
     * Reads the size field that is declared further down the class body. Java allows a member to
     * be used before its declaration, so moving that field does not change behaviour.
     */
    public String getSize() {
        return size;
    }

    /**
     * Stores the video size as text with no unit or format check.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public String getFantasy_title() {
        return fantasy_title;
    }

    public void setFantasy_title(String fantasy_title) {
        this.fantasy_title = fantasy_title;
    }

    //视频大小
    private String size;


    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getNew_label() {
        return new_label;
    }

    public void setNew_label(String new_label) {
        this.new_label = new_label;
    }

    public String getSpeaker_img() {
        return speaker_img;
    }

    public void setSpeaker_img(String speaker_img) {
        this.speaker_img = speaker_img;
    }

    public String getFamous_id() {
        return famous_id;
    }

    public void setFamous_id(String famous_id) {
        this.famous_id = famous_id;
    }

    /**
     * Returns the description text as stored. Nothing trims it or limits its length.
     */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getHome_title() {
        return home_title;
    }

    /**
     * Stores the value as passed, including null or an empty string. This is the last accessor
     * pair, and like every other setter here it performs no validation.
     */
    public void setHome_title(String home_title) {
        this.home_title = home_title;
    }
}
