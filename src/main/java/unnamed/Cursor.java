/*
 * Player cursor that moves one tile per key press inside screen-dependent cell bounds, drops
 * pollen onto a flower, counts the drops left and draws the top text line. create sets the static
 * bounds first, then the constructor reads them and picks the drop count from the map number.
 * handleInput moves the cursor and, on fire, starts the drop animation only if a dispatch with
 * code 3 is answered positively. update plays the animation and dispatches code 1 mid-drop; the
 * flower that takes the pollen calls onEvent("dropped"), which lowers the count. When the count
 * reaches 0 and flowers remain with no particles in flight, update sets scene state 8.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import game.PollenGame;

public final class Cursor extends Actor {

    /**
     * Drops remaining for this map; drawn after the "x" and lowered by each "dropped" event.
     */
    private int stage = 0;
    private int variant = 0;
    private long startTime = 0;
    private int seconds = 0;
    /**
     * These bounds are static, so they are shared by all cursors and overwritten by each create
     * call before the constructor reads minRow.
     */
    private static int minRow = 0;
    private static int minColumn = 0;
    private static int maxRow = 0;
    private static int maxColumn = 0;
    /**
     * Becomes true the first time draw reaches the timer output.
     */
    public static boolean shown = false;
    /**
     * Six-character buffer reused by toDigits on every call.
     */
    private char[] integer = new char[6];

    private Cursor(Sprite[] parts, int layer, int slot, int map) {
        super(parts, layer, slot);
        this.mode = 1;
        // The map number modulo 5 picks a case, and specific map numbers override the default. For
        // example, map 21 gives variant 1 and 3 drops, map 16 gives variant 1 and 5 drops, and map
        // 35 gives variant 0 and 5 drops.
        variant = map % 5;
        switch (variant) {
            case 0:
                if (map == 10 || map == 25 || map == 30) {
                    stage = 2;
                } else if (map == 35) {
                    stage = 5;
                } else {
                    stage = 1;
                }
                break;
            case 1:
                if (map == 21) {
                    stage = 3;
                } else {
                    stage = 5;
                }
                break;
            case 2:
                if (map == 22) {
                    stage = 3;
                } else {
                    stage = 4;
                }
                break;
            case 3:
                if (map == 13) {
                    stage = 2;
                } else if (map == 23 || map == 33) {
                    stage = 1;
                } else {
                    stage = 3;
                }
                break;
            case 4:
                if (map == 9 || map == 29) {
                    stage = 1;
                } else if (map == 14) {
                    stage = 3;
                } else if (map == 24) {
                    stage = 5;
                } else {
                    stage = 2;
                }
                break;
        }
        // minRow is 6 only in create's 128-pixel-wide branch, so on that layout all three
        // animations show frame 0, while other layouts play frames 1 to 4 for the drop.
        if (minRow == 6 || minRow == 11) {
            parts[0].addAnimation(new int[]{0}, 120, false);
            parts[0].addAnimation(new int[]{0, 0, 0, 0}, 120, false);
            parts[0].addAnimation(new int[]{0}, 120, true);
        } else {
            parts[0].addAnimation(new int[]{0}, 120, false);
            parts[0].addAnimation(new int[]{1, 2, 3, 3}, 240, false);
            parts[0].addAnimation(new int[]{4}, 120, true);
        }
        // Starts on animation 1 at time 0, so the first update takes the case 1 branch.
        parts[0].animate(1, 0, 0, false);
    }

    public static Actor create(GameEngine engine, int x, int y, int IGNORE, int IGNORE2, int map) {
        // Cursor bounds in cells depend on the screen size
        if (engine.width == 128 && engine.height >= 116 && engine.height <= 128) {
            minRow = 6;
            minColumn = 6;
            maxColumn = 13;
            maxRow = 13;
        } else if (engine.width > 360 && engine.width <= 640 && engine.height >= 196 && engine.height < 348) {
            minRow = 7;
            minColumn = 16;
            maxColumn = 22;
            maxRow = 13;
        } else {
            minRow = 7;
            minColumn = 6;
            maxColumn = 12;
            maxRow = 13;
        }
        // A single sprite part placed at the given pixel position.
        Sprite[] parts = new Sprite[1];
        parts[0] = new Sprite(engine, "sprites/cursor.sif", -100, -100, 0, x, y, 0);
        return new Cursor(parts, 1, 1, map);
    }

    @Override
    public final int interact(Scene scene, Actor other, int code) {
        return 0;
    }

    @Override
    public final void onEvent(String event) {
        // The count stops at 0, so extra drops never make it negative.
        if (event.equals("dropped") && stage != 0) {
            stage--;
        }
    }

    @Override
    public final void update(Scene scene, int time) {
        // The elapsed time shown by draw is measured from the scene time of the first update.
        if (startTime == 0) {
            startTime = scene.lastTime;
        }
        try {
            // The animation logic runs only while step is not negative.
            if (step + 1 > 0) {
                switch (parts[0].animation) {
                    case 1:
                        // Idle animation: step is held at 1 and drops to 0 whenever animate
                        // returns true.
                        step = 1;
                        if (parts[0].animate(1, 0, time, false)) {
                            --step;
                        }
                        break;
                    case 2:
                        // step was set by setAnimation(2, 0) in handleInput and is lowered each
                        // time animate returns true. When it reaches 2, code 1 is dispatched once
                        // so the flower under the cursor takes pollen, and the idle animation is
                        // resumed.
                        if (parts[0].animate(2, 0, time, false)) {
                            --step;
                            if (step == 2) {
                                scene.dispatch(this, 1);
                                parts[0].animate(1, 0, time, false);
                            }
                        }
                        break;
                    case 3:
                        step = 1;
                        if (parts[0].animate(3, 0, time, false)) {
                            --step;
                        }
                        break;
                }
                // With no drops left, the cursor switches to animation 3. Every 120 time units it
                // checks whether flowers are still unfilled while no particles are in flight,
                // which means no further progress is possible.
                if (stage == 0) {
                    parts[0].animate(3, 0, time, false);
                    if (((PollenGame) scene).flowersLeft != 0 && PollenGame.spawnCount == 0 && isDivisible(time, 120)) {
                        scene.state = 8;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void handleInput(Scene scene, KeyState input, int time) {
        // Each press moves one tile, but only while the cursor is strictly inside the bound. For
        // example, with tileWidth 8 and maxColumn 13 the cursor can move right until x reaches
        // 104.
        if (input.right && scene.inputEnabled && parts[0].x < scene.map.tileWidth * maxColumn) {
            parts[0].x += scene.map.tileWidth;
            parts[0].setAnimation(1, 0);
        }
        if (input.left && scene.inputEnabled && parts[0].x > scene.map.tileWidth * minColumn) {
            parts[0].x -= scene.map.tileWidth;
            parts[0].setAnimation(1, 0);
        }
        if (input.up && scene.inputEnabled && parts[0].y > scene.map.tileHeight * minRow) {
            parts[0].y -= scene.map.tileHeight;
            parts[0].setAnimation(1, 0);
        }
        if (input.down && scene.inputEnabled && parts[0].y < scene.map.tileHeight * maxRow) {
            parts[0].y += scene.map.tileHeight;
            parts[0].setAnimation(1, 0);
        }
        // The && chain short-circuits, so dispatch runs only on fire with input enabled.
        // Flower.interact answers code 3 with 1 when the cursor is aligned with a flower holding
        // fewer than 3 pollen, which starts the drop animation.
        if (input.fire && scene.inputEnabled && scene.dispatch(this, 3) > 0) {
            step = parts[0].setAnimation(2, 0);
        }
    }

    @Override
    public final boolean draw(Scene scene, Graphics g, int part) {
        // Whole seconds since the first update.
        seconds = (int) (scene.lastTime - startTime) / 1000;
        // Left side shows "x" and the drop count. Right side shows level, "-" and
        // PollenGame.stage, positioned back from the screen width in multiples of textAnchor.
        scene.drawText(g, ((PollenGame) scene).columnSpacing, -2, "x", null, ((PollenGame) scene).textAnchor, Graphics.LEFT);
        scene.drawText(g, ((PollenGame) scene).columnSpacing + (((PollenGame) scene).textAnchor * ((PollenGame) scene).stepSize), -2, null, toDigits(stage), ((PollenGame) scene).textAnchor, Graphics.LEFT);
        scene.drawText(g, scene.width - (((PollenGame) scene).textAnchor * ((PollenGame) scene).sideSize), -2, null, toDigits(PollenGame.level), ((PollenGame) scene).textAnchor, Graphics.RIGHT);
        scene.drawText(g, scene.width - (((PollenGame) scene).textAnchor * ((PollenGame) scene).shiftSize), -2, "-", null, ((PollenGame) scene).textAnchor, Graphics.RIGHT);
        scene.drawText(g, scene.width - ((PollenGame) scene).textAnchor, -2, null, toDigits(PollenGame.stage), ((PollenGame) scene).textAnchor, Graphics.RIGHT);
        // On stage counts 1, 6, 11, 16, 21, 26 and 31, the timer is hidden for the first
        // HintScreen.durationSeconds seconds and then counts from zero. For example, with a
        // duration of 3 and 10 seconds elapsed, the timer shows 7.
        if (scene.stageCount == 1 || scene.stageCount == 6 || scene.stageCount == 11 || scene.stageCount == 16 || scene.stageCount == 21 || scene.stageCount == 26 || scene.stageCount == 31) {
            if (seconds <= HintScreen.durationSeconds) {
                return super.draw(scene, g, part);
            } else {
                seconds -= HintScreen.durationSeconds;
            }
        }
        scene.drawText(g, scene.width / 2 - ((PollenGame) scene).textAnchor, -2, null, toDigits(seconds), ((PollenGame) scene).textAnchor, slot);
        // These flags are set only on frames where the timer is drawn.
        shown = true;
        mode = 2;
        return super.draw(scene, g, part);
    }

    // Leading digits that are not needed are left as '\0'
    private char[] toDigits(int time) {
        // The digits are right-aligned in the six-character buffer; for example 307 gives {0, 0,
        // 0, '3', '0', '7'}. Digits are correct for 0 to 999999. The same array is returned on
        // every call, so each result must be drawn before the next call.
        int hundredThousands = time / 100000;
        int tenThousands = (time % 100000) / 10000;
        int thousands = (time % 10000) / 1000;
        int hundreds = (time % 1000) / 100;
        int tens = (time % 100) / 10;
        int units = (time % 10);
        integer[5] = (char) ('0' + units);
        if (time >= 10) {
            integer[4] = (char) ('0' + tens);
        } else {
            integer[4] = 0;
        }
        if (time >= 100) {
            integer[3] = (char) ('0' + hundreds);
        } else {
            integer[3] = 0;
        }
        if (time >= 1000) {
            integer[2] = (char) ('0' + thousands);
        } else {
            integer[2] = 0;
        }
        if (time >= 10000) {
            integer[1] = (char) ('0' + tenThousands);
        } else {
            integer[1] = 0;
        }
        if (time >= 100000) {
            integer[0] = (char) ('0' + hundredThousands);
        } else {
            integer[0] = 0;
        }
        return integer;
    }
}
