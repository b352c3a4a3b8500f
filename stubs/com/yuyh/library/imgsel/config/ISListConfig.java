// Stands in for ImageSelector's ISListConfig: the picker's options (no camera entry here).
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    public boolean multiSelect = true, needCrop;
    public int aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;
    public int maxNum = 9;
    public String title = "";
    public int titleColor, titleBgColor, btnBgColor, btnTextColor, statusBarColor, backResId;

    public static class Builder {
        private final ISListConfig mConfig = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            mConfig.multiSelect = multiSelect;
            return this;
        }

        public Builder maxNum(int maxNum) {
            mConfig.maxNum = maxNum;
            return this;
        }

        public Builder title(String title) {
            mConfig.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            mConfig.titleColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            mConfig.titleBgColor = color;
            return this;
        }

        public Builder btnBgColor(int color) {
            mConfig.btnBgColor = color;
            return this;
        }

        public Builder btnTextColor(int color) {
            mConfig.btnTextColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            mConfig.statusBarColor = color;
            return this;
        }

        public Builder backResId(int resId) {
            mConfig.backResId = resId;
            return this;
        }

        /** Each pick starts empty. */
        public Builder rememberSelected(boolean remember) {
            // The argument is ignored, so passing true changes nothing here.
            return this;
        }

        /** There is no camera entry. */
        public Builder needCamera(boolean needCamera) {
            // The argument is ignored, so passing true adds no camera entry.
            return this;
        }

        /** A single pick is cut to the crop size. */
        public Builder needCrop(boolean needCrop) {
            mConfig.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            mConfig.aspectX = aspectX;
            mConfig.aspectY = aspectY;
            mConfig.outputX = outputX;
            mConfig.outputY = outputY;
            return this;
        }

        public ISListConfig build() {
            return mConfig;
        }
    }
}
