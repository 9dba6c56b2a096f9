package com.game.hp.diamond.desktop;

import com.badlogic.gdx.Gdx;
import com.game.hp.diamond.platform.PlatformListener;

/**
 * Stand-in for the phone's platform services (ads, billing, sign-in, leaderboard, rate, share).
 * It logs each call with its arguments and does nothing else: a purchase answers unpaid and
 * credits nothing, and exit() ends the app.
 */
public class DesktopPlatform implements PlatformListener
{
	private static final String TAG = "Platform";
	
	private void log( String call )
	{
		if ( Gdx.app != null )
			Gdx.app.log( TAG, call );
		else
			System.out.println( TAG + ": " + call );
	}
	
	@Override
	public void purchase( String productId )
	{
		log( "purchase(" + productId + "): unpaid" );
	}
	
	@Override
	public void signIn( boolean inBackground )
	{
		log( "signIn(" + inBackground + ")" );
	}
	
	@Override
	public void submitScore( int score )
	{
		log( "submitScore(" + score + ")" );
	}
	
	@Override
	public void gamePause( int level, int score )
	{
		log( "gamePause(" + level + ", " + score + ")" );
	}
	
	@Override
	public void exit()
	{
		log( "exit()" );
		Gdx.app.exit();
	}
	
	@Override
	public void rate()
	{
		log( "rate()" );
	}
	
	@Override
	public void share()
	{
		log( "share()" );
	}
	
	@Override
	public void showAds()
	{
		log( "showAds()" );
	}
	
	@Override
	public void hideAds()
	{
		log( "hideAds()" );
	}
}
