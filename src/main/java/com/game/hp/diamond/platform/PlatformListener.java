/*
 * Callbacks into the host platform for purchases, sign-in, scores, pause, exit, rating, sharing
 * and ads; SaveData calls submitScore with the total score.
 */
package com.game.hp.diamond.platform;

public interface PlatformListener
{
	public void purchase( String productId );
	
	public void signIn( boolean inBackground );
	
	public void submitScore( int score );
	
	public void gamePause( int level, int score );

	public void exit();

	public void rate();

	public void share();

	public void showAds();
	
	public void hideAds();
}
