package com.dordario.doutu.data;

/**
 * One template group, read by fastjson from an imgjson asset: its images, each with a caption and
 * the caption's box in image pixels.
 */
public class InitData {

    // Empty, not null, when the asset could not be read.
    public ImgsBean[] imgs = new ImgsBean[0];

    public static class ImgsBean {
        // public, so fastjson fills them
        public String path;
        public String text;
        public int x;
        public int y;
        public int width;
        public int height;

        public String getPath() {
            return path;
        }

        public String getText() {
            return text;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
