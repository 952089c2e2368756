/**
 * Replays a stored list of up to four moves on the board one visible step at a time. start copies
 * the moves, each a 4-byte block of from, to, hit and an index into the dice. Each advance call
 * then performs one of four steps per block: highlight the source, hover it, highlight the target,
 * then mark the target and apply the move through makeMove. After every step it sets the per-die
 * flags (setPieceFlags 0 and 1) on the display. It returns true once the last block is applied, or
 * when nothing is running.
 */
public class MoveSequencer {
    private GameController display;
    /**
     * Up to four 4-byte blocks copied by start; blocks past blockCount keep older contents.
     */
    private byte[] buffer = new byte[16];
    /**
     * Number of blocks to play, from 0 to 4.
     */
    public int blockCount;
    private MoveGenerator board;
    public int blockIndex;
    /**
     * Position inside the current block, from 0 to 3. Each advance call handles one value, and the
     * fourth call applies the move and moves on to the next block.
     */
    private int step;
    private boolean active = false;

    public MoveSequencer(GameController display) {
        this.display = display;
    }

    public void stop() {
        this.active = false;
    }

    public void start(byte[] moves, MoveGenerator board) {
        // A call while a sequence is still playing is ignored, so a running replay is not
        // overwritten midway.
        if (this.active) {
            return;
        }

        this.blockIndex = 0;
        this.board = board;
        this.blockCount = -1;

        for (int row = 0; row < 4; ++row) {
            // A -127 in a block's first byte ends the list. For example, moves[8] == -127 gives
            // blockCount 2, and only blocks 0 and 1 are copied.
            if (moves[row * 4] == -127) {
                this.blockCount = row;
                break;
            }

            for (int col = 0; col < 4; ++col) {
                this.buffer[row * 4 + col] = moves[row * 4 + col];
            }
        }

        // No terminator among the four blocks means all four are played.
        if (this.blockCount == -1) {
            this.blockCount = 4;
        }

        this.step = 0;
        this.active = true;
    }

    public boolean advance() {
        // An idle sequencer reports done at once.
        if (!this.active) {
            return true;
        } else {
            if (this.step == 0) {
                this.display.setHoverIndex(-1);
                this.display.setHighlight(this.buffer[this.blockIndex * 4]);
                this.step = 1;
            } else if (this.step == 1) {
                this.display.setHoverIndex(this.buffer[this.blockIndex * 4]);
                this.display.setHighlight(-1);
                this.step = 2;
            } else if (this.step == 2) {
                this.display.setHighlight(this.buffer[this.blockIndex * 4 + 1]);
                this.step = 3;
            } else if (this.step == 3) {
                this.display.setMoveTarget(this.buffer[this.blockIndex * 4 + 1]);
                this.display.setHoverIndex(this.buffer[this.blockIndex * 4]);
                // The move is applied here, on the fourth call for the block, using its from, to
                // and hit bytes.
                this.board.makeMove(this.buffer[this.blockIndex * 4], this.buffer[this.blockIndex * 4 + 1],
                        this.buffer[this.blockIndex * 4 + 2]);
                this.display.setHoverIndex(-1);
                this.step = 0;
                ++this.blockIndex;
                // After the last block the sequence ends, so this same call returns true; for
                // example, two blocks finish on the eighth call.
                if (this.blockIndex >= this.blockCount) {
                    this.active = false;
                }
            }

            // Doubles: which flags are set depends on how many blocks are done and whether the
            // current block has its target highlighted (step 3). These checks run after step has
            // already been advanced.
            if (this.board.dice[0] == this.board.dice[1]) {
                if (this.blockIndex == 0 && this.step == 3) {
                    this.display.setPieceFlags(0, true, true, false, false);
                    this.display.setPieceFlags(1, false, false, false, false);
                } else if (this.blockIndex == 1 && this.step == 3) {
                    this.display.setPieceFlags(0, true, false, true, true);
                    this.display.setPieceFlags(1, false, false, false, false);
                } else if (this.blockIndex == 1 && this.step == 0) {
                    this.display.setPieceFlags(0, true, false, false, false);
                    this.display.setPieceFlags(1, false, false, false, false);
                } else if (this.blockIndex == 2 && this.step == 3) {
                    this.display.setPieceFlags(0, true, false, true, false);
                    this.display.setPieceFlags(1, true, true, false, false);
                } else if (this.blockIndex == 2 && this.step == 0) {
                    this.display.setPieceFlags(0, true, false, true, false);
                    this.display.setPieceFlags(1, false, false, false, false);
                } else if (this.blockIndex == 3 && this.step == 3) {
                    this.display.setPieceFlags(0, true, false, true, false);
                    this.display.setPieceFlags(1, true, false, true, true);
                } else if (this.blockIndex == 3 && this.step == 0) {
                    this.display.setPieceFlags(0, true, false, true, false);
                    this.display.setPieceFlags(1, true, false, false, false);
                }
            } else {
                // The block's fourth byte picks dice[0] or dice[1], and each die's flags are set
                // by whether it equals the value being played.
                byte die = this.board.dice[this.buffer[this.blockIndex * 4 + 3]];

                if (this.blockIndex == 1 && this.step > 2) {
                    this.display.setPieceFlags(0, true, this.board.dice[0] == die, true, this.board.dice[0] == die);
                    this.display.setPieceFlags(1, true, this.board.dice[1] == die, true, this.board.dice[1] == die);
                } else if (this.blockIndex == 1) {
                    this.display.setPieceFlags(0, this.board.dice[0] != die, false, this.board.dice[0] != die, false);
                    this.display.setPieceFlags(1, this.board.dice[1] != die, false, this.board.dice[1] != die, false);
                } else if (this.blockIndex == 0 && this.step > 2) {
                    this.display.setPieceFlags(0, this.board.dice[0] == die, true, this.board.dice[0] == die, true);
                    this.display.setPieceFlags(1, this.board.dice[1] == die, true, this.board.dice[1] == die, true);
                } else if (this.blockIndex == 0) {
                    this.display.setPieceFlags(0, false, true, false, true);
                    this.display.setPieceFlags(1, false, true, false, true);
                }
            }

            // True only once the final block's move has been applied.
            return !this.active;
        }
    }
}
