/*
 * Holds pages of text for a speech bubble and shows them one at a time. setText wraps each page
 * against a width using the font's glyph metrics and records a box size per page. drawBubble moves
 * to the next page once displayDelay milliseconds have passed since the last move, then draws a
 * rounded box, a tail toward the anchor when the anchor lies below the box, and the page's wrapped
 * lines. isFinished reports whether it has moved past the last page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpeechBubble
{
	private String[][] lines;
	private int displayDelay;
	private long lastAdvanceTime;
	private int lineIndex;
	private int[][] boxSizes;

	private int textColor;
	private int fillRed  = 0xFF;
	private int fillGreen  = 0xFF;
	private int fillBlue  = 0xFF;

	private int tailLeft;
	private int tailRight;
	private int tailTopY;
	private int tailBottomY;
	private int tailPointX;
	private int tailPointY;
	private int charIndex;
	private int centerX;
	private int topY;

	public final void setText(GameEngine engine, String[] texts, int maxWidth, int delay, int color)
	{
		BitmapFont font = engine.getFont(color);
		// With no atlas loaded, it returns before clearing, so any earlier text stays.
		if (font.atlas == null) {
			return;
		}

		lines = null;
		boxSizes = null;

		textColor  = color;
		displayDelay = delay;

		final Vector vector = new Vector();
		lastAdvanceTime = 0;
		// Starts at -1 so the first drawBubble call moves to page 0.
		lineIndex = -1;

		lines = new String[texts.length][];
		boxSizes = new int[texts.length][2];

		if (maxWidth == 0) {
			maxWidth = engine.width - 10;
		}

		for (int lineIdx = 0; lineIdx < texts.length; lineIdx++) {
			int lineStart = 0;
			int lastBreak = 0;
			int lineWidth = 0;
			int lineCount = 0;

			for (int charIdx = 0; charIdx < texts[lineIdx].length(); charIdx++) {
				char ch = texts[lineIdx].charAt(charIdx);

				charIndex = font.characters.indexOf(ch);
				if (charIndex >= 0)
				{
					// Each glyph counts as 70 percent of its third metric value: a value of 10
					// adds 7.
					lineWidth += (7 * font.glyphMetrics[charIndex][2]) / 10;
				}

				// Space, comma, period and the last character are break points; a wrapped line
				// ends just after one.
				if ((charIdx == texts[lineIdx].length() - 1) || (ch == ' ') || (ch == ',') || (ch == '.')) {
					lastBreak = charIdx;
				}

				if ((charIdx == texts[lineIdx].length() - 1) || (lineWidth > maxWidth)) {
					if (lastBreak < lineStart) lastBreak = charIdx - 1; // no break since the last wrap: break the word here
					vector.addElement(texts[lineIdx].substring(lineStart, lastBreak + 1).trim());
					charIdx = lastBreak + 1;
					// The next wrapped line begins right after the break point.
					lineStart = charIdx;
					lineCount++;

					// Box width is the widest line width plus 20, but at least 80; height is the
					// current glyph's fourth metric value times the lines so far.
					boxSizes[lineIdx][0] = Math.max(boxSizes[lineIdx][0], Math.max(80, lineWidth + 20));
					boxSizes[lineIdx][1] = font.glyphMetrics[charIndex][3] * lineCount;

					lineWidth = 0;
				}
			}

			String[] wrapped = new String[vector.size()];
			vector.copyInto(wrapped);
			lines[lineIdx] = wrapped;
			// The vector is reused for each page, so it is emptied after copying.
			vector.removeAllElements();
		}
	}

	public final boolean isFinished()
	{
		if (lineIndex == lines.length)
			return true;

		return false;
	}

	public final void drawBubble(GameEngine engine, Graphics graphics, int anchorX, int anchorY, boolean showAbove)
	{
		if( lines == null ) {
			return;
		}

		// lastAdvanceTime starts at 0, so the first call moves to page 0 once lastTime exceeds
		// displayDelay.
		if( (lineIndex < lines.length) && (engine.lastTime > lastAdvanceTime + displayDelay) )
		{
			lineIndex++;
			lastAdvanceTime = engine.lastTime;
		}

		if( (lineIndex < lines.length) && (lines[lineIndex].length > 0) )
		{
			// Keeps the box on screen: a 120-wide box on a 240-wide screen has centerX held
			// between 60 and 180.
			centerX = Math.min(engine.width - boxSizes[lineIndex][0] / 2, Math.max(boxSizes[lineIndex][0] / 2, anchorX));
			// The box's bottom sits 20 pixels above the anchor, and its top never goes above y 0.
			topY    = Math.max(0, anchorY - boxSizes[lineIndex][1] - 20);

			tailLeft = -10 + centerX - 20;
			tailTopY = topY + boxSizes[lineIndex][1];

			tailRight    = 10 + centerX - 20;
			tailBottomY = topY + boxSizes[lineIndex][1];

			// The tail tip stays within 50 pixels left or 30 pixels right of the box centre.
			tailPointX  = Math.min(centerX + 30, Math.max(centerX - 50, anchorX));
			tailPointY  = Math.min(engine.height, Math.max(0, anchorY));

			graphics.setColor(0, 0, 0);
			graphics.fillRoundRect(centerX - boxSizes[lineIndex][0] / 2, topY, boxSizes[lineIndex][0], boxSizes[lineIndex][1], 20, 20);

			graphics.setColor(fillRed, fillGreen, fillBlue);
			if (tailPointY > tailTopY)
				graphics.fillTriangle(tailLeft, tailTopY - 1, tailRight, tailBottomY - 1, tailPointX, tailPointY);
			// A fill one pixel smaller over the black box leaves a one-pixel black border.
			graphics.fillRoundRect(centerX - boxSizes[lineIndex][0] / 2 + 1, topY + 1, boxSizes[lineIndex][0] - 2, boxSizes[lineIndex][1] - 2, 18, 18);

			if (tailPointY > tailTopY) {
				graphics.setColor(0, 0, 0);
				graphics.drawLine(tailLeft - 1, tailTopY - 1, tailPointX, tailPointY);
				graphics.drawLine(tailRight + 1, tailBottomY - 1, tailPointX, tailPointY);
			}

			for (int j = 0; j < lines[lineIndex].length; j++)
				engine.drawText(graphics, centerX, topY + j * boxSizes[lineIndex][1] / lines[lineIndex].length + 2, lines[lineIndex][j], null, textColor,  Graphics.HCENTER);
		}
	}
}
