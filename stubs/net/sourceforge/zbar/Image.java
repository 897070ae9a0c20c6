// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose native library can't load here, with
// the members this app calls: a frame to scan. Only Y800 is read (a luminance plane of
// width * height bytes at the start of the data, so an NV21 frame works too).
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
