// Stands in for the ZBar ImageScanner: decodes through ZXing's MultiFormatReader.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {

	private final MultiFormatReader reader = new MultiFormatReader();
	private final SymbolSet results = new SymbolSet();

	/** ZXing reads every line and every format: ZBar's density settings have no part here. */
	public void setConfig(int symbol, int config, int value) {
	}

	/** ZXing keeps no symbol cache across frames: each frame is decoded on its own. */
	public void enableCache(boolean enable) {
	}

	/** Decodes the image within its crop (clipped to the frame) and returns how many symbols it found. */
	public int scanImage(Image image) {
		results.clear();
		int x = Math.max(0, Math.min(image.crop[0], image.width));
		int y = Math.max(0, Math.min(image.crop[1], image.height));
		int w = Math.min(image.crop[2], image.width - x);
		int h = Math.min(image.crop[3], image.height - y);
		if (w <= 0 || h <= 0) {
			x = 0;
			y = 0;
			w = image.width;
			h = image.height;
		}
		if (image.data == null || image.data.length < image.width * image.height) {
			return 0;
		}
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
					x, y, w, h, false);
			results.add(new Symbol(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
		} catch (ReaderException e) {
			// nothing found in this frame
		} finally {
			reader.reset();
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}

	public void destroy() {
		results.clear();
	}
}
