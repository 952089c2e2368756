final class AdTask implements Runnable {

    private final GameCanvas2 canvas;

    AdTask(GameCanvas2 canvas) {
        this.canvas = canvas;
    }

    public void run() {
        try {
            System.out.println("i am here in cancel");
            if (this.canvas.game.hasHighlight) {
                System.out.println("in cancel move true");
                this.canvas.game.validator.cancelSelection();
            } else {
                System.out.println("it is not cancel moce");
                GameCanvas2.boardViewOf(this.canvas).showButtons = true;
                this.canvas.debugMode = GameCanvas2.debugModeOf(this.canvas);

                // Frame 0 only while the cube may still be offered
                if (this.canvas.game.cubeOwner != MoveGenerator.player && this.canvas.game.cubeOwner != -1) {
                    this.canvas.frameCounter = 1;
                } else if (this.canvas.game.cubeOffered && this.canvas.game.multiplier < 64) {
                    this.canvas.frameCounter = 0;
                } else {
                    this.canvas.frameCounter = 1;
                }
                this.canvas.buttonNormal = true;
                this.canvas.game.pauseGame();
                this.canvas.helpPage = true;
                this.canvas.repaint();
            }
        } catch (Throwable throwable) {
            System.out.println(new StringBuffer().append("Error Displaying Ads : ").append(throwable.toString()).toString());
        }
    }
}
