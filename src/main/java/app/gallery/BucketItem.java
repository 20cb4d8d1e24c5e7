/*
 * One folder row: its display name, the file path loaded as its thumbnail, and the featured flag
 * that sets its view type.
 */
package app.gallery;

public class BucketItem {
    public boolean featured;
    public String name;
    public String path;
    public BucketItem(String name, String path, boolean featured) {
        this.name = name;
        this.path = path;
        this.featured = featured;
    }
}
