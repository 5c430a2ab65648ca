// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), an ad service no registry serves: only the members the app calls.
package com.baidu.mobads.sdk.api;

public class StyleParams {

    public boolean useDislike = true;
    int titleFontColor;
    int titleFontSizeSp;

    public static class Builder {
        private final StyleParams params = new StyleParams();

        public Builder setTitleFontColor(int color) {
            params.titleFontColor = color;
            return this;
        }

        public Builder setTitleFontSizeSp(int sp) {
            params.titleFontSizeSp = sp;
            return this;
        }

        public Builder setBrandLeftDp(int dp) {
            return this;
        }

        public Builder setBrandFontColor(int color) {
            return this;
        }

        public Builder setImageBackgroundColor(int color) {
            return this;
        }

        public Builder setDownloadViewBackgroundColor(int color) {
            return this;
        }

        public Builder setSmartDownloadAppNameTextColor(int color) {
            return this;
        }

        public Builder setSmartDownloadCompanyTextColor(int color) {
            return this;
        }

        public Builder setSmartDownloadPrivacyTextColor(int color) {
            return this;
        }

        public Builder setSmartDownloadPermissionTextColor(int color) {
            return this;
        }

        public Builder setSmartDownloadVersionTextColor(int color) {
            return this;
        }

        public Builder setShowActionButton(boolean show) {
            return this;
        }

        public Builder setShowDialogFrame(boolean show) {
            return this;
        }

        public Builder setRegionClick(boolean regionClick) {
            return this;
        }

        public Builder setShowDownloadInfo(boolean show) {
            return this;
        }

        public StyleParams build() {
            return params;
        }
    }
}
