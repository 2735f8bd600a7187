package com.dordario.doutu.data;

/**
 * One template group, read by fastjson from an imgjson asset: its images, each with a caption and
 * the caption's box in image pixels.
 */
public class InitData {

    // Empty, not null, when the asset could not be read.
    public ImgsBean[] imgs = new ImgsBean[0];

    public static class ImgsBean {
        private String path;
        private String text;
        private int x;
        private int y;
        private int width;
        private int height;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
