package unnamed;

import bbs.framework.starter.BBSStarter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public final class ResourceLoader {
	
	// The whole resource "/res/" + name, null when it can't be read
	public static byte[] loadBytes(GameEngine engine, String name) {
		byte[] data = null;
		try {
			InputStream in = engine.getClass().getResourceAsStream("/res/" + name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
			in.close();
			data = out.toByteArray();
		} catch (Exception e) {}
		return data;
	}
	
	// The pieces of text between the separators, each kept as it is
	public static String[] split(String text, String separator) {
		Vector pieces = new Vector();
		int start = 0, end;
		while ((end = text.indexOf(separator, start)) != -1) {
			pieces.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		pieces.addElement(text.substring(start));
		
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}
	
	public static void openUrl(BBSStarter starter, String url) {
		try {
			starter.platformRequest(url);
		} catch (Exception e) {}
	}
}
