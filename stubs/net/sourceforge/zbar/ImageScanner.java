// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose native library can't load here, with
// the members this app calls. Decodes the frame's luminance plane with ZXing; settings such as
// scan density are accepted but ZXing has no use for them.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private List<Symbol> results = new ArrayList<Symbol>();

    public ImageScanner() {
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    public void setConfig(int symbol, int config, int value) {
    }

    public int scanImage(Image image) {
        results = new ArrayList<Symbol>();
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] data = image.getData();
        if (data == null || w <= 0 || h <= 0 || data.length < w * h) {
            return 0;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            results.add(new Symbol(text));
        } catch (ReaderException e) {
            // nothing decoded
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }
}
