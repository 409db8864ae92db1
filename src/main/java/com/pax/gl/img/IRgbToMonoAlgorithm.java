package com.pax.gl.img;

/**
 * Decides whether a colour pixel is printed black or left white.
 */
public interface IRgbToMonoAlgorithm {
    /**
     * @param r red, 0 to 255
     * @param g green, 0 to 255
     * @param b blue, 0 to 255
     * @return 0 for a black pixel, 1 for a white one
     */
    int evaluate(int r, int g, int b);
}
