/*
 * Holds the details of one special as String fields: title, info, notice, share fields, speaker
 * fields, outline, audience and flags. It also holds a list of lesson entries in content. Each
 * accessor stores or returns its field as given, with no checks or defaults, so unset values read
 * as null. The content list is kept by reference: getContent returns the same list that was passed
 * to setContent, so later changes to that list are visible through the bean. Field declarations
 * are scattered among the methods; their position does not affect behaviour.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class SpecialDetailBean {
    /**
     * share_head_imgs and is_share_head_imgs are two independent fields. Setting the flag does not
     * fill the image value, and the image value does not set the flag.
     */
    private String share_head_imgs;
    private String special_id;
    private String title;
    private String info;
    private String notice;
    /**
     * content may be null until setContent is called, so callers must handle null as well as an
     * empty list.
     */
    private ArrayList<SpecialLessonListBean> content;
    /**
     * cid and special_id are separate strings, and no link between them is enforced here.
     */
    private String cid;
    private String share_url;
    private String share_title;
    private String share_content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    /**
     * share_img is declared below its accessors and is independent of the other share fields, so a
     * bean can carry share_title without share_img.
     */
    private String share_img;

    public String getShare_head_imgs() {
        return share_head_imgs;
    }

    public void setShare_head_imgs(String share_head_imgs) {
        this.share_head_imgs = share_head_imgs;
    }

    public String getIs_share_head_imgs() {
        return is_share_head_imgs;
    }

    public void setIs_share_head_imgs(String is_share_head_imgs) {
        this.is_share_head_imgs = is_share_head_imgs;
    }

    private String is_share_head_imgs;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSpeaker_info() {
        return speaker_info;
    }

    public void setSpeaker_info(String speaker_info) {
        this.speaker_info = speaker_info;
    }

    public String getSpeaker_img() {
        return speaker_img;
    }

    public void setSpeaker_img(String speaker_img) {
        this.speaker_img = speaker_img;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public ArrayList<SpecialLessonListBean> getContent() {
        return content;
    }

    public void setContent(ArrayList<SpecialLessonListBean> content) {
        this.content = content;
    }

    /**
     * speaker, speaker_info and speaker_img are set separately, so any mix of them may be null at
     * once.
     */
    private String speaker;
    private String speaker_info;
    private String speaker_img;
    private String images;
    private String outline;
    private String crowd;//适用人群

    /**
     * types and is_new are kept as text, so their values are interpreted only by the code that
     * reads them.
     */
    private String types;
    private String is_new;
}
