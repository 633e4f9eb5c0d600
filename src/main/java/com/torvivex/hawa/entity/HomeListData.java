/*
 * Holds one record as flat text fields for two tip slots, two discovery slots and one titled
 * content block, plus references to two Tips and three Coterie objects. Each field is read and
 * written through a plain getter and setter that neither checks nor copies its argument, so the
 * object keeps exactly what was last stored. Java serialization of an instance also writes every
 * non-null Tips and Coterie it references, so those objects must be serializable too, or writing
 * fails with NotSerializableException.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;

public class HomeListData implements Serializable {

    /**
     * Boxed Integer, so an unset id is null rather than 0 and toString prints "null"; unboxing it
     * into an int would throw NullPointerException.
     */
    private Integer id;
    /**
     * The tips_1_* and tips_2_* fields form two parallel slots of the same shape; like and comment
     * counts are kept as String, so any arithmetic or numeric sorting needs the caller to parse
     * the text and handle null.
     */
    private String tips_1_type;
    private String tips_2_type;
    private String tips_1_title;
    private String tips_2_title;
    private String tips_1_category;
    private String tips_2_category;
    /**
     * These three fields exist only with the _1 suffix; there is no matching second slot.
     */
    private String categoryName_1;
    private String title_1;
    private String content_1;
    private String tips_1_likenum;
    private String tips_1_commentnum;
    private String tips_2_likenum;
    private String tips_2_commentnum;
    /**
     * Discovery fields come in _1/_2 pairs of title, image, link, category and content; declaring
     * the 2 entries before the 1 entries has no effect on behaviour.
     */
    private String discovery_title_2;
    private String discovery_title_1;
    private String discovery_image_2;
    private String discovery_image_1;
    private String discovery_link_2;
    private String discovery_link_1;
    private String discovery_category_1;
    private String discovery_category_2;
    private String discovery_content_1;
    private String discovery_content_2;

    public String getDiscovery_content_1() {
        return discovery_content_1;
    }

    public String getDiscovery_content_2() {
        return discovery_content_2;
    }

    /**
     * These five references have no access modifier, so any class in com.torvivex.hawa.entity can
     * read or replace them directly without going through the setters.
     */
    Tips tips_one;
    Tips tips_two;
    /**
     * The three Coterie slots are separate fields rather than a list, so a fourth would need its
     * own field, getter, setter and toString entry.
     */
    Coterie coterie;
    Coterie coterie2;
    Coterie coterie3;

    public String getCategoryName_1() {
        return categoryName_1;
    }

    public String getContent_1() {
        return content_1;
    }

    public Coterie getCoterie() {
        return coterie;
    }

    public Coterie getCoterie2() {
        return coterie2;
    }

    public Coterie getCoterie3() {
        return coterie3;
    }

    public String getDiscovery_category_1() {
        return discovery_category_1;
    }

    public String getDiscovery_category_2() {
        return discovery_category_2;
    }

    public String getDiscovery_image_1() {
        return discovery_image_1;
    }

    public String getDiscovery_image_2() {
        return discovery_image_2;
    }

    public String getDiscovery_link_1() {
        return discovery_link_1;
    }

    public String getDiscovery_link_2() {
        return discovery_link_2;
    }

    public String getDiscovery_title_1() {
        return discovery_title_1;
    }

    public String getDiscovery_title_2() {
        return discovery_title_2;
    }

    public Integer getId() {
        return id;
    }

    public String getTips_1_category() {
        return tips_1_category;
    }

    public String getTips_1_commentnum() {
        return tips_1_commentnum;
    }

    public String getTips_1_likenum() {
        return tips_1_likenum;
    }

    public String getTips_1_title() {
        return tips_1_title;
    }

    public String getTips_1_type() {
        return tips_1_type;
    }

    public String getTips_2_category() {
        return tips_2_category;
    }

    public String getTips_2_commentnum() {
        return tips_2_commentnum;
    }

    public String getTips_2_likenum() {
        return tips_2_likenum;
    }

    public String getTips_2_title() {
        return tips_2_title;
    }

    public String getTips_2_type() {
        return tips_2_type;
    }

    public Tips getTips_one() {
        return tips_one;
    }

    public Tips getTips_two() {
        return tips_two;
    }

    public String getTitle_1() {
        return title_1;
    }

    public void setCategoryName_1(String categoryName_1) {
        this.categoryName_1 = categoryName_1;
    }

    public void setContent_1(String content_1) {
        this.content_1 = content_1;
    }

    /**
     * Stores the passed reference as is, so the Coterie stays shared with the caller and later
     * changes made through the caller's reference show up here.
     */
    public void setCoterie(Coterie coterie) {
        this.coterie = coterie;
    }

    public void setCoterie2(Coterie coterie2) {
        this.coterie2 = coterie2;
    }

    public void setCoterie3(Coterie coterie3) {
        this.coterie3 = coterie3;
    }

    public void setDiscovery_category_1(String discovery_category_1) {
        this.discovery_category_1 = discovery_category_1;
    }

    public void setDiscovery_category_2(String discovery_category_2) {
        this.discovery_category_2 = discovery_category_2;
    }

    public void setDiscovery_content_1(String discovery_content_1) {
        this.discovery_content_1 = discovery_content_1;
    }

    public void setDiscovery_content_2(String discovery_content_2) {
        this.discovery_content_2 = discovery_content_2;
    }

    public void setDiscovery_image_1(String discovery_image_1) {
        this.discovery_image_1 = discovery_image_1;
    }

    public void setDiscovery_image_2(String discovery_image_2) {
        this.discovery_image_2 = discovery_image_2;
    }

    public void setDiscovery_link_1(String discovery_link_1) {
        this.discovery_link_1 = discovery_link_1;
    }

    public void setDiscovery_link_2(String discovery_link_2) {
        this.discovery_link_2 = discovery_link_2;
    }

    public void setDiscovery_title_1(String discovery_title_1) {
        this.discovery_title_1 = discovery_title_1;
    }

    public void setDiscovery_title_2(String discovery_title_2) {
        this.discovery_title_2 = discovery_title_2;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTips_1_category(String tips_1_category) {
        this.tips_1_category = tips_1_category;
    }

    public void setTips_1_commentnum(String tips_1_commentnum) {
        this.tips_1_commentnum = tips_1_commentnum;
    }

    public void setTips_1_likenum(String tips_1_likenum) {
        this.tips_1_likenum = tips_1_likenum;
    }

    public void setTips_1_title(String tips_1_title) {
        this.tips_1_title = tips_1_title;
    }

    public void setTips_1_type(String tips_1_type) {
        this.tips_1_type = tips_1_type;
    }

    public void setTips_2_category(String tips_2_category) {
        this.tips_2_category = tips_2_category;
    }

    public void setTips_2_commentnum(String tips_2_commentnum) {
        this.tips_2_commentnum = tips_2_commentnum;
    }

    public void setTips_2_likenum(String tips_2_likenum) {
        this.tips_2_likenum = tips_2_likenum;
    }

    public void setTips_2_title(String tips_2_title) {
        this.tips_2_title = tips_2_title;
    }

    public void setTips_2_type(String tips_2_type) {
        this.tips_2_type = tips_2_type;
    }

    public void setTips_one(Tips tips_one) {
        this.tips_one = tips_one;
    }

    public void setTips_two(Tips tips_two) {
        this.tips_two = tips_two;
    }

    public void setTitle_1(String title_1) {
        this.title_1 = title_1;
    }

    /**
     * Prints id, the type and title of both tip slots, the nested Tips and Coterie objects through
     * their own toString, and categoryName_1, title_1 and content_1; the discovery, category,
     * like-count and comment-count fields are left out, so log lines never show them.
     */
    @Override
    public String toString() {
        return "HomeListData{" +
                "id=" + id +
                ", tips_1_type='" + tips_1_type + '\'' +
                ", tips_2_type='" + tips_2_type + '\'' +
                ", tips_1_title='" + tips_1_title + '\'' +
                ", tips_2_title='" + tips_2_title + '\'' +
                ", tips_one=" + tips_one +
                ", tips_two=" + tips_two +
                ", coterie=" + coterie +
                ", categoryName_1='" + categoryName_1 + '\'' +
                ", title_1='" + title_1 + '\'' +
                ", content_1='" + content_1 + '\'' +
                ", coterie2=" + coterie2 +
                ", coterie3=" + coterie3 +
                '}';
    }
}
