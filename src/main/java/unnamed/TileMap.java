/*
 * Loads a stage's tile layers and tileset, then draws the part of the map visible around scrollX
 * and scrollY, calling back into the engine so entities are painted before, between and after the
 * tiles. Bytes 0 to 4 of the map data hold the tile counts, the tile size and the tileset number.
 * After them come layers of tileCountX*tileCountY row-major tile bytes. A byte of 0 is empty, and
 * n selects the n-th tile of the tileset read left to right, top to bottom.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	public int tileWidth, tileHeight;
	public int mapWidthPx, mapHeightPx;
	private int tileCountX, tileCountY;
	private int layerIndex;
	private int activeLayer; 
	private boolean hasOverlay;
	private boolean loaded = false;
	public int scrollX, scrollY;
	public int viewWidth;
	private int viewHeight;
	private byte[] mapData;
	private Image tileset;
	// ---------------------------------------------
    private static int tilesetColumns;
    /**
     * These scratch values are static, so all TileMap instances share them.
     */
    private static int visibleCols;
	private static int visibleRows;
	private static int passCount;
	// ------
	private static int startCol;
	private static int startRow;
	private static int offsetX;
	private static int offsetY;
	// ------
	private static int curTile;
	private int layerSize;
	
	public final void unload() {
		loaded = false;
		tileset = null;
		mapData = null;
	}
	
	/**
	 * Reads the header and sets layerIndex to 2 and activeLayer to 1, so draw paints layer 0 as
	 * the active layer and tileAt reads layer 1.
	 */
	public final void load(GameEngine main, int stageIndex, int factor, int landscape, int vibration, int difficulty, boolean checkCollisions) {
		scrollX = 0; 
		scrollY = 0;
		hasOverlay = false; 
		layerIndex = 2;
		viewWidth = main.width; 
		viewHeight = main.height; 
		
		mapData = ResourceLoader.loadBytes(main, new StringBuffer().append("tiles/stage").append(String.valueOf(stageIndex)).append(".til").toString());
		tileCountX = mapData[0] & 0xff;
		tileCountY = mapData[1] & 0xff;
		tileWidth = mapData[2] & 0xff;
		tileHeight = mapData[3] & 0xff;
		tileset = main.loadImage(new StringBuffer().append("tilesets/tileset").append(String.valueOf(mapData[4] & 0xff)).append(".png").toString());		
		layerSize = tileCountX * tileCountY;
		
		// One extra column and row cover partial tiles at the edges. For example, 240 px with 16
		// px tiles gives 16, and cells startCol to startCol+16 are drawn.
		visibleCols = viewWidth / tileWidth + 1;
		visibleRows = viewHeight / tileHeight + 1;
		tilesetColumns = tileset.getWidth() / tileWidth;
		
		mapWidthPx = tileCountX * tileWidth;
		mapHeightPx = tileCountY * tileHeight;
		activeLayer = 1;
		loaded = true;
	}
	
	public final void resize(GameEngine main) {
		if (loaded) {
			viewWidth = main.width; 
			viewHeight = main.height;
			
			visibleCols = viewWidth / tileWidth + 1;
			visibleRows = viewHeight / tileHeight + 1;
		}	
	}
	
	/**
	 * Converts a pixel position to a cell and returns its tile byte in layer layerIndex-1, or 0
	 * outside the map or before load. For example, (35, 20) with 16 px tiles is column 2, row 1.
	 */
	public final int tileAt(int px, int py) {
		if (loaded) {
			int c = px / tileWidth;
			int r = py / tileHeight;
			if ((c < 0) || (r < 0) || (c > tileCountX - 1) || (r > tileCountY - 1)) return 0;
			int tile;
			if ((r >= 0) && (r < tileCountY) && (mapData[5 + (layerIndex - 1) * layerSize + r * tileCountX + c] != 0)) {
				if ((tile = mapData[5 + (layerIndex - 1) * layerSize + r * tileCountX + c] & 0xff) != 0) return tile;
			}
		}
			
		return 0;
	}	
	
	public final void draw(GameEngine main, Graphics g) {
		if (loaded) {
			// offsetX is the negative remainder of the scroll: scrollX 40 with 16 px tiles gives
			// startCol 2 and offsetX -8, so column 2 starts 8 px left of the screen edge.
			startCol = scrollX / tileWidth;
			startRow = scrollY / tileHeight;
			offsetX = -scrollX % tileWidth;
			offsetY = -scrollY % tileHeight;
		
			// Draw frames of specific layer
			for (int layer = 0; layer < layerIndex - 1; layer++) {      
				passCount = 1;
				
				// Entities of layer -1 are painted before the active layer's tiles and layer 1
				// after them. With hasOverlay set, a second pass calls paintAt for each cell so
				// layer 0 entities interleave with the map.
				if (layer == activeLayer - 1) { // on layer
					main.paintLayer(g, -1);
					if (hasOverlay) passCount = 2;
				}			
				
				for (int pass = 1; pass <= passCount; pass++) { 
					for (int row = startRow + visibleRows + 4; row >= startRow - 2; row--) {
						for (int col = startCol + visibleCols + 2; col >= startCol - 2; col--) {
							switch (pass) {
								case 1:	if ((col >= startCol) && (col <= startCol + visibleCols) && (col >= 0) && (col < tileCountX) && (row >= 0) && (row >= startRow) && (row <= startRow + visibleRows) && (row < tileCountY)) {
											// Tile n comes from tileset column (n-1) mod
											// tilesetColumns and row (n-1)/tilesetColumns. For
											// example, tile 5 in a 4-column tileset is taken from
											// column 0, row 1.
											if ((curTile = mapData[5 + layer * layerSize + row * tileCountX + col] & 0xff) != 0) 
												g.drawRegion(tileset, ((curTile - 1) % tilesetColumns) * tileWidth, ((curTile - 1) / tilesetColumns) * tileHeight, tileWidth, tileHeight, 0, offsetX + (col - startCol) * tileWidth, offsetY + (row - startRow) * tileHeight, 0);
										} break;
								case 2: main.paintAt(g, col, row); break;
							}
						}
					}	
				} 
				
				if (layer == activeLayer - 1) {
					if ((passCount == 1) || (hasOverlay == false)) main.paintLayer(g, 1);
				}   
			}
			
			// Draw entities of layer 2
			main.paintLayer(g, 2);
		}	
	}
}
