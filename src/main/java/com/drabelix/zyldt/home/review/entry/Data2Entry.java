/*
 * Maps a dynasty and its entries; unlike Data1Entry, each entry field is a String with a setter,
 * so entries can be built or edited in code, while the dynasty's id and list are read-only.
 */
package com.drabelix.zyldt.home.review.entry;

import java.util.List;

/**
 * A dynasty (id "1" to "5") and its entries.
 */
public class Data2Entry {
    private String id;
    /**
     * Null unless filled; nothing here keeps it sorted or free of duplicates.
     */
    private List<DetailEntry> details;

    public String getId() {
        return id;
    }

    public List<DetailEntry> getDetails() {
        return details;
    }

    public static class DetailEntry {
        /**
         * A String like the dynasty id, so compare ids with equals, not by number.
         */
        private String id;
        private String title;
        private String type;
        private String detail;
        private String creator;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }
    }
}
