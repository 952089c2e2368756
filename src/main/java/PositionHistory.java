/**
 * Collects distinct move lists of up to four moves, each move four bytes (from, to, hit, die), in
 * a table of at most 100 rows. setMove or loadRow fills the current list. addPosition stores it
 * unless some stored list leaves the same board once both are applied to copies of the
 * MoveGenerator's board. prune then keeps only the longest lists, and mirror renumbers points for
 * the other side. init must run first to attach the board and mark the lists empty.
 */
public class PositionHistory {
    private MoveGenerator board;
    public int size;
    /**
     * Each row holds four moves; -127 in a move's first byte marks the end of the list.
     */
    private byte[][] history = new byte[100][16];
    private byte[] current = new byte[16];
    /**
     * Scratch boards, both reset from the live board before each comparison.
     */
    private byte[] scratchA = new byte[28];
    private byte[] scratchB = new byte[28];

    public PositionHistory() {
        this.size = 0;
    }

    public void init(MoveGenerator board) {
        this.board = board;
        this.size = 0;

        int col;
        for (col = 0; col < 16; ++col) {
            // The current list starts with every byte set to -127.
            this.current[col] = -127;
        }

        // Marks each move of the first 60 rows as empty.
        for (col = 0; col < 60; ++col) {
            for (int slot = 0; slot < 4; ++slot) {
                this.history[col][slot * 4] = -127;
            }
        }
    }

    private void copyInitial() {
        for (int i = 0; i < 28; ++i) {
            this.scratchA[i] = this.scratchB[i] = this.board.board[i];
        }
    }

    public boolean matches(int position) {
        this.copyInitial();
        // Both lists are applied to copies of the same starting board and all 28 entries are
        // compared. Different move orders that reach one position therefore count as a match.
        this.board.applyMoves(this.scratchA, this.current);
        this.board.applyMoves(this.scratchB, this.history[position]);

        for (int i = 0; i < 28; ++i) {
            if (this.scratchA[i] != this.scratchB[i]) {
                return false;
            }
        }

        return true;
    }

    public void addPosition() {
        // Once 100 rows are stored, new lists are dropped.
        if (this.size != 100) {
            // Each stored row is compared in turn, replaying both lists every time.
            for (int i = 0; i < this.size; ++i) {
                if (this.matches(i)) {
                    return;
                }
            }

            for (int i = 0; i < 16; ++i) {
                this.history[this.size][i] = this.current[i];
            }

            ++this.size;
        }
    }

    public void recordMove(int slot, int from, int to, int hit, int die) {
        // slot picks which of the four moves in current to overwrite, from 0 to 3.
        this.setMove(slot, from, to, hit, die);
        this.addPosition();
    }

    public void setMove(int slot, int from, int to, int hit, int die) {
        this.current[slot * 4 + 0] = (byte) from;
        this.current[slot * 4 + 1] = (byte) to;
        this.current[slot * 4 + 2] = (byte) hit;
        this.current[slot * 4 + 3] = (byte) die;
    }

    /**
     * Copies the first position moves of move into current; later moves in current keep their
     * values.
     */
    public void loadRow(int position, byte[] move) {
        for (int row = 0; row < position; ++row) {
            for (int col = 0; col < 4; ++col) {
                this.current[row * 4 + col] = move[row * 4 + col];
            }
        }

    }

    public void copyRow(int row, byte[] dest) {
        for (int x = 0; x < 16; ++x) {
            dest[x] = this.history[row][x];
        }

    }

    /**
     * Shifts later rows up by one; an out-of-range position leaves the table unchanged.
     */
    public void removeRow(int position) {
        if (position >= 0 && position < this.size) {
            for (int row = position; row < this.size - 1; ++row) {
                for (int col = 0; col < 16; ++col) {
                    this.history[row][col] = this.history[row + 1][col];
                }
            }

            --this.size;
        }

    }

    /**
     * Counts the moves in a row up to its first terminator; returns 0 for any position at or past
     * size.
     */
    public int countFilled(int position) {
        if (position >= this.size) {
            return 0;
        } else {
            for (int row = 0; row < 4; ++row) {
                if (this.history[position][row * 4] == -127) {
                    return row;
                }
            }

            return 4;
        }
    }

    /**
     * Flips each stored move to the other side's numbering: from swaps 24 and 25, to swaps 26 and
     * 27, and any other point p becomes 23 - p, so 5 becomes 18. Hit and die bytes are kept.
     */
    public void mirror() {
        for (int position = 0; position < this.size; ++position) {
            // Stops at the first row whose first move is empty.
            if (this.history[position][0] == -127) {
                break;
            }

            for (int row = 0; row < 4; ++row) {
                if (this.history[position][row * 4] == -127) {
                    break;
                }

                if (this.history[position][row * 4] == 24) {
                    this.history[position][row * 4] = 25;
                } else if (this.history[position][row * 4] == 25) {
                    this.history[position][row * 4] = 24;
                } else {
                    this.history[position][row * 4] = (byte) (24 - this.history[position][row * 4] - 1);
                }

                if (this.history[position][row * 4 + 1] == 26) {
                    this.history[position][row * 4 + 1] = 27;
                } else if (this.history[position][row * 4 + 1] == 27) {
                    this.history[position][row * 4 + 1] = 26;
                } else {
                    this.history[position][row * 4 + 1] = (byte) (24 - this.history[position][row * 4 + 1] - 1);
                }
            }
        }

    }

    /**
     * Returns the stored row itself, so writes to it change the table.
     */
    public byte[] getRow(int position) {
        return this.history[position];
    }

    public void prune() {
        int maxChecker = -1;

        // Find the largest number of moves in the stored positions
        for (int i = 0; i < this.size; ++i) {
            int checker;
            // Counts moves up to the first -127.
            for (checker = 0; checker < 4 && this.history[i][checker * 4] != -127; ++checker) {
            }

            if (checker > maxChecker) {
                maxChecker = checker;
            }
        }

        // Then delete all of the ones with fewer moves
        for (int i = 0; i < this.size; ++i) {
            int checker;
            for (checker = 0; checker < 4 && this.history[i][checker * 4] != -127; ++checker) {
            }

            if (checker < maxChecker) {
                this.removeRow(i);
                // removeRow shifted the next row into index i, so i is visited again. For example,
                // rows with 2, 1 and 2 moves keep only the two 2-move rows.
                --i;
            }
        }

    }
}
