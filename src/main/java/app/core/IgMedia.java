/*
 * Serializable holder for one media item's caption, id, image and thumbnail URLs, and like count.
 */
package app.core;

import java.io.Serializable;

public final class IgMedia implements Serializable  {
    public String caption;
    public String id;
    public String url;
    public String thumbnailUrl;
    public int likeCount;

    @Override
    public final String toString() {
        return "IGMedia";
    }
}
