/*
 * Draws a timed purple effect by stretching a lazily built 1x1 white texture into lines. draw
 * picks phases by elapsed milliseconds: growing counter-rotating arcs at a point offset to the
 * facing side, two crossing slashes, an expanding ring, then looping streaks and sparks on every
 * frame. arc, slash and sparks all reduce to segment. The batch color changes freely and is
 * restored once at the end of draw.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

final class SasukeSusanoMotion {

	/**
	 * Created on the first draw and then reused; segment needs it to be non-null.
	 */
	private static Texture pixel;

	private SasukeSusanoMotion() {
	}

	static void draw(Graphics graphics, int drawX, int drawY, boolean flipX, long elapsed) {
		SpriteBatch spriteBatch = graphics.getSpriteBatch();
		// Drawing is skipped outside begin and end, because SpriteBatch.draw throws when the batch
		// is not drawing.
		if (!spriteBatch.isDrawing()) {
			return;
		}
		if (mConfig.gI().readByte(18) > 1) {
			return;
		}

		if (pixel == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.drawPixel(0, 0, 0xFFFFFFFF);
			try {
				pixel = new Texture(pixmap);
			} finally {
				pixmap.dispose();
			}
		}

		float oldPackedColor = spriteBatch.getPackedColor();
		float zoom = DataCenter.gI().zoomLevel;
		float center = (drawX + graphics.offsetX) * zoom;
		float y = (drawY + graphics.offsetY - 36) * zoom;
		int dir = flipX ? -1 : 1;

		try {
			if (elapsed >= 1100 && elapsed < 3600) {
				// f reaches 1 at 2850 ms, so size grows from 3 to 12 units and min holds it at 12
				// until 3600.
				float f = (elapsed - 1100) / 1750.0f;
				float handX = center + 18 * dir * zoom;
				float handY = y + 9 * zoom;
				float size = (3 + 9 * Math.min(1.0f, f)) * zoom;
				arc(spriteBatch, handX, handY, size, elapsed / 150.0f, 5.60f, 4 * zoom, 0.32f);
				arc(spriteBatch, handX, handY, size * 0.74f, -elapsed / 150.0f, 5.20f, 1.3f * zoom, 0.86f);
				spriteBatch.setColor(0.95f, 0.74f, 1.0f, 0.72f);
				spriteBatch.draw(pixel, handX - zoom, handY - zoom, 2 * zoom, 2 * zoom);
			}

			if (elapsed >= 3600 && elapsed < 4680) {
				float main = (elapsed - 3600) / 680.0f;
				slash(spriteBatch, center, y, zoom, dir, main);
				// This mirrored slash starts 220 ms later; before 3820 its progress is negative
				// and slash draws nothing.
				slash(spriteBatch, center, y, zoom, -dir, (elapsed - 3820) / 760.0f);
			}

			if (elapsed >= 4140 && elapsed < 5400) {
				float f = (elapsed - 4140) / 1260.0f;
				arc(spriteBatch, center, y, (8 + 50 * f) * zoom, f * 2.0f, 6.28f, 3 * zoom, (1.0f - f) * 0.65f);
			}

			for (int i = 0; i < 15; i++) {
				// Each streak is offset by 113 ms within an 850 ms cycle; fade rises over the
				// first eighth of the cycle and then falls, so f = 0.5 gives 0.5.
				float f = ((elapsed + i * 113) % 850) / 850.0f;
				float x = center + ((i - 7) * 5 + (float) Math.sin(i + f * 4.0f) * 4.0f) * zoom;
				float fly = y + (24.0f - f * (19 + (i % 4) * 5)) * zoom;
				float fade = (1.0f - f) * Math.min(1.0f, f * 8.0f);
				spriteBatch.setColor(0.60f, 0.12f, 1.0f, 0.64f * fade);
				segment(spriteBatch, x, fly + 10 * zoom, x + 3 * dir * zoom, fly,
						(4.0f - 2.0f * f) * zoom);
				spriteBatch.setColor(0.92f, 0.50f, 1.0f, 0.78f * fade);
				segment(spriteBatch, x, fly + 6 * zoom, x + 2 * dir * zoom, fly, zoom);
			}
			sparks(spriteBatch, center, y, zoom, elapsed);
		} finally {
			spriteBatch.setPackedColor(oldPackedColor);
		}
	}

	private static void slash(SpriteBatch batch, float centerX, float centerY,
			float zoom, int dir, float progress) {
		if (progress < 0.0f || progress >= 1.0f) {
			return;
		}
		// The line reaches the opposite corner at progress 1/3 and then only fades until progress
		// 1.
		float t = Math.min(1.0f, progress * 3.0f);
		float x1 = centerX - 45 * dir * zoom;
		float y1 = centerY - 26 * zoom;
		float x2 = centerX + dir * (90 * t - 45) * zoom;
		float y2 = centerY + (52 * t - 26) * zoom;
		float fade = 1.0f - progress;
		batch.setColor(0.71f, 0.22f, 1.0f, 0.38f * fade);
		segment(batch, x1, y1, x2, y2, 10 * zoom);
		batch.setColor(0.96f, 0.74f, 1.0f, 0.96f * fade);
		segment(batch, x1, y1, x2, y2, 2 * zoom);
	}

	private static void arc(SpriteBatch batch, float centerX, float centerY, float radius,
			float start, float sweep, float thickness, float alpha) {
		batch.setColor(0.79f, 0.39f, 1.0f, alpha);
		// The curve is built from 18 straight segments; a sweep of 6.28 gives a nearly closed
		// circle.
		int steps = 18;
		float previousX = centerX + (float) Math.cos(start) * radius;
		float previousY = centerY + (float) Math.sin(start) * radius;
		for (int step = 1; step <= steps; step++) {
			float angle = start + sweep * step / steps;
			float x = centerX + (float) Math.cos(angle) * radius;
			float y = centerY + (float) Math.sin(angle) * radius;
			segment(batch, previousX, previousY, x, y, thickness);
			previousX = x;
			previousY = y;
		}
	}

	private static void sparks(SpriteBatch batch, float centerX, float centerY,
			float zoom, long elapsed) {
		for (int i = 0; i < 7; i++) {
			float f = ((elapsed + (long) i * 129) % 910) / 910.0f;
			// An angle step of 2.40 radians spreads the seven sparks around the center, and each
			// one drifts from 24 to 51 units out.
			float angle = i * 2.40f + f * 0.80f;
			float distance = (24 + f * 27) * zoom;
			float x = centerX + (float) Math.cos(angle) * distance;
			float y = centerY + (float) Math.sin(angle) * distance;
			float length = 3 * zoom;
			batch.setColor(0.84f, 0.45f, 1.0f, (1.0f - f) * 0.72f);
			segment(batch, x - length, y + 2 * zoom, x, y - zoom, zoom);
			segment(batch, x, y - zoom, x + length, y, zoom);
		}
	}

	private static void segment(SpriteBatch batch, float x1, float y1, float x2, float y2,
			float thickness) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		// The quad's origin is the midpoint of its left edge, so rotating by the atan2 angle
		// pivots it at (x1, y1) and centers it on the line.
		batch.draw(pixel, x1, y1 - thickness / 2.0f, 0.0f, thickness / 2.0f, length,
				thickness, 1.0f, 1.0f, angle, 0, 0, 1, 1, false, false);
	}

}
