/*
 * Checks ScaledBitmap.computeSize, whose result gives the height, the width and the divisor
 * applied to both.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScaledBitmapTest {

	private static void assertSize(SizeInfo size, int height, int width, float scale) {
		assertEquals(height, size.height);
		assertEquals(width, size.width);
		assertEquals(scale, size.scale, 0.001f);
	}

	@Test
	public void computeSizeFitsTheTighterSide() {
		// For 800 by 600 into 400 by 400 the ratios are 2 and 1.5; the larger one, 2, is used,
		// giving 400 by 300. A request side of 0 is ignored.
		assertSize(ScaledBitmap.computeSize(800, 600, 400, 400), 400, 300, 2f);
		assertSize(ScaledBitmap.computeSize(600, 800, 400, 400), 300, 400, 2f);
		assertSize(ScaledBitmap.computeSize(800, 600, 400, 0), 400, 300, 2f);
		assertSize(ScaledBitmap.computeSize(800, 600, 0, 300), 400, 300, 2f);
	}

	@Test
	public void computeSizeKeepsSourceWithoutRequestOrSource() {
		// A zero request, a zero source side or a negative request leaves the source size
		// unchanged with scale 1.
		assertSize(ScaledBitmap.computeSize(800, 600, 0, 0), 800, 600, 1f);
		assertSize(ScaledBitmap.computeSize(0, 600, 400, 400), 0, 600, 1f);
		assertSize(ScaledBitmap.computeSize(800, 600, -1, 400), 800, 600, 1f);
	}
}
