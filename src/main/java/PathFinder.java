/**
 * Runs interactive move entry for one roll. begin turns the dice into slots (two values, or four
 * copies on doubles), copies the board into boardState and lists the points a checker can leave.
 * handleKey moves a cursor over those points, selects one and moves over its targets. On confirm
 * it applies the move to both the real board and boardState, spends a slot and recomputes,
 * returning true when the turn is over. Points 0 to 23 are the board, 24 and 25 the bars of turn 1
 * and of the other side, and 26 and 27 their off positions. begin must run first; reset undoes the
 * last confirmed move from the snapshot saved before it.
 */
public class PathFinder {
    private GameController display;
    /**
     * Working copy of the 28-entry board that candidate searches read. Turn 1's checkers are
     * positive entries and the other side's are negative.
     */
    public byte[] boardState = new byte[28];
    private MoveGenerator board;
    /**
     * 2, or 4 when the dice match.
     */
    public int slotCount;
    /**
     * Moves confirmed so far this turn.
     */
    public int moveCount;
    /**
     * Chosen source point, or -1 while the player is still picking one.
     */
    public int selected;
    /**
     * Point under the cursor: a source while selected is -1, otherwise a target or the selected
     * point itself.
     */
    public int candidate;
    public int lastTarget;
    /**
     * Distinct source points that have a legal move; at most 25.
     */
    private byte[] candidates = new byte[25];
    public int candidateCount;
    private int cursor;
    /**
     * Targets for the selected point, with the selected point itself at index 0 so that choosing
     * it cancels the selection.
     */
    private byte[] altCandidates = new byte[25];
    private int altCount;
    private int altCursor;
    /**
     * The source under the cursor followed by its distinct targets.
     */
    public byte[] path = new byte[25];
    public int pathLength;
    public int pathCursor;
    /**
     * Die values still to play; a spent one is set to -1.
     */
    private byte[] slots = new byte[4];

    static boolean finished = false;

    public PathFinder(GameController display) {
        this.display = display;
    }

    public boolean begin(MoveGenerator board) {
        this.board = board;
        // Equal dice mean four moves of that value.
        this.slotCount = this.board.dice[0] == this.board.dice[1] ? 4 : 2;

        if (this.slotCount == 4) {
            for (int i = 0; i < 4; ++i) {
                this.slots[i] = this.board.dice[0];
            }
        } else {
            this.slots[0] = this.board.dice[0];
            this.slots[1] = this.board.dice[1];
            this.slots[2] = -1;
            this.slots[3] = -1;
        }

        this.moveCount = 0;
        // boardState must be filled before computeCandidates runs, because that method reads only
        // boardState.
        this.board.copyBoardTo(this.boardState);
        this.computeCandidates();
        this.selected = -1;
        this.cursor = 0;
        this.candidate = this.candidates[this.cursor];
        this.lastTarget = -1;
        this.altCursor = 0;

        // Returns false when no checker can move, leaving the display as it was.
        if (this.candidateCount == 0) {
            return false;
        } else {
            finished = false;
            this.display.setHoverIndex(this.selected);
            this.display.setHighlight(this.candidate);
            this.computePath();
            return true;
        }
    }

    public boolean reset() {
        // The pip counts that handleKey saved just before the last move are restored first.
        GameController.pipCountA = GameController.prevPipsA;
        GameController.pipCountB = GameController.prevPipsB;

        // Every slot is refilled from the dice.
        if (this.slotCount == 4) {
            for (int i = 0; i < 4; ++i) {
                this.slots[i] = this.board.dice[0];
            }
        } else {
            this.slots[0] = this.board.dice[0];
            this.slots[1] = this.board.dice[1];
            this.slots[2] = -1;
            this.slots[3] = -1;
        }

        --this.moveCount;

        // Restores the board from boardCopy, which was taken just before the last confirmed move;
        // the loop length comes from boardBackup.
        for (int i = 0; i < this.board.boardBackup.length; ++i) {
            this.board.board[i] = this.board.boardCopy[i];
        }

        // The working copy is re-synced so candidates reflect the restored board.
        this.board.copyBoardTo(this.boardState);
        this.computeCandidates();
        this.selected = -1;
        this.cursor = 0;
        this.candidate = this.candidates[this.cursor];
        this.lastTarget = -1;
        this.altCursor = 0;

        if (this.candidateCount == 0) {
            return false;
        } else {
            this.display.setHoverIndex(this.selected);
            this.display.setHighlight(this.candidate);
            this.computePath();
            return true;
        }
    }

