import javax.microedition.lcdui.AlertType;

final class ScoreSubmitter extends Thread
    {

    private final GameCanvas2 screen;

    ScoreSubmitter( GameCanvas2 aScreen )
        {
        screen = aScreen;
        }


    public void run()
        {
        try
            {
            String playerName = "";
            if (screen.playerName.compareTo( "" ) == 0)
                {
                playerName = "Noname";
                }
            else
                {
                playerName = screen.playerName;
                }
            int score = screen.controller.matchesWon + screen.controller.secondMatchesWon;
            score += screen.controller.thirdMatchesWon;
            String url = Main.instance.getAppProperty( "url" );
            // Checks the player name against the empty string; an empty name is sent as Noname.
            String tempStr = new String( playerName.getBytes( "UTF-8" ) );
            System.out.println( "" + tempStr );
            // Only the name is URL-encoded here; the whole body is then turned into bytes with the
            // platform default charset.
            tempStr = "nickName=" + GameCanvas2.urlEncode( playerName ) +
                      "&phone=" + GameCanvas2.phoneOf( screen ) +
                      "&score=" + score;

            String responce = GameCanvas2.postData( url, tempStr.getBytes() );
            // Replies other than -1, -2, 1 and 0 show no alert at all.
            if (responce.equals( "-1" ))
                {
                screen.showAlert( "Alert", "Oops Please Try Again !", AlertType.ERROR );
                }
            else if (responce.equals( "-2" ))
                {
                screen.showAlert( "Alert", "Security exception.Please allowed all Permision.", AlertType.ERROR );
                }
            else if (responce.equals( "1" ))
                {
                // Record saved successfully
                screen.showAlert( "Alert", "High score sent sucessufully.", AlertType.INFO );
                }
            else if (responce.equals( "0" ))
                {
                // Parameters missing
                screen.showAlert( "Alert", "Parameter missing.", AlertType.INFO );
                }
            }
            catch (Exception ex)
                {
                // Any exception is only printed to the console, so the player sees no alert in
                // that case.
                System.out.println( "exception in load score" );
                ex.printStackTrace();
                }
        }

    }
