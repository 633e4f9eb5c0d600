/*
 * Holds one pick entry with an id, image, title, products text and click count, and defines value
 * equality over all five fields. equals, hashCode and canEqual work together so that equal objects
 * give equal hashes and a subclass can opt out of being equal to a plain ShopPick.
 */
package com.torvivex.hawa.entity;

public class ShopPick {

    private int id;
    private String image;
    private String title;
    private String products;

    public int getId() {
        return id;
    }

    public int getClicks() {
        return clicks;
    }

    public String getImage() {
        return image;
    }

    public String getProducts() {
        return products;
    }

    public String getTitle() {
        return title;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private int clicks;

    @Override
    public String toString() {
        return "ShopPick(id=" + this.getId() + ", image=" + this.getImage() + ", title=" + this.getTitle() + ", products=" + this.getProducts() + ", clicks=" + this.getClicks() + ")";
    }

    /**
     * A subclass that adds state can override this to return false; equals calls it on the other
     * object, so the check gives the same answer in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ShopPick;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ShopPick)) return false;
        ShopPick other = (ShopPick) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getId() != other.getId()) return false;
        Object this$image = this.getImage();
        Object other$image = other.getImage();
        if (this$image == null ? other$image != null : !this$image.equals(other$image)) return false;
        Object this$title = this.getTitle();
        Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        Object this$products = this.getProducts();
        Object other$products = other.getProducts();
        if (this$products == null ? other$products != null : !this$products.equals(other$products)) return false;
        if (this.getClicks() != other.getClicks()) return false;
        return true;
    }

    /**
     * Folds the fields in declaration order as result*59 + part, with 43 for a null string; for
     * id=1, clicks=0 and all three strings null, the steps give 60, 3583, 211440, 12475003 and
     * 736025177. Since every field has a setter, changing one after the object is stored in a
     * HashSet or used as a HashMap key leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getId();
        Object $image = this.getImage();
        result = result * PRIME + ($image == null ? 43 : $image.hashCode());
        Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        Object $products = this.getProducts();
        result = result * PRIME + ($products == null ? 43 : $products.hashCode());
        result = result * PRIME + this.getClicks();
        return result;
    }
}
