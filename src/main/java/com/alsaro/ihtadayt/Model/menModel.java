/*
 * Immutable record built by MenActivity, which reads back name, image_id as the category number,
 * content and rss_url through the getters.
 */
package com.alsaro.ihtadayt.Model;

public class menModel {

    /**
     * id is stored but has no getter, so no code outside this class reads it.
     */
    private int id;
    private String name, content;
    private int image_id;
    private String rss_url;

    public menModel(int id, String name, String content, int image_id, String rss_url) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.image_id = image_id;
        this.rss_url = rss_url;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getImage_id() {
        return image_id;
    }

    public String getRss_url() {
        return rss_url;
    }
}
