/*
 * Loads a bitmap font from one resource: a two-byte big-endian length, then that many bit-inverted
 * bytes of tab-separated glyph metrics text, then the image data for the glyph atlas. Each metrics
 * line with exactly five fields adds its first field to characters and its four numbers to
 * glyphMetrics.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	public int[][] glyphMetrics;
	public Image atlas;
	public String characters = "";

	public BitmapFont(GameEngine engine, String name)
	{
		try
		{
			final byte[] data = ResourceLoader.loadBytes(engine, "fonts/" + name + ".sff");
			// Example: leading bytes 0x01 0x2C give 256 + 44 = 300, so bytes 2 to 301 hold metrics
			// text and the atlas image starts at byte 302.
			final int texDataLen = ((data[0] & 0xFF) << 8) + (data[1] & 0xFF) ;
			
			//deobfuscate
			for(int i = 2; i < texDataLen + 2 ; i++)
				data[i]=(byte)(data[i]^0xFF);

			// The image is built after the metrics bytes are flipped back, from the bytes that
			// follow them.
			atlas = Image.createImage(data, texDataLen + 2, data.length - texDataLen - 2);
			String metricsText = "";
			try {
				metricsText = new String(data, 2, texDataLen, "UTF-8");
			}catch (Exception e){}


			final String[] tempLines = ResourceLoader.split(metricsText, "\r\n");
			glyphMetrics = new int[tempLines.length][];
			for (int idx = 0; idx < tempLines.length; idx++)
			{
				final String[] lineItems = ResourceLoader.split(tempLines[idx], "\t");

				// Lines with any other field count, such as a trailing empty line, are skipped.
				if (lineItems.length == 5)
				{
					final int[] tempRegions = new int[4];
					tempRegions[0] = Integer.parseInt(lineItems[1]);
					tempRegions[1] = Integer.parseInt(lineItems[2]);
					tempRegions[2] = Integer.parseInt(lineItems[3]);
					tempRegions[3] = Integer.parseInt(lineItems[4]);

					characters = characters + lineItems[0];
					glyphMetrics[idx] = tempRegions;
				}
			}

		} catch (Exception e) { }
		System.gc();
	}
}
