// Stands in for the AChartEngine chart view.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * Holds the dataset and renderer it is given and draws a plain shape of them (lines for XY data,
 * slices for categories): no axes, labels or legend.
 */
public class GraphicalView extends View {

	private final Object dataset;
	private final DefaultRenderer renderer;
	/** Lines written in the middle of a doughnut; null for other charts. */
	private final String[] centerTitles;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, Object dataset, DefaultRenderer renderer, String[] centerTitles) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.centerTitles = centerTitles;
	}

	public Object getDataset() {
		return dataset;
	}

	public DefaultRenderer getRenderer() {
		return renderer;
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		int[] m = renderer.getMargins();
		RectF box = new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
		if (box.width() <= 0 || box.height() <= 0) {
			return;
		}
		if (dataset instanceof XYMultipleSeriesDataset) {
			drawLines(canvas, box, ((XYMultipleSeriesDataset) dataset).getSeries());
		} else if (dataset instanceof CategorySeries) {
			List<Double> values = ((CategorySeries) dataset).getValues();
			double[] v = new double[values.size()];
			for (int i = 0; i < v.length; i++) {
				v[i] = values.get(i);
			}
			drawSlices(canvas, square(box, 1f), v);
		} else if (dataset instanceof MultipleCategorySeries) {
			List<double[]> rings = ((MultipleCategorySeries) dataset).getValues();
			for (int i = 0; i < rings.size(); i++) {
				drawSlices(canvas, square(box, 1f - 0.3f * i / rings.size()), rings.get(i));
			}
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawCircle(box.centerX(), box.centerY(), square(box, 0.5f).width() / 2, paint);
			if (centerTitles != null) {
				paint.setColor(~renderer.getBackgroundColor() | 0xff000000);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(box.height() / 12);
				for (int i = 0; i < centerTitles.length; i++) {
					canvas.drawText(String.valueOf(centerTitles[i]), box.centerX(),
							box.centerY() + (i - (centerTitles.length - 2) / 2f) * paint.getTextSize() * 1.2f, paint);
				}
			}
		}
	}

	private RectF square(RectF box, float scale) {
		float r = Math.min(box.width(), box.height()) * scale / 2;
		return new RectF(box.centerX() - r, box.centerY() - r, box.centerX() + r, box.centerY() + r);
	}

	private int color(int i) {
		int n = renderer.getSeriesRenderers().size();
		return n == 0 ? 0xff3366cc : renderer.getSeriesRenderers().get(i % n).getColor();
	}

	private void drawSlices(Canvas canvas, RectF oval, double[] values) {
		double total = 0;
		for (double v : values) {
			total += v;
		}
		paint.setStyle(Paint.Style.FILL);
		float start = -90;
		for (int i = 0; total > 0 && i < values.length; i++) {
			float sweep = (float) (values[i] / total * 360);
			paint.setColor(color(i));
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}

	private void drawLines(Canvas canvas, RectF box, List<XYSeries> series) {
		double[] r = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (XYSeries s : series) {
			for (double[] p : s.getPoints()) {
				r[0] = Math.min(r[0], p[0]);
				r[1] = Math.max(r[1], p[0]);
				r[2] = Math.min(r[2], p[1]);
				r[3] = Math.max(r[3], p[1]);
			}
		}
		if (renderer instanceof XYMultipleSeriesRenderer) {
			double[] set = ((XYMultipleSeriesRenderer) renderer).getRange();
			for (int i = 0; i < 4; i++) {
				r[i] = Double.isNaN(set[i]) ? r[i] : set[i];
			}
		}
		double w = r[1] > r[0] ? r[1] - r[0] : 1, h = r[3] > r[2] ? r[3] - r[2] : 1;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		for (int i = 0; i < series.size(); i++) {
			paint.setColor(color(i));
			float[] last = null;
			for (double[] p : series.get(i).getPoints()) {
				float[] pt = { (float) (box.left + (p[0] - r[0]) / w * box.width()),
						(float) (box.bottom - (p[1] - r[2]) / h * box.height()) };
				if (last != null) {
					canvas.drawLine(last[0], last[1], pt[0], pt[1], paint);
				}
				last = pt;
			}
		}
	}
}
