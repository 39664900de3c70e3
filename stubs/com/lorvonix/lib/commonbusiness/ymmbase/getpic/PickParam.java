// Stand-in for the host library's picture picker parameters: images to pick, as the album library's
// PickParam.
package com.lorvonix.lib.commonbusiness.ymmbase.getpic;

public class PickParam extends com.lorvonix.lib.album.getpic.PickParam {

    PickParam(int count, int from, boolean showBigImage) {
        super("image", count, from, showBigImage, Long.MAX_VALUE);
    }

    public static class Builder {
        private int count = 1;
        private int from;
        private boolean showBigImage;

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }

        public Builder setShowBigImage(boolean showBigImage) {
            this.showBigImage = showBigImage;
            return this;
        }

        public PickParam createPickParam() {
            return new PickParam(count, from, showBigImage);
        }
    }
}
