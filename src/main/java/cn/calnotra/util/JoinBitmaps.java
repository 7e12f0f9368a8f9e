package cn.calnotra.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.List;

/**
 * @description : 把多张头像拼成一张群头像(最多 9 张, 按 1 / 2 / 2x2 / 3x3 排列)
 */
public class JoinBitmaps {

	/**
	 * Draws up to nine bitmaps as equal squares on a light gray canvas, centered as a grid with
	 * each row centered on its own.
	 */
	public static Bitmap createBitmap(int width, int height, List<Bitmap> bitmaps) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.parseColor("#dddddd"));
		if (bitmaps == null || bitmaps.isEmpty()) {
			return result;
		}
		int count = Math.min(bitmaps.size(), 9);
		// Example: 5 bitmaps on 120x120 give 3 columns, 2 rows, gap 3, cell min(36, 55) = 36 and
		// top 22. Row 0 starts at x 3; the short last row of 2 starts at x 22.
		int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
		int rows = (count + columns - 1) / columns;
		int gap = Math.max(1, width / 40);
		int cell = Math.min((width - gap * (columns + 1)) / columns, (height - gap * (rows + 1)) / rows);
		int top = (height - rows * cell - (rows - 1) * gap) / 2;
		for (int i = 0; i < count; i++) {
			Bitmap bitmap = bitmaps.get(i);
			// A null entry leaves its cell empty but keeps the positions of the others.
			if (bitmap == null) {
				continue;
			}
			int row = i / columns;
			int inRow = row == rows - 1 ? count - row * columns : columns;
			int left = (width - inRow * cell - (inRow - 1) * gap) / 2;
			int x = left + (i % columns) * (cell + gap);
			int y = top + row * (cell + gap);
			canvas.drawBitmap(bitmap, null, new Rect(x, y, x + cell, y + cell), null);
		}
		return result;
	}
}
