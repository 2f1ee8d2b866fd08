/*
 * Groups three small event payloads: a page move naming a target page, and add or remove notices
 * naming a city. PAGE.Setting is the only page name defined here.
 */
package com.dalvizo.event;

public class PagerEvent {
    public interface PAGE {
        public static final String Setting = "setting";
    }

    public static class PagerMove{
        /**
         * Each payload stores its string as given, null included.
         */
        private String page;
        public PagerMove(String page) {
            this.page = page;
        }
        public String getPage() {
            return this.page;
        }
    }

    public static class CityAdd {
        private String city;
        public CityAdd(String city) {
            this.city = city;
        }
        public String getCity() {
            return this.city;
        }
    }

    public static class CityRemove {
        private String city;
        public CityRemove(String city) {
            this.city = city;
        }
        public String getCity() {
            return this.city;
        }
    }
}
