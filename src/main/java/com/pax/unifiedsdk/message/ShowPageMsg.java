/*
 * Packs a request/response pair into Android Bundles, both reporting type 14. The request adds
 * three keys on top of the base fields: a serializable PageInfo holding a string map, a page name
 * and an integer timeout. Senders fill the request through its setters and call toBundle.
 * Receivers rebuild it with the Bundle constructor, which reads the same keys back through
 * fromBundle. The response carries only what its base class stores.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public final class ShowPageMsg {
    private ShowPageMsg() {}

    public static class Request extends BaseRequest {
        /**
         * Starts as a PageInfo whose map is null, so toBundle still writes a non-null object if
         * setPageInfo is never called.
         */
        PageInfo pageInfo = new PageInfo();
        String pageName;
        int timeout;

        public static class PageInfo implements Serializable {
            private static final long serialVersionUID = 1L;
            private Map<String, String> pageInfoMap;

            public PageInfo() {
            }

            public Map<String, String> getPageInfoMap() {
                return this.pageInfoMap;
            }

            public void setPageInfoMap(Map<String, String> map) {
                this.pageInfoMap = map;
            }
        }

        public Request() {
        }

        /**
         * Request and Response return the same code, tying the two halves to one message type.
         */
        int getType() {
            return 14;
        }

        /**
         * Field initializers run before this body, so the values read by fromBundle replace the
         * default pageInfo.
         */
        Request(Bundle data) {
            fromBundle(data);
        }

        /**
         * Base fields are written first; the three key strings must stay identical to those read
         * in fromBundle.
         */
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putSerializable("request_page", this.pageInfo);
            bundle.putString("request_page_name", this.pageName);
            bundle.putInt("request_page_timeout", this.timeout);
            return bundle;
        }

        public boolean checkArgs() {
            // No field is checked, so a null name or a zero timeout is accepted.
            return true;
        }

        void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // Becomes null when the key is absent, and the cast fails if the key holds some other
            // Serializable type.
            this.pageInfo = (PageInfo) bundle.getSerializable("request_page");
            this.pageName = BundleUtils.getString(bundle, "request_page_name");
            this.timeout = BundleUtils.getInt(bundle, "request_page_timeout");
        }

        public PageInfo getPageInfo() {
            return this.pageInfo;
        }

        public void setPageInfo(PageInfo pageInfo) {
            this.pageInfo = pageInfo;
        }

        public String getPageName() {
            return this.pageName;
        }

        public void setPageName(String name) {
            this.pageName = name;
        }

        public int getTimeout() {
            return this.timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    public static class Response extends BaseResponse {
        public Response() {
        }

        protected int getType() {
            return 14;
        }

        public Response(Bundle data) {
            fromBundle(data);
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
