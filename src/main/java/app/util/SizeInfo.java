/*
 * Target width and height in pixels plus the source-to-target divisor; the defaults mean unscaled.
 */
package app.util;

public class SizeInfo {
    public int width = 0;
    public int height = 0;
    public float scale = 1;
}
