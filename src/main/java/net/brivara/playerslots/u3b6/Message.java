/*
 * Holds the player-facing message templates as constants. toString returns the raw template, so
 * callers fill its placeholders with String.format.
 */
package net.brivara.playerslots.u3b6;

public enum Message {

    /**
     * Templates with %s expect one formatted argument each, and PLAYER_WON expects two.
     */
    NOT_FOUND("The slot machine %s was not found in the config."),
    NO_PERMISSIONS("You don't have permissoins for this."),
    CREATED("You created a slot machine!"),
    PRE_CREATE("Now right-click a sign. (This costs %s)"),
    CREATE_WRONG_BLOCK("Needs to be a blank sign."),
    ABORT_SESSIONS("Aborting active slot session."),
    NEED_TO_CREATE("You need at least %s available to host this machine."),
    /**
     * Has the same text as NEED_TO_CREATE.
     */
    CANT_AFFORD_CREATE("You need at least %s available to host this machine."),
    BUSY("This machine is busy"),
    PLAY_SELF("You can't play your own game."),
    PRESS_AGAIN_TO_PLAY("Press again to play this game for %s"),
    CANT_AFFORD("This game cost %s to play."),
    START_GAME("You started a game for %s."),
    WON("You won %s!"),
    PLAYER_WON("%s won %s from your slot machine."),
    PLAYER_LOST("You gained %s from your slot machine."),
    ONLY_PLAYER("This only works for players!"),
    TOO_MANY_SPINS_SIM("Nope the server gonna crash."),
    /**
     * %,d needs an integer argument and prints it with grouping separators, such as 1,000,000.
     */
    START_SIM("Starting a simulation for %s with %,d spins."),
    OUT_OF_ORDER("Your slot machine is out of order."),
    SIM("Estimating RTP..."),


    NO_VAULT("Disabling due to no vault dependency found."),
    CONFIG_OUTDATED("The config is outdated.");



    private String msg;

    Message(String msg) {
        this.msg = msg;
    }


    @Override
    public String toString() {
        return msg;
    }
}
