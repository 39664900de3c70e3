// Stand-in for the host's album picker: what to pick (file type, how many, the largest video).
package com.lorvonix.lib.album.getpic;

public class PickParam {

    final String filterFileType;
    final int count;
    final int from;
    final boolean showBigImage;
    final long maxVideoSize;

    protected PickParam(String filterFileType, int count, int from, boolean showBigImage, long maxVideoSize) {
        this.filterFileType = filterFileType;
        this.count = count;
        this.from = from;
        this.showBigImage = showBigImage;
        this.maxVideoSize = maxVideoSize;
    }

    public static class Builder {
        private String filterFileType = "image";
        private int count = 1;
        private int from;
        private boolean showBigImage;
        private long maxVideoSize = Long.MAX_VALUE;

        public Builder(String packageName) {
        }

        public Builder setFilterFileType(String filterFileType) {
            this.filterFileType = filterFileType;
            return this;
        }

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

        public Builder setMaxVideoSize(long maxVideoSize) {
            this.maxVideoSize = maxVideoSize;
            return this;
        }

        public PickParam createPickParam() {
            return new PickParam(filterFileType, count, from, showBigImage, maxVideoSize);
        }
    }
}
