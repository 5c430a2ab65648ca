/*
 * Holds one feed entry: text content (title, description, link, source, tags, image, label, time)
 * and, alongside it, a native ad object from either of two ad SDKs. The item also keeps a list of
 * Event objects and a list of Group objects. Each Group pairs a title with a list of Detail
 * values. Every string and list field starts as an empty value rather than null, so getters return
 * non-null unless a setter was passed null.
 */
package com.taltedex.weather.entities;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedItem implements Serializable {

    private static final long serialVersionUID = -2806662543470434559L;

    /**
     * Two ad slots, one per SDK type. Both stay null until their setter is called, so callers must
     * null-check them before use.
     */
    private TTNativeExpressAd expressAd;
    private NativeUnifiedADData unifiedAd;
    private String title = "";
    private String desc = "";
    private String link = "";
    private String source = "";
    /**
     * Tags, events and groups have no setters. Callers fill them by adding to the live lists their
     * getters return.
     */
    private List<String> tags = new ArrayList<>();
    private String image = "";
    private String label = "";
    private List<Event> events = new ArrayList<>();
    private List<Group> groups = new ArrayList<>();
    /**
     * Zero until setTime is called. The unit is whatever the caller stores.
     */
    private long time = 0;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void report(String action) {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDesc() {
        return desc;
    }

    public long getTime() {
        return time;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getLink() {
        return link;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public TTNativeExpressAd getExpressAd() {
        return expressAd;
    }

    public NativeUnifiedADData getUnifiedAd() {
        return unifiedAd;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setExpressAd(TTNativeExpressAd expressAd) {
        this.expressAd = expressAd;
    }

    public void setUnifiedAd(NativeUnifiedADData unifiedAd) {
        this.unifiedAd = unifiedAd;
    }

    public static class Event {

        public void onStart(String action) {

        }

        public void onStart(int offset) {

        }

        public void onEnd(String action) {

        }

        public void onEnd(int offset) {

        }

        public void onError(String action) {

        }

        public void onError(int action) {

        }
    }

    /**
     * Only value is kept on the object, and getValue returns the empty string until setValue is
     * called.
     */
    public static class Detail {

        private String value = "";

        public void setHint(String hint) {

        }

        public void setRank(int rank) {

        }

        public void setCount(int count) {

        }

        public String getValue() {
            return value;
        }

        public void setOffset(int offset) {
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A titled group whose details are filled by adding to the list that getDetails returns.
     */
    public static class Group {

        private String title = "";

        private List<Detail> details = new ArrayList<>();

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public List<Detail> getDetails() {
            return details;
        }
    }
}
