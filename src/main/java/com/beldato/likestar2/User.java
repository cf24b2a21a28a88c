/*
 * Holds the coin balance, which only classes in this package can change.
 */
package com.beldato.likestar2;

/**
 * The player. The coin balance follows the server's user_response.
 */
public class User {
    private int coins;

    public int getCoins() {
        return coins;
    }

    void setCoins(int coins) {
        this.coins = coins;
    }
}
