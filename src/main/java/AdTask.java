/**
 * Runnable that either drops the current move selection, when the controller reports a highlight,
 * or opens the in-game menu. To open the menu it shows the board's buttons, picks the menu variant
 * from the cube state, pauses the game, raises the menu request and repaints. Any Throwable is
 * caught and printed instead of escaping run.
 */
final class AdTask implements Runnable {

    private final GameCanvas2 canvas;

    AdTask(GameCanvas2 canvas) {
        this.canvas = canvas;
    }

    public void run() {
        try {
            System.out.println("i am here in cancel");
            if (this.canvas.controller.hasHighlight) {
                System.out.println("in cancel move true");
                this.canvas.controller.validator.cancelSelection();
            } else {
                System.out.println("it is not cancel moce");
                GameCanvas2.boardViewOf(this.canvas).showButtons = true;
                this.canvas.inGame = GameCanvas2.inGameOf(this.canvas);

                // The menu with Double only while the cube may still be offered
                if (this.canvas.controller.cubeOwner != MoveGenerator.player && this.canvas.controller.cubeOwner != -1) {
                    // A cube held by the other side, meaning an owner that is neither this player
                    // nor -1, always gets variant 1.
                    this.canvas.gameMenuVariant = 1;
                } else if (this.canvas.controller.cubeOffered && this.canvas.controller.multiplier < 64) {
                    this.canvas.gameMenuVariant = 0;
                } else {
                    this.canvas.gameMenuVariant = 1;
                }
                this.canvas.buttonNormal = true;
                this.canvas.controller.pauseGame();
                this.canvas.gameMenuRequested = true;
                this.canvas.repaint();
            }
        } catch (Throwable throwable) {
            System.out.println(new StringBuffer().append("Error Displaying Ads : ").append(throwable.toString()).toString());
        }
    }
}