    /**
     * Keys 1 and 2 move the cursor back and forward, and key 3 selects, confirms or deselects.
     * Returns true only when a confirmed move ends the turn. Any other key only refreshes the dice
     * flags.
     */
    public boolean handleKey(int key) {
        // Set when a checker of the mover sits farther from home than the selected point, inside
        // the home quarter; bearing off then needs an exact die.
        boolean canBear = false;

        // key 1 - scroll left
        if (key == 1) {
            if (this.selected == -1) {
                // Sources wrap backward: with 3 candidates, cursor 0 becomes 2. An empty list
                // keeps the cursor at 0.
                --this.cursor;
                if (this.cursor < 0) {
                    this.cursor = this.candidateCount - 1 < 0 ? 0 : this.candidateCount - 1;
                }

                this.candidate = this.candidates[this.cursor];
                // The path follows sources only; while a target is being chosen it is left alone.
                this.computePath();
            } else {
                // Once a source is chosen, the same keys cycle through its targets instead.
                --this.altCursor;
                if (this.altCursor < 0) {
                    this.altCursor = this.altCount > 0 ? this.altCount - 1 : 0;
                }

                this.candidate = this.altCandidates[this.altCursor];
            }

            // With the cursor back on the selected point, only the hover mark shows.
            if (this.selected != -1 && this.selected == this.candidate) {
                this.display.setHoverIndex(this.selected);
                this.display.setHighlight(-1);
            } else {
                this.display.setHoverIndex(this.selected);
                this.display.setHighlight(this.candidate);
            }
        }
        // key 2 - scroll right
        else if (key == 2) {
            if (this.selected == -1) {
                ++this.cursor;
                if (this.cursor >= this.candidateCount) {
                    // Past the last source, the cursor wraps to 0.
                    this.cursor = 0;
                }

                this.candidate = this.candidates[this.cursor];
                this.computePath();
            } else {
                ++this.altCursor;
                if (this.altCursor >= this.altCount) {
                    this.altCursor = 0;
                }

                this.candidate = this.altCandidates[this.altCursor];
            }

            if (this.selected != -1 && this.selected == this.candidate) {
                this.display.setHoverIndex(this.selected);
                this.display.setHighlight(-1);
            } else {
                this.display.setHoverIndex(this.selected);
                this.display.setHighlight(this.candidate);
            }
        }
        // key 3 - select/confirm
        else if (key == 3) {
            if (this.selected == -1) {
                // The first press fixes the source and builds its targets; altCursor 0 points at
                // the source itself.
                this.selected = this.candidates[this.cursor];
                this.buildAltCandidates();
                this.altCursor = 0;
                this.display.setHoverIndex(this.selected);
                this.display.setHighlight(-1);
            } else if (this.selected != this.altCandidates[this.altCursor]) {
                this.lastTarget = this.altCandidates[this.altCursor];
                this.display.setMoveTarget(this.lastTarget);
                // For an on-board target, the distance is counted by direction. For turn 1, bar 24
                // to point 2 is 3 and point 5 to 9 is 4. For the other side, bar 25 to 20 is 4 and
                // point 10 to 7 is 3. The first slot with exactly that value is spent.
                if (this.lastTarget >= 0 && this.lastTarget < 24) {
                    int distance = 0;
                    if (this.board.getTurn() == 1) {
                        distance = this.selected == 24 ? this.lastTarget + 1 : this.lastTarget - this.selected;
                    } else {
                        distance = this.selected == 25 ? 24 - this.lastTarget : this.selected - this.lastTarget;
                    }

                    for (int i = 0; i < this.slotCount; ++i) {
                        if (this.slots[i] == distance) {
                            this.slots[i] = -1;
                            break;
                        }
                    }

                    this.display.setHoverIndex(this.selected);
                } else {
                    // For a bear-off target (26 or 27), turn 1 needs 24 - selected, for example 3
                    // from point 21. The other side needs selected + 1, for example 3 from point
                    // 2.
                    int distance = 0;
                    if (this.board.getTurn() == 1) {
                        distance = 24 - this.selected;

                        for (int i = 18; i < this.selected; ++i) {
                            if (this.boardState[i] > 0) {
                                canBear = true;
                                break;
                            }
                        }
                    } else {
                        distance = this.selected + 1;

                        for (int i = 5; i > this.selected; --i) {
                            if (this.boardState[i] < 0) {
                                canBear = true;
                                break;
                            }
                        }
                    }

                    // With no checker farther back, the smallest die at least as large as the
                    // distance is spent: slots {5, 2} with distance 3 spend the 5. If no die is
                    // large enough, no slot is spent.
                    if (!canBear) {
                        int used = -1;
                        for (int i = 0; i < this.slotCount; ++i) {
                            if (this.slots[i] >= distance && (used == -1 || this.slots[i] < this.slots[used])) {
                                used = i;
                            }
                        }
                        if (used != -1) {
                            this.slots[used] = -1;
                        }
                    } else {
                        // Otherwise only a die equal to the distance is spent.
                        for (int i = 0; i < this.slotCount; ++i) {
                            if (this.slots[i] == distance) {
                                this.slots[i] = -1;
                                break;
                            }
                        }
                    }
                }

                byte hit = 0;
                // Only on-board targets can hit; isBlotAt checks the working copy for the mover's
                // side.
                if (this.lastTarget < 24 && this.lastTarget >= 0) {
                    hit = (byte) (this.board.isBlotAt(this.lastTarget, this.boardState, this.board.getTurn()) ? 1 : 0);
                }

                // Takes a snapshot of the board here, and of the pip counts below, before the
                // move; reset restores both.
                for (int i = 0; i < this.board.boardBackup.length; ++i) {
                    this.board.boardCopy[i] = this.board.board[i];
                }

                GameController.prevPipsA = GameController.pipCountA;
                GameController.prevPipsB = GameController.pipCountB;
                // The move is applied to both the real board and the working copy so the next
                // candidate search sees it.
                this.board.makeMove((byte) this.selected, (byte) this.lastTarget, hit);
                this.board.applyMoveTo((byte) this.selected, (byte) this.lastTarget, hit, this.boardState);
                this.display.setHoverIndex(-1);
                ++this.moveCount;
                GameController.hasDice = true;

                // The turn is over once every slot is played or hasOnlyOneSide is true for the
                // mover; hasDice is then cleared and true returned.
                if (this.moveCount == this.slotCount || this.board.hasOnlyOneSide(this.board.getTurn())) {
                    GameController.hasDice = false;
                    return true;
                }

                this.computeCandidates();
                // Having no legal source left also ends the turn.
                if (this.candidateCount == 0) {
                    GameController.hasDice = false;
                    return true;
                }

                this.selected = -1;
                this.cursor = 0;
                this.lastTarget = -1;
                this.altCursor = 0;
                // Clears state for the next move; candidate is set again by the cursor step below.
                this.candidate = -1;
                this.display.setHoverIndex(-1);
                this.display.setHighlight(this.candidates[this.cursor]);
            } else {
                // The source itself was chosen, so the selection is dropped and the highlight
                // returns to the source at cursor.
                this.selected = -1;
                this.lastTarget = -1;
                this.display.setHoverIndex(-1);
                this.display.setHighlight(this.candidates[this.cursor]);
            }

            // Every key 3 press ends by stepping the cursor back one, with wrap-around. After a
            // confirm from cursor 0, the highlight lands on the last source. Right after selecting
            // a source, altCursor 0 becomes the last target.
            if (this.selected == -1) {
                --this.cursor;
                if (this.cursor < 0) {
                    this.cursor = this.candidateCount - 1 < 0 ? 0 : this.candidateCount - 1;
                }

                this.candidate = this.candidates[this.cursor];
            } else {
                --this.altCursor;
                if (this.altCursor < 0) {
                    this.altCursor = this.altCount > 0 ? this.altCount - 1 : 0;
                }

                this.candidate = this.altCandidates[this.altCursor];
            }

            if (this.selected != -1 && this.selected == this.candidate) {
                this.display.setHoverIndex(this.selected);
                this.display.setHighlight(-1);
            } else {
                this.display.setHoverIndex(this.selected);
                this.display.setHighlight(this.candidate);
            }

            this.computePath();
        }

        // Non-doubles, one move played, with a target showing: the flags follow which die is still
        // unspent.
        if (this.moveCount == 1 && this.slotCount == 2 && this.candidate != this.selected && this.selected != -1) {
            this.display.setPieceFlags(0, true, this.slots[0] != -1, true, this.slots[0] != -1);
            this.display.setPieceFlags(1, true, this.slots[1] != -1, true, this.slots[1] != -1);
        } else if (this.slotCount == 2 && this.moveCount == 1) {
            this.display.setPieceFlags(0, this.slots[0] == -1, this.slots[0] != -1, this.slots[0] == -1, this.slots[0] != -1);
            this.display.setPieceFlags(1, this.slots[1] == -1, this.slots[1] != -1, this.slots[1] == -1, this.slots[1] != -1);
            this.computePath();
        } else if (this.slotCount == 2 && this.moveCount == 0 && this.candidate != this.selected && this.selected != -1) {
            // Non-doubles before the first move: flags the die this source-to-target move would
            // use. An inexact distance, as on a bear-off, picks the smallest die that covers it:
            // slots {5, 3} give 5 for distance 4 and 3 for distance 2.
            int dist = this.board.pipDistance(this.selected, this.candidate);
            if (dist != this.slots[0] && dist != this.slots[1]) {
                dist = this.slots[0] >= dist && (this.slots[0] < this.slots[1] || this.slots[1] < dist) ? this.slots[0] : this.slots[1];
            }

            this.display.setPieceFlags(0, this.slots[0] == dist, true, this.slots[0] == dist, true);
            this.display.setPieceFlags(1, this.slots[1] == dist, true, this.slots[1] == dist, true);
        } else if (this.slotCount == 2 && this.moveCount == 0) {
            this.display.setPieceFlags(0, false, true, false, true);
            this.display.setPieceFlags(1, false, true, false, true);
        }

        // Doubles: the flags follow how many of the four moves are played and whether a target
        // other than the source is under the cursor.
        if (this.slotCount == 4) {
            if (this.moveCount == 0) {
                if (this.selected != -1 && this.candidate != -1 && this.candidate != this.selected) {
                    this.display.setPieceFlags(0, true, true, false, false);
                } else {
                    this.display.setPieceFlags(0, false, false, false, false);
                }

                this.display.setPieceFlags(1, false, false, false, false);
            } else if (this.moveCount == 1) {
                if (this.selected != -1 && this.candidate != -1 && this.candidate != this.selected) {
                    this.display.setPieceFlags(0, true, false, true, true);
                } else {
                    this.display.setPieceFlags(0, true, false, false, false);
                }

                this.display.setPieceFlags(1, false, false, false, false);
            } else if (this.moveCount == 2) {
                this.display.setPieceFlags(0, true, false, true, false);
                if (this.selected != -1 && this.candidate != -1 && this.candidate != this.selected) {
                    this.display.setPieceFlags(1, true, true, false, false);
                } else {
                    this.display.setPieceFlags(1, false, false, false, false);
                }
            } else if (this.moveCount == 3) {
                this.display.setPieceFlags(0, true, false, true, false);
                if (this.selected != -1 && this.candidate != -1 && this.candidate != this.selected) {
                    this.display.setPieceFlags(1, true, false, true, true);
                } else {
                    this.display.setPieceFlags(1, true, false, false, false);
                }
            }

            this.computePath();
        }

        // False means the turn goes on.
        return false;
    }

