/*
 * Holds the user profile: contact, account, study and work fields, and the names of linked
 * accounts. Some fields have setters and can be edited in place before reuse, while others, such
 * as email, mobile, company and photo, are read-only here. Numeric flags are ints that read as 0
 * when absent; the other fields are Strings that read as null.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * The user profile (URL6_GET_USERINFO).
 */
public class UserInfo {
    private String province;
    private String city;
    private String title;
    private String email;
    private String mobile;
    /**
     * is_modify_username is an int with a getter only, so callers branch on its number, and it is
     * 0 when absent.
     */
    private int is_modify_username;
    private String username;
    /**
     * qq_name, weixin_name and weibo_name are read-only, and each is null until filled.
     */
    private String qq_name;
    private String weixin_name;
    private String weibo_name;
    /**
     * allow_update_type and user_type are ints with setters, so code can change them on a loaded
     * profile; both default to 0.
     */
    private int allow_update_type;
    private int user_type;
    private String product;
    private String areas_of_interest;
    private String work;
    private String school;
    private String education;
    /**
     * address has a setter but address_detail does not, so editing address leaves address_detail
     * as it was.
     */
    private String address;
    /**
     * common_email is kept apart from email; each has its own getter, and neither is derived from
     * the other.
     */
    private String common_email;
    private String department;
    private String company;
    /**
     * sex is an int that starts at 0, and setSex stores any int with no range check.
     */
    private int sex;
    private String name;
    /**
     * school_time is a primitive long that reads as 0 when absent; no conversion to a date is done
     * here.
     */
    private long school_time;
    private String profession;
    private String photo;
    private String address_detail;
    private String info;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIs_modify_username() {
        return is_modify_username;
    }

    public String getUsername() {
        return username;
    }

    public String getQq_name() {
        return qq_name;
    }

    public String getWeixin_name() {
        return weixin_name;
    }

    public String getWeibo_name() {
        return weibo_name;
    }

    public int getAllow_update_type() {
        return allow_update_type;
    }

    public void setAllow_update_type(int allow_update_type) {
        this.allow_update_type = allow_update_type;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getAreas_of_interest() {
        return areas_of_interest;
    }

    public void setAreas_of_interest(String areas_of_interest) {
        this.areas_of_interest = areas_of_interest;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCommon_email() {
        return common_email;
    }

    public String getDepartment() {
        return department;
    }

    public String getCompany() {
        return company;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public long getSchool_time() {
        return school_time;
    }

    public String getProfession() {
        return profession;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getInfo() {
        return info;
    }
}
