/*
 * Выбор хода компьютера для игры в нарды.
 */
public class MoveSolver
   {
   private PositionHistory state;

   private byte[] cellBuffer = new byte[16];
   private int mode;
   private int side;
   private int[] history = new int[100];
   private byte[] pieces = new byte[28];
   private byte[] workArea = new byte[28];
   private MoveGenerator game;
   private int callCount;
   public static int minValue = -1000;
   public static int maxValue = 1000;

   /**
    * Подготовка к поиску ходов
    * @param mode   уровень выбора ходов (1 - случайный, 2 - по калькулятору, иначе - стратегический)
    * @param side  сторона, за которую оцениваются ходы
    */
   public void configure( int mode, int side )
   {
      this.mode = mode;
      this.side = side;
      this.callCount = 0;
   }
   
   public byte[] chooseMove( MoveGenerator game )
   {
      this.game = game;
      this.callCount++;

      resetCells();
      state = this.game.generateMoves();
      // No legal move leaves the method returning null, so callers must treat null as "no move
      // this turn".
      if (state.size <= 0)
         return null;

      // Mode 1 picks at random, mode 2 goes through scoreWithHand, and every other value falls
      // back to the strategic scorer.
      switch (this.mode)
      {

         case 1:
            return state.getRow( scoreDirect() );

         case 2:
            return state.getRow( scoreWithHand() );

         default:
            return state.getRow( scoreByDefault() );
      }
   }

   private void resetCells()
   {
      for (int i = 0; i < 16; ++i)
         cellBuffer[ i ] = -127;
   }

   /*
    * Случайный выбор хода.
    */
   private int scoreDirect()
   {
      this.game.hasFirstMove = true;

      return this.game.randomBelow( state.size );
   }
   
   /*
    *  Оценка по калькулятору.
    */
   private int scoreWithHand()
   {
      byte result;
      int index = 0;

      this.game.copyBoardTo( pieces );

      // Result 1 or 2 picks the pip-based scorers; any overlap sends the position to the full
      // evaluateBoard.
      if (this.game.hasNoOverlap( pieces ))
         result = this.game.isWon() ? (byte)1 : (byte)2;
      else
         result = 3;

      index = findBestMove( result );

      return index;
   }

   /*
    *  Оценка стратегически
    */
   private int scoreByDefault()
   {
      byte result;
      int index = 0;

      this.game.copyBoardTo( pieces );

      if (this.game.hasNoOverlap( pieces ))
         result = this.game.isWon() ? (byte)1 : (byte)2;
      else
         result = 3;

      index = findBestMove( result );

      return index;
   }

   private int findBestMove( int result )
   {
      // Starting at maxValue means a candidate is taken only if it scores below 1000; if none
      // does, index 0 is returned.
      int bestValue = MoveSolver.maxValue;
      int bestIndex = 0;

      int value = 0;
      for (int i = 0; i < state.size; ++i)
      {
         // The board is recopied for each candidate, so moves from earlier rows never pile up in
         // workArea.
         this.game.copyBoardTo( workArea );
         this.game.applyMoves( workArea, state.getRow(i) );

         switch( result )
         {
            case 1: // вес ходов для выигравшего
               {
               value = this.game.countPips( workArea, side );
               break;
               }

            case 2: // вес ходов для проигравшего
               {
               value = this.game.computeWeight( workArea, side );
               break;
               }

            case 3: // общий вес ходов, но тут более сложный алгоритм
               {
               value = evaluateBoard( workArea, side );
               break;
               }

            default:
               break;

         }

         // Strict less-than keeps the earliest row on ties, so the lowest value wins and equal
         // scores favour lower indices.
         if (value < bestValue)
         {
            bestValue = value;
            bestIndex = i;
         }
      }

      this.game.hasFirstMove = true;

      return bestIndex;
   }
   
   /*
    *  Стратегическая оценка позиции: чем меньше значение, тем лучше ход.
    */
   private int evaluateBoard(byte[] board, int color)
   {
      int singles = 0;
      int homeBlocks = 0;
      int deepStacks = 0;
      int primeBonus = 0;
      int checkerCount = 0;
      byte barCount;
      if (color == 1)
      {
         for (int point = 0; point < 24; point++)
         {
            if (board[point] == 1)
               primeBonus += lineBonus(board, color, point);
            if (board[point] > 4)
               deepStacks++;
            if (board[point] > 1)
               homeBlocks++;
         }
         barCount = board[25];
      }
      else
      {
         for (int point = 0; point < 24; point++)
         {
            if (board[point] == -1)
               primeBonus += lineBonus(board, color, point);
            if (board[point] < -1)
               homeBlocks++;
            if (board[point] < -4)
               deepStacks++;
         }
         barCount = board[24];
      }
      // Example: 3 blocked points, 1 stack over four, empty bar and primeBonus 10 give 30 - 4 + 0
      // - 10 = 16.
      int score = homeBlocks * 10 + deepStacks * -4 + barCount * 12 - primeBonus;

      int racePip = sumOpponentSide(board, color);
      int switchFrom = 30;
      int switchPip = 2;
      int switchBonus = 0;

      // The four branches cover racePip up to 8, exactly 9, 10 to 14, and 15 or more.
      if (racePip <= 8) {      	
         switchFrom = 2;
         switchPip = 30;
         switchBonus = 20;
      }
      else if (racePip > 8 && racePip < 10) {
    	  switchFrom = 8;
          switchPip = 30;
          switchBonus = 5;
      }
      else if (racePip >= 10 && racePip < 15) {
    	  switchFrom = 10;
          switchPip = -2;
          switchBonus = 0;
      }
      else {
    	  switchFrom = 15;
          switchPip = -10;
          switchBonus = -5;
      }
      score += evaluateEdges(board, color, switchFrom, switchPip, switchBonus);

      // Halved by shift, so 7 gives 3; zero or negative results are ignored.
      int tempoBonus = this.game.computeHalfWeight(board, color) >> 1;
      if (tempoBonus > 0)
         score -= tempoBonus;
      score += edgePenalty(board, color);
      // Negated so that a stronger position yields a smaller value, matching findBestMove's
      // minimum search.
      return -score;
   }

   private int evaluateEdges(byte[] board, int color, int switchFrom, int switchPip, int switchBonus)
   {
      int edgeBonus = 0;
      if (color == 1)
      {
         // Point 0 weighs 4 and point 3 weighs 1, so two checkers on point 0 with switchFrom 30
         // add 2 * 4 * 30 = 240.
         for (int p = 0; p < 4; p++)
            if (board[p] > 0)
               edgeBonus += board[p] * (4 - p) * switchFrom;
         if (board[3] >= 2)
            edgeBonus -= switchPip;
         if (board[4] >= 2)
            edgeBonus -= switchPip + 1;
         if (board[3] == 1)
            edgeBonus -= switchBonus;
         if (board[4] == 1)
            edgeBonus -= switchBonus + 1;
      }
      else
      {
         // Mirror of the other side: the weight p - 19 runs from 1 at point 20 to 4 at point 23,
         // and negative counts make the terms negative.
         for (int p = 20; p < 24; p++)
            if (board[p] < 0)
               edgeBonus += board[p] * (4 - (24 - p - 1)) * switchFrom;
         if (board[20] <= -2)
            edgeBonus -= switchPip;
         if (board[19] <= -2)
            edgeBonus -= switchPip + 1;
         if (board[20] == -1)
            edgeBonus -= switchBonus;
         if (board[19] == -1)
            edgeBonus -= switchBonus + 1;
      }

      return edgeBonus;
   }

   private int lineBonus(byte[] board, int color, int point)
   {
      // Distance 0 means opposing checkers sit on the bar while this point is in the far six; -1
      // means nothing lies ahead.
      int distance = distanceToOpposite(board, color, point);
      if (distance == 0)
         return 20;
      if (distance < 0)
         return 0;
      if (distance < 7)
         return 10;
      return 3;
   }

   private int edgePenalty(byte[] board, int color)
   {
      int penalty = 0;
      // Points 16 to 19 mirror points 7 to 4 for the other colour (23 - p), with the nearest point
      // costing 6.
      if (color == 1)
      {
         if (board[19] > 1)
            penalty += 6;
         if (board[18] > 1)
            penalty += 5;
         if (board[17] > 1)
            penalty += 5;
         if (board[16] > 1)
            penalty += 5;
      }
      else
      {
         if (board[4] < -1)
            penalty += 6;
         if (board[5] < -1)
            penalty += 5;
         if (board[6] < -1)
            penalty += 5;
         if (board[7] < -1)
            penalty += 5;
      }

      return penalty;
   }

   /*
    *  Число шашек соперника на половине доски стороны color.
    */
   private int sumOpponentSide(byte[] board, int color)
   {
      int total = 0;
      if (color == 1)
      {
         for (int p = 0; p < 12; p++)
            if (board[p] < 0)
               total += board[p];
         // The sign is flipped so both colours return a non-negative checker count.
         total = -total;
      }
      else
      {
         for (int p = 12; p < 24; p++)
            if (board[p] > 0)
               total += board[p];
      }
      return total;
   }

    
   private int distanceToOpposite(byte[] board, int color, int point)
   {
      if (color == 1)
      {     
         if (point > 17 && board[25] > 0)
            return 0;
         for (int p = point + 1; p < 24; p++)
            if (board[p] < 0)
               return p - point;
      } else
      {         
         if (point < 6 && board[24] > 0)
            return 0;
         for (int p = point - 1; p >= 0; p--)
            if (board[p] > 0)
               return point - p;
      }
      return -1;
   }

}
