/*
 * Loads a sprite image and its frame table from one resource. The resource holds a 2-byte
 * big-endian length, then that many bit-inverted bytes of tab-separated metadata text, then the
 * image data.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    public Image image;
    public int[][] frames;
    public int gridWidth;
    public int gridHeight;

    public SpriteSheet(GameEngine engine, String resource) {
        byte[] bytes = ResourceLoader.loadBytes(engine, resource);
        // Big-endian length; for example, bytes 0x01 and 0x2C give 300, so the metadata spans
        // bytes 2 to 301 and the image starts at byte 302.
        int length = ((bytes[0] & 255) << 8) + (bytes[1] & 255);
        // The metadata header is stored bit-inverted
        for (int i = 2; i < length + 2; i++) {
            bytes[i] ^= 255;
        }
        // The image is decoded from the bytes that follow the metadata.
        image = Image.createImage(bytes, 2 + length, bytes.length - length - 2);
        String metadata = "";
        try {
            metadata = new String(bytes, 2, length, "UTF-8");
        } catch (Exception ex) {
        }
        String[] lines = ResourceLoader.split(metadata, "\r\n");
        // The first line is expected to be the 3-field header, so frames has one slot per
        // remaining line and each 6-field line i is stored at i - 1.
        frames = new int[lines.length - 1][];
        for (int i = 0; i < lines.length; ++i) {
            String[] line = ResourceLoader.split(lines[i], "\t");
            if (line.length == 3) {
                int padding = Integer.parseInt(line[0]);
                gridWidth = Integer.parseInt(line[1]);
                gridHeight = Integer.parseInt(line[2]);
            } else if (line.length == 6) {
                int[] frame = new int[6];
                frame[0] = Integer.parseInt(line[0]);
                frame[1] = Integer.parseInt(line[1]);
                frame[2] = Integer.parseInt(line[2]);
                frame[3] = Integer.parseInt(line[3]);
                frame[4] = Integer.parseInt(line[4]);
                frame[5] = Integer.parseInt(line[5]);
                frames[i - 1] = frame;
            }
        }
        System.gc();
    }
}
