/*
 * Adds a list of Actor entities to the engine. Actors queued with addEntity become the active
 * array at flushEntities. They are updated every game tick except while paused, and painted by
 * layer when TileMap.draw calls paintLayer or paintAt.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Scene extends GameEngine {	
	public Actor[] entities;
	private Vector pendingEntities = new Vector();
	public Collider collider;
	
	protected abstract Collider createCollider();
	
	// --------------------------------------------------
	public Scene(BBSStarter starter) {
		super(starter);
		collider = createCollider();
	}
	
	public final void update(int time) {
		if (this.state == 6) return; // Paused game
		if (entities != null) {
			for (int c = 0; c < entities.length; c++) { // Navigate Actors
				entities[c].update(this, time);
			}
		}	
	}

	private void paintGroups(Actor[] entities, Graphics g, int layer, int col, int row) {
		if (entities != null) {
			for (int n = 0; n < entities.length; n++) {
				if ((entities[n].mode == layer) && (entities[n].parts != null)) {
					for (int i = 0; i < entities[n].parts.length; i++) {
						// Layer 0 actors are drawn per map cell: a part is drawn only when its
						// pixel position falls in cell col, row. Other layers draw all parts of
						// the matching actors.
						if ((layer != 0) || ((layer == 0) && (col == entities[n].parts[i].x / map.tileWidth) && (row == entities[n].parts[i].y / map.tileHeight))) 
							entities[n].draw(this, g, i);
					}	
				}	
			}	
		}
	}
	
	/**
	 * Offers a to each actor in another slot and stops at the first positive interact result.
	 * Otherwise it returns the last actor's result, or 0 when there are no entities.
	 */
	public final int dispatch(Actor a, int type) {
		int result = 0;
		if (entities != null) {
			for (int ec = 0; ec < entities.length; ec++) {
				if (entities[ec].slot == a.slot) {
					continue;
				}

				if ((result = entities[ec].interact(this, a, type)) > 0) // success
					break;
			}
		}	
		return result;
	}
	
	public final void addEntity(Actor a) {
		pendingEntities.addElement(a);
	}
	
	protected final void flushEntities() {
		// Replaces the active array rather than appending, so actors that are not re-queued are
		// dropped.
		entities = new Actor[pendingEntities.size()];
		pendingEntities.copyInto(entities);
		pendingEntities.removeAllElements();
	}
	
	public final void reset() {
		entities = null;
		super.reset();
	}
	
	// Render routines -----------------------------------
	public final void paintAt(Graphics g, int col, int row) {
		paintGroups(entities, g, 0, col, row);
	}
	
	public final void paintLayer(Graphics g, int layer) {
		paintGroups(entities, g, layer, 0, 0);
	}
}