    /**
     * Drops the chosen source without moving and points the display back at the source under the
     * cursor. It also clears the shared GameController.hasHighlight flag.
     */
    public void cancelSelection() {
        this.selected = -1;
        this.lastTarget = -1;
        this.display.setHoverIndex(-1);
        this.display.setHighlight(this.candidates[this.cursor]);
        GameController.hasHighlight = false;
    }

    /**
     * Rebuilds candidates from boardState and the unspent slots. A checker on the mover's bar
     * makes the bar the only possible source.
     */
    public void computeCandidates() {
        this.candidateCount = 0;
        if (this.board.getTurn() == 1) {
            // Turn 1 enters from bar 24 at point die - 1, for example die 3 onto point 2. Entry is
            // open when that point holds at most one opposing checker.
            if (this.boardState[24] > 0) {
                for (byte slot = 0; slot < this.slotCount; ++slot) {
                    if (this.slots[slot] != -1 && this.boardState[this.slots[slot] - 1] >= -1) {
                        this.addCandidate(24);
                    }
                }
            } else {
                for (byte slot = 0; slot < this.slotCount; ++slot) {
                    if (this.slots[slot] != -1) {
                        // Each board point is tried with each unspent die through canMoveFrom;
                        // addCandidate drops repeats, so each point appears once.
                        for (byte start = 0; start < 24; ++start) {
                            if (this.board.canMoveFrom(start, (byte) (start + this.slots[slot]), this.slots[slot],
                                    this.boardState)) {
                                this.addCandidate(start);
                            }
                        }
                    }
                }
            }
        } else if (this.boardState[25] > 0) {
            for (byte slot = 0; slot < this.slotCount; ++slot) {
                // The other side enters from bar 25 at 24 - die, for example die 4 onto point 20,
                // when that point holds at most one opposing checker.
                if (this.slots[slot] != -1 && this.boardState[24 - this.slots[slot]] <= 1) {
                    this.addCandidate(25);
                }
            }
        } else {
            for (byte slot = 0; slot < this.slotCount; ++slot) {
                if (this.slots[slot] != -1) {
                    // Points are scanned from 23 downward, the direction this side moves.
                    for (byte start = 23; start >= 0; --start) {
                        if (this.board.canMoveOther(start, start - this.slots[slot], this.slots[slot],
                                this.boardState)) {
                            this.addCandidate(start);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same rules as computeCandidates, but lists the targets of the selected point; entry
     * 0 is the point itself.
     */
    public void buildAltCandidates() {
        this.altCandidates[0] = (byte) this.selected;
        this.altCursor = 0;
        this.altCount = 1;
        int slot;
        if (this.board.getTurn() == 1) {
            if (this.selected == 24) {
                for (slot = 0; slot < this.slotCount; ++slot) {
                    if (this.slots[slot] != -1 && this.boardState[this.slots[slot] - 1] >= -1) {
                        this.addAltCandidate(this.slots[slot] - 1);
                    }
                }
            } else {
                for (slot = 0; slot < this.slotCount; ++slot) {
                    if (this.slots[slot] != -1 && this.board.canMoveFrom(this.selected,
                            this.selected + this.slots[slot], this.slots[slot], this.boardState)) {
                        int target = this.selected + this.slots[slot];
                        // Any target past point 23 becomes turn 1's off position 26, for example
                        // point 21 with die 5.
                        if (target >= 24) {
                            target = 26;
                        }

                        this.addAltCandidate(target);
                    }
                }
            }
        } else if (this.selected == 25) {
            for (slot = 0; slot < this.slotCount; ++slot) {
                if (this.slots[slot] != -1 && this.boardState[24 - this.slots[slot]] <= 1) {
                    this.addAltCandidate(24 - this.slots[slot]);
                }
            }
        } else {
            for (slot = 0; slot < this.slotCount; ++slot) {
                if (this.slots[slot] != -1 && this.board.canMoveOther(this.selected,
                        this.selected - this.slots[slot], this.slots[slot], this.boardState)) {
                    int target = this.selected - this.slots[slot];
                    if (target < 0) {
                        // Any target below 0 becomes the other side's off position 27.
                        target = 27;
                    }

                    this.addAltCandidate(target);
                }
            }
        }

    }

    /**
     * A linear duplicate check keeps the entries distinct; 25 distinct points fit.
     */
    private void addCandidate(int point) {
        for (int i = 0; i < this.candidateCount; ++i) {
            if (this.candidates[i] == point) {
                return;
            }
        }

        this.candidates[this.candidateCount] = (byte) point;
        ++this.candidateCount;
    }

    private void addAltCandidate(int slot) {
        for (int i = 0; i < this.altCount; ++i) {
            if (this.altCandidates[i] == slot) {
                return;
            }
        }

        this.altCandidates[this.altCount] = (byte) slot;
        ++this.altCount;
    }

    /**
     * Fills path with the source at cursor and its targets, using the same rules as
     * buildAltCandidates. It always starts from candidates[cursor], even while a source is
     * selected.
     */
    public void computePath() {
        this.path[0] = this.candidates[this.cursor];
        this.pathCursor = 0;
        this.pathLength = 1;
        int target;
        int value;
        if (this.board.getTurn() == 1) {
            if (this.candidates[this.cursor] == 24) {
                for (target = 0; target < this.slotCount; ++target) {
                    if (this.slots[target] != -1 && this.boardState[this.slots[target] - 1] >= -1) {
                        this.addPathStep(this.slots[target] - 1);
                    }
                }
            } else {
                for (target = 0; target < this.slotCount; ++target) {
                    if (this.slots[target] != -1 && this.board.canMoveFrom(this.candidates[this.cursor],
                            this.candidates[this.cursor] + this.slots[target], this.slots[target],
                            this.boardState)) {
                        value = this.candidates[this.cursor] + this.slots[target];
                        if (value >= 24) {
                            value = 26;
                        }

                        this.addPathStep(value);
                    }
                }
            }
        } else if (this.candidates[this.cursor] == 25) {
            for (target = 0; target < this.slotCount; ++target) {
                if (this.slots[target] != -1 && this.boardState[24 - this.slots[target]] <= 1) {
                    this.addPathStep(24 - this.slots[target]);
                }
            }
        } else {
            for (target = 0; target < this.slotCount; ++target) {
                if (this.slots[target] != -1 && this.board.canMoveOther(this.candidates[this.cursor],
                        this.candidates[this.cursor] - this.slots[target], this.slots[target],
                        this.boardState)) {
                    value = this.candidates[this.cursor] - this.slots[target];
                    if (value < 0) {
                        value = 27;
                    }

                    this.addPathStep(value);
                }
            }
        }

    }

    /**
     * Skips values already in path.
     */
    private void addPathStep(int move) {
        for (int i = 0; i < this.pathLength; ++i) {
            if (this.path[i] == move) {
                return;
            }
        }

        this.path[this.pathLength] = (byte) move;
        ++this.pathLength;
    }
}
