/*
 * Board flower holding 0 to 3 pollen. It gains pollen from cursor drops or from particles released
 * by full flowers, and when it first fills it releases its own particles, which fly outward and
 * can fill its neighbours. create decides which of the eight particle directions exist from the
 * type. interact handles code 1 (a drop), code 3 (an aim check from the cursor) and code 2
 * (particle hits). onFull does the first-fill bookkeeping, and update moves the particles and
 * dispatches code 2 so other flowers test them. PollenGame.spawnCount counts the particles in
 * flight and flowersLeft counts unfilled flowers; update sets scene state 7 once flowersLeft is 0.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import game.PollenGame;

public final class Flower extends Actor {

    /**
     * Guards the first-fill bookkeeping in onFull so it runs once per flower.
     */
    private boolean collected = false;
    /**
     * Pollen count, 0 to 3; 3 means full, and full flowers ignore drops and aim checks.
     */
    private int pollen;
    /**
     * Selects the frame range, which particle directions exist, and the effect this flower's
     * particles have on others.
     */
    private int type;
    /**
     * Actor sent the "dropped" event after each cursor drop.
     */
    private Actor parent;

    private Flower(Sprite[] parts, int type, int pollen, boolean active, int layer, int slot, Actor parent) {
        super(parts, layer, slot);
        this.parent = parent;
        this.mode = 1;
        collected = false;
        this.pollen = pollen;
        this.type = type;
        // Each type owns 12 frames. For example, type 2 gives a value of 12, so the body uses
        // frames 12 to 15 and particle i uses frame 15 + i.
        int value = (this.type - 1) * 12;
        parts[0].addAnimation(new int[]{value, value + 1, value + 2, value + 3}, 30, true);
        parts[0].setAnimation(1, 0);
        parts[0].setFrame(this.pollen);
        // Particles start inactive and are only switched on by onFull.
        for (int i = 1; i <= 8; i++) {
            if (parts[i] != null) {
                parts[i].addAnimation(new int[]{value + 3 + i}, 30, true);
                parts[i].setAnimation(1, 0);
                parts[i].active = false;
            }
        }
    }

    public static Actor create(GameEngine engine, int x, int y, int type, int pollen, int caller, int slot, Actor parent) {
        Sprite[] parts = new Sprite[9];
        parts[0] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
        // Particle i moves in a fixed direction in update: 1 up, 2 right, 3 down, 4 left, 5
        // up-left, 6 up-right, 7 down-right, 8 down-left. Types 1, 3 and 6 get the four straight
        // directions, type 2 gets up and down, type 4 gets all eight, type 5 the diagonals, and
        // type 7 right and left. Any other type gets no particles.
        switch (type) {
            case 1:
                parts[1] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[2] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[3] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[4] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[5] = null;
                parts[6] = null;
                parts[7] = null;
                parts[8] = null;
                break;
            case 2:
                parts[1] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[2] = null;
                parts[3] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[4] = null;
                parts[5] = null;
                parts[6] = null;
                parts[7] = null;
                parts[8] = null;
                break;
            case 3:
                parts[1] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[2] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[3] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[4] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[5] = null;
                parts[6] = null;
                parts[7] = null;
                parts[8] = null;
                break;
            case 4:
                parts[1] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[2] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[3] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[4] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[5] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[6] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[7] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[8] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                break;
            case 5:
                parts[1] = null;
                parts[2] = null;
                parts[3] = null;
                parts[4] = null;
                parts[5] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[6] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[7] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[8] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                break;
            case 6:
                parts[1] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[2] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[3] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[4] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[5] = null;
                parts[6] = null;
                parts[7] = null;
                parts[8] = null;
                break;
            case 7:
                parts[1] = null;
                parts[2] = new Sprite(engine, "sprites/flowers.sif", -100, -100, 0, x, y, 0);
                parts[3] = null;
                parts[4] = new Sprite(engine, "sprites/flowers.sif", 100, -100, 0, x, y, 0);
                parts[5] = null;
                parts[6] = null;
                parts[7] = null;
                parts[8] = null;
                break;
        }
        return new Flower(parts, type, pollen, false, 2, slot, parent);
    }

    @Override
    public final int interact(Scene scene, Actor other, int code) {
        // Drop from the cursor on 128-pixel-wide screens with heights from 116 to 195: the cursor
        // and flower must share the same pixel position.
        if (code == 1 && pollen != 3 && parts[0].x == other.parts[0].x && parts[0].y == other.parts[0].y && scene.width == 128 && scene.height >= 116 && scene.height < 196) {
            scene.playSound("drop");
            if (pollen < 3) {
                pollen++;
                onFull(scene);
                // Lets the parent lower its drop count.
                parent.onEvent("dropped");
                return 1;
            }
        } else if (code == 1 && pollen != 3 && parts[0].x == other.parts[0].x + (scene.map.tileWidth / 2) && parts[0].y + (scene.map.tileHeight / 2) == other.parts[0].y && scene.height >= 116 && scene.height <= 640) {
            scene.playSound("drop");
            if (pollen < 3) {
                pollen++;
                onFull(scene);
                parent.onEvent("dropped");
                return 1;
            }
        } else if (code == 3 && pollen != 3 && parts[0].x == other.parts[0].x && parts[0].y == other.parts[0].y && scene.width == 128 && scene.height >= 116 && scene.height < 196) {
            return 1;
        } else if (code == 3 && pollen != 3 && parts[0].x == other.parts[0].x + (scene.map.tileWidth / 2) && parts[0].y + (scene.map.tileHeight / 2) == other.parts[0].y && scene.height >= 116 && scene.height <= 640) {
            return 1;
        } else if (code == 2) {
            for (int i = 0; i <= 8; i++) {
                if (other.parts[i] != null && other.parts[i].active && scene.collider.collides(parts[0], other.parts[i], 1)) {
                    scene.playSound("pollen");
                    if (pollen != 3) {
                        // The effect depends on the emitter's type. Types 1, 4 and 5 add one
                        // pollen, types 2 and 7 fill the flower to 3, and type 3 adds one pollen
                        // and turns the target into type 3.
                        switch (((Flower) other).type) {
                            case 1:
                                pollen++;
                                onFull(scene);
                                break;
                            case 2:
                                while (pollen < 3) {
                                    pollen++;
                                    onFull(scene);
                                }
                                break;
                            case 3:
                                pollen++;
                                if (type != 3) {
                                    // The new type-3 flower replaces this one at entities index
                                    // slot - 1, carrying the raised pollen; the scene is passed as
                                    // the engine. onFull runs on the replacement only if it is now
                                    // full.
                                    scene.entities[slot - 1] = create(scene, parts[0].x, parts[0].y, 3, pollen, 2, slot, this.parent);
                                    if (pollen == 3) {
                                        ((Flower) scene.entities[slot - 1]).onFull(scene);
                                    }
                                } else {
                                    onFull(scene);
                                }
                                break;
                            case 4:
                                pollen++;
                                onFull(scene);
                                break;
                            case 5:
                                pollen++;
                                onFull(scene);
                                break;
                            case 6:
                                // A type-6 particle adds pollen to a type-6 flower, takes one
                                // pollen from any other flower that has some, and leaves an empty
                                // non-type-6 flower unchanged. For example, a type-1 flower with 2
                                // pollen drops to 1 and only updates its frame.
                                if (!(pollen > 0 && type != 6)) {
                                    if (type == 6) {
                                        pollen++;
                                        onFull(scene);
                                    }
                                } else {
                                    pollen--;
                                    parts[0].setFrame(pollen);
                                }
                                break;
                            case 7:
                                while (pollen < 3) {
                                    pollen++;
                                    onFull(scene);
                                }
                                break;
                        }
                        // The hitting particle is used up and no longer counted as in flight.
                        if (other.parts[i].active) {
                            other.parts[i].active = false;
                            PollenGame.spawnCount--;
                        }
                    } else if (!other.parts[i].active) {
                        other.parts[i].active = true;
                        PollenGame.spawnCount++;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Updates the body frame on every call; the full-flower bookkeeping runs only the first time
     * pollen reaches 3.
     */
    private void onFull(Scene scene) {
        parts[0].setFrame(pollen);
        if (pollen == 3 && !collected) {
            int durationMs = 1000;
            if (scene.vibrationEnabled) {
                try {
                    // Vibrates for one second if enabled; any failure is ignored.
                    Display.getDisplay(scene.starter).vibrate(durationMs);
                } catch (Exception ex) {
                }
            }
            ((PollenGame) scene).flowersLeft--;
            // Each existing particle becomes active and is counted once in spawnCount.
            for (int i = 1; i <= 8; i++) {
                if (parts[i] != null) {
                    PollenGame.spawnCount++;
                    parts[i].active = true;
                }
            }
            collected = true;
        }
    }

    @Override
    public final void update(Scene scene, int time) {
        // Only full flowers move particles, and only on ticks divisible by 15.
        if (pollen == 3 && isDivisible(time, 15)) {
            for (int i = 0; i <= 8; i++) {
                if (parts[i] != null) {
                    switch (i) {
                        case 1:
                            // Each particle moves 4 pixels per step toward its edge of the play
                            // area: top minCell rows, bottom minCell + 9 rows, right maxCell, left
                            // centerCol. On reaching the edge it is deactivated and uncounted
                            // once.
                            if (parts[i].y > ((PollenGame) scene).minCell * scene.map.tileHeight) {
                                parts[i].y -= 4;
                            } else if (parts[i].active) {
                                parts[i].active = false;
                                PollenGame.spawnCount--;
                            }
                            break;
                        case 2:
                            if (parts[i].x < ((PollenGame) scene).maxCell * scene.map.tileWidth) {
                                parts[i].x += 4;
                            } else if (parts[i].active) {
                                parts[i].active = false;
                                PollenGame.spawnCount--;
                            }
                            break;
                        case 3:
                            if (parts[i].y < (((PollenGame) scene).minCell + 9) * scene.map.tileHeight) {
                                parts[i].y += 4;
                            } else if (parts[i].active) {
                                parts[i].active = false;
                                PollenGame.spawnCount--;
                            }
                            break;
                        case 4:
                            if (parts[i].x > ((PollenGame) scene).centerCol * scene.map.tileWidth) {
                                parts[i].x -= 4;
                            } else if (parts[i].active) {
                                parts[i].active = false;
                                PollenGame.spawnCount--;
                            }
                            break;
                        case 5:
                            if (parts[i].y > ((PollenGame) scene).minCell * scene.map.tileHeight && parts[i].x > ((PollenGame) scene).centerCol * scene.map.tileWidth) {
                                parts[i].x -= 4;
                                parts[i].y -= 4;
                            } else if (parts[i].active) {
                                parts[i].active = false;
                                PollenGame.spawnCount--;
                            }
                            break;
                        case 6:
                            if (parts[i].y > ((PollenGame) scene).minCell * scene.map.tileHeight && parts[i].x < ((PollenGame) scene).maxCell * scene.map.tileWidth) {
                                parts[i].x += 4;
                                parts[i].y -= 4;
                            } else if (parts[i].active) {
                                parts[i].active = false;
                                PollenGame.spawnCount--;
                            }
                            break;
                        case 7:
                            if (parts[i].x < ((PollenGame) scene).maxCell * scene.map.tileHeight && parts[i].y < (((PollenGame) scene).minCell + 9) * scene.map.tileHeight) {
                                parts[i].x += 4;
                                parts[i].y += 4;
                            } else if (parts[i].active) {
                                parts[i].active = false;
                                PollenGame.spawnCount--;
                            }
                            break;
                        case 8:
                            if (parts[i].y < (((PollenGame) scene).minCell + 9) * scene.map.tileHeight && parts[i].x > ((PollenGame) scene).centerCol * scene.map.tileWidth) {
                                parts[i].x -= 4;
                                parts[i].y += 4;
                            } else if (parts[i].active) {
                                parts[i].active = false;
                                PollenGame.spawnCount--;
                            }
                            break;
                    }
                    // Dispatched after each existing part so other flowers can test this flower's
                    // particles under code 2.
                    scene.dispatch(this, 2);
                }
            }
        }
        // step mirrors the body's current animation index.
        step = parts[0].animation;
        // Once every flower is full, the scene state is set to 7 on a tick divisible by 120.
        if (((PollenGame) scene).flowersLeft == 0 && isDivisible(time, 120)) {
            scene.state = 7;
        }
    }

    @Override
    public final void onEvent(String event) {
    }

    @Override
    public final void handleInput(Scene scene, KeyState input, int time) {
        super.handleInput(scene, input, time);
    }

    @Override
    public final boolean draw(Scene scene, Graphics g, int part) {
        // Missing particle slots are skipped but still reported as drawn.
        if (parts[part] != null) {
            return super.draw(scene, g, part);
        }
        return true;
    }
}
