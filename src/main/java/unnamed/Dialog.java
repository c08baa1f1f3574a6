package unnamed;

// GameEngine's state 2; this game shows no dialog
public final class Dialog {
}
