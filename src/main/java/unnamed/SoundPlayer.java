package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// The game's sounds: loaded and kept by name, started on a thread of their own
public final class SoundPlayer {
	static Hashtable players = new Hashtable(); // Players kept by their sound's name
	private static Vector requests = new Vector(); // names of the sounds asked for
	
	// Loads the named sound, "/res/sounds/" + name + ".wav", and starts it when play is true
	public static void load(GameEngine engine, String name, boolean play) {
		try {
			Player player = Manager.createPlayer(new ByteArrayInputStream(ResourceLoader.loadBytes(engine, "sounds/" + name + ".wav")), "audio/x-wav");
			player.realize();
			player.prefetch();
			players.put(name, player);
			if (play) player.start();
		} catch (Exception e) {}
	}
	
	// Asks for a kept sound to play from its start
	public static void play(GameEngine engine, String name) {
		if (players.containsKey(name)) requests.addElement(name);
	}
	
	// Starts what was asked for, so that the game loop never waits on a Player
	public static void startRequested(GameEngine engine) {
		while (requests.size() > 0) {
			try {
				Player player = (Player)players.get(requests.elementAt(0));
				requests.removeElementAt(0);
				player.setMediaTime(0);
				player.start();
			} catch (Exception e) {}
		}
	}
	
	public static void closeAll() {
		requests.removeAllElements();
		for (Enumeration e = players.elements(); e.hasMoreElements();) 
			((Player)e.nextElement()).close();
		players.clear();
	}
	
	public static void stop() {
		for (Enumeration e = players.elements(); e.hasMoreElements();) {
			try {
				((Player)e.nextElement()).stop();
			} catch (Exception ex) {}
		}
	}
}
