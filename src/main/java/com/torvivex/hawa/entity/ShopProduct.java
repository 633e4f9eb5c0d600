/*
 * Holds one product entry with an id, image, title, description, click count, three price-related
 * strings and a link, with plain accessors and value semantics over all nine fields. toString
 * prints every field through its getter. equals and hashCode walk the same fields in the same
 * order, so equal objects produce the same hash. The original price, discount and discounted price
 * are plain text, so nothing here checks that they agree with one another.
 */
package com.torvivex.hawa.entity;

/*A.  Id    对象标识

B.  Image  主图

C.  Title  标题描述

D.  Description  商品描述

E.  Clicks     点击量

F.  Original_price 原价

G.  Discount  折扣

H.  After_price  折后价

I.  link  商品链接*/
public class ShopProduct {

    private int id;
    private String image;
    private String title;
    private String description;
    private int clicks;
    /**
     * The price and discount fields are Strings, so equality compares text: "10" and "10.00" count
     * as different, and any arithmetic needs the caller to parse them.
     */
    private String original_price;
    private String discount;
    private String after_price;
    private String link;

    public String getAfter_price() {
        return after_price;
    }

    public int getClicks() {
        return clicks;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getTitle() {
        return title;
    }

    public void setAfter_price(String after_price) {
        this.after_price = after_price;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ShopProduct(id=" + this.getId() + ", image=" + this.getImage() + ", title=" + this.getTitle() + ", description=" + this.getDescription() + ", clicks=" + this.getClicks() + ", original_price=" + this.getOriginal_price() + ", discount=" + this.getDiscount() + ", after_price=" + this.getAfter_price() + ", link=" + this.getLink() + ")";
    }

    /**
     * Returning true for any ShopProduct lets a subclass that keeps this method compare equal to a
     * base instance; a subclass that overrides it to reject ShopProduct makes equality fail in
     * both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ShopProduct;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ShopProduct)) return false;
        ShopProduct other = (ShopProduct) o;
        // Asking the other object, not this one, keeps a.equals(b) and b.equals(a) in agreement
        // when one side is a subclass.
        if (!other.canEqual((Object) this)) return false;
        if (this.getId() != other.getId()) return false;
        Object this$image = this.getImage();
        Object other$image = other.getImage();
        // Each reference field uses the same null-aware test: two nulls match, a single null does
        // not, and otherwise String.equals decides.
        if (this$image == null ? other$image != null : !this$image.equals(other$image)) return false;
        Object this$title = this.getTitle();
        Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        Object this$description = this.getDescription();
        Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        if (this.getClicks() != other.getClicks()) return false;
        Object this$original_price = this.getOriginal_price();
        Object other$original_price = other.getOriginal_price();
        if (this$original_price == null ? other$original_price != null : !this$original_price.equals(other$original_price))
            return false;
        Object this$discount = this.getDiscount();
        Object other$discount = other.getDiscount();
        if (this$discount == null ? other$discount != null : !this$discount.equals(other$discount)) return false;
        Object this$after_price = this.getAfter_price();
        Object other$after_price = other.getAfter_price();
        if (this$after_price == null ? other$after_price != null : !this$after_price.equals(other$after_price))
            return false;
        Object this$link = this.getLink();
        Object other$link = other.getLink();
        if (this$link == null ? other$link != null : !this$link.equals(other$link)) return false;
        return true;
    }

    /**
     * Combines the nine fields in the same order as equals, as result*59 + part, with 43 standing
     * in for null; int overflow wraps silently and still yields a valid hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With id=2 and image null, the first two steps give 1*59+2 = 61 and 61*59+43 = 3642, and
        // the remaining seven fields continue from there.
        result = result * PRIME + this.getId();
        Object $image = this.getImage();
        result = result * PRIME + ($image == null ? 43 : $image.hashCode());
        Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        result = result * PRIME + this.getClicks();
        Object $original_price = this.getOriginal_price();
        result = result * PRIME + ($original_price == null ? 43 : $original_price.hashCode());
        Object $discount = this.getDiscount();
        result = result * PRIME + ($discount == null ? 43 : $discount.hashCode());
        Object $after_price = this.getAfter_price();
        result = result * PRIME + ($after_price == null ? 43 : $after_price.hashCode());
        Object $link = this.getLink();
        result = result * PRIME + ($link == null ? 43 : $link.hashCode());
        return result;
    }
}
